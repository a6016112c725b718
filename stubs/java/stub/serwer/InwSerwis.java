/*
 * Stand-in Magazyn server: InwIF (inventory) over the in-memory data: inventory documents (DokInw, key
 * "inwentaryzacje"), their sheets (key "arkuszeInw") and the positions counted on them (key "pozycjeInw");
 * deliveries of the items (key "dostawyTowarow") for counting by delivery. A count is kept on its sheet;
 * the stock is not changed.
 */
package stub.serwer;

import daldario.mobile.common.inw.ArkInw;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.PozInw;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.Towar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InwSerwis {

	/** arkusz spisowy dokumentu inwentaryzacji id_inwsp */
	public static class Arkusz {
		public int id_inwsp;
		public ArkInw ark;
	}

	/** pozycja spisana na arkuszu idArk */
	public static class Pozycja {
		public int idArk;
		public PozInw poz;
	}

	/** dostawa towaru idTowaru */
	public static class DostawaTowaru {
		public int idTowaru;
		public Dostawa dostawa;
	}

	private final Dane dane;
	private final Towary towary;
	private final ZmsSerwis zms;

	public InwSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(serwer.dane);
		this.zms = new ZmsSerwis(serwer);
	}

	public InwClientConfig getClientConfig() {
		return dane.obiekt("inw", InwClientConfig.class);
	}

	/** dokumenty inwentaryzacji magazynu sesji */
	public DokInw[] szukajDokInw() {
		List<DokInw> l = new ArrayList<>();
		for (DokInw d : dane.lista("inwentaryzacje", DokInw.class)) {
			if (d.id_magazyn == SerwerMagazyn.sesja().idMag) {
				d.nazwaMag = MagSerwis.magazyn(dane, d.id_magazyn).nazwa;
				l.add(d);
			}
		}
		return l.toArray(new DokInw[0]);
	}

	public ArkInw[] pobierzArkuszeInw(int idInwsp) {
		List<ArkInw> l = new ArrayList<>();
		for (Arkusz a : dane.lista("arkuszeInw", Arkusz.class)) {
			if (a.id_inwsp == idInwsp)
				l.add(a.ark);
		}
		return l.toArray(new ArkInw[0]);
	}

	public PozInw[] pobierzPozArkInw(int idArkusza) {
		List<PozInw> l = new ArrayList<>();
		for (Pozycja p : dane.lista("pozycjeInw", Pozycja.class)) {
			if (p.idArk == idArkusza)
				l.add(p.poz);
		}
		return l.toArray(new PozInw[0]);
	}

	/** ostatnia pozycja towaru na arkuszu, a gdy go nie spisano: nowa, z iloscia spisana 0 */
	public PozInw pobierzPozArkInwIdKart(int idArkusza, int idKart) throws Exception {
		PozInw w = null;
		for (PozInw p : pobierzPozArkInw(idArkusza)) {
			if (p.idK == idKart)
				w = p;
		}
		if (w != null)
			return w;
		Towar t = towary.towar(idKart);
		if (t == null)
			throw new Exception("brak towaru " + idKart);
		DokInw d = dokument(idArkusza);
		return new PozInw(0, 0, t.indeks, t.nazwaSkr, 0, towary.stan(idKart, d.id_magazyn, 0, 0), spisano(d, idKart), t.jm);
	}

	/** dopisuje do arkusza pozycje towaru o indeksie opis; idDostawy -1 zaklada dostawe nadwyzkowa */
	public PozInw dodajPozInw(int idArkusza, String opis, double iloscSpisana, String kodMiejscaSkladowania, int idDostawy)
			throws Exception {
		DokInw d = dokument(idArkusza);
		Towar t = towary.wgIndeksu(opis);
		if (t == null)
			throw new Exception("brak towaru " + opis);
		MSkl m = null;
		if (kodMiejscaSkladowania != null) {
			MSkl[] mm = szukajMiejsceSkladowania(d.id_magazyn, kodMiejscaSkladowania);
			if (mm.length == 0)
				throw new Exception("brak miejsca skladowania " + kodMiejscaSkladowania);
			m = mm[0];
		}
		Dostawa dost = null;
		if (idDostawy == Dostawa.NADWYZKOWA.id) {
			DostawaTowaru n = new DostawaTowaru();
			n.idTowaru = t.id;
			n.dostawa = new Dostawa(dane.noweId(), iloscSpisana, null, null, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			n.dostawa.nrDost = "NADW/" + n.dostawa.id;
			dane.lista("dostawyTowarow", DostawaTowaru.class).add(n);
			towary.zmienStan(t.id, d.id_magazyn, m == null ? 0 : m.id, n.dostawa.id, 0);
			dost = n.dostawa;
		} else if (idDostawy != 0) {
			for (DostawaTowaru x : dane.lista("dostawyTowarow", DostawaTowaru.class)) {
				if (x.idTowaru == t.id && x.dostawa.id == idDostawy)
					dost = x.dostawa;
			}
			if (dost == null)
				throw new Exception("brak dostawy " + idDostawy + " towaru " + t.indeks);
		}
		int nr = 0;
		for (PozInw p : pobierzPozArkInw(idArkusza))
			nr = Math.max(nr, p.nr);
		PozInw p = new PozInw(dane.noweId(), nr + 1, t.indeks, t.nazwaSkr, iloscSpisana,
				towary.stan(t.id, d.id_magazyn, m == null ? 0 : m.id, dost == null ? 0 : dost.id), 0, t.jm);
		p.idK = t.id;
		p.mskl = kodMiejscaSkladowania;
		if (dost != null) {
			p.idD = dost.id;
			p.nrP = dost.nrDost;
		}
		Pozycja nowa = new Pozycja();
		nowa.idArk = idArkusza;
		nowa.poz = p;
		dane.lista("pozycjeInw", Pozycja.class).add(nowa);
		p.sIS = spisano(d, t.id);
		return p;
	}

	/** miejsca skladowania o danym kodzie lub kodzie paskowym */
	public MSkl[] szukajMiejsceSkladowania(int idmagazynu, String tekst) {
		return zms.szukajMiejsceSkladowania(tekst);
	}

	/** dostawy towaru obecne w magazynie dokumentu arkusza, ze stanem aktualnym */
	public Dostawa[] pobierzDostawyArk(int idArkusza, int idKartoteki) throws Exception {
		DokInw d = dokument(idArkusza);
		List<Dostawa> l = new ArrayList<>();
		for (DostawaTowaru x : dane.lista("dostawyTowarow", DostawaTowaru.class)) {
			if (x.idTowaru != idKartoteki)
				continue;
			for (Towary.Stan s : towary.stany()) {
				if (s.idTowaru == idKartoteki && s.idMag == d.id_magazyn && s.idDost == x.dostawa.id) {
					x.dostawa.stanAktDost = towary.stan(idKartoteki, d.id_magazyn, 0, x.dostawa.id);
					l.add(x.dostawa);
					break;
				}
			}
		}
		return l.toArray(new Dostawa[0]);
	}

	/** dokument inwentaryzacji arkusza */
	private DokInw dokument(int idArkusza) throws Exception {
		for (Arkusz a : dane.lista("arkuszeInw", Arkusz.class)) {
			if (a.ark.id_arkspinw == idArkusza) {
				for (DokInw d : dane.lista("inwentaryzacje", DokInw.class)) {
					if (d.id_inwsp == a.id_inwsp)
						return d;
				}
			}
		}
		throw new Exception("brak arkusza " + idArkusza);
	}

	/** ilosc towaru spisana na wszystkich arkuszach dokumentu */
	private double spisano(DokInw d, int idTowaru) {
		double s = 0;
		for (ArkInw a : pobierzArkuszeInw(d.id_inwsp)) {
			for (PozInw p : pobierzPozArkInw(a.id_arkspinw)) {
				if (p.idK == idTowaru)
					s += p.ilSp;
			}
		}
		return s;
	}
}
