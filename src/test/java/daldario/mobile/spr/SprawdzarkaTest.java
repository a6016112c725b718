/*
 * Tests the product checker, new product cards, EAN assignment and the waybill (LP) label checker.
 * Each test starts the program with uruchom and asserts on screen text or on objects in
 * serwer.getDane(). Before each test, jednaBaza keeps only the "MAGAZYN" base and sets the static
 * Common.dodCC field to null by reflection, so every test starts with it unset. The private
 * helpers at the end deliver raw SWT events to the open window's controls through akcja and wUI:
 * Enter, focus loss and tab selection.
 */
package daldario.mobile.spr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daldario.mobile.Common;
import daldario.mobile.TestProgramu;
import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.obj.KodEtykiet;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.dod.DodClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

import stub.serwer.Towary;

/** Sprawdzarka, nowe kartoteki i EAN-y, sprawdzarka listow przewozowych: od menu glownego przeciw serwerowi zastepczemu */
public class SprawdzarkaTest extends TestProgramu {

	@Before
	public void jednaBaza() throws Exception {
		// Keeps only the "MAGAZYN" entry. If the list holds duplicates of it, all of them stay.
		serwer.getDane().lista("bazy", String.class).retainAll(Arrays.asList("MAGAZYN"));
		// Passing null as the target to Field.set works only because dodCC is static; for an
		// instance field the call would throw.
		Field f = Common.class.getDeclaredField("dodCC");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void eanPokazujeTowarJegoStanyIDostawy() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			skanuj("5900000000109");
			czekajNaTekst("KAKAO-01");
			assertTrue(ekran().contains("Kakao naturalne 200g"));
			assertTrue(ekran().contains("20.00"));
			zakladka("Stany");
			czekajNaTekst("MG | A-01-01 | 15.00");
			assertTrue(ekran().contains("MG | B-01-01 | 5.00"));
			zakladka("Dostawy");
			czekajNaTekst("P2026A01");
			assertTrue(ekran().contains("P2026B02"));
			// A delivery that has been fully used up must not be listed, while the open ones
			// P2026A01 and P2026B02 are.
			assertFalse("dostawa rozchodowana", ekran().contains("P2025Z99"));
			skanuj("5900000000505");
			zakladka("Dostawy");
			czekajNaTekst("D/51/2026");
			// A delivery with no document must not render the literal text "null" in its row.
			assertFalse("dostawa bez dokumentu", ekran().contains("null"));
		});
	}

	@Test
	public void wspolnyEanWyborEanOpakowaniaIFlagiNieaktywnych() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			// This EAN belongs to more than one product, so a choice list appears instead of a
			// product card.
			skanuj("5900000000024");
			czekajNaTekst("Lista znalezionych towarów");
			assertTrue(ekran().contains("Cukier bialy 1kg | "));
			wybierzWiersz("Cukier trzcinowy", true);
			czekajNaTekst("Cukier trzcinowy 1kg");
			// A packaging code resolves to its product, so the kakao card is shown.
			skanuj("15900000000106");
			czekajNaTekst("Kakao naturalne 200g");
			skanuj("5900000000031");
			czekajNaTekst("NIEAKTYWNA !!!");
			skanuj("5900000000123");
			czekajNaTekst("INNY MAGAZYN !!!");
		});
	}

	@Test
	public void wiecejSzukaPoIndeksieLubNazwie() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			kliknij("...");
			// Field 1 searches by name: "trzcin" finds the cane sugar.
			wpiszIEnterA(1, "trzcin");
			czekajNaTekst("Cukier trzcinowy 1kg");
			// An Enter on an empty field 0 brings back the search form. There, field 0 takes an
			// index, and the lower-case "miod-01" still finds MIOD-01.
			skanuj("");
			czekajNaTekst("Indeks (=):");
			wpiszIEnterA(0, "miod-01");
			czekajNaTekst("Miod lipowy 400g");
			skanuj("");
			// Filling both fields is rejected; only one value may be given.
			wpisz(0, "CUKR-01");
			wpiszIEnterA(1, "cukier");
			czekajNaKomunikat("wprowadź tylko jedną wartość");
			wpisz(0, "");
			wpiszIEnterA(1, "chleb");
			czekajNaKomunikat("nie znaleziono towaru!");
		});
	}

	@Test
	public void etykietaEan128PokazujeDostawePartii() throws Throwable {
		// Replaces the label code definitions before start-up with a single GS1 entry.
		serwer.getDane().obiekt("mag", MagClientConfig.class).kodyEtykiet = new KodEtykiet[] { new KodEtykiet("GS1", "xxxEP8", 0) };
		uruchom(() -> {
			sprawdzarka();
			skanuj("010590000000010910P2026B02");
			czekajNaTekst("P2026B02");
			// Scanning a label that ends in P2026B02 leaves that delivery selected in the first
			// table; column 3 of the selected row holds the delivery text.
			assertEquals("P2026B02", wUI(() -> kontrolki(org.eclipse.swt.widgets.Table.class).get(0).getSelection()[0].getText(3)));
			zakladka("Podst");
			czekajNaTekst("Kakao naturalne 200g");
			// A label ending in the used-up delivery P2025Z99 yields the error message instead.
			skanuj("010590000000010910P2025Z99");
			czekajNaKomunikat("brak dostawy lub dostawa zostala rozchodowana");
		});
	}

	@Test
	public void dostawaInfoIPrzeniesienieNaInneMiejsce() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			skanuj("5900000000109");
			zakladka("Dostawy");
			// With true the row opens the delivery info message. With false the row is only
			// selected, and the MSKL button then acts on it.
			wybierzWiersz("P2026A01", true);
			czekajNaKomunikat("PZ PZ/12/2026, HURTEX");
			wybierzWiersz("P2026B02", false);
			kliknij("MSKL");
			czekajNaPole("B-01-01");
			// An unknown location code is refused with a message, and the dialog stays open for a
			// second try.
			zmienPole("B-01-01", "X-99");
			kliknij("Ok");
			czekajNaKomunikat("Niewłaściwy kod MSKL");
			zmienPole("X-99", "A-01-02");
			kliknij("Ok");
			// Polls the server stock until 5 units show up under the new location, because the
			// move completes asynchronously to the click.
			czekaj("dostawa na A-01-02", () -> new Towary(serwer.getDane()).stan(10, 1, 12, 802) == 5);
			zakladka("Stany");
			czekajNaTekst("MG | A-01-02 | 5.00");
			// After the move the old location must no longer appear on the stock tab.
			assertFalse(ekran().contains("B-01-01"));
		});
	}

	@Test
	public void cechyTowaruSaZapisywane() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			skanuj("5900000000109");
			czekajNaTekst("Producent / Kraj");
			wpisz(1, "Wedel");
			// The values are saved on focus loss, which opuscPole fires, not on typing.
			opuscPole(1);
			wpisz(2, "Polska");
			opuscPole(2);
			// Waits for the later field to be saved, then checks the earlier one.
			czekaj("cechy zapisane", () -> "Polska".equals(towar(10).cecha2));
			assertEquals("Wedel", towar(10).cecha);
		});
	}

	@Test
	public void drukDrukujeEtykieteTowaru() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			skanuj("5900000000130");
			czekajNaTekst("MIOD-01");
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			PrintStream out = System.out;
			// Redirects System.out to catch the progress text. The finally block restores the
			// stream even when the wait times out, so later output is unaffected.
			System.setOut(new PrintStream(log, true));
			try {
				kliknij("Druk");
				// okienko postepu pokazuje opis metody z PrnIF.txt
				czekaj("opis wydruku", () -> log.toString().contains("drukuj etykiete kart ...:"));
			} finally {
				System.setOut(out);
			}
			// The printed label is read from a text file under the test directory, one printed
			// label per line.
			File f = new File(katalog, "serwer/drukarka.txt");
			assertEquals(Arrays.asList("karta MIOD-01 Miod lipowy 400g x1"), Files.readAllLines(f.toPath()));
		});
	}

	@Test
	public void plusDopisujeEanDoTowaruBezEan() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			kliknij("...");
			wpiszIEnterA(0, "MAKA-02");
			czekajNaTekst("Maka zytnia 1kg");
			zakladka("Rozsz");
			kliknij("+");
			czekajNaTekst("Zeskanuj EAN który chcesz dodać do indeksu");
			wpisz(0, "5900000000147");
			kliknij("Dodaj");
			czekajNaKomunikat("przypisalem do \nMaka zytnia 1kg");
			czekajNaTekst("5900000000147");
			// MAKA-02 (id 11) had no EAN; after "+" and "Dodaj" it has exactly one.
			assertEquals(Arrays.asList("5900000000147"), Arrays.asList(towar(11).eany));
		});
	}

	@Test
	public void nieznanyEanDopisanyDoTowaruZnalezionegoPoIndeksie() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			// Answers "yes" in advance to the question shown for the unknown EAN, so the search
			// screen opens.
			SwtCommon.nextAnswer = SWT.YES;
			skanuj("5909990000011");
			czekajNaTekst("Nie znaleziono towaru");
			wpisz(0, "MAKA-01");
			kliknij("Szukaj");
			czekajNaTekst("Maka pszenna typ 450 1kg");
			kliknij("dopisz do towaru");
			czekajNaTekst("MAKA-01");
			czekajNaKomunikat("przypisalem do \nMaka pszenna 1kg");
			assertEquals(Arrays.asList("5909990000011"), Arrays.asList(towar(5).eany));
		});
	}

	@Test
	public void nieznanyEanDopisanyDoOpakowaniaTowaruZnalezionegoPoEan() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			SwtCommon.nextAnswer = SWT.YES;
			skanuj("5909990000028");
			czekajNaTekst("Nie znaleziono towaru");
			// Field 1 searches by EAN: the product is found through the herbata code.
			wpisz(1, "5900000000017");
			kliknij("Szukaj");
			kliknij("dopisz do opakowania");
			czekajNaTekst("Ile jest w opakowaniu?");
			wpisz(0, "10");
			kliknij("Dodaj");
			czekajNaKomunikat("przypisalem do \nzgrzewka w \nHerbata czarna 100tb");
			// The new packaging of 10 is shown and becomes the product's default packaging, which
			// the checks below confirm.
			czekajNaTekst("(10.0) zgrzewka");
			Towar t = towar(2);
			assertEquals("zgrzewka", t.defOpak.nazwa);
			assertEquals(Arrays.asList("5909990000028"), Arrays.asList(t.defOpak.eany));
			// A second unknown EAN is attached to a packaging of Kawa, and it lands on the
			// packaging at index 1.
			skanuj("5909990000066");
			wpisz(1, "5901234123457");
			kliknij("Szukaj");
			kliknij("dopisz do opakowania");
			czekajNaKomunikat("przypisalem do \nzgrzewka w \nKawa mielona 250g");
			assertEquals(Arrays.asList("5909990000066"), Arrays.asList(towar(1).opakowania[1].eany));
		});
	}

	@Test
	public void nieznanyEanNaNowejKartotece() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			SwtCommon.nextAnswer = SWT.YES;
			skanuj("5909990000035");
			kliknij("Dodaj Towar");
			// The form proposes the next free index, NOWY-001.
			czekajNaPole("NOWY-001");
			wpisz(1, "Kasza gryczana 1kg");
			opuscPole(1);
			kliknij("Dodaj");
			czekajNaKomunikat("dodalem kartoteke, ID: ");
			kliknij("dopisz do towaru");
			czekajNaTekst("NOWY-001");
			Towar t = new Towary(serwer.getDane()).wgIndeksu("NOWY-001");
			assertEquals("Kasza gryczana 1kg", t.nazwaDl);
			// Unit "szt" and VAT 23 are the first entries of the two combos checked in the next
			// test, so they are the defaults.
			assertEquals("szt 23", t.jm + " " + t.vat);
			assertEquals(Arrays.asList("5909990000035"), Arrays.asList(t.eany));
		});
	}

	@Test
	public void dodawanieKartotekiSprawdzaNazweIDuplikatIndeksu() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			SwtCommon.nextAnswer = SWT.YES;
			skanuj("5909990000042");
			kliknij("Dodaj Towar");
			czekajNaPole("NOWY-001");
			assertEquals("[szt, kg, l, opak] [23, 8, 5, 0]", wUI(() -> {
				List<Combo> c = kontrolki(Combo.class);
				return Arrays.toString(c.get(0).getItems()) + " " + Arrays.toString(c.get(1).getItems());
			}));
			kliknij("Dodaj");
			czekajNaKomunikat("Wpisz nazwę");
			// Adds a product with index NOWY-001 to the server data while the form is open.
			// "Dodaj" then hits the duplicate check, and the form proposes NOWY-002.
			Towar inny = new Towar();
			inny.indeks = "NOWY-001";
			inny.nazwaSkr = "Inny";
			new Towary(serwer.getDane()).wszystkie().add(inny);
			wpisz(1, "Kasza jaglana");
			kliknij("Dodaj");
			czekajNaKomunikat("kartoteka o takim indeksie juz istnieje!");
			czekajNaPole("NOWY-002");
			kliknij("Dodaj");
			czekajNaKomunikat("dodalem kartoteke");
			assertEquals("Kasza jaglana", new Towary(serwer.getDane()).wgIndeksu("NOWY-002").nazwaSkr);
		});
	}

	@Test
	public void dod2giIndeksDopisujeOstatniEanDoDrugiegoTowaru() throws Throwable {
		uruchom(() -> {
			sprawdzarka();
			skanuj("5900000000130");
			czekajNaTekst("MIOD-01");
			// Attaches the last scanned EAN to a second product. Scanning it again then lists both
			// MAKA-02 and MIOD-01.
			kliknij("Dod 2gi ind");
			wpisz(0, "MAKA-02");
			kliknij("Szukaj");
			kliknij("dopisz do towaru");
			czekajNaKomunikat("przypisalem do \nMaka zytnia 1kg");
			skanuj("5900000000130");
			czekajNaTekst("Maka zytnia 1kg | ");
			assertTrue(ekran().contains("Miod lipowy 400g | "));
		});
	}

	@Test
	public void jedenEanNaTowarGdyKonfiguracjaNiePozwalaNaWiele() throws Throwable {
		// Both switches are off, so an EAN may not be added to a product that already has one, nor
		// attached from another index.
		serwer.getDane().obiekt("dod", DodClientConfig.class).pozwolWieleEan = false;
		serwer.getDane().obiekt("spr", daldario.mobile.common.spr.SprClientConfig.class).DODAJ_EAN_INNY_INDEKS = false;
		uruchom(() -> {
			sprawdzarka();
			SwtCommon.nextAnswer = SWT.YES;
			skanuj("5909990000059");
			wpisz(0, "HERB-01");
			kliknij("Szukaj");
			kliknij("dopisz do towaru");
			czekajNaKomunikat("towar ma juz przypisany kod EAN");
			kliknij("Powrót");
			kliknij("...");
			wpiszIEnterA(0, "MAKA-02");
			zakladka("Rozsz");
			kliknij("+");
			wpisz(0, "5900000000017");
			kliknij("Dodaj");
			czekajNaKomunikat("konfiguracja nie pozwala na dodanie");
			assertEquals(0, towar(11).eany.length);
			// HERB-01 (id 2) keeps its single EAN, and MAKA-02 receives none.
			assertEquals(1, towar(2).eany.length);
		});
	}

	@Test
	public void sprawdzarkaLpPokazujeListIJegoDokumenty() throws Throwable {
		uruchom(() -> {
			kliknij("Listy Przewozowe");
			kliknij("5. Sprawdzarka etykiet LP");
			// Waybill id 700 shows LP/1/2026. Id 701 must replace the documents of the previous
			// waybill, not add to them. An unknown id such as 799 ends in a message.
			wpiszIEnterA(0, "700");
			czekajNaTekst("LP/1/2026");
			assertTrue(ekran().contains("HURTEX"));
			zakladka("Dokumenty");
			czekajNaTekst("WZ/101/2026");
			assertTrue(ekran().contains("WZ/102/2026"));
			wpiszIEnterA(0, "701");
			czekajNaTekst("LP/2/2026");
			zakladka("Dokumenty");
			czekajNaTekst("WZ/103/2026");
			assertFalse("dokumenty poprzedniego listu", ekran().contains("WZ/101/2026"));
			wpiszIEnterA(0, "799");
			czekajNaKomunikat("nie znaleziono listu o id 799");
		});
	}

	// ------------------------------------------------------------------

	private void sprawdzarka() throws Exception {
		kliknij("Sprawdzarka");
		czekajNaTekst("EAN:");
	}

	private static void skanuj(String ean) throws Exception {
		// Enter in field 0 is how a scan arrives in this screen.
		wpiszIEnterA(0, ean);
	}

	private Towar towar(int id) {
		return new Towary(serwer.getDane()).towar(id);
	}

	private static void wpiszIEnterA(int n, String tekst) throws Exception {
		wpisz(n, tekst);
		// Sends Enter as a KeyDown event and then a DefaultSelection event to the same field. The
		// KeyDown handler may close the window, and SWT throws when a disposed widget is notified,
		// so the second event is sent only if the field still exists.
		akcja(() -> {
			Text t = pola().get(n);
			Event e = new Event();
			e.character = SWT.CR;
			e.keyCode = SWT.CR;
			t.notifyListeners(SWT.KeyDown, e);
			if (!t.isDisposed())
				t.notifyListeners(SWT.DefaultSelection, new Event());
			return null;
		});
	}

	private static void opuscPole(int n) throws Exception {
		akcja(() -> {
			// Fires FocusOut alone, without moving focus, to trigger the save-on-leave handlers.
			pola().get(n).notifyListeners(SWT.FocusOut, new Event());
			return null;
		});
	}

	private static void czekajNaPole(String tekst) throws Exception {
		// Relies on ekran() wrapping text field contents in angle brackets.
		czekaj("pole z '" + tekst + "'", () -> ekran().contains("<" + tekst + ">"));
	}

	private static void zmienPole(String bylo, String jest) throws Exception {
		czekajNaPole(bylo);
		wUI(() -> {
			// Replaces the text of every field whose content equals bylo exactly, after first
			// waiting until such a field is shown.
			for (Text t : kontrolki(Text.class)) {
				if (t.getText().equals(bylo))
					t.setText(jest);
			}
			return null;
		});
	}

	private static void zakladka(String tytul) throws Exception {
		akcja(() -> {
			for (TabFolder f : kontrolki(TabFolder.class)) {
				for (TabItem it : f.getItems()) {
					// Only enabled folders are switched, and every tab with a matching title in
					// every folder is selected.
					if (it.getText().equals(tytul) && f.isEnabled()) {
						f.setSelection(it);
						Event e = new Event();
						e.item = it;
						// A programmatic setSelection sends no Selection event in SWT, so one is
						// sent by hand with the item set, for the listeners that load the tab.
						f.notifyListeners(SWT.Selection, e);
					}
				}
			}
			return null;
		});
	}
}
