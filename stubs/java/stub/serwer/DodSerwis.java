/*
 * Stand-in Magazyn server: DodIF (new item cards, EANs of items and of their packagings, the packaging
 * catalogue, key "opakowania") over the in-memory data.
 */
package stub.serwer;

import daldario.mobile.common.dod.DodClientConfig;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;

import java.util.Arrays;
import java.util.List;

public class DodSerwis {

	private final Dane dane;
	private final Towary towary;

	public DodSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
		this.towary = new Towary(dane);
	}

	public DodClientConfig getClientConfig() {
		return dane.obiekt("dod", DodClientConfig.class);
	}

	/** EAN do karty (idopakowania -1) albo do jej opakowania o danym id (opakowanie z katalogu karta dostaje najpierw,
	 * gdy go nie ma: program podaje zawsze skonfigurowane domyslne) */
	public String dodajEanDoKartoteki(int idKartoteki, int idopakowania, String ean) {
		Towar t = towary.towar(idKartoteki);
		if (t == null)
			return "ERR brak towaru " + idKartoteki;
		if (idopakowania == -1) {
			t.eany = dopisz(t.eany, ean);
			return "OK";
		}
		for (OpakKartM k : katalog()) {
			if (k.id == idopakowania && opakowanie(t, idopakowania) == null)
				dowiazOpakowanieDoKartoteki(idKartoteki, k);
		}
		if (opakowanie(t, idopakowania) == null)
			return "ERR towar " + t.indeks + " nie ma opakowania " + idopakowania;
		for (OpakKartM o : t.opakowania) {
			if (o.id == idopakowania)
				o.eany = dopisz(o.eany, ean);
		}
		if (t.defOpak != null && t.defOpak.id == idopakowania)
			t.defOpak.eany = dopisz(t.defOpak.eany, ean);
		return "OK";
	}

	public OpakKartM[] pobierzWszystkieOpakowania() {
		return katalog().toArray(new OpakKartM[0]);
	}

	public String dodajOpakowanie(OpakKartM o) {
		o.id = dane.noweId();
		if (o.eany == null)
			o.eany = new String[0];
		katalog().add(o);
		return "OK " + o.id;
	}

	public String poprawOpakowanie(OpakKartM o) {
		for (OpakKartM k : katalog()) {
			if (k.id == o.id) {
				k.nazwa = o.nazwa;
				k.ileWopak = o.ileWopak;
				return "OK";
			}
		}
		return "ERR brak opakowania " + o.id;
	}

	public String usunOpakowanie(int id) {
		return katalog().removeIf(k -> k.id == id) ? "OK" : "ERR brak opakowania " + id;
	}

	/** opakowanie do karty (albo nowa ilosc w nim, gdy karta je ma) */
	public String dowiazOpakowanieDoKartoteki(int idkart, OpakKartM o) {
		Towar t = towary.towar(idkart);
		if (t == null)
			return "ERR brak towaru " + idkart;
		OpakKartM k = opakowanie(t, o.id);
		if (k != null) {
			k.ileWopak = o.ileWopak;
			return "OK";
		}
		k = new OpakKartM(o.id, o.nazwa, o.ileWopak, o.eany == null ? new String[0] : o.eany);
		OpakKartM[] n = t.opakowania == null ? new OpakKartM[1] : Arrays.copyOf(t.opakowania, t.opakowania.length + 1);
		n[n.length - 1] = k;
		t.opakowania = n;
		return "OK";
	}

	/** wywolania przekazuja id karty i opakowanie, ktore karta juz ma (po id lub nazwie) */
	public String ustawDomyslneOpakowanie(int idDefOpak, OpakKartM o) {
		Towar t = towary.towar(idDefOpak);
		if (t == null)
			return "ERR brak towaru " + idDefOpak;
		for (int i = 0; t.opakowania != null && i < t.opakowania.length; i++) {
			if (t.opakowania[i].id == o.id || t.opakowania[i].nazwa.equals(o.nazwa)) {
				t.defOpak = t.opakowania[i];
				return "OK";
			}
		}
		return "ERR towar " + t.indeks + " nie ma opakowania " + o.nazwa;
	}

	/** nowa karta; "DUP id", gdy indeks jest zajety */
	public String dodajKartoteke(Towar towar) {
		Towar jest = towary.wgIndeksu(towar.indeks);
		if (jest != null)
			return "DUP " + jest.id;
		towar.id = dane.noweId();
		if (towar.eany == null)
			towar.eany = new String[0];
		if (towar.opakowania == null)
			towar.opakowania = new OpakKartM[0];
		towary.wszystkie().add(towar);
		return "OK " + towar.id;
	}

	public Boolean sprawdzDuplikatIndeksu(String indeks) {
		return towary.wgIndeksu(indeks) != null;
	}

	/** pierwszy wolny indeks NOWY-nnn */
	public String getIndeks() {
		for (int i = 1;; i++) {
			String indeks = String.format("NOWY-%03d", i);
			if (towary.wgIndeksu(indeks) == null)
				return indeks;
		}
	}

	private List<OpakKartM> katalog() {
		return dane.lista("opakowania", OpakKartM.class);
	}

	private static OpakKartM opakowanie(Towar t, int id) {
		for (int i = 0; t.opakowania != null && i < t.opakowania.length; i++) {
			if (t.opakowania[i].id == id)
				return t.opakowania[i];
		}
		return null;
	}

	private static String[] dopisz(String[] t, String ean) {
		if (Towary.zawiera(t, ean))
			return t;
		String[] n = t == null ? new String[1] : Arrays.copyOf(t, t.length + 1);
		n[n.length - 1] = ean;
		return n;
	}
}
