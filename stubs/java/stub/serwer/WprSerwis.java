/*
 * Stand-in Magazyn server: WprIF (issue and receipt documents, orders) over the in-memory data.
 * Documents and orders (key "dokumenty", Dok) with their positions (key "pozycjeDok", Poz), customers
 * ("kontrahenci"), work orders ("zlecenia"), document features ("cechyDok"). Approving a document changes
 * the stock (Towary); a document made on the basis of an order adds what it issued/received to the order.
 */
package stub.serwer;

import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.ZlecM;
import daldario.mobile.common.wpr.JednZastepcze;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Keeps documents and orders as Dok records in the shared data lists, with their positions as Poz
 * records linked by idNagl, and returns the OUZnaglM and OUZpozM objects held inside them, so
 * client edits change the stored objects directly. New headers and positions take ids from
 * dane.noweId. zatwierdzDokument acts once per document, while its status is "...": it moves stock
 * through Towary and adds each position's quantity to the order position named by idPozZam. It
 * then marks an order ZR when pozostalo finds nothing left. naPodstawie links documents to orders
 * through position links or idZam.
 */
public class WprSerwis {

	/** dokument lub zamowienie: naglowek, jaki widzi program, i to, co wie o nim serwer */
	public static class Dok {
		public OUZnaglM n;
		/** "..." w trakcie, "OK" zatwierdzony, "ZR" zamowienie zrealizowane */
		public String status = "...";
		public int idMag;
		/** zamowienie, na podstawie ktorego wystawiono (0 = bez) */
		public int idZam;
		public ZlecM zlecenie;
	}

	/** pozycja dokumentu lub zamowienia (zrealizowano: ile wydano/przyjeto na podstawie zamowienia) */
	public static class Poz {
		public int idNagl, idTowaru;
		public OUZpozM p;
		public double zrealizowano;
	}

	private final Dane dane;
	private final Towary towary;

