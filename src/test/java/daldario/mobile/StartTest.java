/*
 * Drives the whole program from MainSWT2 against the stub SerwerMagazyn. Each test first changes
 * the stub data or the setup properties. Then uruchom from TestProgramu writes the setup file,
 * starts the UI and runs the scenario on a second thread, which clicks and types through the SWT
 * thread. The exit code comes from kodWyjscia, which TestProgramu's security manager fills when
 * the program calls System.exit. Tests where the program ends by itself call posprzataj
 * afterwards. Results are checked on screen text, on the stub session and on the setup file the
 * program rewrites.
 */
package daldario.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stub.serwer.SerwerMagazyn;

/** Start, logowanie i menu glowne programu przeciw serwerowi zastepczemu (issue 3). */
public class StartTest extends TestProgramu {

	/**
	 * When true, zapiszSetup writes no setup file, so the program starts without configuration.
	 * Only bezSetupSerwerPodanyWOknieIZapisany sets it, and JUnit makes a new instance for each
	 * test, so it starts false.
	 */
	private boolean bezSetup;

	@Override
	protected void zapiszSetup() throws Exception {
		// uruchom calls this hook first; skipping it leaves the temp directory without
		// Main.confFname.
		if (!bezSetup)
			super.zapiszSetup();
	}

	private void jednaBaza() {
		// Tests that call this go on without choosing a database row, while tests that keep both
		// first pick one with wybierzWiersz.
		serwer.getDane().lista("bazy", String.class).remove("SZKOLENIE");
	}

	/** program, ktory skonczyl sam (wyjscie, zamkniecie okna): wykonuje zalegle zdarzenia i zamyka okna */
	private static void posprzataj() {
		// Called on the JUnit thread after uruchom returns, once the program has left its own
		// loop. The empty loop dispatches pending events until none is left.
		Display d = Display.getDefault();
		while (d.readAndDispatch()) {
		}
		// The static display is shared and kontrolki walks every shell, so shells left open would
		// be seen by later lookups.
		for (Shell s : d.getShells())
			s.dispose();
	}

	/** czeka na wyjscie programu bez watku SWT (petla moze juz nie dzialac) */
	private static int czekajNaWyjscie() throws Exception {
		// Polls without wUI, because syncExec would block once the SWT loop has stopped; 200
		// checks of 50 ms give about 10 s.
		for (int i = 0; i < 200 && kodWyjscia == null; i++)
			Thread.sleep(50);
		// If the program never called System.exit in that time, unboxing the null throws and the
		// scenario fails.
		return kodWyjscia;
	}

	private static boolean aktywny(final String tekst) throws Exception {
		// Runs in the SWT thread. Unlike kliknij's lookup, it also matches disabled buttons; the
		// first visible button whose text contains tekst decides.
		return wUI(() -> {
			for (Button b : kontrolki(Button.class)) {
				if (b.getText().contains(tekst))
					return b.isEnabled();
			}
			// Failing here keeps a mistyped label from passing as a disabled button.
			throw new AssertionError("brak przycisku " + tekst);
		});
	}

	private Properties setupZPliku() throws Exception {
		Properties p = new Properties();
		// Reads back the file the program itself rewrites, to check what it saved (URL, defUser,
		// sciezka).
		try (FileInputStream is = new FileInputStream(new File(katalog, Main.confFname))) {
			p.load(is);
		}
		return p;
	}

	private SerwerMagazyn drugiSerwer(String rev) throws Exception {
		// Port 0 gives a free port; it uses the same data file, but the given revision and its own
		// directory. The caller must stop it.
		SerwerMagazyn s = new SerwerMagazyn(0, new File("stubs/magazyn-dane.json"), rev, new File(katalog, "serwer"));
		s.start();
		return s;
	}

