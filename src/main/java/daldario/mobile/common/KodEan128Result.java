/*
 * Holds the fields that KodEan128Parser.parsuj read from one label, together with the name of the
 * template that matched. containsEan and containsNrPartii report whether those strings are
 * non-blank according to UtilsM. toString prints the date through UtilsM.sdf_ymd, or null when
 * there is no date.
 */
package daldario.mobile.common;

import daldario.mobile.UtilsM;

import java.util.Date;

public class KodEan128Result {
	public String eanTowaru;
	public String partia;
	public Date data;
	public double ilosc_na_pal;
	public String nazwaWzorca;
	
	@Override
	public String toString() {
		return "KodEan128Result [eanTowaru=" + eanTowaru + ", partia=" +
				partia +", data=" + (data == null ? null : UtilsM.sdf_ymd.format(data)) + ", ilosc_na_pal=" + ilosc_na_pal + ", nazwaWzorca=" + nazwaWzorca +
				"]";
	}
	
	public boolean containsEan() {
		return !UtilsM.napisPustyLubTylkoSpacje(eanTowaru);
	}
	
	public boolean containsNrPartii() {
		return !UtilsM.napisPustyLubTylkoSpacje(partia);
	}
	
}//KodEan128Result
