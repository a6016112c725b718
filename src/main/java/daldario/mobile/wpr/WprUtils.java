/*
 * Checks a requested quantity against an item's stock as the client config directs, returning a
 * message or an empty string when the quantity is allowed.
 */
package daldario.mobile.wpr;

import daldario.mobile.Common;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.wpr.WprClientConfig;

public class WprUtils {
	
	public static String getStateControlErrorMessage(Towar szczegoly, boolean trybNaPodstawie, double newState) {
		WprClientConfig wprConf = Common.getWprCC();
		// kontrola stanu:
		// 0 -> magazynowy
		// 1 -> dyspozycyjny
		// 2 => brak
		int kontrolaStanow =trybNaPodstawie ?
				wprConf.wydanieZeWzorcemKonrolaStanMag :
					wprConf.wydanieBezWzorcaKonrolaStanMag;

		// Any mode other than KONTROLA_STAN_MAG compares stanDysp; e.g. stan 10 and newState 12 in
		// that mode yield the first message.
		boolean czyStanMag = WprClientConfig.KONTROLA_STAN_MAG == kontrolaStanow;
		double sprawdzanyStan = czyStanMag ? szczegoly.stan : szczegoly.stanDysp;

		if (kontrolaStanow != WprClientConfig.KONTROLA_STAN_BRAK && newState > sprawdzanyStan) {
			return czyStanMag ?
					"przekroczony stan!" :
						"przekroczony stan dyspozycyjny!";
		} else {
			return "";
		}
	}
}
