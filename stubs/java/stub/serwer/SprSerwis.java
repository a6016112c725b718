/*
 * Stand-in Magazyn server: SprIF (item lookup), only what the storage-place jobs call, over Towary.
 */
package stub.serwer;

import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.spr.SprClientConfig;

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
		List<Towar> l = towary.wgEan(ean);
		TowarSzukanie[] t = new TowarSzukanie[l.size()];
		for (int i = 0; i < t.length; i++)
			t[i] = szukanie(l.get(i));
		return t;
	}

	public TowarSzukanie szukajTowaruIndeks(String indeks) {
		Towar t = towary.wgIndeksu(indeks);
		return t == null ? null : szukanie(t);
	}

	public Towar szczegolyTowaru(int id) {
		Towar t = towary.towar(id);
		return t == null ? null : towary.zeStanem(t, SerwerMagazyn.sesja().idMag);
	}

	public StanKartMskl[] getStanyMskl(int id) {
		return zms.getStanyMskl(id);
	}

	private TowarSzukanie szukanie(Towar t) {
		Towar k = towary.zeStanem(t, SerwerMagazyn.sesja().idMag);
		TowarSzukanie s = new TowarSzukanie(t.id, t.indeks + " " + t.nazwaSkr, String.valueOf(k.stan));
		s.bl = TowarSzukanie.AKT | TowarSzukanie.AKT_MAG;
		return s;
	}
}
