/*
 * Lets one Dostawa be chosen from a given array, either by selecting a row in the inherited view
 * or through the scan matcher, which accepts a record whose nrDost equals the searched text,
 * ignoring case. A scan match stores the record in selectedDostawa and calls zakonczUI.
 * getSelectedRecord then returns that stored record instead of the inherited selection. Columns
 * are built once, using the SprClientConfig from Common.getSprCC to decide whether the cenaZak and
 * pole2 columns appear.
 */
package daldario.mobile.common.przeglady;

import base.classes.ScanMatcher;
import base.composites.BaseTableUtils;
import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.common.spr.SprClientConfig;

import java.util.ArrayList;

class WyborDostawyC extends RecordSelectionComposite {

	private ColumnDef[] columnsDef;
	
	public WyborDostawyC(ContC parent) {
		super(parent);
	}

	protected String getTitle() {
		return "Wybierz dostawę";
	}

	private class DostawaScanner implements ScanMatcher {
		/**
		 * When the search text is empty or only spaces, correct is false and matches rejects every
		 * item, so blank text never selects a record.
		 */
		boolean correct;
		String searchedText;
		public boolean matches(Object item) {
			if(!correct)
			return false;
			if(item == null)
				return false;
			Dostawa dostawa = (Dostawa)item;
			return searchedText.equalsIgnoreCase(dostawa.nrDost);
		}
	
		public void initializeSearch(String text) {
			correct = !UtilsM.napisPustyLubTylkoSpacje(text);
			searchedText = UtilsM.ifNull(text);
		}
	
		public void processFoundRecord(Object item) {
			// The record is stored before zakonczUI so that getSelectedRecord can return it in
			// place of the inherited selection.
			selectedDostawa = (Dostawa)item;
			zakonczUI();
		}
	
		public String getNotFoundMessage() {
			return "Nie znaleziono dostawy o nrPartii :" + searchedText;
		}
	}

	private Dostawa selectedDostawa;
	protected Object getSelectedRecord() {
		if(selectedDostawa != null)
			return selectedDostawa;
		return super.getSelectedRecord();
	}
	
	protected ScanMatcher getScanMatcher() {
		// Each call creates a new matcher, so search state is not carried between calls.
		return new DostawaScanner();
	}
	
	
	public Dostawa wybierzDostawe(Dostawa []initList,String title) {
		// A blank or all-space title leaves the current title unchanged.
		if(!UtilsM.napisPustyLubTylkoSpacje(title))
		    setTitle(title);
		return (Dostawa)getChoosenRecord(initList);
	}

	protected ColumnDef[] getColumnsDef() {
		if (columnsDef != null)
			return columnsDef;
		// The config is read only when the columns are first built, so a later config change does
		// not alter the columns of an existing instance.
		SprClientConfig sprConfig = Common.getSprCC();
		ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
		columns.add(new ColumnDef
		("Ilość", 20, new StringDataGetter() {
			public String getData(Object record) {
				return UtilsM.formatDoubleIlosc(((Dostawa)record).ilosc);
			}
		}));
		columns.add(new ColumnDef
		("D.ważności", 20, new StringDataGetter() {
			public String getData(Object record) {
				return UtilsM.ifNull(((Dostawa)record).dataWazn);
			}
		}));
		columns.add(new ColumnDef
		("Nr.partii", 20, new StringDataGetter() {
			public String getData(Object record) {
				return ((Dostawa)record).nrDost;
			}
		}));
		columns.add(new ColumnDef
		("D.dostawy",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((Dostawa)record).dataDost;
			}
			
		}));
		// The column order is fixed: Ilość, D.ważności, Nr.partii, D.dostawy, then Cena Zak. if
		// enabled, Kontrah, then the pole2 column if configured. That gives five columns with both
		// options off and seven with both on.
		if(sprConfig.pokazujCeneDostawy){
		columns.add(new ColumnDef
		("Cena Zak.",20, new StringDataGetter() {
			public String getData(Object record) {
				return UtilsM.formatDoubleIlosc(((Dostawa)record).cenaZak);
			}
		}));
		}
		columns.add(new ColumnDef
		("Kontrah",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((Dostawa)record).kontrah;
			}
		}));
		// The extra column's caption is the configured dostPole2 text itself, and the column is
		// added only when that text is not blank.
		boolean hasAdditionalColumn = !UtilsM.napisPustyLubTylkoSpacje(sprConfig.dostPole2);
		if(hasAdditionalColumn) {
			columns.add(new ColumnDef
			(sprConfig.dostPole2, 20, new StringDataGetter() {
				public String getData(Object record) {
					return ((Dostawa)record).pole2;
				}
			}));
		}
		// Converts the list to the ColumnDef array returned here and caches it in columnsDef.
		return columnsDef = BaseTableUtils.castColumns(columns);
	}
}
