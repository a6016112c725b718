/*
 * Stand-in Magazyn server: WprIF (issue and receipt documents, orders) over the in-memory data.
 */
package stub.serwer;

import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.WprClientConfig;

import java.util.ArrayList;
import java.util.List;

public class WprSerwis {

	private final Dane dane;
	private final SerwerMagazyn serwer;

	public WprSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.serwer = serwer;
	}

	public WprClientConfig getClientConfig() {
		return dane.obiekt("wpr", WprClientConfig.class);
	}

	// ponizej tylko to, czego potrzebuja zadania miejsc skladowania (ZmsSerwis): kontrahenci, magazyny, zamowienia wewn.

	public KontrahS[] szukajKontrahenta(String fraza) {
		List<KontrahS> l = new ArrayList<>();
		for (KontrahS k : dane.lista("kontrahenci", KontrahS.class)) {
			if (k.nazwaskr.toUpperCase().contains(fraza.toUpperCase()) || k.nrKontrah.equals(fraza))
				l.add(k);
		}
		return l.toArray(new KontrahS[0]);
	}

	public MagS[] szukajMagazynu(Integer idMag) {
		List<MagS> l = new ArrayList<>();
		for (MagS m : dane.lista("magazyny", MagS.class)) {
			if (idMag == null || m.id_magazyn == idMag)
				l.add(m);
		}
		return l.toArray(new MagS[0]);
	}

	/** niezrealizowane zamowienia wewnetrzne (ZAMWEW) magazynu sesji */
	public NaglM[] getListaZam(String rodzaj, boolean szybki) {
		return NaglM.ZAMWEW.equals(rodzaj) ? new ZmsSerwis(serwer).naglowki(NaglM.ZAMWEW, false) : new NaglM[0];
	}

	public NaglM pobierzZamNr(String nr, String rodzaj) {
		for (NaglM n : getListaZam(rodzaj, false)) {
			if (n.nrDokW.equals(nr))
				return n;
		}
		return null;
	}
}
