/*
 * Tests issue and receipt documents started from the program menu. Each test may seed documents
 * with nowyDok or change configuration in serwer.getDane(). It then runs a flow with zAkcji and an
 * Actions entry, and afterwards checks document status, lines and stock through helpers inherited
 * from TestWpr.
 */
package daldario.mobile.wpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldario.mobile.Actions;
import daldario.mobile.Common;
import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.common.obj.KodEtykiet;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.junit.Test;

import stub.serwer.Towary;
import stub.serwer.WprSerwis;

/** wydania i przyjecia (MainWPR) od menu programu przeciw serwerowi zastepczemu */
public class DokumentyTest extends TestWpr {

	@Test
	public void noweWydanieWzSkanSzukajEdycjaUsuniecieZatwierdz() throws Throwable {
		zAkcji(Actions::goWydNowy, () -> {
			wybierz("WZ");
			wybierz("Wydanie zewnetrzne");
			// Searching for "abc hurt" picks the customer shown as "ABC Hurt" in the document
			// header.
			wpiszIEnter(0, "abc hurt");
			skanuj("5901234123457", "5");
			kliknij("Więcej");
			czekajNaTekst("Dodaj Inne Zamówienie");
			wpiszWAktywne("HERB");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("2");
			czekajNaTekst("HERB-01");
			wybierzWiersz("KAWA-01", true);
			czekajNaTekst("wpisano:");
			wpiszWAktywne("4");
			czekajNaTekst("4.00");
			// HERB-01 is only selected here, so "Usuń Pozycję" removes that line and leaves
			// KAWA-01, whose quantity was changed to 4.
			wybierzWiersz("HERB-01", false);
			kliknij("Więcej");
			kliknij("Usuń Pozycję");
			czekajNaKomunikat("usunalem pozycje");
			assertTrue(ekran().contains("WZ WZ/2/MG k:ABC Hurt"));
			kliknij("Zatwierdź");
			czekajNaTekst("Wybierz dokument:");
		});
		WprSerwis.Dok d = dokument("WZ");
		assertEquals("OK", d.status);
		assertEquals(1, pozycje(d).size());
		assertEquals(4, pozycje(d).get(0).ilosc, 0);
		// Kawa's stock drops from 60 to 56 after the 4 issued. HERB-01 stays at 30, the base
		// figure used elsewhere: 34 after 4 taken in, 27 after 3 issued, 31 after 1 taken in.
		assertEquals(56, stan(1, 1), 0);
		assertEquals(30, stan(2, 1), 0);
	}

	@Test
	public void wznowienieWydaniaDalszaPracaIUsuniecie() throws Throwable {
		WprSerwis.Dok rw = nowyDok(700, "RW", null, 3, "CUKR-01", 2);
		nowyDok(701, "PAR", "ABC Detal", 2, "HERB-01", 1);
		zAkcji(Actions::goWydWznow, () -> {
			wybierz("RW/700/MG");
			czekajNaTekst("CUKR-01");
			skanuj("5900000000017", "3");
			kliknij("Zatwierdź");
			czekajNaTekst("PAR/701/MG");
			// A confirmed document leaves the list of documents to resume.
			assertTrue(!ekran().contains("RW/700/MG"));
			wybierzWiersz("PAR/701/MG", false);
			kliknij("Usuń");
			czekaj("usuniety PAR", () -> !ekran().contains("PAR/701/MG"));
		});
		assertEquals("OK", rw.status);
		assertEquals(2, pozycje(rw).size());
		assertEquals(68, stan(3, 1), 0);
		assertEquals(27, stan(2, 1), 0);
		// The deleted PAR document is gone from the server, so the lookup returns null.
		assertEquals(null, dokument("PAR"));
	}

	@Test
	public void nowePrzyjeciePzZTerminemIPartiaOrazPw() throws Throwable {
		zAkcji(Actions::goNowyPrz, () -> {
			wybierz("PZ");
			wybierz("Przyjecie zewnetrzne");
			wpiszIEnter(0, "kawex");
			czekajNaTekst("Ean:");
			wpiszIEnter(0, "5900000000208");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("12");
			czekajNaTekst("Data ważn:");
			// Confirming is refused first for the missing expiry date and then for the missing
			// batch number; the line is saved only once both are filled in.
			kliknij(" OK ");
			czekajNaKomunikat("wymagana data ważności!");
			wpiszPo("Data ważn:", "2027-03-31");
			kliknij(" OK ");
			czekajNaKomunikat("wymagany numer partii!");
			wpiszPo("Nr partii:", "P-77");
			kliknij(" OK ");
			czekajNaTekst("2027-03-31");
			kliknij("Zatwierdź");
			wybierz("PW");
			skanuj("5900000000017", "4");
			kliknij("Zatwierdź");
			czekajNaTekst("Wybierz dokument:");
		});
		OUZpozM p = pozycje(dokument("PZ")).get(0);
		assertEquals("2027-03-31", p.dtWazn);
		assertEquals("P-77", p.nrPartii);
		assertEquals(12, stan(20, 1), 0);
		assertEquals("OK", dokument("PW").status);
		assertEquals(34, stan(2, 1), 0);
	}

