/*
 * Stand-in Magazyn server: WerIF (verification), MINIMAL stand-in with only getClientConfig, which the
 * quantity dialog of the document editor reads (key "wer"); the fuller WerSerwis of the verification
 * issue replaces it.
 */
package stub.serwer;

import daldario.mobile.common.wer.WerClientConfig;

public class WerSerwis {

	private final Dane dane;

	public WerSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
	}

	public WerClientConfig getClientConfig() {
		return dane.obiekt("wer", WerClientConfig.class);
	}
}
