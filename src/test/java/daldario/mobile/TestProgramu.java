package daldario.mobile;

import static org.junit.Assert.fail;

import daldario.mobile.gui.SwtCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;

import stub.serwer.SerwerMagazyn;

/**
 * Uruchamia program od jego startu (MainSWT2) przeciw serwerowi zastepczemu na wolnym porcie petli zwrotnej;
 * scenariusz testu dziala w osobnym watku i steruje oknami jak uzytkownik (przez watek SWT).
 */
public abstract class TestProgramu {

	protected SerwerMagazyn serwer;
	protected File katalog;
	protected Properties setup = new Properties();
	/**
	 * Written in the scenario thread and read in the test thread after join.
	 */
	private volatile Throwable bladScenariusza;
	private static Display display;

	/** kod, z jakim program chcial sie zakonczyc (System.exit), albo null */
	protected static volatile Integer kodWyjscia;
	/**
	 * System.exit is intercepted only while mainUI2 runs; at other times exit proceeds normally.
	 */
	private static volatile boolean programDziala;

	static {
		// checkPermission allows everything; only exit is intercepted. Installing a
		// SecurityManager needs a JVM that still permits it (from Java 18 on only with
		// -Djava.security.manager=allow).
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				if (!programDziala)
					return;
				kodWyjscia = status;
				// Throwing keeps the JVM alive; the exception unwinds through the program's exit
				// call.
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	public interface Scenariusz {
		void wykonaj() throws Exception;
	}

	@Before
	public void przygotuj() throws Exception {
		// Each test gets a fresh directory for the program, its tmp files and the stub server's
		// files.
		katalog = Files.createTempDirectory("magazyn").toFile();
		serwer = new SerwerMagazyn(0, new File("stubs/magazyn-dane.json"), BuildInfo2.revisionNumber, new File(katalog, "serwer"));
		serwer.start();
		setup.setProperty("URL", "http://localhost:" + serwer.getPort() + "/Magazyn/");
		setup.setProperty("defUser", "jan");
		setup.setProperty("defPass", "jan1");
		// Shown as S/N in the main menu.
		System.setProperty("mac", "SN-TEST");
		System.setProperty("tmp", katalog.getPath());
		Main.currentDir = katalog.getPath();
		// Static state survives between tests in one JVM, so every flag the program or stubs keep
		// is reset here.
		Main.isEcl = true;
		Main.fTmp = null;
		SwtCommon.testing = true;
		SwtCommon.nextAnswer = null;
		SwtCommon.lastMsg = null;
		kodWyjscia = null;
		Common.reset();
	}

	@After
	public void zakoncz() {
		serwer.stop();
	}

	/** start programu (setup.txt z pola setup), scenariusz w osobnym watku; na koniec program jest zamykany */
	protected void uruchom(final Scenariusz scenariusz) throws Throwable {
		// Written at start time, so a test may change setup up to the call of uruchom.
		zapiszSetup();
		display = Display.getDefault();
		// mainUI2 runs the SWT loop on this thread, which owns the Display. The scenario therefore
		// runs on another thread and reaches the windows only through syncExec and asyncExec.
		Thread t = new Thread(() -> {
			try {
				scenariusz.wykonaj();
			} catch (Throwable e) {
				bladScenariusza = e;
			} finally {
				// Always closes the program, even after a failure, so that mainUI2 returns.
				zamknijProgram();
			}
		});
		// Daemon, so a stuck scenario cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		programDziala = true;
		try {
			MainSWT2.mainUI2();
			// Waits at most 10 s for the scenario after the program ends.
			t.join(10000);
		} finally {
			programDziala = false;
		}
		if (bladScenariusza != null)
			throw bladScenariusza;
		// Still alive means the program ended while the scenario was waiting for something.
		if (t.isAlive())
			fail("program skonczyl sie przed koncem scenariusza");
	}

	protected void zapiszSetup() throws Exception {
		try (FileOutputStream os = new FileOutputStream(new File(katalog, Main.confFname))) {
			setup.store(os, null);
		}
	}

	private void zamknijProgram() {
		Display d = display;
		// close comes first so the program's close handlers run; YES answers any confirmation they
		// ask for. Windows still open afterwards are disposed.
		d.asyncExec(() -> {
			SwtCommon.nextAnswer = SWT.YES;
			for (Shell s : d.getShells())
				s.close();
			for (Shell s : d.getShells())
				s.dispose();
		});
		// Wakes the loop if it is sleeping, so the close runs at once.
		d.wake();
	}

	/** wykonuje w watku SWT i zwraca wynik */
	protected static <T> T wUI(final Callable<T> c) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda. Only Exception
		// is captured and rethrown here.
		final Object[] wynik = new Object[1];
		final Exception[] blad = new Exception[1];
		display.syncExec(() -> {
			try {
				wynik[0] = c.call();
			} catch (Exception e) {
				blad[0] = e;
			}
		});
		if (blad[0] != null)
			throw blad[0];
		@SuppressWarnings("unchecked")
		T t = (T) wynik[0];
		return t;
	}