	@Test
	public void innaWersjaPobieraMagazynJarIKonczy() throws Throwable {
		// The replacement reports revision 999, which differs from BuildInfo2.revisionNumber and
		// leads to the download path.
		serwer.stop();
		serwer = drugiSerwer("999");
		// Must be reset, because przygotuj stored the port of the stopped server.
		setup.setProperty("URL", "http://localhost:" + serwer.getPort() + "/Magazyn/");
		File jar = new File(katalog, "serwer/client/magazyn.jar");
		jar.getParentFile().mkdirs();
		// The stub serves this file; its bytes must come back unchanged as magazyn.jar.tmp in
		// katalog, followed by exit code 1.
		Files.write(jar.toPath(), "nowa wersja programu".getBytes());
		uruchom(() -> {
			assertEquals(1, czekajNaWyjscie());
			assertEquals("nowa wersja programu", new String(Files.readAllBytes(new File(katalog, "magazyn.jar.tmp").toPath())));
		});
		posprzataj();
	}

	@Test
	public void stareLogiWysylaneIZapisywaneWCalosci() throws Throwable {
		jednaBaza();
		StringBuilder sb = new StringBuilder();
		// With 1000 lines the log holds 17890 bytes (10×16 + 90×17 + 900×18), so an upload cut
		// short would not compare equal.
		for (int i = 0; i < 1000; i++)
			sb.append("linia logu nr ").append(i).append('\n');
		String log = sb.toString();
		// These are left in the working directory as if by an earlier run; they must end up in the
		// stub's logi directory, and the local OUT file must be deleted.
		Files.write(new File(katalog, "1210_165000_OUT.txt").toPath(), log.getBytes());
		Files.write(new File(katalog, "1210_165000_ERR.txt").toPath(), "blad\n".getBytes());
		uruchom(() -> {
			// The comparisons run only once the main menu shows.
			czekajNaTekst("Magazyn Online v 5.2");
			assertEquals(log, new String(Files.readAllBytes(new File(katalog, "serwer/logi/1210_165000_OUT.txt").toPath())));
			assertEquals("blad\n", new String(Files.readAllBytes(new File(katalog, "serwer/logi/1210_165000_ERR.txt").toPath())));
			assertFalse(new File(katalog, "1210_165000_OUT.txt").exists());
		});
	}

	@Test
	public void startLogowanieIWyborBazyDochodziDoMenuGlownego() throws Throwable {
		uruchom(() -> {
			// Both databases are kept, so one must be chosen, and the stub session must record
			// SZKOLENIE.
			wybierzWiersz("SZKOLENIE", false);
			kliknij("Wybierz");
			czekajNaTekst("Magazyn Online v 5.2");
			assertEquals("SZKOLENIE", SerwerMagazyn.sesja().baza);
			kliknij("Menu");
			czekajNaTekst("SZKOLENIE");
			assertTrue(ekran().contains("Jan Kowalski"));
		});
	}

	@Test
	public void bledneHasloPotemSerwisWybieraMagazyn() throws Throwable {
		jednaBaza();
		// Without defPass the program stops at the login window instead of logging in on its own.
		setup.remove("defPass");
		uruchom(() -> {
			czekajNaTekst("Has\u0142o:");
			// Field 1 takes the password and field 0 the user.
			wpisz(1, "zle");
			kliknij("Zaloguj");
			czekajNaKomunikat("B\u0142ad autoryzacji");
			// CONFIG/CONFIG opens the server window, recognised by the text 'serwer' and left
			// unchanged with OK.
			wpisz(0, "CONFIG");
			wpisz(1, "CONFIG");
			kliknij("Zaloguj");
			czekajNaTekst("serwer");
			kliknij(" OK ");
			// The service account s+ leads to the warehouse list; choosing 'Magazyn hurtowy' must
			// give idMag 2 in the stub session.
			wpisz(0, "s+");
			wpisz(1, "serwis");
			kliknij("Zaloguj");
			wybierzWiersz("Magazyn hurtowy", false);
			kliknij("Wybierz");
			czekajNaTekst("Magazyn Online v 5.2");
			assertEquals(2, SerwerMagazyn.sesja().idMag);
			kliknij("Menu");
			czekajNaTekst("MH: Magazyn hurtowy");
			assertTrue(ekran().contains("Serwis"));
		});
	}