	public WprSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(dane);
	}

	public WprClientConfig getClientConfig() {
		return dane.obiekt("wpr", WprClientConfig.class);
	}

	List<Dok> dokumenty() {
		return dane.lista("dokumenty", Dok.class);
	}

	List<Poz> pozycje() {
		return dane.lista("pozycjeDok", Poz.class);
	}

	public OUZnaglM[] getListaDokOUZ(String defdok) {
		List<OUZnaglM> l = new ArrayList<>();
		for (Dok d : dokumenty()) {
			if (d.idMag != SerwerMagazyn.sesja().idMag)
				continue;
			boolean niezakonczony = d.status.equals("...");
			if (defdok.equals(OUZnaglM.STR_WYDANIA) ? niezakonczony && Arrays.asList(OUZnaglM.SKROTY_WYDANIA).contains(d.n.nazwadok)
					: defdok.equals(OUZnaglM.STR_PRZYJECIA) ? niezakonczony && Arrays.asList(OUZnaglM.SKROTY_PRZYJECIA).contains(d.n.nazwadok)
					: d.n.nazwadok.equals(defdok))
				l.add(d.n);
		}
		return l.toArray(new OUZnaglM[0]);
	}

	/** kontrahenci o danym numerze, z fragmentem NIP albo nazwy */
	public KontrahS[] szukajKontrahenta(String nazskroty) {
		List<KontrahS> l = new ArrayList<>();
		for (KontrahS k : dane.lista("kontrahenci", KontrahS.class)) {
			if (k.nrKontrah.equalsIgnoreCase(nazskroty) || k.nip.contains(nazskroty) || k.nazwaskr.toLowerCase().contains(nazskroty.toLowerCase()))
				l.add(k);
		}
		return l.toArray(new KontrahS[0]);
	}

	public MagS[] szukajMagazynu(Integer domyslny_mag) {
		List<MagS> l = new ArrayList<>();
		for (MagS m : dane.lista("magazyny", MagS.class)) {
			if (domyslny_mag == null || m.id_magazyn == domyslny_mag)
				l.add(m);
		}
		return l.toArray(new MagS[0]);
	}

	public MagS szukajMagazynuId(int id_magazyn) {
		MagS[] m = szukajMagazynu(id_magazyn == 0 ? SerwerMagazyn.sesja().idMag : id_magazyn);
		return m.length == 0 ? null : m[0];
	}

	public Integer dodajNaglowekOUZ(OUZnaglM naglowek_ouz) {
		Dok d = new Dok();
		d.n = naglowek_ouz;
		d.idMag = SerwerMagazyn.sesja().idMag;
		d.n.id = dane.noweId();
		int nr = 1;
		for (Dok o : dokumenty()) {
			if (o.n.nazwadok.equals(d.n.nazwadok))
				nr++;
		}
		d.n.nrdok = d.n.nazwadok + "/" + nr + "/" + szukajMagazynuId(d.idMag).oznNrWydr;
		d.n.data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (d.n.kontrah != null) {
			for (KontrahS k : dane.lista("kontrahenci", KontrahS.class)) {
				if (k.nazwaskr.equals(d.n.kontrah))
					d.n.nrKontrah = Integer.parseInt(k.id_kontrah);
			}
		}
		dokumenty().add(d);
		return d.n.id;
	}

	public OUZnaglM pobierzNaglowekOUZ(int idnagl) {
		return dok(idnagl).n;
	}

	public CechaDokkM[] getCechyPerNagl(int idnagl) {
		return dane.lista("cechyDok", CechaDokkM.class).toArray(new CechaDokkM[0]);
	}

	public String zapiszUwagiCechyDok(int idDok, String uwagi, String cecha1, String cecha2, String cecha3) {
		OUZnaglM n = dok(idDok).n;
		n.uwagi = uwagi;
		n.cecha1 = cecha1;
		n.cecha2 = cecha2;
		n.cecha3 = cecha3;
		return "OK";
	}

	public OUZpozM[] pobierzPozycjeOUZ(int idnagl) {
		Dok d = dok(idnagl);
		List<OUZpozM> l = new ArrayList<>();
		for (Poz p : pozycje()) {
			if (p.idNagl == idnagl) {
				p.p.sz = towary.zeStanem(towary.towar(p.idTowaru), d.idMag);
				if (p.p.sz.eany == null)
					p.p.sz.eany = new String[0];
				l.add(p.p);
			}
		}
		return l.toArray(new OUZpozM[0]);
	}

	/** jednostki zastepcze towaru: jego opakowania (ilosc w jednostce zastepczej * mianownik / licznik = ilosc w jm) */
	public JednZastepcze[] pobierzJednostiZastepczePozycji(int idOPCK) {
		Towar t = towary.towar(idOPCK);
		List<JednZastepcze> l = new ArrayList<>();
		for (int i = 0; t.opakowania != null && i < t.opakowania.length; i++) {
			OpakKartM o = t.opakowania[i];
			JednZastepcze j = new JednZastepcze();
			j.nazwa = o.nazwa;
			j.licznik = 1;
			j.mianownik = (int) o.ileWopak;
			l.add(j);
		}
		return l.toArray(new JednZastepcze[0]);
	}

	public OUZpozM dodajPozycjeOUZ(int idnagl, OUZpozM pozouz, boolean noPrint) {
		dok(idnagl);
		Poz p = new Poz();
		p.idNagl = idnagl;
		p.idTowaru = pozouz.sz.id;
		p.p = pozouz;
		p.p.sz = null;
		p.p.id = dane.noweId();
		for (Poz o : pozycje()) {
			if (o.idNagl == idnagl)
				p.p.lp = Math.max(p.p.lp, o.p.lp);
		}
		p.p.lp++;
		pozycje().add(p);
		return p.p;
	}

	public String usunPozycjeOUZ(int idprz) {
		Poz p = poz(idprz);
		pozycje().remove(p);
		return p.p.lp + " " + p.p.kodtow;
	}

	public String aktualizujPozycjeOUZ(OUZpozM pozouz, int idprz) {
		Poz p = poz(pozouz.id);
		pozouz.sz = null;
		p.p = pozouz;
		return "OK";
	}

	public String aktualizujPozycjeOUZ_vPominDrukowanie(OUZpozM pozouz, int idprz) {
		return aktualizujPozycjeOUZ(pozouz, idprz);
	}

	public String zatwierdzDokument(int idnagl) {
		Dok d = dok(idnagl);
		if (!d.status.equals("..."))
			return "OK";
		boolean wydanie = Arrays.asList(OUZnaglM.SKROTY_WYDANIA).contains(d.n.nazwadok);
		boolean przyjecie = Arrays.asList(OUZnaglM.SKROTY_PRZYJECIA).contains(d.n.nazwadok);
		int idMagDocelowy = 0;
		if (d.n.nazwadok.equals(OUZnaglM.MMminus)) {
			for (MagS m : dane.lista("magazyny", MagS.class)) {
				if (m.nazwa.equals(d.n.magazyn))
					idMagDocelowy = m.id_magazyn;
			}
		}
		for (Poz p : pozycje()) {
			if (p.idNagl != idnagl)
				continue;
			if (wydanie)
				zdejmij(p.idTowaru, d.idMag, p.p.idMiejsceSkl, p.p.ilosc);
			if (przyjecie)
				towary.zmienStan(p.idTowaru, d.idMag, p.p.idMiejsceSkl, 0, p.p.ilosc);
			if (idMagDocelowy > 0)
				towary.zmienStan(p.idTowaru, idMagDocelowy, 0, 0, p.p.ilosc);
			if (p.p.idPozZam > 0)
				poz(p.p.idPozZam).zrealizowano += p.p.ilosc;
		}
		d.status = "OK";
		for (Dok zam : dokumenty()) {
			if (zam.status.equals("OK") && naPodstawie(d, zam))
				zam.status = pozostalo(zam).isEmpty() ? "ZR" : "OK";
		}
		return "OK";
	}

	/** zdejmuje ilosc z miejsca (gdy podane), inaczej kolejno z miejsc ze stanem, reszte bez miejsca */
	private void zdejmij(int idTowaru, int idMag, int idMskl, double ilosc) {
		if (idMskl <= 0) {
			for (Towary.Stan st : towary.stany()) {
				if (st.idTowaru == idTowaru && st.idMag == idMag && st.ilosc > 0 && ilosc > 0) {
					double z = Math.min(st.ilosc, ilosc);
					st.ilosc -= z;
					ilosc -= z;
				}
			}
		}
		if (ilosc != 0)
			towary.zmienStan(idTowaru, idMag, idMskl, 0, -ilosc);
	}

	public void przerwijOUZ(int id_nagl_do_przerwania) {
		dok(id_nagl_do_przerwania);
	}

	public Boolean usunOUZ(int id) {
		Dok d = dok(id);
		dokumenty().remove(d);
		pozycje().removeIf(p -> p.idNagl == id);
		return Boolean.TRUE;
	}

	public String sprawdzMaxTerminWazn(int id_towar, String partia) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		if (f.parse(partia).before(f.parse(f.format(new Date()))))
			return "termin waznosci " + partia + " juz minal";
		return "";
	}

	/** rodzaj zamowienia (ZAMODB, ZAMWEW, ZAMDOST) jako skrot dokumentu zamowienia */
	static String skrotZam(String odbDod) {
		return odbDod.equals(NaglM.ZAMODB) ? OUZnaglM.ZA : odbDod.equals(NaglM.ZAMWEW) ? OUZnaglM.ZAWEW : OUZnaglM.ZAMDOST;
	}

	public NaglM[] getListaZam(String odbDod, boolean szybki) {
		return zamowienia(odbDod, -1);
	}

	public NaglM[] getListaZam2(String nrDok, boolean szybki, int id_kontrah) {
		return zamowienia(nrDok, id_kontrah);
	}

	/** zamowienie rodzaju defdok o numerze z listy zamowien albo null (np. zamowienie niedokonczonego ZMS) */
	public NaglM pobierzZamNr(String odbNrdok, String defdok) {
		for (NaglM n : getListaZam(defdok, false)) {
			if (n.nrDokZ.equals(odbNrdok))
				return n;
		}
		return null;
	}

	/** zatwierdzone, niezrealizowane zamowienia rodzaju w magazynie sesji (kontrahenta, gdy >= 0: bez tych w realizacji) */
	private NaglM[] zamowienia(String odbDod, int idKontrah) {
		List<NaglM> l = new ArrayList<>();
		for (Dok z : dokumenty()) {
			if (!z.status.equals("OK") || z.idMag != SerwerMagazyn.sesja().idMag || !z.n.nazwadok.equals(skrotZam(odbDod)))
				continue;
			Dok realizacja = wRealizacji(z);
			if (idKontrah >= 0 && (z.n.nrKontrah != idKontrah || realizacja != null))
				continue;
			NaglM n = new NaglM(z.n.id, z.n.nazwadok, z.n.nrdok, z.n.nrdok, z.n.data, z.n.suma, z.n.kontrah, realizacja == null ? "" : "...");
			n.cecha = z.n.cecha1;
			l.add(n);
		}
		return l.toArray(new NaglM[0]);
	}

	/** niezakonczony dokument wystawiony na podstawie zamowienia albo null */
	private Dok wRealizacji(Dok zam) {
		for (Dok d : dokumenty()) {
			if (d.status.equals("...") && naPodstawie(d, zam))
				return d;
		}
		return null;
	}

	/** czy dokument ma pozycje zamowienia */
	private boolean naPodstawie(Dok d, Dok zam) {
		for (Poz p : pozycje()) {
			if (p.idNagl == d.n.id && p.p.idPozZam > 0 && poz(p.p.idPozZam).idNagl == zam.n.id)
				return true;
		}
		return d.idZam == zam.n.id;
	}

	/** pozycje zamowienia, ktore nie sa jeszcze zrealizowane */
	List<Poz> pozostalo(Dok zam) {
		List<Poz> l = new ArrayList<>();
		for (Poz p : pozycje()) {
			if (p.idNagl == zam.n.id && p.zrealizowano < p.p.ilosc)
				l.add(p);
		}
		return l;
	}

	public OUZnaglM dodajNaPodstawieZamodb(int id_pozzam) {
		return naPodstawie(id_pozzam, OUZnaglM.WZ, null, 0);
	}

	public OUZnaglM dodajNaPodstawieZamdost(int id_pozzam) {
		return naPodstawie(id_pozzam, OUZnaglM.PZ, null, 0);
	}

	/** nrdok: MM- albo RW (null = dokument juz w realizacji), data: nazwa magazynu docelowego MM-, k: rodzaj */
	public OUZnaglM dodajNaPodstawieZamwew(int id_pozzam, String nrdok, String data, Integer k) {
		return naPodstawie(id_pozzam, nrdok, data, k == null ? 0 : k);
	}

	/** dokument w realizacji zamowienia albo nowy (typ, magazyn docelowy, rodzaj) z jego pozycjami */
	private OUZnaglM naPodstawie(int idZam, String typ, String magazyn, int idDefDok) {
		Dok zam = dok(idZam);
		Dok d = wRealizacji(zam);
		if (d != null)
			return d.n;
		if (typ == null)
			throw new IllegalArgumentException("zamowienie " + zam.n.nrdok + " nie jest w realizacji");
		OUZnaglM n = new OUZnaglM(-1, "", null, typ, zam.n.kontrah, magazyn);
		n.idDefDok = idDefDok;
		d = dok(dodajNaglowekOUZ(n));
		d.idZam = idZam;
		d.n.nrKontrah = zam.n.nrKontrah;
		d.n.dot_nazwadok = zam.n.nazwadok;
		d.n.dot_nrdok = zam.n.nrdok;
		przepiszPozycjeZam2Ouz(idZam, d.n.id);
		return d.n;
	}

	/** przepisuje na dokument pozostale pozycje zamowienia, ktorych jeszcze na nim nie ma */
	public String przepiszPozycjeZam2Ouz(int idzam, int idnagl) {
		for (Poz z : pozostalo(dok(idzam))) {
			if (pozycje().stream().anyMatch(o -> o.idNagl == idnagl && o.p.idPozZam == z.p.id))
				continue;
			OUZpozM p = new OUZpozM();
			p.kodtow = z.p.kodtow;
			p.iloscZam = z.p.ilosc - z.zrealizowano;
			p.idPozZam = z.p.id;
			p.sz = towary.towar(z.idTowaru);
			dodajPozycjeOUZ(idnagl, p, true);
		}
		return "OK";
	}

	public ZlecM[] getListaZlec() {
		return dane.lista("zlecenia", ZlecM.class).toArray(new ZlecM[0]);
	}

	public String ustawZlecenie(int idDok, ZlecM zlec) {
		dok(idDok).zlecenie = zlec;
		return "OK";
	}

	Dok dok(int id) {
		for (Dok d : dokumenty()) {
			if (d.n.id == id)
				return d;
		}
		throw new IllegalArgumentException("brak dokumentu " + id);
	}

	Poz poz(int id) {
		for (Poz p : pozycje()) {
			if (p.p.id == id)
				return p;
		}
		throw new IllegalArgumentException("brak pozycji " + id);
	}
}
