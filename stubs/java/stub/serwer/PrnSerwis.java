/*
 * Stand-in Magazyn server: PrnIF (labels) over the in-memory data, printing on the stand-in printer.
 */
package stub.serwer;

import daldario.mobile.common.print.PrnClientConfig;

public class PrnSerwis {

	private final Dane dane;
	final Drukarka drukarka;

	public PrnSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.drukarka = new Drukarka(serwer.katalog);
	}

	public PrnClientConfig getClientConfig() {
		return dane.obiekt("prn", PrnClientConfig.class);
	}
}
