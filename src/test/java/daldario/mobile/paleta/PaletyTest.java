package daldario.mobile.paleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daldario.mobile.Actions;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.wpr.TestWpr;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stub.serwer.PaletaSerwis;

public class PaletyTest extends TestWpr {

	/**
	 * Leaves one base and turns on pallet handling in the wpr config; every test except the
	 * order-based one starts this way.
	 */
	private void start() {
		serwer.getDane().lista("bazy", String.class).remove(1);
		serwer.getDane().obiekt("wpr", WprClientConfig.class).paletowanie = true;
	}

	private Paleta paleta(int id) {
		for (Paleta p : serwer.getDane().lista("palety", Paleta.class)) {
			if (p.id_xxx_paleta == id)
				return p;
		}
		return null;
	}

	private String drukarka() throws Exception {
		File f = new File(katalog, "serwer/drukarka.txt");
		// An absent print file reads as "", so tests that must not print can compare against an
		// empty string.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	/** wpisuje ilosc etykiet w okno "Ilość etykiet" i naciska przycisk */
	private void iloscEtykiet(String ile, String przycisk) throws Exception {
		czekajNaTekst("Podaj ilość (1 - 20)");
		// The quantity field is taken as the last Text returned by kontrolki, on the assumption
		// that the dialog's field comes after the window beneath it.
		wUI(() -> {
			List<Text> t = kontrolki(Text.class);
			t.get(t.size() - 1).setText(ile);
			return null;
		});
		kliknij(przycisk);
	}

	@Test
	public void listaPaletFiltrSzczegolyDrukPelnaZaladuj() throws Throwable {
		start();
		// Confirmation prompts in this run are answered YES; "Pełna" and "Załaduj" both proceed on
		// that answer.
		SwtCommon.nextAnswer = SWT.YES;
		uruchom(() -> {
			kliknij("Paletowanie");
			kliknij("Lista palet");
			czekajNaTekst("5 | 55 | Pełna | Hurtownia Bolek | Magazyn hurtowy");
			assertFalse(ekran().contains("| 54 |"));
			kliknij("Filtruj");
			wpiszIEnter(0, "ala");
			kliknij("OK");
			czekajNaTekst("Filtruj *");
			assertFalse(ekran().contains("Hurtownia Bolek"));
			wUI(() -> pola().get(0).setFocus());
			wpisz(0, "51");
			klawiszEnter();
			czekajNaTekst("1 / 51");
			assertTrue(ekran().contains("Aktualna"));
			kliknij("Drukuj");
			iloscEtykiet("3", "Ok");
			kliknij("Pełna");
			czekajNaTekst("1 | 51 | Pełna | Sklep Ala");
			wybierzWiersz("52", true);
			czekajNaTekst("2 / 52");
			kliknij("Załaduj");
			czekajNaTekst("1 | 51 | Pełna");
			assertFalse(ekran().contains("| 52 |"));
		});
		// One print line, with "x3" from the label count entered at 203.
		assertEquals("paleta 1/51 Sklep Ala x3\n", drukarka());
		assertEquals(2, paleta(51).status);
		assertEquals(3, paleta(52).status);
	}

	@Test
	public void zaladunekSkanemIWyborem() throws Throwable {
		start();
		SwtCommon.nextAnswer = SWT.YES;
		uruchom(() -> {
			kliknij("Paletowanie");
			kliknij("Załadunek");
			czekajNaTekst("3 | 53 | Aktualna | Hurtownia Bolek");
			wpiszIEnter(0, "53");
			czekaj("paleta 53 zaladowana", () -> !ekran().contains("| 53 |"));
			wybierzWiersz("55", false);
			kliknij("Załaduj");
			czekaj("paleta 55 zaladowana", () -> !ekran().contains("| 55 |"));
			assertTrue(ekran().contains("1 | 51 | Aktualna"));
		});
		assertEquals(3, paleta(53).status);
		assertEquals(3, paleta(55).status);
		assertEquals(1, paleta(51).status);
	}

	@Test
	public void wydanieNaPodstawieZamowieniaWiazePaleteKontrahenta() throws Throwable {
		serwer.getDane().obiekt("wpr", WprClientConfig.class).paletowanie = true;
		zAkcji(Actions::goRealizZamodb, () -> {
			wybierz("ZA/4/MG");
			czekajNaTekst("2 | 52 | Pełna | Sklep Ala");
			assertTrue(ekran().contains("1 | 51 | Aktualna | Sklep Ala"));
			assertFalse(ekran().contains("Hurtownia Bolek"));
			wybierzWiersz("52", true);
			czekajNaKomunikat("Niepoprawny status palety.");
			czekajNaTekst("| 51 |");
			wybierzWiersz("51", true);
			czekajNaTekst("Ean:");
			kliknij("Więcej");
			kliknij("Opcje");
			kliknij("Nowa paleta");
			czekajNaTekst("Podaj ilość (1 - 20)");
			wpiszWAktywne("2");
			czekaj("nowa paleta", () -> serwer.getDane().lista("palety", Paleta.class).size() == 6);
		});
		int wz = dokument("WZ").n.id;
		Paleta nowa = serwer.getDane().lista("palety", Paleta.class).get(5);
		assertEquals(6, nowa.nr_palety);
		assertEquals(501, nowa.id_kontrah);
		assertEquals(1, nowa.status);
		assertEquals(2, paleta(51).status);
		// "x2" is the label count entered at 254; the id in the line is the new pallet's own.
		assertEquals("paleta 6/" + nowa.id_xxx_paleta + " Sklep Ala x2\n", drukarka());
		List<PaletaSerwis.Powiazanie> p = serwer.getDane().lista("paletyDokumentow", PaletaSerwis.Powiazanie.class);
		assertEquals(2, p.size());
		assertEquals(51, p.get(0).idPalety);
		assertEquals(wz, p.get(0).idNagl);
		assertEquals(nowa.id_xxx_paleta, p.get(1).idPalety);
		assertEquals(wz, p.get(1).idNagl);
	}

	@Test
	public void nieznanaPaletaIZlaIloscEtykiet() throws Throwable {
		start();
		uruchom(() -> {
			kliknij("Paletowanie");
			kliknij("Lista palet");
			wpiszIEnter(0, "99");
			czekajNaKomunikat("Nie znaleziono palety.");
			wpiszIEnter(0, "53");
			czekajNaTekst("3 / 53");
			kliknij("Drukuj");
			iloscEtykiet("0", "Ok");
			czekajNaKomunikat("Ilość musi należeć do zakresu (1 - 20)");
			// Cleared so the second wait for the same range message cannot be satisfied by the one
			// left over from the 0 attempt.
			SwtCommon.lastMsg = null;
			iloscEtykiet("21", "Ok");
			czekajNaKomunikat("Ilość musi należeć do zakresu (1 - 20)");
			kliknij("Wróć");
			czekaj("okno ilosci zamkniete", () -> !ekran().contains("Podaj ilość"));
		});
		assertEquals("", drukarka());
	}
}