	@Test
	public void anulowanieLogowaniaKonczyProgram() throws Throwable {
		jednaBaza();
		// Cancel at the login window ends the program with exit code 2.
		setup.remove("defPass");
		uruchom(() -> {
			kliknij("Anuluj");
			assertEquals(2, czekajNaWyjscie());
		});
		posprzataj();
	}

	@Test
	public void maskaWylaczaPrzyciskiAPaletowanieDodajePrzycisk() throws Throwable {
		jednaBaza();
		// Mask entries name menu items by number: '2' and '5' in the main menu, '7.4' and '7.6' in
		// submenu 7. With paletowanie on, item 6 is Paletowanie and Inne moves to 7.
		serwer.getDane().obiekt("mag", MagClientConfig.class).maska = new String[] { "2", "5", "7.4", "7.6" };
		serwer.getDane().obiekt("wpr", WprClientConfig.class).paletowanie = true;
		uruchom(() -> {
			czekajNaTekst("6. Paletowanie");
			assertTrue(aktywny("1. Sprawdzarka"));
			assertFalse(aktywny("2. Wydanie"));
			assertFalse(aktywny("5. Listy"));
			assertTrue(aktywny("7. Inne"));
			kliknij("7. Inne");
			czekajNaTekst("4. Opakowania");
			assertFalse(aktywny("4. Opakowania"));
			assertTrue(aktywny("5. Wi\u0119cej"));
			assertFalse(aktywny("6. Koniec"));
		});
		// Checked after uruchom returns: a partial mask raises no message, unlike '*'.
		assertNull(komunikat());
	}

	@Test
	public void maskaGwiazdkaWylaczaWszystko() throws Throwable {
		jednaBaza();
		// '*' disables every item, Inne included, and the program shows 'brak dostepu'. With
		// paletowanie off, no Paletowanie item appears.
		serwer.getDane().obiekt("mag", MagClientConfig.class).maska = new String[] { "*" };
		uruchom(() -> {
			czekajNaTekst("6. Inne");
			assertEquals("brak dostepu", komunikat());
			assertFalse(aktywny("1. Sprawdzarka"));
			assertFalse(aktywny("6. Inne"));
			assertFalse(ekran().contains("Paletowanie"));
		});
	}

	@Test
	public void menuPokazujeDaneZapisujeSciezkeIKonczy() throws Throwable {
		jednaBaza();
		uruchom(() -> {
			// Entering Wydanie records index 2 in the menu path, which the status screen shows as
			// '[2]'.
			kliknij("2. Wydanie");
			czekajNaTekst("1. Weryfikacja dokumentu");
			kliknij("Menu");
			czekajNaTekst("T01: Terminal 1");
			String e = ekran();
			assertTrue(e, e.contains("Baza | MAGAZYN") && e.contains("zalogowany | Jan Kowalski") && e.contains("S/N | SN-TEST")
					&& e.contains("Magazyn | MG: Magazyn glowny") && e.contains("Scie\u017cka | [2]"));
			// Preset before the click, so the confirmation asked by the path button is answered
			// YES.
			SwtCommon.nextAnswer = SWT.YES;
			kliknij("cie\u017cka");
			// kliknij only queues the click with asyncExec, so the test polls until the file holds
			// '2;'.
			czekaj("zapis sciezki", () -> "2;".equals(setupZPliku().getProperty("sciezka")));
			kliknij("Zako\u0144cz");
			// Polls up to 100 × 50 ms for the main window to be disposed; afterwards the stub user
			// must be null.
			for (int i = 0; i < 100 && !MainSWT2.inst.isDisposed(); i++)
				Thread.sleep(50);
			assertTrue(MainSWT2.inst.isDisposed());
			assertNull(SerwerMagazyn.sesja().user);
		});
		posprzataj();
	}

