/*
 * Stand-in Magazyn server: ZmsIF (storage places) over the in-memory data.
 */
package stub.serwer;

import daldario.mobile.common.zms.ZmsClientConfig;

public class ZmsSerwis {

	private final Dane dane;

	public ZmsSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
	}

	public ZmsClientConfig getClientConfig() {
		return dane.obiekt("zms", ZmsClientConfig.class);
	}
}
