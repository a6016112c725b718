/*
 * Stand-in Magazyn server: PrnIF (labels) over the in-memory data, printing on the stand-in printer.
 */
package stub.serwer;

import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.PozM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.print.PrnClientConfig;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.common.wpr.OUZnaglM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

	/** zatwierdzone dokumenty modulu (WYD wydania, PRZ przyjecia) w magazynie sesji */
	public NaglM[] pobierzDokumentyDoDruku(String modulKod) {
		switch (modulKod) {
		case PrnIF.WYD:
			return dokumentyDoDruku(OUZnaglM.SKROTY_WYDANIA);
		case PrnIF.PRZ:
			return dokumentyDoDruku(OUZnaglM.SKROTY_PRZYJECIA);
		case PrnIF.LP:
			return listyLPDoDruku();
		default:
			throw new IllegalArgumentException("serwer zastepczy nie drukuje dokumentow " + modulKod);
		}
	}

	private NaglM[] dokumentyDoDruku(String[] skroty) {
		List<NaglM> l = new ArrayList<>();
		for (WprSerwis.Dok d : dane.lista("dokumenty", WprSerwis.Dok.class)) {
			if (d.status.equals("OK") && d.idMag == SerwerMagazyn.sesja().idMag && Arrays.asList(skroty).contains(d.n.nazwadok))
				l.add(new NaglM(d.n.id, d.n.nazwadok, d.n.nrdok, d.n.nrdok, d.n.data, d.n.suma, d.n.kontrah, d.status));
		}
		return l.toArray(new NaglM[0]);
	}

	/** pozycje dokumentu z opakowaniem zbiorczym karty (domyslnym, inaczej jm) */
	public PozM[] pobierzPozycjeDoDruku(int id_nagl) {
		Towary towary = new Towary(dane);
		List<PozM> l = new ArrayList<>();
		for (WprSerwis.Poz p : dane.lista("pozycjeDok", WprSerwis.Poz.class)) {
			if (p.idNagl != id_nagl)
				continue;
			Towar t = towary.towar(p.idTowaru);
			PozM m = new PozM();
			m.id_poz = p.p.id;
			m.id_kartoteka = t.id;
			m.INDEKS = t.indeks;
			m.KART_NAZWASKR = t.nazwaSkr;
			m.JM = t.jm;
			m.ilosc = p.p.ilosc;
			m.CENANETTO = t.cenaN;
			m.WARTNETTO = t.cenaN * p.p.ilosc;
			m.ILWOPAKZB = t.defOpak != null ? t.defOpak.ileWopak : 1;
			m.ILOSCZB = (int) Math.floor(m.ilosc / m.ILWOPAKZB);
			m.nrDost = p.p.nrPartii;
			l.add(m);
		}
		return l.toArray(new PozM[0]);
	}

	/** drukuje na drukarce etykiety pozycji (lot) dokumentu (idTowaru: wg wywolan programu to id dokumentu) */
	public String drukujEtykiete(int idTowaru, int lot, int iloscEtykiet, String modulFirma) throws IOException {
		for (WprSerwis.Poz p : dane.lista("pozycjeDok", WprSerwis.Poz.class)) {
			if (p.idNagl == idTowaru && p.p.id == lot) {
				Towar t = new Towary(dane).towar(p.idTowaru);
				return drukarka.drukuj(modulFirma + " " + p.p.kodtow + " " + t.nazwaSkr + (p.p.nrPartii == null ? "" : " partia " + p.p.nrPartii), iloscEtykiet);
			}
		}
		return "ERR brak pozycji " + lot + " dokumentu " + idTowaru;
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
