/*
 * Stand-in Magazyn server: WprIF (issue and receipt documents, orders) over the in-memory data.
 */
package stub.serwer;

import daldario.mobile.common.wpr.WprClientConfig;

public class WprSerwis {

	private final Dane dane;

	public WprSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
	}

	public WprClientConfig getClientConfig() {
		return dane.obiekt("wpr", WprClientConfig.class);
	}
}
