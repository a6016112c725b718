/*
 * Stand-in Magazyn server: PaletaIF (pallets) over the in-memory data: pallets of customers (Paleta, key
 * "palety": customer (name from "kontrahenci"), warehouse, date, status 1 open, 2 full, 3 loaded) and the
 * issue documents they are bound to (key "paletyDokumentow").
 */
package stub.serwer;

import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaStatus;
import daldario.mobile.common.wpr.KontrahS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaletaSerwis {

	/** paleta idPalety zwiazana z dokumentem (naglowkiem OUZ) idNagl */
	public static class Powiazanie {
		public int idPalety, idNagl;
	}

	private final Dane dane;

	public PaletaSerwis(SerwerMagazyn serwer) {
		this.dane = serwer.dane;
	}

	/** wszystkie palety */
	public Paleta[] getListaPalet() {
		return wybrane(0, 0, 3);
	}

	/** palety kontrahenta w magazynie sesji, jeszcze nie zaladowane */
	public Paleta[] getAktualnePaletyDlaKontrah(int id_kontrah) {
		return wybrane(id_kontrah, SerwerMagazyn.sesja().idMag, PaletaStatus.PELNA);
	}

	/** nowa paleta kontrahenta w magazynie sesji; program podaje jako drugi argument id dokumentu, z ktorym ja wiaze */
	public Paleta utworzNowaPalete(int id_kontrah, int idNagl) {
		List<Paleta> palety = dane.lista("palety", Paleta.class);
		Paleta p = new Paleta();
		p.id_xxx_paleta = dane.noweId();
		for (Paleta x : palety)
			p.nr_palety = Math.max(p.nr_palety, x.nr_palety);
		p.nr_palety++;
		p.status = PaletaStatus.AKTUALNA;
		p.dataZalozenia = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		p.id_kontrah = id_kontrah;
		p.id_magazyn = SerwerMagazyn.sesja().idMag;
		p.nazwaKtr = nazwaKontrahenta(id_kontrah);
		palety.add(p);
		if (idNagl > 0)
			powiazPaleteZUrzZewNagl(p.id_xxx_paleta, idNagl);
		return uzupelnij(p);
	}

	/** program podaje najpierw id palety, potem id dokumentu */
	public String powiazPaleteZUrzZewNagl(int idPalety, int idNagl) {
		if (paleta(idPalety) == null)
			return "ERR brak palety " + idPalety;
		List<Powiazanie> l = dane.lista("paletyDokumentow", Powiazanie.class);
		for (Powiazanie p : l) {
			if (p.idPalety == idPalety && p.idNagl == idNagl)
				return "OK";
		}
		Powiazanie p = new Powiazanie();
		p.idPalety = idPalety;
		p.idNagl = idNagl;
		l.add(p);
		return "OK";
	}

	public String zmienStatusPalety(int id_paleta, int status) throws Exception {
		Paleta p = paleta(id_paleta);
		if (p == null)
			throw new Exception("brak palety " + id_paleta);
		if (status < PaletaStatus.AKTUALNA || status > PaletaStatus.ZALADOWANA)
			throw new Exception("zly status palety " + status);
		p.status = status;
		return "OK";
	}

	/** palety jeszcze nie zaladowane (aktualne i pelne) */
	public Paleta[] getListaPaletDoZaladowania() {
		return wybrane(0, 0, PaletaStatus.PELNA);
	}

	/** palety kontrahenta (0 = wszystkich) w magazynie (0 = wszystkich) o statusie do maxStatus */
	private Paleta[] wybrane(int idKontrah, int idMag, int maxStatus) {
		List<Paleta> l = new ArrayList<>();
		for (Paleta p : dane.lista("palety", Paleta.class)) {
			if ((idKontrah == 0 || p.id_kontrah == idKontrah) && (idMag == 0 || p.id_magazyn == idMag) && p.status <= maxStatus)
				l.add(uzupelnij(p));
		}
		return l.toArray(new Paleta[0]);
	}

	private Paleta uzupelnij(Paleta p) {
		p.nazwaMag = MagSerwis.magazyn(dane, p.id_magazyn).nazwa;
		return p;
	}

	Paleta paleta(int id) {
		for (Paleta p : dane.lista("palety", Paleta.class)) {
			if (p.id_xxx_paleta == id)
				return p;
		}
		return null;
	}

	/** nazwa kontrahenta z kartoteki kontrahentow */
	private String nazwaKontrahenta(int idKontrah) {
		for (KontrahS k : dane.lista("kontrahenci", KontrahS.class)) {
			if (k.id_kontrah.equals(String.valueOf(idKontrah)))
				return k.nazwaskr;
		}
		return "";
	}
}
