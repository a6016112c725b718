/*
 * Stand-in Magazyn server: ZmsIF (storage places) over the in-memory data: places (key "miejsca"), the stock on
 * them (Towary, with deliveries), the documents to issue/receive and ZMS documents with the documents made from
 * them (key "zmsDokumenty") and their positions (key "zmsPozycje"). Internal orders (ZAMWEW) are WprSerwis' own:
 * what a ZMS takes for an order position counts as realised on it.
 */
package stub.serwer;

import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.zms.PozWzRzM;
import daldario.mobile.common.zms.ZmsClientConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZmsSerwis {

	/** WYD dokument do wydania, PRZ dokument do przyjecia, ZMS (idZam: zamowienie wewn. WprSerwis), WYK dokument zrobiony z ZMS */
	public static class Dok {
		public int id, idMag, idPodst, idZam, nrKontrah, idMagDocel;
		public String rodzaj, sdd, nrDok, data, kontrah, cecha;
		public boolean zakonczony;
	}

	/** pozycja dokumentu: ilosc towaru (wydana/rozlozona iloscWyd), przeniesiona z miejsca idSkl na idSklNa */
	public static class Poz {
		public int id, idNagl, idTowaru, idSkl, idSklNa, idPoz;
		public double ilosc, iloscWyd;
	}

	private final Dane dane;
	private final Towary towary;
	private final WprSerwis wpr;

	public ZmsSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(dane);
		this.wpr = new WprSerwis(serwer);
	}

	public ZmsClientConfig getClientConfig() {
		return dane.obiekt("zms", ZmsClientConfig.class);
	}

	// ---------------- miejsca i stany ----------------

	public MSkl[] szukajMiejsceSkladowania(String kod) {
		List<MSkl> l = new ArrayList<>();
		for (MSkl m : dane.lista("miejsca", MSkl.class)) {
			if (m.kod.equalsIgnoreCase(kod) || kod.equalsIgnoreCase(m.kodPaskowy))
				l.add(m);
		}
		return l.toArray(new MSkl[0]);
	}

	public MSkl[] szukajStareMiejscaSkladowania(String kod) {
		return szukajMiejsceSkladowania(kod);
	}

	/** "Wolne": miejsca bez towaru w magazynie sesji, poza odkladczym i wydawczym */
	public MSkl[] listaMiejscSkladowania(boolean withDetails) {
		List<MSkl> l = new ArrayList<>();
		for (MSkl m : dane.lista("miejsca", MSkl.class)) {
			if (m.id != getClientConfig().odkladcze.id && m.id != getClientConfig().wydawcze.id && stanyMiejsca(m.id).isEmpty())
				l.add(m);
		}
		return l.toArray(new MSkl[0]);
	}

	public StanMskl[] stanMiejscaSkladowania(String kod) {
		MSkl[] m = szukajMiejsceSkladowania(kod);
		Map<Integer, StanMskl> wg = new LinkedHashMap<>();
		for (Towary.Stan s : m.length == 0 ? new ArrayList<Towary.Stan>() : stanyMiejsca(m[0].id)) {
			StanMskl sm = wg.computeIfAbsent(s.idTowaru, k -> stanMskl(s));
			sm.ilosc += s.ilosc;
		}
		return wg.values().toArray(new StanMskl[0]);
	}

	/** towary na miejscu wg dostaw */
	public StanMskl[] stanMskl2(int idMskl) {
		List<StanMskl> l = new ArrayList<>();
		for (Towary.Stan s : stanyMiejsca(idMskl)) {
			StanMskl sm = stanMskl(s);
			sm.ilosc = s.ilosc;
			sm.idDost = s.idDost;
			l.add(sm);
		}
		return l.toArray(new StanMskl[0]);
	}

	/** stan towaru na miejscach skladowania magazynu sesji */
	public StanKartMskl[] getStanyMskl(int idTowaru) {
		Map<Integer, StanKartMskl> wg = new LinkedHashMap<>();
		for (Towary.Stan s : towary.stany()) {
			if (s.idTowaru != idTowaru || s.idMag != idMag() || s.idMskl <= 0 || s.ilosc <= 0)
				continue;
			MSkl m = miejsce(s.idMskl);
			StanKartMskl k = wg.computeIfAbsent(s.idMskl, id -> new StanKartMskl(MagSerwis.magazyn(dane, idMag()).oznNrWydr, m.kod, 0));
			k.mskl = m;
			k.ilosc += s.ilosc;
		}
		return wg.values().toArray(new StanKartMskl[0]);
	}

	public String przeniesTowarZmiejscaNaMiejsce(int idSkl, String indeks, int idSklNa, double ilosc) {
		Towar t = towary.wgIndeksu(indeks);
		if (t == null || miejsce(idSklNa) == null)
			return "ERR brak towaru lub miejsca";
		return przenies(t.id, idSkl, idMag(), idSklNa, ilosc);
	}

	/** przenosi towar z dostawy idDost z miejsca na inne */
	public void przenies2(int idMskl, int idDost, int idMsklNa) {
		if (miejsce(idMsklNa) == null)
			throw new IllegalArgumentException("brak miejsca " + idMsklNa);
		for (Towary.Stan s : stanyMiejsca(idMskl)) {
			if (s.idDost == idDost) {
				towary.zmienStan(s.idTowaru, s.idMag, idMsklNa, idDost, s.ilosc);
				s.ilosc = 0;
			}
		}
	}

	// ---------------- dokumenty ----------------

	public NaglM[] getDokumentyDoWydania() {
		return naglowki("WYD", false);
	}

	public NaglM[] getDokumentyDoPrzyjecia() {
		return naglowki("PRZ", false);
	}

	/** niezakonczone ZMS bez podstawy: bez zamowienia albo (zZam) do zamowienia wewnetrznego */
	public NaglM[] pobierzZmBez(boolean zZam) {
		List<NaglM> l = new ArrayList<>();
		for (NaglM n : naglowki("ZMS", false)) {
			Dok d = dok(n.id);
			if (d.idPodst <= 0 && (d.idZam > 0) == zZam)
				l.add(n);
		}
		return l.toArray(new NaglM[0]);
	}

	public PozWzRzM[] pobierzPozycjeWZ(int idNagl) {
		List<PozWzRzM> l = new ArrayList<>();
		for (Poz p : pozycje(idNagl))
			l.add(pozWzRz(p.idTowaru, p.ilosc, p.iloscWyd, p.id));
		return l.toArray(new PozWzRzM[0]);
	}

	public PozWzRzM[] pobierzPozycjePZ(int idNagl) {
		return pobierzPozycjeWZ(idNagl);
	}

	/** pozycje zamowienia wewn. (WprSerwis): zamowiono, zrealizowano, lpZam = id pozycji zamowienia */
	public PozWzRzM[] pobierzPozycjeZam(int idZam, int idZms) {
		if (idZms > 0)
			dok(idZms).idZam = idZam;
		List<PozWzRzM> l = new ArrayList<>();
		for (WprSerwis.Poz p : wpr.pozycje()) {
			if (p.idNagl == idZam)
				l.add(pozWzRz(p.idTowaru, p.p.ilosc, p.zrealizowano, p.p.id));
		}
		return l.toArray(new PozWzRzM[0]);
	}

	/** ZMS do dokumentu do wydania lub przyjecia (otwarty juz ZMS tego dokumentu jest uzywany dalej) */
	public String dodajNaglowekZMM(int idPodst, boolean przyjecie) {
		for (Dok d : dokumenty()) {
			if ("ZMS".equals(d.rodzaj) && d.idPodst == idPodst && !d.zakonczony)
				return "OK=" + d.id;
		}
		Dok p = dok(idPodst);
		if (p == null || p.zakonczony)
			return "ERR brak dokumentu " + idPodst;
		return "OK=" + nowyZms(idPodst, 0, p.nrDok).id;
	}

	/** ZMS do zamowienia wewnetrznego (idZam) albo bez podstawy (idZam <= 0) */
	public String dodajNaglowekZMMdoZAM(int idZam) {
		return "OK=" + nowyZms(0, idZam, idZam > 0 ? wpr.dok(idZam).n.nrdok : null).id;
	}

	public String dodajPozZMM(int idNagl, int idPoz, int idSkl, int idSklNa, double ilosc, int idTowaru, boolean przyjecie) {
		Dok z = dok(idNagl);
		Poz podst = idPoz > 0 ? poz(idPoz) : null;
		if (idPoz > 0 && (podst == null || podst.idTowaru != idTowaru))
			throw new IllegalArgumentException("brak pozycji " + idPoz + " z tym towarem");
		przeniesNaZms(idNagl, idPoz, idSkl, idSklNa, ilosc, idTowaru, podst == null ? ilosc : podst.ilosc - podst.iloscWyd);
		if (podst != null) {
			podst.iloscWyd += ilosc;
			Dok d = dok(podst.idNagl);
			d.zakonczony = !"PRZ".equals(d.rodzaj) && wszystkoWydane(d.id);
			z.zakonczony = d.zakonczony && d.id == z.idPodst;
		}
		return "0";
	}

	/** pozycja ZMS do zamowienia wewnetrznego: lpZam = id pozycji zamowienia, ilosc jest na niej zrealizowana */
	public String dodajPozZMMdoZam(int idNagl, int idPoz, int idSkl, int idSklNa, double ilosc, int idTowaru, int lpZam) {
		Dok z = dok(idNagl);
		WprSerwis.Poz pozZam = wpr.poz(lpZam);
		if (z == null || pozZam.idNagl != z.idZam || pozZam.idTowaru != idTowaru)
			throw new IllegalArgumentException("brak pozycji " + lpZam + " zamowienia z tym towarem");
		przeniesNaZms(idNagl, lpZam, idSkl, idSklNa, ilosc, idTowaru, pozZam.p.ilosc - pozZam.zrealizowano);
		pozZam.zrealizowano += ilosc;
		return "0";
	}

	public String zatwierdzRozrzutPZ(int idNagl) {
		Dok d = dok(idNagl);
		if (d == null || !wszystkoWydane(idNagl))
			return "ERR dokument nie jest rozlozony w calosci";
		d.zakonczony = true;
		for (Dok z : dokumenty()) {
			if ("ZMS".equals(z.rodzaj) && z.idPodst == idNagl)
				z.zakonczony = true;
		}
		return "OK";
	}

	public NaglM getNaglInfo(int id) {
		Dok d = dok(id);
		return d == null ? null : naglowek(d);
	}

	/** usuwa niezakonczony ZMS, towar wraca na miejsca, z ktorych go wzieto (gdy nie moze wrocic: blad) */
	public Integer usunZMS(int id) {
		Dok d = dok(id);
		if (d == null || d.zakonczony || !"ZMS".equals(d.rodzaj))
			throw new IllegalArgumentException("brak otwartego ZMS " + id);
		for (Poz p : pozycje(id)) {
			String res = przenies(p.idTowaru, p.idSklNa, idMag(), p.idSkl, p.ilosc);
			if (!res.equals("OK"))
				throw new IllegalArgumentException(res);
			if (p.idPoz > 0 && d.idZam > 0)
				wpr.poz(p.idPoz).zrealizowano -= p.ilosc;
			else if (p.idPoz > 0)
				poz(p.idPoz).iloscWyd -= p.ilosc;
			dane.lista("zmsPozycje", Poz.class).remove(p);
		}
		dokumenty().remove(d);
		return 0;
	}

	/** WZ z zakonczonego ZMS: towar opuszcza miejsce wydawcze */
	public Integer dodajWZwgZMMSKL(int idNagl, int nrKontrah, int idDefDok) {
		Dok wz = zZms(idNagl, "WZ");
		wz.nrKontrah = nrKontrah;
		for (KontrahS k : dane.lista("kontrahenci", KontrahS.class)) {
			if (k.nrKontrah.equals(String.valueOf(nrKontrah)))
				wz.kontrah = k.nazwaskr;
		}
		for (DefDokM dd : dane.obiekt("wpr", WprClientConfig.class).rodzajeWZ) {
			if (dd.id == idDefDok)
				wz.sdd = dd.skrot;
		}
		wz.nrDok = wz.sdd + " " + wz.id;
		for (Poz p : pozycje(wz.id))
			przenies(p.idTowaru, p.idSkl, wz.idMag, -1, p.ilosc);
		return wz.id;
	}

	/** MM- z zakonczonego ZMS do magazynu idMagDocel: towar z miejsca wydawczego przechodzi do tamtego magazynu;
	 * zamowienie wewn. ZMS zrealizowane w calosci jest zrealizowane (ZR) */
	public Integer dodajMMwgZMMSKL(int idNagl, int idMagDocel) {
		if (MagSerwis.magazyn(dane, idMagDocel) == null)
			throw new IllegalArgumentException("zly magazyn docelowy " + idMagDocel);
		Dok mm = zZms(idNagl, "MM-");
		mm.idMagDocel = idMagDocel;
		for (Poz p : pozycje(mm.id)) {
			double ilosc = p.ilosc;
			for (Towary.Stan s : new ArrayList<>(towary.stany())) {
				double ile = Math.min(ilosc, s.ilosc);
				if (s.idTowaru == p.idTowaru && s.idMag == mm.idMag && s.idMskl == p.idSkl && ile > 0) {
					s.ilosc -= ile;
					ilosc -= ile;
					towary.zmienStan(p.idTowaru, idMagDocel, 0, s.idDost, ile);
				}
			}
		}
		Dok z = dok(idNagl);
		if (z.idZam > 0 && wpr.pozostalo(wpr.dok(z.idZam)).isEmpty())
			wpr.dok(z.idZam).status = "ZR";
		return mm.id;
	}

	public Integer dodajMMwgZMMSKLBez(int idNagl, int idMagDocel) {
		return dodajMMwgZMMSKL(idNagl, idMagDocel);
	}

	public OUZnaglM getOuzInfo(int id) {
		Dok d = dok(id);
		OUZnaglM o = new OUZnaglM(d.id, d.nrDok, d.data, d.sdd, d.kontrah, MagSerwis.magazyn(dane, d.idMag).nazwa);
		o.nrKontrah = d.nrKontrah;
		return o;
	}

	/** dokumenty z ZMS sa realizowane od razu */
	public String getRealizacjaOUZ(int id) {
		Dok d = dok(id);
		if (d == null || !"WYK".equals(d.rodzaj))
			return "ERR brak dokumentu " + id;
		return "OK=" + id;
	}

	/** RZ z pozycji ZMS, powiazany z dokumentem idOuz */
	public String utworzRZnaPodstWZ(int idZms, int idOuz) {
		Dok w = dok(idOuz);
		if (w == null || w.idPodst != idZms)
			return "brak dokumentu " + idOuz + " z ZMS " + idZms;
		zZms(idZms, "RZ").cecha = w.nrDok;
		return null;
	}

	// ---------------- pomocnicze ----------------

	List<Dok> dokumenty() {
		return dane.lista("zmsDokumenty", Dok.class);
	}

	Dok dok(int id) {
		for (Dok d : dokumenty()) {
			if (d.id == id)
				return d;
		}
		return null;
	}

	List<Poz> pozycje(int idNagl) {
		List<Poz> l = new ArrayList<>();
		for (Poz p : dane.lista("zmsPozycje", Poz.class)) {
			if (p.idNagl == idNagl)
				l.add(p);
		}
		return l;
	}

	Poz poz(int id) {
		for (Poz p : dane.lista("zmsPozycje", Poz.class)) {
			if (p.id == id)
				return p;
		}
		return null;
	}

	/** niezakonczone dokumenty danego rodzaju w magazynie sesji */
	NaglM[] naglowki(String rodzaj, boolean zakonczone) {
		List<NaglM> l = new ArrayList<>();
		for (Dok d : dokumenty()) {
			if (rodzaj.equals(d.rodzaj) && d.zakonczony == zakonczone && d.idMag == idMag())
				l.add(naglowek(d));
		}
		return l.toArray(new NaglM[0]);
	}

	static NaglM naglowek(Dok d) {
		NaglM n = new NaglM(d.id, d.sdd, d.nrDok, d.nrDok, d.data, 0, d.kontrah, d.zakonczony ? "Z" : "");
		n.cecha = d.cecha;
		return n;
	}

	/** pozycja do wydania/przyjecia z towarem ze stanem w magazynie sesji (lpZam = id_poz) */
	private PozWzRzM pozWzRz(int idTowaru, double ilosc, double iloscWyd, int idPoz) {
		PozWzRzM w = new PozWzRzM(idTowaru, ilosc, iloscWyd, idPoz);
		w.lpZam = idPoz;
		w.sz = towary.zeStanem(towary.towar(idTowaru), idMag());
		return w;
	}

	/** przenosi towar z miejsca na miejsce i zapisuje to jako pozycje otwartego ZMS idNagl (idPoz: pozycja podstawy,
	 * na ktorej zostalo pozostalo); odmowa jest bledem, ktory program pokazuje jako blad serwera */
	private void przeniesNaZms(int idNagl, int idPoz, int idSkl, int idSklNa, double ilosc, int idTowaru, double pozostalo) {
		Dok z = dok(idNagl);
		if (z == null || z.zakonczony || !"ZMS".equals(z.rodzaj))
			throw new IllegalArgumentException("brak otwartego ZMS " + idNagl);
		if (ilosc <= 0)
			throw new IllegalArgumentException("ilosc musi byc wieksza od zera: " + ilosc);
		if (ilosc > pozostalo)
			throw new IllegalArgumentException("ilosc " + ilosc + " wieksza niz pozostalo na pozycji: " + pozostalo);
		String res = przenies(idTowaru, idSkl, idMag(), idSklNa, ilosc);
		if (!res.equals("OK"))
			throw new IllegalArgumentException(res);
		Poz p = nowaPoz(idNagl, idTowaru, ilosc);
		p.idSkl = idSkl;
		p.idSklNa = idSklNa;
		p.idPoz = idPoz;
	}

	private boolean wszystkoWydane(int idNagl) {
		for (Poz p : pozycje(idNagl)) {
			if (p.iloscWyd < p.ilosc)
				return false;
		}
		return true;
	}

	private Dok nowyZms(int idPodst, int idZam, String nrZam) {
		Dok d = nowyDok("ZMS", "ZMS");
		d.idPodst = idPodst;
		d.idZam = idZam;
		d.cecha = idZam > 0 ? nrZam : null;
		return d;
	}

	private Dok nowyDok(String rodzaj, String sdd) {
		Dok d = new Dok();
		d.id = dane.noweId();
		d.rodzaj = rodzaj;
		d.sdd = sdd;
		d.nrDok = sdd + " " + d.id;
		d.idMag = idMag();
		d.data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dokumenty().add(d);
		return d;
	}

	private Poz nowaPoz(int idNagl, int idTowaru, double ilosc) {
		Poz p = new Poz();
		p.id = dane.noweId();
		p.idNagl = idNagl;
		p.idTowaru = idTowaru;
		p.ilosc = ilosc;
		dane.lista("zmsPozycje", Poz.class).add(p);
		return p;
	}

	/** konczy ZMS i robi z jego pozycji dokument sdd (pozycje: z miejsca idSklNa ZMS) */
	private Dok zZms(int idZms, String sdd) {
		Dok z = dok(idZms);
		if (z == null || !"ZMS".equals(z.rodzaj) || (z.zakonczony && !sdd.equals("RZ")))
			throw new IllegalArgumentException("brak otwartego ZMS " + idZms);
		if (pozycje(idZms).isEmpty())
			throw new IllegalArgumentException("ZMS " + idZms + " nie ma pozycji");
		z.zakonczony = true;
		Dok d = nowyDok("WYK", sdd);
		d.idPodst = idZms;
		for (Poz p : pozycje(idZms))
			nowaPoz(d.id, p.idTowaru, p.ilosc).idSkl = p.idSklNa;
		return d;
	}

	/** przenosi ilosc towaru z miejsca na miejsce w magazynie (idSklNa <= 0: towar schodzi z magazynu), wg dostaw */
	private String przenies(int idTowaru, int idSkl, int idMag, int idSklNa, double ilosc) {
		if (ilosc <= 0 || towary.stan(idTowaru, idMag, idSkl, 0) < ilosc)
			return "ERR przekroczony stan miejsca skladowania";
		for (Towary.Stan s : new ArrayList<>(towary.stany())) {
			double ile = Math.min(ilosc, s.ilosc);
			if (s.idTowaru == idTowaru && s.idMag == idMag && s.idMskl == idSkl && ile > 0) {
				s.ilosc -= ile;
				ilosc -= ile;
				if (idSklNa > 0)
					towary.zmienStan(idTowaru, idMag, idSklNa, s.idDost, ile);
			}
		}
		return "OK";
	}

	private List<Towary.Stan> stanyMiejsca(int idMskl) {
		List<Towary.Stan> l = new ArrayList<>();
		for (Towary.Stan s : towary.stany()) {
			if (s.idMskl == idMskl && s.idMag == idMag() && s.ilosc > 0)
				l.add(s);
		}
		return l;
	}

	private StanMskl stanMskl(Towary.Stan s) {
		Towar t = towary.towar(s.idTowaru);
		return new StanMskl(t.nazwaSkr, t.indeks, 0, t.eany);
	}

	MSkl miejsce(int id) {
		for (MSkl m : dane.lista("miejsca", MSkl.class)) {
			if (m.id == id)
				return m;
		}
		return null;
	}

	private static int idMag() {
		return SerwerMagazyn.sesja().idMag;
	}
}
