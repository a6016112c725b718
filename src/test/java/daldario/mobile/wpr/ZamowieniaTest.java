/*
 * Order scenarios run from the menu entries in Actions through zAkcji, each a sequence of screen
 * steps followed by checks on the server data. The checks cover document status, dot_nrdok,
 * position counts and quantities, and stock through stan. Some tests seed data first, through
 * nowyDok or the "wpr" config object, before the program starts. Documents are found by nazwadok
 * with dokument, which returns the last match, or by nrdok with dokumentNr, which returns the
 * first.
 */
package daldario.mobile.wpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldario.mobile.Actions;
import daldario.mobile.Common;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.junit.Test;

import stub.serwer.WprSerwis;

/** realizacja i wprowadzanie zamowien, etykiety dokumentow (MainWPR) od menu programu */
public class ZamowieniaTest extends TestWpr {

	protected WprSerwis.Dok dokumentNr(String nrdok) {
		for (WprSerwis.Dok d : serwer.getDane().lista("dokumenty", WprSerwis.Dok.class)) {
			if (d.n.nrdok.equals(nrdok))
				return d;
		}
		return null;
	}

	@Test
	public void realizacjaZamodbZDodaniemInnegoZamowieniaKontrahenta() throws Throwable {
		zAkcji(Actions::goRealizZamodb, () -> {
			wybierz("ZA/1/MG");
			czekajNaTekst("Na podst:");
			assertTrue(ekran().contains("ZA ZA/1/MG"));
			skanuj("5901234123457", "10");
			kliknij("Więcej");
			kliknij("Dodaj Inne Zamówienie");
			czekajNaTekst("ZA/2/MG");
			assertTrue(!ekran().contains("ZA/3/MG"));
			wybierz("ZA/2/MG");
			czekajNaTekst("CUKR-01");
			skanuj("5900000000017", "5");
			// This code is entered without a quantity; CUKR-01 is then picked from a list, and 3
			// is typed at the prompt showing <3.00>.
			wpiszIEnter(0, "5900000000024");
			wybierz("CUKR-01");
			czekajNaTekst("<3.00>");
			wpiszWAktywne("3");
			czekajNaTekst("Lista zamówień do realizacji ZAMODB:");
			czekajNaTekst("ZA/3/MG");
			assertTrue(!ekran().contains("ZA/1/MG") && !ekran().contains("ZA/2/MG"));
		});
		WprSerwis.Dok wz = dokument("WZ");
		assertEquals("OK", wz.status);
		assertEquals("ZA/1/MG", wz.n.dot_nrdok);
		// Three entries were made above, one per code, matching the three WZ positions checked
		// here.
		assertEquals(3, pozycje(wz).size());
		// Both orders reach status ZR, while the WZ keeps only the first order in dot_nrdok.
		assertEquals("ZR", dokumentNr("ZA/1/MG").status);
		assertEquals("ZR", dokumentNr("ZA/2/MG").status);
		assertEquals(50, stan(1, 1), 0);
		assertEquals(25, stan(2, 1), 0);
		assertEquals(67, stan(3, 1), 0);
	}

	@Test
	public void poZatwierdzeniuPoDwuInnychZamowieniachKolejneIdzieDoNowegoDokumentu() throws Throwable {
		// ZA/509/MG gets one position, item 5 MAKA-01 with quantity 2 and id 5090; nowyDok sets
		// neither status nor nrKontrah, so they are set here.
		WprSerwis.Dok za9 = nowyDok(509, "ZA", "ABC Hurt", 5, "MAKA-01", 2);
		za9.status = "OK";
		za9.n.nrKontrah = 1;
		zAkcji(Actions::goRealizZamodb, () -> {
			wybierz("ZA/1/MG");
			skanuj("5901234123457", "10");
			kliknij("Więcej");
			kliknij("Dodaj Inne Zamówienie");
			wybierz("ZA/2/MG");
			czekajNaTekst("CUKR-01");
			kliknij("Więcej");
			kliknij("Dodaj Inne Zamówienie");
			wybierz("ZA/509/MG");
			czekajNaTekst("MAKA-01");
			kliknij("Zatwierdź");
			wybierz("ZA/3/MG");
			czekajNaTekst("ZA ZA/3/MG");
		});
		// dokument returns the last WZ, so these checks concern the document opened for ZA/3/MG
		// after the approval, not the approved one.
		WprSerwis.Dok wz = dokument("WZ");
		assertEquals("ZA/3/MG", wz.n.dot_nrdok);
		assertEquals("...", wz.status);
		assertEquals(1, pozycje(wz).size());
	}

