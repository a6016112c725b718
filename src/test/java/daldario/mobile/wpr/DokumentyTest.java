package daldario.mobile.wpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldario.mobile.Actions;
import daldario.mobile.TestProgramu;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stub.serwer.Towary;
import stub.serwer.WprSerwis;

/** wydania i przyjecia (MainWPR) od menu programu przeciw serwerowi zastepczemu */
public class DokumentyTest extends TestProgramu {

	/** start programu z jedna baza, potem czynnosc z Actions */
	protected void zAkcji(final Runnable wejscie, final Scenariusz dalej) throws Throwable {
		serwer.getDane().lista("bazy", String.class).retainAll(Arrays.asList("MAGAZYN"));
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

	/** wybiera wiersz listy i naciska Wybierz */
	protected static void wybierz(String wiersz) throws Exception {
		wybierzWiersz(wiersz, false);
		kliknij("Wybierz");
	}

	/** skanuje kod w edytorze dokumentu i wpisuje ilosc */
	protected static void skanuj(String kod, String ilosc) throws Exception {
		czekajNaTekst("Ean:");
		wpiszIEnter(0, kod);
		czekajNaTekst("wpisano:");
		wpiszWAktywne(ilosc);
		czekajNaTekst("Ean:");
	}

	/** wpisuje tekst w pole, ktore ma fokus (czeka na nie), i naciska Enter: domyslny przycisk okna, gdy jest */
	protected static void wpiszWAktywne(String tekst) throws Exception {
		czekaj("pole z fokusem", () -> kontrolki(Text.class).contains(Display.getDefault().getFocusControl()));
		Button domyslny = wUI(() -> {
			Text t = (Text) Display.getDefault().getFocusControl();
			t.setText(tekst);
			return t.getShell().getDefaultButton();
		});
		if (domyslny == null)
			enter(wUI(() -> kontrolki(Text.class).indexOf(Display.getDefault().getFocusControl())));
		else
			akcja(() -> {
				domyslny.notifyListeners(SWT.Selection, new Event());
				return null;
			});
	}

	protected double stan(int idTowaru, int idMag) {
		return new Towary(serwer.getDane()).stan(idTowaru, idMag, 0, 0);
	}

	protected WprSerwis.Dok dokument(String nazwadok) {
		WprSerwis.Dok wynik = null;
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

	@Test
	public void noweWydanieWzSkanSzukajEdycjaUsuniecieZatwierdz() throws Throwable {
		zAkcji(Actions::goWydNowy, () -> {
			wybierz("WZ");
			wybierz("Wydanie zewnetrzne");
			wpiszIEnter(0, "hurt");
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
		assertEquals(56, stan(1, 1), 0);
		assertEquals(30, stan(2, 1), 0);
	}
}