	@Test
	public void wznowieniePrzyjeciaIPrzerwanie() throws Throwable {
		WprSerwis.Dok pw = nowyDok(702, "PW", null, 5, "MAKA-01", 5);
		nowyDok(703, "RW", null, 5, "MAKA-01", 1);
		zAkcji(Actions::goWznowPrz, () -> {
			czekajNaTekst("PW/702/MG");
			// The resume list for receipts holds the PW document and not the RW document.
			assertTrue(!ekran().contains("RW/703/MG"));
			wybierz("PW/702/MG");
			skanuj("5900000000017", "1");
			kliknij("Przerwij");
			czekajNaTekst("PW/702/MG");
			wybierz("PW/702/MG");
			czekajNaTekst("HERB-01");
			kliknij("Zatwierdź");
			czekaj("zatwierdzony PW", () -> !ekran().contains("PW/702/MG"));
		});
		assertEquals("OK", pw.status);
		assertEquals(40, stan(5, 1), 0);
		assertEquals(31, stan(2, 1), 0);
	}

	@Test
	public void zatwierdzeniePwZWymuszonymZleceniem() throws Throwable {
		// With this switch on, confirming a PW asks for an order; ZL/2/2026 is then linked to the
		// document.
		serwer.getDane().obiekt("wpr", WprClientConfig.class).pwWymusZlec = true;
		WprSerwis.Dok pw = nowyDok(704, "PW", null, 5, "MAKA-01", 5);
		zAkcji(Actions::goWznowPrz, () -> {
			wybierz("PW/704/MG");
			kliknij("Zatwierdź");
			wybierz("ZL/2/2026");
			czekaj("zatwierdzony PW", () -> !ekran().contains("PW/704/MG"));
		});
		assertEquals("OK", pw.status);
		assertEquals("ZL/2/2026", pw.zlecenie.nrzlec);
	}

	@Test
	public void kontroleProgramuStanNieaktywnyBlokadaBlednaLiczba() throws Throwable {
		// With this setting at 0, issuing 31 against a stock of 30 is refused and 30 is accepted.
		serwer.getDane().obiekt("wpr", WprClientConfig.class).wydanieBezWzorcaKonrolaStanMag = 0;
		WprSerwis.Dok rw = nowyDok(705, "RW", null);
		zAkcji(Actions::goWydWznow, () -> {
			wybierz("RW/705/MG");
			czekajNaTekst("Ean:");
			wpiszIEnter(0, "5900000000017");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("31");
			czekajNaKomunikat("przekroczony stan!");
			wpiszWAktywne("1x");
			czekajNaKomunikat("błędna liczba!");
			wpiszWAktywne("30");
			czekajNaTekst("HERB-01");
			wpiszIEnter(0, "5900000000031");
			// Inactive and blocked products are refused, so the document keeps only its one line
			// of 30.
			czekajNaKomunikat("jest nieaktywna!");
			wpiszIEnter(0, "5900000000215");
			czekajNaKomunikat("blokada rozchodu!");
		});
		assertEquals(1, pozycje(rw).size());
		assertEquals(30, pozycje(rw).get(0).ilosc, 0);
	}

	@Test
	public void zatwierdzenieMmPrzenosiStanDoMagazynuDocelowego() throws Throwable {
		zAkcji(Actions::goWydNowy, () -> {
			wybierz("MM-");
			wybierz("Przesuniecie miedzymagazynowe");
			wybierz("Magazyn hurtowy");
			skanuj("5901234123457", "45");
			assertTrue(ekran().contains("m:Magazyn hurtowy"));
			kliknij("Zatwierdź");
			czekajNaTekst("Wybierz dokument:");
		});
		// Kawa stock 60 − 45 = 15. The target warehouse, the second argument 2, rises by 45 to
		// 145.
		assertEquals(15, stan(1, 1), 0);
		assertEquals(0, stan(1, 1, 11), 0);
		assertEquals(15, stan(1, 1, 12), 0);
		assertEquals(145, stan(1, 2), 0);
	}