	@Test
	public void realizacjaZamwewMmZCechyIRwWznawiane() throws Throwable {
		zAkcji(Actions::goRealizZamwew, () -> {
			wybierz("ZAWEW/2/MG");
			wybierz("RW");
			czekajNaTekst("HERB-01");
			kliknij("Przerwij");
			wybierz("ZAWEW/2/MG");
			czekajNaTekst("HERB-01");
			kliknij("Więcej");
			kliknij("Dodaj Inne Zamówienie");
			czekajNaTekst("Lista zamówień do realizacji ZAMWEW:");
			wybierz("ZAWEW/2/MG");
			skanuj("5900000000017", "2");
			wybierz("ZAWEW/1/MG");
			wybierz("MM-");
			wybierz("Przesuniecie miedzymagazynowe");
			czekajNaTekst("m:Magazyn hurtowy");
			skanuj("5901234123457", "6");
			czekaj("zrealizowane", () -> !ekran().contains("ZAWEW/1/MG"));
		});
		assertEquals("OK", dokument("RW").status);
		assertEquals(1, pozycje(dokument("RW")).size());
		// Counts RW headers by nazwadok, so reopening the interrupted RW must not have created a
		// second one.
		assertEquals(1, serwer.getDane().lista("dokumenty", WprSerwis.Dok.class).stream().filter(d -> d.n.nazwadok.equals("RW")).count());
		assertEquals(28, stan(2, 1), 0);
		assertEquals(54, stan(1, 1), 0);
		assertEquals(106, stan(1, 2), 0);
		assertEquals("ZR", dokumentNr("ZAWEW/1/MG").status);
	}

	@Test
	public void realizacjaZamdostPrzyjecieWOpakowaniach() throws Throwable {
		zAkcji(Actions::goRealizZamdost, () -> {
			wybierz("ZAMDOST/1/MG");
			czekajNaTekst("Na podst:");
			wpiszIEnter(0, "15901234123454");
			czekajNaTekst("<2.00>");
			wpiszWAktywne("2");
			// czekaj takes a condition, here the absence of a row, which czekajNaTekst cannot
			// express.
			czekaj("KAWA-01 przyjeta i ukryta", () -> !ekran().contains("KAWA-01"));
			wpiszIEnter(0, "5900000000024");
			wybierz("CUKR-02");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("10");
			czekaj("zrealizowane", () -> ekran().contains("ZAMDOST/2/MG") && !ekran().contains("ZAMDOST/1/MG"));
		});
		assertEquals("ZAMDOST/1/MG", dokument("PZ").n.dot_nrdok);
		assertEquals("OK", dokument("PZ").status);
		assertEquals(84, stan(1, 1), 0);
		assertEquals(20, stan(4, 1), 0);
	}

	@Test
	public void noweZamowienieOdOdbiorcyDoRealizacji() throws Throwable {
		zAkcji(Actions::nowyZamOdb, () -> {
			czekajNaTekst("ZA/3/MG");
			kliknij("Nowy");
			// The lookup text "zielony" ends up as contractor Zielony Sklep on the saved order, as
			// checked after the run.
			wpiszIEnter(0, "zielony");
			skanuj("5900000000017", "7");
			kliknij("Zatwierdź");
			czekajNaTekst("ZA/5/MG");
			kliknij("Powr");
			czekajNaTekst("Magazyn Online");
			// Realisation is entered straight from the scenario through akcja, so the new ZA/5/MG
			// can be opened in the same run.
			akcja(() -> {
				Actions.goRealizZamodb();
				return null;
			});
			wybierz("ZA/5/MG");
			czekajNaTekst("Na podst:");
			assertTrue(ekran().contains("HERB-01 | 0.00 | 7.00"));
		});
		WprSerwis.Dok za = dokumentNr("ZA/5/MG");
		assertEquals("Zielony Sklep", za.n.kontrah);
		assertEquals(7, pozycje(za).get(0).ilosc, 0);
		assertEquals(30, stan(2, 1), 0);
	}

