/*
 * Stand-in Magazyn server: the item cards (Towar, key "towary") and their stock (key "stany": per item,
 * warehouse, storage place and delivery), shared by the services.
 */
package stub.serwer;

import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.datamodel.json.JsonLib;

import java.util.ArrayList;
import java.util.List;

public class Towary {

	/** stan towaru w magazynie, na miejscu skladowania (0 = bez miejsca) i z dostawy (0 = bez dostawy) */
	public static class Stan {
		public int idTowaru, idMag, idMskl, idDost;
		public double ilosc;
	}

	private final Dane dane;

	public Towary(Dane dane) {
		this.dane = dane;
	}

	public List<Towar> wszystkie() {
		return dane.lista("towary", Towar.class);
	}

	public List<Stan> stany() {
		return dane.lista("stany", Stan.class);
	}

	/** karta o danym id albo null */
	public Towar towar(int id) {
		for (Towar t : wszystkie()) {
			if (t.id == id)
				return t;
		}
		return null;
	}

	/** karta o danym indeksie albo null */
	public Towar wgIndeksu(String indeks) {
		for (Towar t : wszystkie()) {
			if (t.indeks.equalsIgnoreCase(indeks))
				return t;
		}
		return null;
	}

	/** karty, ktore maja dany EAN, wlasny lub jednego z opakowan */
	public List<Towar> wgEan(String ean) {
		List<Towar> l = new ArrayList<>();
		for (Towar t : wszystkie()) {
			if (zawiera(t.eany, ean) || opakowanieEan(t, ean) != null)
				l.add(t);
		}
		return l;
	}

	/** opakowanie karty o danym EAN albo null */
	public OpakKartM opakowanieEan(Towar t, String ean) {
		for (int i = 0; t.opakowania != null && i < t.opakowania.length; i++) {
			if (zawiera(t.opakowania[i].eany, ean))
				return t.opakowania[i];
		}
		return null;
	}

	/** ilosc towaru w magazynie (idMag), na miejscu (idMskl, gdy > 0) i z dostawy (idDost, gdy > 0) */
	public double stan(int idTowaru, int idMag, int idMskl, int idDost) {
		double s = 0;
		for (Stan st : stany()) {
			if (st.idTowaru == idTowaru && (idMag <= 0 || st.idMag == idMag) && (idMskl <= 0 || st.idMskl == idMskl)
					&& (idDost <= 0 || st.idDost == idDost))
				s += st.ilosc;
		}
		return s;
	}

	/** zmienia stan o ilosc (ujemna zdejmuje) w dokladnie tym magazynie, miejscu i dostawie */
	public void zmienStan(int idTowaru, int idMag, int idMskl, int idDost, double ilosc) {
		for (Stan st : stany()) {
			if (st.idTowaru == idTowaru && st.idMag == idMag && st.idMskl == idMskl && st.idDost == idDost) {
				st.ilosc += ilosc;
				return;
			}
		}
		Stan st = new Stan();
		st.idTowaru = idTowaru;
		st.idMag = idMag;
		st.idMskl = idMskl;
		st.idDost = idDost;
		st.ilosc = ilosc;
		stany().add(st);
	}

	/** kopia karty ze stanem w magazynie idMag (stan, stanDysp) i we wszystkich (stanTotal) */
	public Towar zeStanem(Towar t, int idMag) {
		try {
			Towar k = (Towar) JsonLib.getValue(Towar.class, JsonLib.toJSON(t));
			k.stan = stan(t.id, idMag, 0, 0);
			k.stanDysp = k.stan;
			k.stanTotal = stan(t.id, 0, 0, 0);
			return k;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean zawiera(String[] t, String s) {
		for (int i = 0; t != null && i < t.length; i++) {
			if (t[i] != null && t[i].equals(s))
				return true;
		}
		return false;
	}
}