	/** zleca czynnosc uzytkownika w watku SWT bez czekania na nia (moze otworzyc okno z wlasna petla) */
	protected static void akcja(final Callable<?> c) throws Exception {
		// Only posts the action and returns. An action that opens a modal window with its own loop
		// would otherwise block the scenario. An exception from the action surfaces on the SWT
		// thread, not in the scenario.
		wUI(() -> {
			display.asyncExec(() -> {
				try {
					c.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			return null;
		});
	}

	/** czeka (do 20 s), az warunek sprawdzany w watku SWT bedzie spelniony */
	protected static void czekaj(String co, Callable<Boolean> warunek) throws Exception {
		// Polls every 100 ms for 20 s. The failure message includes the whole screen text.
		long koniec = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < koniec) {
			if (Boolean.TRUE.equals(wUI(warunek)))
				return;
			Thread.sleep(100);
		}
		fail("nie doczekalem sie: " + co + "\nna ekranie: " + wUI(() -> widoczneTeksty()));
	}

	/** widoczne, aktywne kontrolki danego typu we wszystkich oknach */
	protected static <T extends Control> List<T> kontrolki(Class<T> typ) {
		List<T> l = new ArrayList<>();
		for (Shell s : display.getShells())
			zbierz(s, typ, l);
		return l;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> void zbierz(Control c, Class<T> typ, List<T> l) {
		// Hidden or disposed controls and all their children are skipped. Disabled controls are
		// kept; przycisk and pola filter those out.
		if (c.isDisposed() || !c.isVisible())
			return;
		if (typ.isInstance(c))
			l.add((T) c);
		if (c instanceof Composite) {
			for (Control d : ((Composite) c).getChildren())
				zbierz(d, typ, l);
		}
	}

	/** to, co widac na ekranie: teksty etykiet, przyciskow [..], pol <..>, wierszy list i tabel (kolumny | ) */
	protected static String ekran() throws Exception {
		return wUI(() -> widoczneTeksty());
	}

	private static String widoczneTeksty() {
		StringBuilder sb = new StringBuilder();
		for (Control c : kontrolki(Control.class)) {
			if (c instanceof Label)
				sb.append(((Label) c).getText()).append('\n');
			else if (c instanceof Button)
				sb.append('[').append(((Button) c).getText()).append("]\n");
			else if (c instanceof Text)
				sb.append('<').append(((Text) c).getText()).append(">\n");
			else if (c instanceof org.eclipse.swt.widgets.List) {
				for (String it : ((org.eclipse.swt.widgets.List) c).getItems())
					sb.append(it).append('\n');
			} else if (c instanceof Table) {
				for (TableItem it : ((Table) c).getItems()) {
					// A table with no columns still has its text at index 0.
					for (int i = 0; i < Math.max(1, ((Table) c).getColumnCount()); i++)
						sb.append(it.getText(i)).append(" | ");
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	/** czeka, az na ekranie pojawi sie tekst */
	protected static void czekajNaTekst(final String tekst) throws Exception {
		czekaj("tekst '" + tekst + "'", () -> widoczneTeksty().contains(tekst));
	}

	/** czeka na aktywny przycisk z tekstem zawierajacym dany i go naciska */
	protected static void kliknij(final String tekst) throws Exception {
		czekaj("przycisk '" + tekst + "'", () -> przycisk(tekst) != null);
		// The button is looked up again on the SWT thread, because the one found while waiting may
		// be gone by then.
		akcja(() -> zdarzenie(przycisk(tekst), SWT.Selection, new Event()));
	}

	private static Button przycisk(String tekst) {
		for (Button b : kontrolki(Button.class)) {
			if (b.getText().contains(tekst) && b.isEnabled())
				return b;
		}
		return null;
	}

	/** wpisuje tekst w n-te widoczne pole tekstowe i naciska Enter */
	protected static void wpiszIEnter(final int n, final String tekst) throws Exception {
		czekaj("pole tekstowe " + n, () -> kontrolki(Text.class).size() > n);
		wUI(() -> {
			Text t = kontrolki(Text.class).get(n);
			t.setFocus();
			t.setText(tekst);
			return null;
		});
		enter(n);
	}

	/** naciska Enter w n-tym widocznym polu tekstowym */
	protected static void enter(final int n) throws Exception {
		akcja(() -> {
			Text t = kontrolki(Text.class).get(n);
			Event e = new Event();
			e.character = SWT.CR;
			e.keyCode = SWT.CR;
			zdarzenie(t, SWT.KeyDown, e);
			// The key handler may close the window; DefaultSelection is then skipped.
			if (!t.isDisposed())
				zdarzenie(t, SWT.DefaultSelection, new Event());
			return null;
		});
	}

	/** naciska Enter na klawiaturze: zdarzenie systemowe dla kontrolki z fokusem (jak uzytkownik, z domyslnym przyciskiem okna) */
	protected static void klawiszEnter() throws Exception {
		akcja(() -> {
			Event e = new Event();
			e.type = SWT.KeyDown;
			e.character = SWT.CR;
			e.keyCode = SWT.CR;
			// Posted to the system queue, so it reaches the control with focus, as a real key
			// press would. The same Event is reused for KeyUp after the first post.
			display.post(e);
			e.type = SWT.KeyUp;
			return display.post(e);
		});
	}

	/** wybiera wiersz tabeli lub listy zawierajacy tekst (i zaznacza go jak podwojne klikniecie, gdy dwuKlik) */
	protected static void wybierzWiersz(final String tekst, final boolean dwuKlik) throws Exception {
		czekajNaTekst(tekst);
		akcja(() -> {
			for (org.eclipse.swt.widgets.List l : kontrolki(org.eclipse.swt.widgets.List.class)) {
				for (int i = 0; i < l.getItemCount(); i++) {
					if (l.getItem(i).contains(tekst)) {
						l.setSelection(i);
						zdarzenie(l, SWT.Selection, new Event());
						if (dwuKlik && !l.isDisposed())
							zdarzenie(l, SWT.DefaultSelection, new Event());
						return null;
					}
				}
			}
			for (Table t : kontrolki(Table.class)) {
				TableItem[] items = t.getItems();
				for (int i = 0; i < items.length; i++) {
					for (int k = 0; k < Math.max(1, t.getColumnCount()); k++) {
						if (items[i].getText(k).contains(tekst)) {
							t.setSelection(i);
							Event e = new Event();
							// Table selection listeners read the row from the event item.
							e.item = items[i];
							zdarzenie(t, SWT.Selection, e);
							if (dwuKlik && !t.isDisposed())
								zdarzenie(t, SWT.DefaultSelection, e);
							return null;
						}
					}
				}
			}
			// Raised on the SWT thread, not in the scenario thread.
			fail("brak wiersza " + tekst);
			return null;
		});
	}

	/** widoczne pola tekstowe, ktorych nie zaslania dialog (aktywne) */
	protected static List<Text> pola() {
		List<Text> l = new ArrayList<>();
		for (Text t : kontrolki(Text.class)) {
			if (t.isEnabled())
				l.add(t);
		}
		return l;
	}

	protected static void wpisz(int n, String tekst) throws Exception {
		// n counts only enabled fields, so indexes change when a dialog disables the fields behind
		// it.
		czekaj("aktywne pole " + n, () -> pola().size() > n);
		wUI(() -> {
			pola().get(n).setText(tekst);
			return null;
		});
	}

	/** ostatni komunikat pokazany uzytkownikowi (SwtCommon.alert w trybie testowym) */
	protected static String komunikat() {
		return SwtCommon.lastMsg;
	}

	/** czeka na komunikat zawierajacy tekst */
	protected static void czekajNaKomunikat(final String tekst) throws Exception {
		// The "jest:" part records the message at the start of the wait, not at the failure.
		czekaj("komunikat '" + tekst + "' (jest: " + SwtCommon.lastMsg + ")", () -> SwtCommon.lastMsg != null && SwtCommon.lastMsg.contains(tekst));
	}

	/**
	 * Returns null so it can be the body of a Callable passed to akcja.
	 */
	static Object zdarzenie(Widget w, int typ, Event e) {
		w.notifyListeners(typ, e);
		return null;
	}
}
