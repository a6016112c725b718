/*
 * Shared base for document tests that drive the program through its SWT screens and then inspect
 * the test server's data. zAkcji narrows the server's database list, presets a Yes answer and
 * starts the program. It then waits for the main menu text and runs the entry action inside akcja
 * before the scenario. The static helpers act on the current screen. nowyDok, dokument, pozycje
 * and stan seed or read the server lists "dokumenty" and "pozycjeDok", and stock through Towary,
 * before start or after the scenario.
 */
package daldario.mobile.wpr;

import daldario.mobile.TestProgramu;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import stub.serwer.Towary;
import stub.serwer.WprSerwis;

/** testy dokumentow (MainWPR) od menu programu przeciw serwerowi zastepczemu: wspolne czynnosci */
public abstract class TestWpr extends TestProgramu {

	/** start programu z jedna baza, potem czynnosc z Actions */
	protected void zAkcji(final Runnable wejscie, final Scenariusz dalej) throws Throwable {
		serwer.getDane().lista("bazy", String.class).retainAll(Arrays.asList("MAGAZYN"));
		// Set before uruchom; a scenario that needs another answer sets SwtCommon.nextAnswer
		// itself, as ZamowieniaTest does with SWT.NO.
		SwtCommon.nextAnswer = SWT.YES;
		uruchom(() -> {
			czekajNaTekst("Magazyn Online");
			akcja(() -> {
				wejscie.run();
				return null;
			});
			dalej.wykonaj();
		});
	}

	/** wybiera wiersz listy (gdy lista juz sie ulozy) i naciska Wybierz */
	protected static void wybierz(String wiersz) throws Exception {
		czekajNaTekst(wiersz);
		Thread.sleep(300);
		wybierzWiersz(wiersz, false);
		kliknij("Wybierz");
	}

	/** skanuje kod w edytorze dokumentu i wpisuje ilosc */
	protected static void skanuj(String kod, String ilosc) throws Exception {
		czekajNaTekst("Ean:");
		wpiszIEnter(0, kod);
		czekajNaTekst("wpisano:");
		wpiszWAktywne(ilosc);
		// Waiting for "wpisano:" to vanish keeps the next step from typing into the quantity
		// prompt.
		czekaj("koniec wpisywania ilosci", () -> !ekran().contains("wpisano:"));
	}

	/** wpisuje tekst w pole, ktore ma fokus (czeka na nie), i naciska Enter: domyslny przycisk okna, gdy jest */
	protected static void wpiszWAktywne(String tekst) throws Exception {
		// Waiting until focus is on a Text makes the cast on the next lines succeed.
		czekaj("pole z fokusem", () -> kontrolki(Text.class).contains(Display.getDefault().getFocusControl()));
		// The text is set and the default button read in one UI call, so both come from the same
		// shell.
		Button domyslny = wUI(() -> {
			Text t = (Text) Display.getDefault().getFocusControl();
			t.setText(tekst);
			return t.getShell().getDefaultButton();
		});
		// Without a default button, Enter goes to the focused field, found by its index among the
		// Text controls.
		if (domyslny == null)
			enter(wUI(() -> kontrolki(Text.class).indexOf(Display.getDefault().getFocusControl())));
		else
			akcja(() -> {
				domyslny.notifyListeners(SWT.Selection, new Event());
				return null;
			});
	}

	/** wpisuje tekst w pole za etykieta o danym tekscie */
	protected static void wpiszPo(String etykieta, String tekst) throws Exception {
		czekajNaTekst(etykieta);
		// Takes the first Label whose text equals etykieta exactly and fills the first Text
		// anywhere after it in kontrolki order; with no such label or no later Text, nothing is
		// set and no error is raised.
		wUI(() -> {
			List<Control> l = kontrolki(Control.class);
			for (int i = 0; i < l.size(); i++) {
				if (l.get(i) instanceof Label && ((Label) l.get(i)).getText().equals(etykieta)) {
					for (int k = i + 1; k < l.size(); k++) {
						if (l.get(k) instanceof Text) {
							((Text) l.get(k)).setText(tekst);
							return null;
						}
					}
				}
			}
			return null;
		});
	}

	/** niezakonczony dokument w danych serwera zastepczego z pozycjami (id towaru, indeks, ilosc) */
	protected WprSerwis.Dok nowyDok(int id, String typ, String kontrah, Object... pozycje) {
		WprSerwis.Dok d = new WprSerwis.Dok();
		// For typ "ZA" and id 509 this gives "ZA/509/MG", the text the order test then selects.
		d.n = new OUZnaglM(id, typ + "/" + id + "/MG", "2026-12-09", typ, kontrah, "");
		d.idMag = 1;
		serwer.getDane().lista("dokumenty", WprSerwis.Dok.class).add(d);
		// pozycje is read in triples (Integer id, String index, Number quantity); a length not
		// divisible by 3 ends in ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pozycje.length; i += 3) {
			WprSerwis.Poz p = new WprSerwis.Poz();
			p.idNagl = id;
			p.idTowaru = (Integer) pozycje[i];
			p.p = new OUZpozM();
			// Ids step by 3 with i: for id 509 they are 5090, 5093, 5096, with lp 1, 2, 3.
			p.p.id = id * 10 + i;
			p.p.lp = i / 3 + 1;
			p.p.kodtow = (String) pozycje[i + 1];
			p.p.ilosc = ((Number) pozycje[i + 2]).doubleValue();
			serwer.getDane().lista("pozycjeDok", WprSerwis.Poz.class).add(p);
		}
		return d;
	}

	protected double stan(int idTowaru, int idMag) {
		return stan(idTowaru, idMag, 0);
	}

	protected double stan(int idTowaru, int idMag, int idMskl) {
		return new Towary(serwer.getDane()).stan(idTowaru, idMag, idMskl, 0);
	}

	protected WprSerwis.Dok dokument(String nazwadok) {
		WprSerwis.Dok wynik = null;
		// There is no break, so with several matches the last one wins; null when none matches.
		for (WprSerwis.Dok d : serwer.getDane().lista("dokumenty", WprSerwis.Dok.class)) {
			if (d.n.nazwadok.equals(nazwadok))
				wynik = d;
		}
		return wynik;
	}

	protected List<OUZpozM> pozycje(WprSerwis.Dok d) {
		List<OUZpozM> l = new ArrayList<>();
		for (WprSerwis.Poz p : serwer.getDane().lista("pozycjeDok", WprSerwis.Poz.class)) {
			if (p.idNagl == d.n.id)
				l.add(p.p);
		}
		return l;
	}
}
