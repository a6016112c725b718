package base.composites;

import daldario.mobile.MultiRowCode;

/**
 * Sekcja w MultiRow. Np. {fv} oznacza, że jest
 * to sekcja z fv i trzeba pobrać ją z rekordu.
 */
class MultiRowSection {
	private boolean isSectionName;
	
	private String sectionDesc;
	
	private boolean isEnter;

	public MultiRowSection(String sectionDesc) {
		this.sectionDesc = sectionDesc;
		this.isEnter = MultiRowCode.ENTER.getCode().equalsIgnoreCase(sectionDesc);
	}
	
	public void setSectionNameFlag(){
		isSectionName = true;
	}

	public boolean isSectionName(){
		return isSectionName;
	}

	public String getSectionDesc() {
		return sectionDesc;
	}

	public boolean isEnter() {
		return isEnter;
	}
}
