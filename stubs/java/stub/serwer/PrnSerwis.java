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

	/** etykiety palety (numer, id, kontrahent) na drukarke */
	public String drukujEtykietePalety(int id_paleta, int iloscEtykiet) throws java.io.IOException {
		for (daldario.mobile.common.paleta.Paleta p : dane.lista("palety", daldario.mobile.common.paleta.Paleta.class)) {
			if (p.id_xxx_paleta == id_paleta)
				return drukarka.drukuj("paleta " + p.nr_palety + "/" + p.id_xxx_paleta + " " + p.nazwaKtr, iloscEtykiet);
		}
		return "ERR brak palety " + id_paleta;
	}
}
