/*
 * Stand-in Magazyn server: SprIF (item check), MINIMAL stand-in with only the calls of the document
 * editor (config, search by EAN or index/name, card with stock, stock per storage place); the fuller
 * SprSerwis of the item-check issue replaces it.
 */
package stub.serwer;

import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.UtilsM;

import java.util.ArrayList;
import java.util.List;

public class SprSerwis {

	private final Dane dane;
	private final Towary towary;

	public SprSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(dane);
	}

	public SprClientConfig getClientConfig() {
		return dane.obiekt("spr", SprClientConfig.class);
	}

	public TowarSzukanie[] szukajTowaruEan(String ean) {
		return szukanie(towary.wgEan(ean));
	}

	public TowarSzukanie[] szukajTowaruIndeksNazwa(String indeksLubNazwa, boolean globalny) {
		List<Towar> l = new ArrayList<>();
		for (Towar t : towary.wszystkie()) {
			if (t.indeks.toLowerCase().contains(indeksLubNazwa.toLowerCase()) || t.nazwaSkr.toLowerCase().contains(indeksLubNazwa.toLowerCase()))
				l.add(t);
		}
		return szukanie(l);
	}

	public Towar szczegolyTowaru(int idTowaru) {
		return szczegolyTowaruMag(idTowaru, 0);
	}

	public Towar szczegolyTowaruMag(int idTowaru, int idMagazynu) {
		return towary.zeStanem(towary.towar(idTowaru), idMagazynu == 0 ? SerwerMagazyn.sesja().idMag : idMagazynu);
	}

	public StanKartMskl[] getStanyMskl(int idTowaru) {
		List<StanKartMskl> l = new ArrayList<>();
		for (Towary.Stan st : towary.stany()) {
			if (st.idTowaru != idTowaru || st.idMskl == 0)
				continue;
			StanKartMskl s = new StanKartMskl();
			for (MagS m : dane.lista("magazyny", MagS.class)) {
				if (m.id_magazyn == st.idMag)
					s.kodMag = m.oznNrWydr;
			}
			for (MSkl m : dane.lista("miejsca", MSkl.class)) {
				if (m.id == st.idMskl)
					s.mskl = m;
			}
			s.kodMskl = s.mskl.kod;
			s.ilosc = st.ilosc;
			l.add(s);
		}
		return l.toArray(new StanKartMskl[0]);
	}

	private TowarSzukanie[] szukanie(List<Towar> l) {
		TowarSzukanie[] t = new TowarSzukanie[l.size()];
		for (int i = 0; i < t.length; i++) {
			Towar k = l.get(i);
			t[i] = new TowarSzukanie(k.id, k.indeks + " " + k.nazwaSkr, UtilsM.formatDoubleIlosc(towary.stan(k.id, SerwerMagazyn.sesja().idMag, 0, 0)));
			t[i].bl = (k.akt == 1 ? TowarSzukanie.AKT : 0) | (k.aktM == 1 ? TowarSzukanie.AKT_MAG : 0);
		}
		return t;
	}
}
