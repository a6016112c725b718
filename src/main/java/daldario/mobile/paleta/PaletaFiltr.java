/*
 * Holds the pallet list filter, made of contractor and date text plus which of the three statuses
 * to show, and tests one pallet against it.
 */
package daldario.mobile.paleta;

import daldario.mobile.UtilsM;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaStatus;

public class PaletaFiltr {
	// props
	public String kontrahent;
	public String data;
	public boolean showCurrent = true;
	public boolean showFull = true;
	public boolean showLoaded = false;

	/**
	 * True only when both texts are blank or spaces and all three status flags are on. With the
	 * default showLoaded of false, a new filter is not empty.
	 */
	public boolean isEmpty() {
		return UtilsM.napisPustyLubTylkoSpacje(kontrahent)
				&& UtilsM.napisPustyLubTylkoSpacje(data) && showCurrent
				&& showFull && showLoaded;
	}

	public boolean matches(Paleta palet) {
		// Case-insensitive substring test: "abc" matches a contractor named "XABCY". A blank text
		// skips this test.
		if (!UtilsM.napisPustyLubTylkoSpacje(kontrahent)
				&& 0 > palet.nazwaKtr.toUpperCase().indexOf(
						kontrahent.toUpperCase()))
			return false;

		// The date is matched as text in the same substring way, against dataZalozenia.
		if (!UtilsM.napisPustyLubTylkoSpacje(data)
				&& 0 > palet.dataZalozenia.toUpperCase().indexOf(
						data.toUpperCase()))
			return false;

		// status: 1 - aktualna, 2 - pełna, 3 - załadowana
		if (!showCurrent && PaletaStatus.AKTUALNA == palet.status)
			return false;

		if (!showFull && PaletaStatus.PELNA == palet.status)
			return false;

		if (!showLoaded && PaletaStatus.ZALADOWANA == palet.status)
			return false;

		return true;
	}
}
