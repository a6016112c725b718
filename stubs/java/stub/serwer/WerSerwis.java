/*
 * Stand-in Magazyn server: WerIF (verification of issue and receipt documents, waybills LP: notice,
 * notice verification, issue verification) over the in-memory data.
 */
package stub.serwer;

import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.wer.PozWerM;
import daldario.mobile.common.wer.StatMsgVal;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.common.wer.WerIF;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WerSerwis {

	/** dokument wydania lub przyjecia do weryfikacji (status "" nowy, "..." w weryfikacji, NZ przerwany, OK/BW zamkniety) */
	public static class DokWer {
		public int id;
		public String sdd, nrDokW, nrDokZ, data, kontrah, status = "";
		public double sumaog;
		public boolean przyjecie;
	}

	/** pozycja dokumentu (idDok) lub listu przewozowego (idLp): ilosc na dokumencie i zweryfikowana */
	public static class PozWer {
		public int id_poz, idDok, idLp, id_kartoteka;
		public double ilosc, ilosc_wpisana, ilosc_awi;
		public String[] cechyPoz;
	}

	/** awizacja listu przewozowego (palet, kartonow, miejsce) i stan jego weryfikacji */
	public static class AwiLP {
		public int idLp;
		public String palet = "", kartonow = "", miejsce = "";
		public boolean awiZweryfikowana, otwartyAwi;
	}

	private final Dane dane;
	private final Towary towary;

	public WerSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(dane);
	}

	public WerClientConfig getClientConfig() {
		return dane.obiekt("wer", WerClientConfig.class);
	}

	/** dokumenty wydania lub (dlaSzybkiego = przyjecie) przyjecia; nrDok czesc numeru, odbDod data "yyyy-MM-dd" */
	public NaglM[] szukajDokumentow2(String nrDok, String odbDod, boolean dlaSzybkiego) {
		List<NaglM> l = new ArrayList<>();
		for (DokWer d : dane.lista("dokumentyWer", DokWer.class)) {
			if (d.przyjecie != dlaSzybkiego || odbDod != null && !odbDod.equals(d.data))
				continue;
			if (nrDok != null && !(d.nrDokW + " " + d.nrDokZ).toUpperCase().contains(nrDok.toUpperCase()))
				continue;
			l.add(new NaglM(d.id, d.sdd, d.nrDokW, d.nrDokZ, d.data, d.sumaog, d.kontrah, d.status));
		}
		return l.toArray(new NaglM[0]);
	}

	public String[] getCechyNagl(int id) {
		return new String[0];
	}

	public StatMsgVal otworzDokWer(int idDokument) {
		StatMsgVal s = new StatMsgVal();
		DokWer d = dokument(idDokument);
		if (d.status.equals(WerClientConfig.STATUS_OK) || d.status.equals(WerClientConfig.STATUS_BW)) {
			s.status = WerIF.OPEN_ERR;
			s.msg = "dokument " + d.nrDokW + " jest juz zweryfikowany (" + d.status + ")";
			return s;
		}
		d.status = WerClientConfig.STATUS_EDIT;
		return s;
	}

	/** pozycje dokumentu (wywolywane z przyjecie jako drugim argumentem) */
	public PozWerM[] pobierzPozycje(int idKontrahent, boolean trybSzybki) {
		List<PozWerM> l = new ArrayList<>();
		for (PozWer p : dane.lista("pozycjeWer", PozWer.class)) {
			if (p.idDok == idKontrahent)
				l.add(pozycja(p, p.ilosc_wpisana));
		}
		return l.toArray(new PozWerM[0]);
	}

	/** zapis ilosci zweryfikowanej (narastajaco) pozycji id_poz (wywolywane z id pozycji jako pierwszym argumentem) */
	public String zapiszPozycje(int idDokument, String[] pozycje, double ilosc) {
		PozWer p = pozycja(dane.lista("pozycjeWer", PozWer.class), idDokument);
		p.ilosc_wpisana = ilosc;
		p.cechyPoz = pozycje;
		return "OK";
	}

	public StatMsgVal zakonczDokument(int id_dokument, boolean czy_zatwierdzic, boolean remove) {
		StatMsgVal s = new StatMsgVal();
		DokWer d = dokument(id_dokument);
		if (!czy_zatwierdzic) {
			d.status = WerClientConfig.STATUS_NZ;
			return s;
		}
		String braki = braki(dane.lista("pozycjeWer", PozWer.class), id_dokument, 0, false);
		if (braki.length() > 0 && !remove) {
			s.status = WerIF.CLOSE_ERR_ASK;
			s.msg = "niezgodne pozycje:" + braki + "\nzakonczyc mimo to?";
			return s;
		}
		d.status = braki.length() > 0 ? WerClientConfig.STATUS_BW : WerClientConfig.STATUS_OK;
		return s;
	}

	/** listy przewozowe do weryfikacji wydania (jeszcze niezamkniete) */
	public NaglM[] listaLP() {
		List<NaglM> l = new ArrayList<>();
		for (NaglM n : dane.lista("listyLP", NaglM.class)) {
			if (n.status.equals(WerClientConfig.STATUS_EDIT))
				l.add(n);
		}
		return l.toArray(new NaglM[0]);
	}

	/** "ERR ..." gdy na liscie zweryfikowano wiecej niz ma byc */
	public String sprawdzZgodnoscLP(int id_dokument) {
		String bledy = "";
		for (PozWer p : dane.lista("pozycjeLP", PozWer.class)) {
			if (p.idLp == id_dokument && p.ilosc_wpisana > p.ilosc)
				bledy += opis(p, p.ilosc_wpisana);
		}
		return bledy.length() > 0 ? "ERR zweryfikowano wiecej niz na liscie:" + bledy : "OK";
	}

	public void resetujLP(int id_dokument) {
		for (PozWer p : dane.lista("pozycjeLP", PozWer.class)) {
			if (p.idLp == id_dokument)
				p.ilosc_wpisana = 0;
		}
	}

	/** pozycje listu do weryfikacji wydania albo (remove) do weryfikacji awizacji */
	public PozWerM[] otworzList(int idDokument, boolean trybSzybki, boolean remove) {
		awizacja(idDokument).otwartyAwi = remove;
		List<PozWerM> l = new ArrayList<>();
		for (PozWer p : dane.lista("pozycjeLP", PozWer.class)) {
			if (p.idLp == idDokument)
				l.add(pozycja(p, remove ? p.ilosc_awi : p.ilosc_wpisana));
		}
		return l.toArray(new PozWerM[0]);
	}

	/** zapis ilosci pozycji listu (wywolywane z id pozycji), w weryfikacji, w jakiej list otwarto */
	public String zapiszPozycjeLP(int idDokument, double ilosc) {
		PozWer p = pozycja(dane.lista("pozycjeLP", PozWer.class), idDokument);
		if (awizacja(p.idLp).otwartyAwi)
			p.ilosc_awi = ilosc;
		else
			p.ilosc_wpisana = ilosc;
		return "OK";
	}

	public String zakonczDokumentLP(int id_dokument, boolean czy_zatwierdzic, boolean remove) {
		if (!czy_zatwierdzic)
			return "";
		String braki = braki(dane.lista("pozycjeLP", PozWer.class), 0, id_dokument, remove);
		if (remove) {
			awizacja(id_dokument).awiZweryfikowana = true;
			return braki.length() > 0 ? "awizacja zamknieta z brakami:" + braki : "awizacja zgodna";
		}
		naglowekLP(id_dokument).status = braki.length() > 0 ? WerClientConfig.STATUS_BW : WerClientConfig.STATUS_OK;
		return "";
	}

	/** listy do awizacji (awizacja jeszcze niezweryfikowana) */
	public NaglM[] listaAwiLP() {
		return listyAwi(false);
	}

	/** awizowane listy do weryfikacji awizacji */
	public NaglM[] listaAwiWerLP() {
		return listyAwi(true);
	}

	public String[] otworzListAwi(int idDokument) {
		AwiLP a = awizacja(idDokument);
		return new String[] { a.palet, a.kartonow, a.miejsce };
	}

	public String zapiszListAwi(int idDokument, String[] cechyNagl) {
		AwiLP a = awizacja(idDokument);
		a.palet = cechyNagl[0];
		a.kartonow = cechyNagl[1];
		a.miejsce = cechyNagl[2];
		return "";
	}

	private NaglM[] listyAwi(boolean awizowane) {
		List<NaglM> l = new ArrayList<>();
		for (NaglM n : dane.lista("listyLP", NaglM.class)) {
			AwiLP a = awizacja(n.id);
			if (!a.awiZweryfikowana && (!awizowane || a.miejsce.length() > 0))
				l.add(n);
		}
		return l.toArray(new NaglM[0]);
	}

	/** awizacja listu (nowa pusta, gdy jej jeszcze nie ma) */
	private AwiLP awizacja(int idLp) {
		naglowekLP(idLp);
		List<AwiLP> l = dane.lista("awizacjeLP", AwiLP.class);
		for (AwiLP a : l) {
			if (a.idLp == idLp)
				return a;
		}
		AwiLP a = new AwiLP();
		a.idLp = idLp;
		l.add(a);
		return a;
	}

	private NaglM naglowekLP(int idLp) {
		for (NaglM n : dane.lista("listyLP", NaglM.class)) {
			if (n.id == idLp)
				return n;
		}
		throw new IllegalArgumentException("brak listu przewozowego " + idLp);
	}

	private DokWer dokument(int id) {
		for (DokWer d : dane.lista("dokumentyWer", DokWer.class)) {
			if (d.id == id)
				return d;
		}
		throw new IllegalArgumentException("brak dokumentu " + id);
	}

	private static PozWer pozycja(List<PozWer> l, int idPoz) {
		for (PozWer p : l) {
			if (p.id_poz == idPoz)
				return p;
		}
		throw new IllegalArgumentException("brak pozycji " + idPoz);
	}

	/** pozycje dokumentu (idDok) lub listu (idLp), ktorych ilosc zweryfikowana rozni sie od ilosci */
	private String braki(List<PozWer> l, int idDok, int idLp, boolean awi) {
		String braki = "";
		for (PozWer p : l) {
			double wpisano = awi ? p.ilosc_awi : p.ilosc_wpisana;
			if ((idDok > 0 && p.idDok == idDok || idLp > 0 && p.idLp == idLp) && wpisano != p.ilosc)
				braki += opis(p, wpisano);
		}
		return braki;
	}

	/** " INDEKS wpisano/ilosc" */
	private String opis(PozWer p, double wpisano) {
		return " " + towary.towar(p.id_kartoteka).indeks + " " + BigDecimal.valueOf(wpisano).stripTrailingZeros().toPlainString() + "/"
				+ BigDecimal.valueOf(p.ilosc).stripTrailingZeros().toPlainString();
	}

	private PozWerM pozycja(PozWer p, double wpisano) {
		Towar t = towary.zeStanem(towary.towar(p.id_kartoteka), SerwerMagazyn.sesja().idMag);
		PozWerM m = new PozWerM();
		m.id_poz = p.id_poz;
		m.id_kartoteka = t.id;
		m.indeks = t.indeks;
		m.ilosc = p.ilosc;
		m.ilosc_wpisana = wpisano;
		m.stanwsmag = t.stan;
		m.cechyPoz = p.cechyPoz;
		m.sz = t;
		return m;
	}
}
