/*
 * Holds a document filter and tests one document's number, date, contractor or warehouse, and
 * feature against it. A null or empty filter field accepts any value.
 */
package daldario.mobile.common;

public class PolaFiltruDok {

	boolean kontrahentJakoMagazyn = false;
	String numer = "";
	String kontrahent = "";
	String data = "";
	public boolean pozwolSkan = false;
	public String skan = "";
	public boolean pozwolCecha = false;
	String cecha = "";

	/**
	 * Number and contractor are matched as case-insensitive substrings: numer "fv/1" matches
	 * "FV/12/A". Date and feature are case-sensitive substrings.
	 */
	public boolean match(String dokNrDok, String dokDate, String dokKontrah, String dokMag, String dokCecha) {
		boolean matchNumer = dokNrDok != null && numer != null && numer.length() != 0 ? dokNrDok.toUpperCase().indexOf(
						numer.toUpperCase()) > -1 : true;
		if (!matchNumer)
			return false;
		boolean matchDate = dokDate != null && data != null && data.length() != 0 ? dokDate.indexOf(data) > -1 : true;
		if (!matchDate)
			return false;
		
		// The contractor test is skipped when dokKontrah is null, or when warehouse mode is on and
		// dokMag is null.
		if (!(kontrahentJakoMagazyn && dokMag == null) && dokKontrah != null) { // <- sytuacja, w której nie mamy danych o kontrahencie
			boolean matchKontrahMag = kontrahent != null && kontrahent.length() != 0 ? (kontrahentJakoMagazyn ? dokMag.toUpperCase().indexOf(
							kontrahent.toUpperCase()) > -1 : dokKontrah.toUpperCase().indexOf(kontrahent.toUpperCase()) > -1) : true;
			if (!matchKontrahMag)
				return false;
		}
		
		// A missing document feature counts as empty, so it fails any non-empty cecha.
		if (dokCecha == null)
			dokCecha = "";
		boolean matchCecha = cecha != null && cecha.length() != 0 ? dokCecha.indexOf(cecha) > -1 : true;
		return matchCecha;
	}

	/**
	 * Also counts skan, which match() never checks.
	 */
	public boolean isEmpty() {
		return skan.length() == 0 && numer.length() == 0 && kontrahent.length() == 0 && data.length() == 0
						&& cecha.length() == 0;
	}
}