	@Test
	public void wiecejBazaLogowanieIMagazyn() throws Throwable {
		// The database is chosen at start and then changed through Więcej → Baza. The user is
		// changed through Logowanie and the warehouse through Magazyn, with the stub session
		// checked after each.
		uruchom(() -> {
			wybierzWiersz("MAGAZYN", false);
			kliknij("Wybierz");
			kliknij("6. Inne");
			kliknij("5. Wi\u0119cej");
			kliknij("2. Baza");
			wybierzWiersz("SZKOLENIE", false);
			kliknij("Wybierz");
			czekajNaTekst("Magazyn Online v 5.2");
			assertEquals("SZKOLENIE", SerwerMagazyn.sesja().baza);
			kliknij("6. Inne");
			kliknij("5. Wi\u0119cej");
			kliknij("3. Logowanie");
			wybierzWiersz("MAGAZYN", false);
			kliknij("Wybierz");
			wpisz(0, "ewa");
			wpisz(1, "ewa1");
			kliknij("Zaloguj");
			czekajNaTekst("Magazyn Online v 5.2");
			assertEquals("ewa", SerwerMagazyn.sesja().user);
			// A new login also rewrites defUser in the setup file.
			assertEquals("ewa", setupZPliku().getProperty("defUser"));
			kliknij("6. Inne");
			kliknij("5. Wi\u0119cej");
			kliknij("4. Magazyn");
			wybierzWiersz("Magazyn hurtowy", false);
			kliknij("Wybierz");
			// Two returns climb from Więcej back to the main menu before Menu is pressed.
			kliknij("0. Powr");
			kliknij("0. Powr");
			kliknij("Menu");
			czekajNaTekst("MH: Magazyn hurtowy");
			assertTrue(ekran().contains("Ewa Nowak"));
			assertEquals(2, SerwerMagazyn.sesja().idMag);
		});
	}

	@Test
	public void wiecejSerwerPotemKoniecPracy() throws Throwable {
		jednaBaza();
		// Same revision, so switching servers causes no download. Its data differ (version 6.0, no
		// odkladcze, paletowanie on), and the menu after the switch must show this.
		SerwerMagazyn drugi = drugiSerwer(BuildInfo2.revisionNumber);
		try {
			drugi.getDane().lista("bazy", String.class).remove("SZKOLENIE");
			drugi.getDane().obiekt("mag", MagClientConfig.class).ver = "6.0";
			// With odkladcze null, Miejsca is refused with a message, while on the first server
			// the same item opened and was left with Powrót.
			drugi.getDane().obiekt("zms", ZmsClientConfig.class).odkladcze = null;
			drugi.getDane().obiekt("wpr", WprClientConfig.class).paletowanie = true;
			uruchom(() -> {
				kliknij("4. Miejsca");
				kliknij("0. Powr");
				kliknij("6. Inne");
				kliknij("5. Wi\u0119cej");
				kliknij("1. Serwer");
				wpisz(1, "" + drugi.getPort());
				kliknij("OK");
				czekajNaTekst("Magazyn Online v 6.0");
				assertEquals("http://localhost:" + drugi.getPort() + "/Magazyn/", setupZPliku().getProperty("URL"));
				assertEquals("jan", SerwerMagazyn.sesja().user);
				assertTrue(ekran().contains("6. Paletowanie"));
				kliknij("4. Miejsca");
				czekajNaKomunikat("magazyn nie obsluguje miejsc skladowania");
				SwtCommon.nextAnswer = SWT.YES;
				// With paletowanie on, Inne is item 7 and Koniec pracy is 6 in its submenu.
				kliknij("7. Inne");
				kliknij("6. Koniec pracy");
				for (int i = 0; i < 100 && !MainSWT2.inst.isDisposed(); i++)
					Thread.sleep(50);
				assertTrue(MainSWT2.inst.isDisposed());
				assertNull(SerwerMagazyn.sesja().user);
			});
		} finally {
			// zakoncz stops only serwer, so the second stub is stopped here even when the scenario
			// fails.
			drugi.stop();
		}
		posprzataj();
	}

