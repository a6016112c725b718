/*
 * Stand-in Magazyn server: InitConnectionIF, UpIF and MagIF (connect, log upload, bases, login,
 * client config, warehouse choice) over the in-memory data.
 */
package stub.serwer;

import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.datamodel.json.JsonLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MagSerwis {

	/** konto uzytkownika terminala */
	public static class Uzytkownik {
		public String login, haslo, nazwa;
	}

	private final SerwerMagazyn serwer;
	private final Dane dane;
	/** pliki logow w trakcie wysylania (sesja/nazwa) */
	private final Set<String> wysylane = new HashSet<>();

	public MagSerwis(SerwerMagazyn serwer) {
		this.serwer = serwer;
		this.dane = serwer.dane;
	}

	public String polacz(String v, String mac) {
		if (!serwer.rev.equals(v))
			return serwer.rev;
		return "OK " + SerwerMagazyn.sesja().id;
	}

	public String checkTime(String lTimeTZ) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(new Date());
	}

	/** kolejna paczka pliku logu; pierwsza zaczyna plik od nowa, pusta konczy wysylanie */
	public String wyslijPlik(String plik, String dane) throws IOException {
		File logi = new File(serwer.katalog, "logi");
		logi.mkdirs();
		String klucz = SerwerMagazyn.sesja().id + "/" + plik;
		boolean dopisz = !wysylane.add(klucz);
		try (FileOutputStream os = new FileOutputStream(new File(logi, new File(plik).getName()), dopisz)) {
			os.write(dane.getBytes(StandardCharsets.UTF_8));
		}
		if (dane.isEmpty())
			wysylane.remove(klucz);
		return "OK";
	}

	public String[] pobierzBazy() {
		return dane.lista("bazy", String.class).toArray(new String[0]);
	}

	public String zaloguj(String user, String pass, String bazaRobocza) {
		if (!dane.lista("bazy", String.class).contains(bazaRobocza))
			return "ERR brak bazy " + bazaRobocza;
		for (Uzytkownik u : dane.lista("uzytkownicy", Uzytkownik.class)) {
			if (u.login.equals(user) && u.haslo.equals(pass)) {
				SerwerMagazyn.sesja().user = user;
				SerwerMagazyn.sesja().baza = bazaRobocza;
				return "OK " + u.nazwa;
			}
		}
		return "ERR Auth: niepoprawny uzytkownik lub haslo";
	}

	/** konfiguracja terminala dla zalogowanej sesji (null przed zalogowaniem) */
	public MagClientConfig getClientConfig() throws Exception {
		if (SerwerMagazyn.sesja().user == null)
			return null;
		MagClientConfig c = (MagClientConfig) JsonLib.getValue(MagClientConfig.class, JsonLib.toJSON(dane.obiekt("mag", MagClientConfig.class)));
		MagS m = magazyn(dane, SerwerMagazyn.sesja().idMag);
		c.idMag = m.id_magazyn;
		c.kodMagazynu = m.oznNrWydr;
		c.nazwaMagazynu = m.nazwa;
		return c;
	}

	public MagClientConfig getClientConfig2() throws Exception {
		return getClientConfig();
	}

	public String rozlacz() {
		SerwerMagazyn.sesja().user = null;
		return "OK";
	}

	public MagS[] listaOUZ() {
		return dane.lista("magazyny", MagS.class).toArray(new MagS[0]);
	}

	public String zmienOUZ(int idUrzZew) {
		if (magazyn(dane, idUrzZew) == null)
			return "ERR brak magazynu " + idUrzZew;
		SerwerMagazyn.sesja().idMag = idUrzZew;
		return "OK";
	}

	public String ping() {
		return "OK";
	}

	/** magazyn o danym id albo null */
	static MagS magazyn(Dane dane, int id) {
		for (MagS m : dane.lista("magazyny", MagS.class)) {
			if (m.id_magazyn == id)
				return m;
		}
		return null;
	}
}
