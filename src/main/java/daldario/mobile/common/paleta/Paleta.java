/*
 * Holds one pallet record as public fields and is JSONable, with two helper name strings. It turns
 * the numeric status into a full Polish label or a one-letter code.
 */
package daldario.mobile.common.paleta;

import daldario.mobile.datamodel.json.JSONable;

public class Paleta implements JSONable {
	public static final int EMPTY_NO = 0;
	public static final int EMPTY_ID = 0;

	public int id_xxx_paleta;
	public int nr_palety;	
	public int status;
	public String dataZalozenia;
	public int id_kontrah;
	public int id_magazyn;
	public int id_uzytkownik;

	// helpers
	public String nazwaKtr;
	public String nazwaMag;

	public String getPelenOpisStatusu() {
		String ret;
		// Any status other than ZALADOWANA or PELNA falls to the default, including AKTUALNA and
		// an unset 0.
		switch(status) {
		case PaletaStatus.ZALADOWANA:
			ret = "Załadowana";
			break;
		case PaletaStatus.PELNA:
			ret = "Pełna";
			break;
		default:
			ret = "Aktualna";
		}
		return ret;
	}

	public String getKrotkiOpisStatusu() {
		String ret;
		switch(status) {
		case PaletaStatus.ZALADOWANA:
			ret = "Z";
			break;
		case PaletaStatus.PELNA:
			ret = "P";
			break;
		default:
			ret = "A";
		}
		return ret;

	}

	/**
	 * A pallet whose nr_palety is still the int default 0 counts as special.
	 */
	public boolean isSpecial() {
		return nr_palety == EMPTY_NO;
	}
}
