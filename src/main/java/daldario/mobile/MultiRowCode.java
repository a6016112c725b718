/*
 * Fixed set of field codes in the type-safe constant pattern: the constructor is private, so only
 * the twelve constants below exist. Each one carries a short code string that getCode returns, and
 * because the instances are unique they can be compared by reference.
 */
package daldario.mobile;

public class MultiRowCode {

	private String code;
	public String getCode() {
		return code;
	}
	
	/**
	 * Private, so no other class can create more codes.
	 */
	private MultiRowCode(String code) {
		this.code = code;
	}
	
	public static final MultiRowCode INDEKS = new MultiRowCode("IND");
	public static final MultiRowCode NAZWA = new MultiRowCode("NAZ");
    public static final MultiRowCode ILOSC = new MultiRowCode("IL");
    public static final MultiRowCode ILOSC_ZAM = new MultiRowCode("ILZAM");
    public static final MultiRowCode JM = new MultiRowCode("JM");
    public static final MultiRowCode CECHA = new MultiRowCode("CECHA");
    public static final MultiRowCode CECHA2 = new MultiRowCode("CECHA_2");
    public static final MultiRowCode CECHA_SORT = new MultiRowCode("CECHA_SORT");
    public static final MultiRowCode LP = new MultiRowCode("LP");
    public static final MultiRowCode POLE_2 = new MultiRowCode("P2");
    public static final MultiRowCode TERMIN = new MultiRowCode("TERMIN");
    public static final MultiRowCode ENTER = new MultiRowCode("ENT");

}
