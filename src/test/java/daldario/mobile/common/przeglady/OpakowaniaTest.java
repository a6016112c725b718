/*
 * Exercises the packaging catalog under Inne → Opakowania against the stub server with a single
 * database, checking both the visible table and the list the stub stores.
 */
package daldario.mobile.common.przeglady;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import daldario.mobile.TestProgramu;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.Before;
import org.junit.Test;

/** Inne → Opakowania: katalog opakowan przeciw serwerowi zastepczemu */
public class OpakowaniaTest extends TestProgramu {

	@Before
	public void jednaBaza() {
		// Keeps only MAGAZYN, so the program logs straight into the menu. JUnit runs
		// TestProgramu's przygotuj first, so serwer already exists here.
		serwer.getDane().lista("bazy", String.class).retainAll(Arrays.asList("MAGAZYN"));
	}

	@Test
	public void katalogDodajePoprawiaIUsuwa() throws Throwable {
		uruchom(() -> {
			opakowania();
			kliknij("Nowy");
			wpisz(0, "skrzynka");
			wpisz(1, "15");
			kliknij("Zapisz");
			czekajNaKomunikat("dodane opakowanie: OK");
			czekajNaTekst("skrzynka | 15.0");
			wybierzWiersz("paleta", false);
			kliknij("Wybierz");
			// Choosing a row opens the edit form with two fields, the quantity 480.0 in field 1.
			// Waiting for it keeps wpisz from typing into the list screen.
			czekaj("pole z 480.0", () -> pola().size() == 2 && pola().get(1).getText().equals("480.0"));
			wpisz(1, "500");
			kliknij("Zapisz");
			czekajNaTekst("paleta | 500.0");
			wybierzWiersz("karton", false);
			SwtCommon.nextAnswer = SWT.YES;
			kliknij("Usuń");
			czekajNaKomunikat("opakowanie usuniete.");
			assertFalse(ekran().contains("karton"));
			// Edited paleta keeps its place, skrzynka is appended and karton is gone.
			assertEquals("[zgrzewka 6.0, paleta 500.0, skrzynka 15.0]", katalog());
		});
	}

	@Test
	public void pustaNazwaIZlaIloscSaOdrzucane() throws Throwable {
		uruchom(() -> {
			opakowania();
			kliknij("Nowy");
			kliknij("Zapisz");
			czekajNaKomunikat("wpisz nazwe!");
			wpisz(0, "worek");
			kliknij("Zapisz");
			czekajNaKomunikat("wpisz ilosc!");
			wpisz(1, "dwa");
			kliknij("Zapisz");
			czekajNaKomunikat("zla liczba!");
			kliknij("Anuluj");
			czekaj("lista", () -> pola().isEmpty());
			// Rejected input leaves the stub catalog exactly as it started.
			assertEquals("[karton 12.0, zgrzewka 6.0, paleta 480.0]", katalog());
		});
	}

	private void opakowania() throws Exception {
		kliknij("Inne");
		kliknij("Opakowania");
		czekajNaTekst("karton | 12.0");
	}

	private String katalog() {
		List<String> l = new ArrayList<>();
		// Builds 'name quantity' strings; ileWopak prints as a decimal, so 12 appears as 12.0.
		for (OpakKartM o : serwer.getDane().lista("opakowania", OpakKartM.class))
			l.add(o.nazwa + " " + o.ileWopak);
		return l.toString();
	}

}
