/*
 * Tests verification of issue and receipt documents and the waybill (LP) advice flows, starting
 * from program start-up. zadanie trims the bases to "MAGAZYN" and preloads the answer to the
 * yes/no question. It then waits for the main menu title, calls an Actions entry through akcja and
 * runs the scenario. skanuj waits until the quantity window is gone before the next scan. After
 * uruchom returns, dok, poz and awi look up entries by id in the server lists. They throw
 * NoSuchElementException when no entry matches, because they call findFirst().get().
 */
package daldario.mobile.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daldario.mobile.Actions;
import daldario.mobile.TestProgramu;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stub.serwer.WerSerwis.AwiLP;
import stub.serwer.WerSerwis.DokWer;
import stub.serwer.WerSerwis.PozWer;

/** Weryfikacja dokumentow wydania i przyjecia oraz listy przewozowe (LP) od startu programu. */
public class WerTest extends TestProgramu {

	/** start z jedna baza (bez wyboru), odpowiedz na pytania, po menu glownym zadanie z Actions */
	private void zadanie(Integer odpowiedz, Callable<?> wejscie, Scenariusz dalej) throws Throwable {
		serwer.getDane().lista("bazy", String.class).retainAll(Arrays.asList("MAGAZYN"));
		// Set before start-up, so it is already in place for the first question of the flow.
		SwtCommon.nextAnswer = odpowiedz;
		uruchom(() -> {
			czekajNaTekst("Magazyn Online v 5.2");
			akcja(wejscie);
			dalej.wykonaj();
		});
	}

	/** skan EAN w oknie pozycji i ilosc w oknie weryfikacji pozycji */
	private static void skanuj(String ean, String ilosc) throws Exception {
		wpiszIEnter(0, ean);
		czekajNaTekst("Ilość:");
		wpiszIEnter(0, ilosc);
		// Without this wait the next scan could be typed into the quantity window, which is still
		// open.
		czekaj("zamkniecie okna ilosci", () -> kontrolki(Label.class).stream().noneMatch(l -> l.getText().startsWith("Ilość:")));
	}

	/** wpisuje teksty w kolejne pola okna na wierzchu */
	private static void wypelnij(String... teksty) throws Exception {
		// Waits until enough fields exist, then fills them by position in kontrolki order; extra
		// fields are left unchanged.
		czekaj("pola", () -> kontrolki(Text.class).size() >= teksty.length);
		wUI(() -> {
			for (int i = 0; i < teksty.length; i++)
				kontrolki(Text.class).get(i).setText(teksty[i]);
			return null;
		});
	}

	private DokWer dok(int id) {
		return serwer.getDane().lista("dokumentyWer", DokWer.class).stream().filter(d -> d.id == id).findFirst().get();
	}

	private PozWer poz(String klucz, int id) {
		return serwer.getDane().lista(klucz, PozWer.class).stream().filter(p -> p.id_poz == id).findFirst().get();
	}

	private AwiLP awi(int idLp) {
		return serwer.getDane().lista("awizacjeLP", AwiLP.class).stream().filter(a -> a.idLp == idLp).findFirst().get();
	}