	@Test
	public void zapisanaSciezkaOdtwarzaPrzyciskiMenu() throws Throwable {
		jednaBaza();
		// A stored path '6;5' reopens Inne and then Więcej at start; one Powrót goes back a single
		// level, to the menu listing Awizacja.
		setup.setProperty("sciezka", "6;5");
		uruchom(() -> {
			czekajNaTekst("5. Wi\u0119cej...");
			kliknij("0. Powr");
			czekajNaTekst("1. Awizacja");
		});
	}

	@Test
	public void bezSetupSerwerPodanyWOknieIZapisany() throws Throwable {
		jednaBaza();
		// With no setup file, the program reports a configuration load error and asks for the
		// server, then for user and password.
		bezSetup = true;
		uruchom(() -> {
			czekajNaTekst("serwer");
			assertTrue(komunikat().startsWith("blad ladowania konfiguracji"));
			wpisz(1, "" + serwer.getPort());
			kliknij("OK");
			wpisz(0, "jan");
			wpisz(1, "jan1");
			kliknij("Zaloguj");
			czekajNaTekst("Magazyn Online v 5.2");
			Properties p = setupZPliku();
			assertEquals("http://localhost:" + serwer.getPort() + "/Magazyn/", p.getProperty("URL"));
			assertEquals("jan", p.getProperty("defUser"));
			// Scanning code 5901234123457 in Sprawdzarka must find the stub article KAWA-01, which
			// shows the new session works.
			kliknij("1. Sprawdzarka");
			wpisz(0, "5901234123457");
			klawiszEnter();
			czekajNaTekst("KAWA-01");
		});
	}

	@Test
	public void adresBezSerweraPytaOSerwer() throws Throwable {
		jednaBaza();
		int wolny;
		// Binding port 0 and closing the socket yields a port that most likely has no listener, so
		// the connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			wolny = s.getLocalPort();
		}
		setup.setProperty("URL", "http://localhost:" + wolny + "/Magazyn/");
		uruchom(() -> {
			czekajNaTekst("serwer");
			assertTrue(komunikat(), komunikat().startsWith("b\u0142\u0105d \u0142\u0105czenia z serwerem"));
			// The server window shows the failed port in its text field, which ekran renders
			// between angle brackets.
			assertTrue(ekran().contains("<" + wolny + ">"));
			wpisz(1, "" + serwer.getPort());
			kliknij("OK");
			czekajNaTekst("Magazyn Online v 5.2");
			assertEquals("http://localhost:" + serwer.getPort() + "/Magazyn/", setupZPliku().getProperty("URL"));
		});
	}

	@Test
	public void nieudanePobranieNowejWersjiZdejmujeOknoPobierania() throws Throwable {
		serwer.stop();
		serwer = drugiSerwer("999");
		setup.setProperty("URL", "http://localhost:" + serwer.getPort() + "/Magazyn/");
		uruchom(() -> {
			czekajNaTekst("pobieranie pliku");
			// The pause lets the download fail before Enter. klawiszEnter posts a real key event,
			// so the error dialog's default button closes it.
			Thread.sleep(1000);
			klawiszEnter(); // zamyka okno "blad pobierania" (pliku nie ma na serwerze)
			assertEquals(1, czekajNaWyjscie());
			// Exit code 1 again, and the progress window must no longer be on screen.
			assertFalse(ekran().contains("pobieranie pliku"));
		});
		posprzataj();
	}
}