	@Test
	public void drukowanieEtykietPozycjiIWszystkich() throws Throwable {
		zAkcji(Actions::goWydDruk, () -> {
			wybierz("WZ/1/MG");
			wybierzWiersz("KAWA-01", false);
			kliknij("Drukuj");
			czekajNaTekst("drukuj etykiet:");
			wpiszWAktywne("3");
			czekajNaKomunikat("Proces drukowania zakończony");
			kliknij("Wszystkie");
			czekajNaKomunikat("Proces drukowania wszystkich zakończony");
		});
		// Order matters: the three KAWA-01 labels from Drukuj come first, then the two lines from
		// Wszystkie; the file is read from serwer/drukarka.txt under katalog.
		assertEquals(Arrays.asList("WYD KAWA-01 Kawa mielona 250g x3", "WYD KAWA-01 Kawa mielona 250g x1", "WYD CUKR-01 Cukier bialy 1kg x5"),
				Files.readAllLines(new File(katalog, "serwer/drukarka.txt").toPath()));
	}

	@Test
	public void kontroleZamowieniaBrakKartotekiIPozycjaZrealizowana() throws Throwable {
		zAkcji(Actions::goRealizZamodb, () -> {
			wybierz("ZA/1/MG");
			czekajNaTekst("Na podst:");
			wpiszIEnter(0, "5900000000031");
			czekajNaKomunikat("na zamowieniu brak kartoteki SOL-01, nie mogę dodać!");
			skanuj("5901234123457", "10");
			// Set before the repeated scan of the same code, so the question it raises is answered
			// No and the quantity prompt must not appear.
			SwtCommon.nextAnswer = SWT.NO;
			wpiszIEnter(0, "5901234123457");
			// A fixed pause, because the check is that a prompt does not appear, so there is
			// nothing to wait for.
			Thread.sleep(500);
			assertTrue(!ekran().contains("wpisano:"));
		});
		WprSerwis.Dok wz = dokument("WZ");
		assertEquals("...", wz.status);
		assertEquals(10, pozycje(wz).get(0).ilosc, 0);
		assertEquals(2, pozycje(wz).size());
	}

	@Test
	public void zamowienieCzesciowoZrealizowaneWracaZReszta() throws Throwable {
		zAkcji(Actions::goRealizZamodb, () -> {
			wybierz("ZA/3/MG");
			czekajNaTekst("MAKA-01 | 0.00 | 4.00");
			kliknij("Przerwij");
			czekajNaTekst("ZA/3/MG");
			// wUI runs the client call in the UI thread; index 2 relies on ZA/3/MG being third in
			// the list returned for ZAMODB.
			assertEquals("...", wUI(() -> Common.getWprClient().getListaZam("ZAMODB", true)[2].status));
			wybierz("ZA/3/MG");
			kliknij("Więcej");
			czekajNaTekst("Dodaj Inne Zamówienie");
			// With the Więcej screen shown, MAKA-01 is typed into the focused field to pick the
			// item by its index.
			wpiszWAktywne("MAKA-01");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("1");
			czekajNaTekst("MAKA-01 | 1.00 | 4.00");
			kliknij("Zatwierdź");
			wybierz("ZA/3/MG");
			// One of the 4 outstanding was taken and approved, so the reopened order shows 4 − 1 =
			// 3.
			czekajNaTekst("MAKA-01 | 0.00 | 3.00");
		});
		assertEquals("OK", dokumentNr("ZA/3/MG").status);
		assertEquals(34, stan(5, 1), 0);
	}

	@Test
	public void zrealizowaneRwBezWybranegoZleceniaNieJestZatwierdzane() throws Throwable {
		// Set before zAkcji starts the program; the scenario then approves the RW only after
		// choosing ZL/2/2026, which ends up as its zlecenie.nrzlec.
		serwer.getDane().obiekt("wpr", WprClientConfig.class).rwWymusZlec = true;
		zAkcji(Actions::goRealizZamwew, () -> {
			wybierz("ZAWEW/2/MG");
			wybierz("RW");
			skanuj("5900000000017", "2");
			czekajNaTekst("ZL/2/2026");
			kliknij("Powr");
			kliknij("Zatwierdź");
			wybierz("ZL/2/2026");
			czekajNaTekst("Lista zamówień do realizacji ZAMWEW:");
		});
		assertEquals("OK", dokument("RW").status);
		assertEquals("ZL/2/2026", dokument("RW").zlecenie.nrzlec);
	}
}
