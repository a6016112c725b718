/*
 * Stand-in Magazyn server: SprIF (item check) over the shared item cards; only the calls the storage-place
 * jobs, the inventory and the document editor make (config, search by EAN, by index and by index or name, item details with
 * the stock of the session's warehouse, stock per storage place).
 */
package stub.serwer;

import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.spr.SprClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SprSerwis {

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

	private TowarSzukanie[] szukanie(List<Towar> l) {
		TowarSzukanie[] w = new TowarSzukanie[l.size()];
		for (int i = 0; i < w.length; i++) {
			Towar t = l.get(i);
			double stan = towary.stan(t.id, SerwerMagazyn.sesja().idMag, 0, 0);
			w[i] = new TowarSzukanie(t.id, t.indeks + " " + t.nazwaSkr, String.valueOf(stan));
			w[i].ilosc = stan;
			w[i].bl = (t.akt == 1 ? TowarSzukanie.AKT : 0) | (t.aktM == 1 ? TowarSzukanie.AKT_MAG : 0);
		}
		return w;
	}
}