	@Test
	public void zbijaniePozycjiWgKonfiguracji() throws Throwable {
		WprSerwis.Dok rw = nowyDok(706, "RW", null);
		zAkcji(Actions::goWydWznow, () -> {
			wybierz("RW/706/MG");
			skanuj("5900000000017", "2");
			skanuj("5900000000017", "3");
			czekajNaTekst("5.00");
			// The merge mode is changed inside the running program between scans. At first 2 + 3
			// merge into 5; mode 1 makes a new line for 4; in mode 2 the answer NO also gives a
			// new line, for 1.
			wUI(() -> Common.getWprCC().zbijaniePoz = 1);
			skanuj("5900000000017", "4");
			czekajNaTekst("4.00");
			wUI(() -> Common.getWprCC().zbijaniePoz = 2);
			SwtCommon.nextAnswer = SWT.NO;
			skanuj("5900000000017", "1");
			czekajNaTekst("1.00");
		});
		assertEquals(3, pozycje(rw).size());
		assertEquals(Arrays.asList(5.0, 4.0, 1.0), Arrays.asList(pozycje(rw).get(0).ilosc, pozycje(rw).get(1).ilosc, pozycje(rw).get(2).ilosc));
		// Each new line receives the next number, so the lines are numbered 1, 2, 3.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(pozycje(rw).get(0).lp, pozycje(rw).get(1).lp, pozycje(rw).get(2).lp));
	}

	@Test
	public void przyjecieZEtykietyStanyIWyczyszczonaDataWaznosci() throws Throwable {
		serwer.getDane().obiekt("mag", MagClientConfig.class).kodyEtykiet = new KodEtykiet[] { new KodEtykiet("GS1", "xxxE", 0) };
		serwer.getDane().obiekt("wpr", WprClientConfig.class).rozchodWgDostaw = true;
		// These settings are made before start: a single GS1 label code, issuing by delivery, and
		// expiry handling for HERB-01 (id 2).
		new Towary(serwer.getDane()).towar(2).obsTerminow = 2;
		zAkcji(Actions::goNowyPrz, () -> {
			wybierz("PW");
			czekajNaTekst("Ean:");
			// The label scan resolves to HERB-01, whose plain EAN makes up the end of the scanned
			// code.
			wpiszIEnter(0, "0105900000000017");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("4");
			czekajNaTekst("4.00");
			wybierzWiersz("HERB-01", true);
			kliknij("stany");
			czekajNaTekst("A-01-01");
			kliknij("Powr");
			kliknij("Więcej");
			wpiszPo("Data ważn:", "2030-06-30");
			kliknij(" OK ");
			wpiszWAktywne("4");
			czekaj("zapisana data", () -> "2030-06-30".equals(pozycje(dokument("PW")).get(0).dtWazn));
			wybierzWiersz("HERB-01", true);
			kliknij("Więcej");
			// Clearing the date stores null, not an empty string.
			wpiszPo("Data ważn:", "");
			kliknij(" OK ");
			wpiszWAktywne("4");
			czekaj("usunieta data", () -> pozycje(dokument("PW")).get(0).dtWazn == null);
		});
		// No message may be left open at the end of the flow.
		assertEquals(null, komunikat());
		assertEquals(1, pozycje(dokument("PW")).size());
		assertEquals(4, pozycje(dokument("PW")).get(0).ilosc, 0);
	}

	@Test
	public void wymaganeCechyZListaWartosciPozycjiIDokumentu() throws Throwable {
		// Position attribute index 2 is stored as cecha3. Selecting index 1 picks "zwykle".
		CechaDokkM cechaPoz = serwer.getDane().obiekt("mag", MagClientConfig.class).cechyPoz[2];
		cechaPoz.wymagana = true;
		cechaPoz.wartosci = new String[] { "pilne", "zwykle" };
		// The first document attribute is stored as cecha1 on the header. Selecting index 0 picks
		// "Adam".
		CechaDokkM kierowca = serwer.getDane().lista("cechyDok", CechaDokkM.class).get(0);
		kierowca.wymagana = true;
		kierowca.wartosci = new String[] { "Adam", "Piotr" };
		WprSerwis.Dok rw = nowyDok(707, "RW", null);
		zAkcji(Actions::goWydWznow, () -> {
			wybierz("RW/707/MG");
			czekajNaTekst("Ean:");
			wpiszIEnter(0, "5900000000017");
			czekajNaTekst("wpisano:");
			wpiszWAktywne("2");
			czekaj("lista cechy pozycji", () -> !kontrolki(Combo.class).isEmpty());
			wUI(() -> { kontrolki(Combo.class).get(0).select(1); return null; });
			kliknij(" OK ");
			czekajNaTekst("HERB-01");
			kliknij("Zatwierdź");
			czekaj("lista cechy dokumentu", () -> !kontrolki(Combo.class).isEmpty());
			assertTrue(wUI(() -> {
				Combo c = kontrolki(Combo.class).get(0);
				c.select(0);
				// Checks that the value combo is the second child of its container.
				return c.getParent().getChildren()[1] == c;
			}));
			kliknij(" OK ");
			czekaj("zatwierdzony RW", () -> !ekran().contains("RW/707/MG"));
		});
		assertEquals("OK", rw.status);
		assertEquals("Adam", rw.n.cecha1);
		assertEquals("zwykle", pozycje(rw).get(0).cecha3);
	}
}