	@Test
	public void wydanieSzukajNumeruSkanOpakowaniaIIlosciZamykaWeryfikacje() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.weryfikacja(false); return null; }, () -> {
			czekajNaTekst("WZ | WZ/31/2026 | 2026-12-01");
			// The issue list holds WZ and FA documents but not the receipt document FV/555.
			assertTrue(ekran().contains("FA/32/2026") && !ekran().contains("FV/555"));
			// Typing part of a document number opens that document directly.
			wpiszIEnter(0, "wz/31");
			czekajNaTekst("Dok : WZ/31/2026");
			// Two packages are stored as 24 pieces, so one package holds 12: 2 × 12 = 24.
			skanuj("15901234123454", "2");
			// A line disappears from the list once its quantity is fully verified.
			czekaj("ukrycie pozycji KAWA", () -> !ekran().contains("KAWA-01"));
			skanuj("5900000000017", "5");
			czekajNaTekst("WZ/31/2026 | 2026-12-01 | OK");
		});
		assertEquals("OK", dok(731).status);
		assertEquals(24, poz("pozycjeWer", 3101).ilosc_wpisana, 0);
		assertEquals(5, poz("pozycjeWer", 3102).ilosc_wpisana, 0);
	}

	@Test
	public void przyjecieDokumentuWybranegoDataZamykaWeryfikacje() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.weryfikacja(true); return null; }, () -> {
			czekajNaTekst("FV/555/2026");
			kliknij("Filtruj");
			wpisz(1, "556");
			kliknij("OK");
			czekaj("filtr po numerze FV", () -> !ekran().contains("FV/555") && ekran().contains("FV/556/2026"));
			kliknij("Daty");
			czekaj("kalendarz", () -> !kontrolki(DateTime.class).isEmpty());
			// SWT DateTime months are zero-based, so setDate(2026, 11, 4) selects 2026-12-04.
			wUI(() -> { kontrolki(DateTime.class).get(0).setDate(2026, 11, 4); return null; });
			kliknij(" Wybierz ");
			czekaj("dokumenty z 2026-12-04", () -> !ekran().contains("FV/555") && ekran().contains("FV/556/2026"));
			wybierzWiersz("FV/556/2026", true);
			czekajNaTekst("Dok : PZ/35/2026");
			skanuj("5900000000017", "10");
			czekajNaTekst("FV/556/2026 | 2026-12-04 | OK");
		});
		assertEquals("OK", dok(735).status);
		assertEquals(10, poz("pozycjeWer", 3501).ilosc_wpisana, 0);
	}

	@Test
	public void przerwanaWeryfikacjaZachowujeIlosciANiepelnaZamykaSieDopieroWymuszona() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.weryfikacja(false); return null; }, () -> {
			wybierzWiersz("FA/32/2026", true);
			wpiszIEnter(0, "5900000000031");
			kliknij("Dostawy");
			czekajNaTekst("S/45/2026");
			assertTrue(ekran().contains("S/46/2026"));
			kliknij("Powr");
			kliknij("Anuluj");
			skanuj("5900000000024", "4");
			// Breaking off keeps the 4 already entered and leaves the document marked NZ.
			kliknij("Przerwij");
			czekajNaTekst("FA/32/2026 | 2026-12-02 | NZ");
			assertEquals(4, poz("pozycjeWer", 3201).ilosc_wpisana, 0);
			wybierzWiersz("FA/32/2026", true);
			// Reopening shows the kept 4.00 against the required 10.00, so adding 6 completes the
			// line.
			czekajNaTekst("Cukier bialy 1kg | CUKR-01 | 10.00 | 4.00");
			skanuj("5900000000024", "6");
			czekaj("ukrycie pozycji CUKR", () -> !ekran().contains("CUKR-01"));
			// The second line is still at 0, so confirming closes the document as BW instead of
			// OK.
			kliknij("Zatwierdź");
			czekajNaTekst("FA/32/2026 | 2026-12-02 | BW");
		});
		assertEquals("BW", dok(732).status);
		assertEquals(10, poz("pozycjeWer", 3201).ilosc_wpisana, 0);
		assertEquals(0, poz("pozycjeWer", 3202).ilosc_wpisana, 0);
	}

	@Test
	public void obcyEanZlaIloscIDokumentOdrzuconyPrzezSerwer() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.weryfikacja(false); return null; }, () -> {
			wybierzWiersz("WZ/31/2026", true);
			wpiszIEnter(0, "5900000000024");
			// An EAN that is not on the document is refused by code.
			czekajNaKomunikat("brak kodu 5900000000024");
			wpiszIEnter(0, "5901234123457");
			czekajNaTekst("Ilość:");
			wpiszIEnter(0, "abc");
			czekajNaKomunikat("błędna liczba!");
			// A bad number keeps the quantity window open.
			assertTrue(ekran().contains("Ilość:"));
			kliknij("Anuluj");
			kliknij("Przerwij");
			wybierzWiersz("WZ/33/2026", true);
			// The server refuses to reopen a document that is already verified, and its status
			// stays OK.
			czekajNaKomunikat("Niepowodzenie preweryfikacji: dokument WZ/33/2026 jest juz zweryfikowany (OK)");
			czekajNaTekst("WZ/33/2026");
		});
		assertEquals(0, poz("pozycjeWer", 3101).ilosc_wpisana, 0);
		// Breaking off with nothing entered still turns the status into NZ.
		assertEquals("NZ", dok(731).status);
		assertEquals("OK", dok(733).status);
	}

	@Test
	public void awizacjaZapisujePaletyKartonyIMiejsceIPokazujeJePrzyPonownymOtwarciu() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.goAwiLP(); return null; }, () -> {
			wybierzWiersz("LP/1/2026", true);
			czekajNaTekst("Kartonów:");
			wypelnij("3", "4", "RAMPA 2");
			kliknij("OK");
			wybierzWiersz("LP/1/2026", true);
			// When reopened, the saved values come back as field contents, which ekran() shows in
			// angle brackets.
			czekajNaTekst("<RAMPA 2>");
			assertTrue(ekran().contains("<3>") && ekran().contains("<4>"));
		});
		assertEquals("3", awi(700).palet);
		assertEquals("4", awi(700).kartonow);
		assertEquals("RAMPA 2", awi(700).miejsce);
	}

	@Test
	public void weryfikacjaAwizacjiAwizowanegoListuPokazujeWynikSerwera() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.goAwiWerLP(); return null; }, () -> {
			czekajNaTekst("Listy do weryfikacji awizacji");
			// The already-advised LP/1/2026 does not appear in the list of advices to verify.
			assertFalse(ekran().contains("LP/1/2026"));
			wybierzWiersz("LP/2/2026", true);
			czekajNaTekst("Dok : LP-2");
			skanuj("5900000000024", "6");
			skanuj("5900000000031", "2");
			czekajNaKomunikat("awizacja zgodna");
		});
		// The scanned amounts go into ilosc_awi. ilosc_wpisana on 7101 stays at 8, so advice
		// verification leaves it unchanged.
		assertTrue(awi(701).awiZweryfikowana);
		assertEquals(6, poz("pozycjeLP", 7101).ilosc_awi, 0);
		assertEquals(2, poz("pozycjeLP", 7102).ilosc_awi, 0);
		assertEquals(8, poz("pozycjeLP", 7101).ilosc_wpisana, 0);
	}

	@Test
	public void weryfikacjaListuNiezgodnegoZaczynaOdNowaIZamykaList() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.goWerLP(); return null; }, () -> {
			kliknij("Filtruj");
			wpisz(1, "LP/2");
			kliknij("OK");
			czekaj("filtr po numerze LP", () -> !ekran().contains("LP/1/2026") && ekran().contains("LP/2/2026"));
			wybierzWiersz("LP/2/2026", true);
			czekajNaTekst("Dok : LP-2");
			// Opening the list for verification resets 7101 from 8 to 0, so counting starts over.
			assertEquals(0, poz("pozycjeLP", 7101).ilosc_wpisana, 0);
			assertTrue(ekran().contains("Cukier bialy 1kg | CUKR-01 | 6.00 | 0.00"));
			skanuj("5900000000024", "6");
			skanuj("5900000000031", "2");
			// A matching waybill drops out of the list, and its header at index 1 in the "listyLP"
			// list becomes OK.
			czekaj("lista bez LP/2", () -> ekran().contains("LP/1/2026") && !ekran().contains("LP/2/2026"));
		});
		assertEquals("OK", serwer.getDane().lista("listyLP", daldario.mobile.common.obj.NaglM.class).get(1).status);
		assertEquals(6, poz("pozycjeLP", 7101).ilosc_wpisana, 0);
		assertEquals(2, poz("pozycjeLP", 7102).ilosc_wpisana, 0);
	}

	@Test
	public void drukowanieEtykietyListuTrafiaNaDrukarke() throws Throwable {
		zadanie(SWT.YES, () -> { Actions.drukowanieLP(); return null; }, () -> {
			wybierzWiersz("LP LP/2/2026", true);
			czekajNaKomunikat("wydrukowane");
		});
		String wydruk = new String(Files.readAllBytes(new File(katalog, "serwer/drukarka.txt").toPath()), "UTF-8");
		// The whole printer file is compared, trailing newline included.
		assertEquals("LP LP/2/2026 SPOLEM x1\n", wydruk);
	}

	@Test
	public void awizacjaOdrzucaZlaLiczbeIPusteMiejsceAListNiezgodnyBezZgodyZostajeIPrzerwanyZachowujeIlosci() throws Throwable {
		// With NO preloaded, the questions in this flow are refused.
		zadanie(SWT.NO, () -> { Actions.goAwiLP(); return null; }, () -> {
			wybierzWiersz("LP/1/2026", true);
			wypelnij("x", "4", "RAMPA 2");
			kliknij("OK");
			// A non-numeric pallet count is rejected, and so is an empty place; neither is saved,
			// as the final checks show.
			czekajNaKomunikat("błędna liczba!");
			wypelnij("3", "4", "");
			kliknij("OK");
			czekajNaKomunikat("wypelnij pole!");
			kliknij("Anuluj");
			kliknij("Powróć");
			akcja(() -> { Actions.goWerLP(); return null; });
			// Refusing the question for LP/2/2026 keeps the program on the list, and 7101 keeps
			// its 8.
			wybierzWiersz("LP/2/2026", true);
			czekajNaTekst("Listy przewozowe do weryfikacji");
			wybierzWiersz("LP/1/2026", true);
			skanuj("5901234123457", "5");
			// Breaking off keeps the 5 entered on LP/1/2026, and its status stays "...".
			kliknij("Przerwij");
			czekajNaTekst("Listy przewozowe do weryfikacji");
		});
		assertEquals("", awi(700).palet);
		assertEquals("", awi(700).miejsce);
		assertEquals(8, poz("pozycjeLP", 7101).ilosc_wpisana, 0);
		assertEquals(5, poz("pozycjeLP", 7001).ilosc_wpisana, 0);
		assertEquals("...", serwer.getDane().lista("listyLP", daldario.mobile.common.obj.NaglM.class).get(0).status);
	}

	@Test
	public void kolumnaNumeruDrugiejCechyIBlokadaIlosciLiczonaWSztukachOpakowania() throws Throwable {
		// Set before start-up: an extra column named by the configuration, a value list for it,
		// and a cap on quantities above the required amount.
		WerClientConfig c = serwer.getDane().obiekt("wer", WerClientConfig.class);
		c.nazwaCechy2nr = "Nr cechy 2";
		c.cecha2lista = true;
		c.blokadaIlosciPowyzej = true;
		zadanie(SWT.YES, () -> { Actions.weryfikacja(false); return null; }, () -> {
			wpiszIEnter(0, "wz/31");
			czekajNaTekst("Dok : WZ/31/2026");
			assertTrue(wUI(() -> Arrays.stream(kontrolki(Table.class).get(0).getColumns()).anyMatch(k -> k.getText().equals("Nr cechy 2"))));
			wpiszIEnter(0, "15901234123454");
			czekajNaTekst("Ilość:");
			// Three packages are 3 × 12 = 36 pieces against the required 24, so they are blocked.
			// Two packages, 24 pieces, pass.
			wpiszIEnter(0, "3");
			czekajNaKomunikat("Za duża ilość !");
			wpiszIEnter(0, "2");
			czekaj("ukrycie pozycji KAWA", () -> !ekran().contains("KAWA-01"));
		});
		assertEquals(24, poz("pozycjeWer", 3101).ilosc_wpisana, 0);
	}
}
