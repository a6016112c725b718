/*
 * Stand-in Magazyn server: PrnIF (labels) over the in-memory data, printing on the stand-in printer.
 */
package stub.serwer;

import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.print.PrnClientConfig;
import daldario.mobile.common.print.PrnIF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

	public NaglM[] pobierzDokumentyDoDruku(String modulKod) {
		if (PrnIF.LP.equals(modulKod))
			return listyLPDoDruku();
		return new NaglM[0];
	}

	/** wszystkie listy przewozowe, z rodzajem dokumentu LP */
	private NaglM[] listyLPDoDruku() {
		List<NaglM> l = new ArrayList<>();
		for (NaglM n : dane.lista("listyLP", NaglM.class))
			l.add(new NaglM(n.id, PrnIF.LP, n.nrDokW, n.nrDokZ, n.data, n.sumaog, n.kontrah, n.status));
		return l.toArray(new NaglM[0]);
	}

	public String drukujEtykieteLP(int id_lp) throws IOException {
		for (NaglM n : dane.lista("listyLP", NaglM.class)) {
			if (n.id == id_lp)
				return drukarka.drukuj("LP " + n.nrDokZ + " " + n.kontrah, 1);
		}
		throw new IllegalArgumentException("brak listu przewozowego " + id_lp);
	}

	/** etykiety palety (numer, id, kontrahent) na drukarke */
	public String drukujEtykietePalety(int id_paleta, int iloscEtykiet) throws IOException {
		for (Paleta p : dane.lista("palety", Paleta.class)) {
			if (p.id_xxx_paleta == id_paleta)
				return drukarka.drukuj("paleta " + p.nr_palety + "/" + p.id_xxx_paleta + " " + p.nazwaKtr, iloscEtykiet);
		}
		return "ERR brak palety " + id_paleta;
	}

	/** etykieta karty towaru (wywolanie przekazuje id towaru) */
	public String drukujEtykieteKart(int id_pozycji) throws IOException {
		Towar t = new Towary(dane).towar(id_pozycji);
		if (t == null)
			return "ERR brak towaru " + id_pozycji;
		return drukarka.drukuj("karta " + t.indeks + " " + t.nazwaSkr, 1);
	}
}
