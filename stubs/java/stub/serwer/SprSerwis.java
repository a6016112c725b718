/*
 * Stand-in Magazyn server: SprIF (item check) over the shared item cards; only the calls the storage-place
 * jobs, the inventory, the document editor and the Sprawdzarka make (config, search by EAN, by index and by index or name, item
 * details with the stock of the session's warehouse, stock per storage place, deliveries with batch numbers and those of a verified position
 * (key "dostawyTowarow", their places from the stock records), item features, waybills (LP, key "listyLP")
 * and their documents (key "dokumentyLP")).
 */
package stub.serwer;

import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.datamodel.json.JsonLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SprSerwis {

	/** dokument listu przewozowego (klucz "dokumentyLP"): id listu (NaglM spod "listyLP") i naglowek dokumentu */
	public static class DokumentLP {
		public int idLP;
		public NaglM dokument;
	}

	private final Dane dane;
	private final Towary towary;
	private final ZmsSerwis zms;

	public SprSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(dane);
		this.zms = new ZmsSerwis(serwer);
	}

	public SprClientConfig getClientConfig() {
		return dane.obiekt("spr", SprClientConfig.class);
	}

	public TowarSzukanie[] szukajTowaruEan(String ean) {
		return szukanie(towary.wgEan(ean));
	}

	public TowarSzukanie szukajTowaruIndeks(String indeks) {
		Towar t = towary.wgIndeksu(indeks);
		return t == null ? null : szukanie(Collections.singletonList(t))[0];
	}

	public TowarSzukanie[] szukajTowaruIndeksNazwa(String indeksLubNazwa, boolean globalny) {
		String f = indeksLubNazwa.toUpperCase();
		List<Towar> l = new ArrayList<>();
		for (Towar t : towary.wszystkie()) {
			if (t.indeks.toUpperCase().contains(f) || t.nazwaSkr.toUpperCase().contains(f))
				l.add(t);
		}
		return szukanie(l);
	}

	public Towar szczegolyTowaru(int idTowaru) throws Exception {
		return szczegolyTowaruMag(idTowaru, 0);
	}

	public Towar szczegolyTowaruMag(int idTowaru, int idMagazynu) throws Exception {
		Towar t = towary.towar(idTowaru);
		if (t == null)
			throw new Exception("brak towaru " + idTowaru);
		return towary.zeStanem(t, idMagazynu == 0 ? SerwerMagazyn.sesja().idMag : idMagazynu);
	}

	public StanKartMskl[] getStanyMskl(int id) {
		return zms.getStanyMskl(id);
	}

	/** dostawy towaru ze stanem w magazynie sesji (ilosc = ten stan) */
	public Dostawa[] pobierzDostawy(int idTowaru) throws Exception {
		List<Dostawa> l = new ArrayList<>();
		for (InwSerwis.DostawaTowaru d : dostawy()) {
			double stan = towary.stan(idTowaru, SerwerMagazyn.sesja().idMag, 0, d.dostawa.id);
			if (d.idTowaru == idTowaru && stan > 0) {
				Dostawa k = (Dostawa) JsonLib.getValue(Dostawa.class, JsonLib.toJSON(d.dostawa));
				k.ilosc = stan;
				k.sdd = k.sdd == null ? "" : k.sdd;
				k.nrdokwew = k.nrdokwew == null ? "" : k.nrdokwew;
				l.add(k);
			}
		}
		return l.toArray(new Dostawa[0]);
	}

	/** dostawy, z ktorych wydaje pozycja weryfikowanego dokumentu: dostawy jej towaru ze stanem w magazynie sesji */
	public Dostawa[] getRozchodyDostawPozycji(int idPoz) throws Exception {
		for (WerSerwis.PozWer p : dane.lista("pozycjeWer", WerSerwis.PozWer.class)) {
			if (p.id_poz == idPoz)
				return pobierzDostawy(p.id_kartoteka);
		}
		throw new Exception("brak pozycji " + idPoz);
	}

	/** towar partii (nr dostawy) ze stanem w magazynie sesji; id -3, gdy takiej nie ma */
	public Towar szukajTowarNrPartii(String nrPartii) throws Exception {
		for (InwSerwis.DostawaTowaru d : dostawy()) {
			if (nrPartii.equals(d.dostawa.nrDost) && towary.stan(d.idTowaru, SerwerMagazyn.sesja().idMag, 0, d.dostawa.id) > 0)
				return szczegolyTowaru(d.idTowaru);
		}
		Towar t = new Towar();
		t.id = SprIF.ID_NO_PART;
		return t;
	}

	public String dostawaInfo(int idDostawy) {
		for (InwSerwis.DostawaTowaru d : dostawy()) {
			if (d.dostawa.id != idDostawy)
				continue;
			Towar t = towary.towar(d.idTowaru);
			return "Dostawa " + d.dostawa.nrDost + " z " + d.dostawa.dataDost + "\n" + t.indeks + " " + t.nazwaSkr + "\n"
					+ (d.dostawa.sdd == null ? "" : d.dostawa.sdd + " " + d.dostawa.nrdokwew) + (d.dostawa.kontrah == null ? "" : ", " + d.dostawa.kontrah)
					+ "\nmiejsce: " + szukajKodMSKLDostawy(idDostawy)
					+ "\nstan: " + UtilsM.formatDoubleIlosc(towary.stan(d.idTowaru, SerwerMagazyn.sesja().idMag, 0, idDostawy));
		}
		return "brak dostawy " + idDostawy;
	}

	/** kod miejsca, na ktorym lezy dostawa w magazynie sesji ("" gdy na zadnym) */
	public String szukajKodMSKLDostawy(int i_regId) {
		List<Integer> m = miejscaDostawy(i_regId);
		return m.isEmpty() ? "" : zms.miejsce(m.get(0)).kod;
	}

	/** id miejsca o danym kodzie lub kodzie paskowym, 0 gdy nie ma */
	public int szukajIdMSKL(String kodMSKL) {
		MSkl[] m = zms.szukajMiejsceSkladowania(kodMSKL);
		return m.length == 0 ? 0 : m[0].id;
	}

	/** przenosi dostawe (jej stany w magazynie sesji) na inne miejsce */
	public void zmienIdMSKLDostawy(int regId, int id_mskl) {
		for (int m : miejscaDostawy(regId))
			zms.przenies2(m, regId, id_mskl);
	}

	/** wywolania przekazuja (id, wartosc cechy, null) albo (id, null, wartosc cechy 2) */
	public String zapiszCeche(int idTowaru, String nazwaCechy, String nowaWartCechy) {
		Towar t = towary.towar(idTowaru);
		if (t == null)
			return "ERR brak towaru " + idTowaru;
		if (nazwaCechy != null)
			t.cecha = nazwaCechy;
		if (nowaWartCechy != null)
			t.cecha2 = nowaWartCechy;
		return "OK";
	}

	/** list przewozowy o danym id lub numerze; id -1, gdy nie ma */
	public NaglM szukajLP(String lp) {
		for (NaglM n : dane.lista("listyLP", NaglM.class)) {
			if (String.valueOf(n.id).equals(lp.trim()) || lp.trim().equalsIgnoreCase(n.nrDokZ))
				return n;
		}
		NaglM n = new NaglM();
		n.id = -1;
		return n;
	}

	/** dokumenty listu przewozowego (wywolanie przekazuje id listu) */
	public NaglM[] pobierzDokumentyLP(int idTowaru) {
		List<NaglM> l = new ArrayList<>();
		for (DokumentLP d : dane.lista("dokumentyLP", DokumentLP.class)) {
			if (d.idLP == idTowaru)
				l.add(d.dokument);
		}
		return l.toArray(new NaglM[0]);
	}

	private List<InwSerwis.DostawaTowaru> dostawy() {
		return dane.lista("dostawyTowarow", InwSerwis.DostawaTowaru.class);
	}

	/** miejsca, na ktorych lezy dostawa w magazynie sesji */
	private List<Integer> miejscaDostawy(int idDost) {
		List<Integer> l = new ArrayList<>();
		for (Towary.Stan s : towary.stany()) {
			if (s.idDost == idDost && s.idMag == SerwerMagazyn.sesja().idMag && s.idMskl > 0 && s.ilosc > 0 && !l.contains(s.idMskl))
				l.add(s.idMskl);
		}
		return l;
	}

	private TowarSzukanie[] szukanie(List<Towar> l) {
		TowarSzukanie[] w = new TowarSzukanie[l.size()];
		for (int i = 0; i < w.length; i++) {
			Towar t = l.get(i);
			double stan = towary.stan(t.id, SerwerMagazyn.sesja().idMag, 0, 0);
			w[i] = new TowarSzukanie(t.id, t.indeks + " " + t.nazwaSkr, String.valueOf(stan));
			w[i].bl = (t.akt == 1 ? TowarSzukanie.AKT : 0) | (t.aktM == 1 ? TowarSzukanie.AKT_MAG : 0);
		}
		return w;
	}
}
