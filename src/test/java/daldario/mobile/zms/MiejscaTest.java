/*
 * Storage-place scenarios, each reached by starting the program with one database and clicking
 * Miejsca. Tests often seed the ZmsSerwis lists "zmsDokumenty" and "zmsPozycje", or stock through
 * Towary, before start. They then drive the screens with the helpers. Afterwards they check stock
 * per place in warehouse 1 through stan, the zakonczony flag of documents, and the WYK summary
 * from wykonane.
 */
package daldario.mobile.zms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daldario.mobile.TestProgramu;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stub.serwer.Towary;
import stub.serwer.WprSerwis;
import stub.serwer.ZmsSerwis;

/** zadania menu 4 Miejsca Skladowania od startu programu przeciw serwerowi zastepczemu */
public class MiejscaTest extends TestProgramu {

	/** start do menu Miejsca Skladowania (jedna baza, krotkie czekanie) */
	private void start(Scenariusz s) throws Throwable {
		start(1, s);
	}

	/** start do menu Miejsca Skladowania (jedna baza, czekanie na realizacje dokumentu czasKreciola s) */
	private void start(int czasKreciola, Scenariusz s) throws Throwable {
		serwer.getDane().lista("bazy", String.class).retainAll(Arrays.asList("MAGAZYN"));
		// Written to the server's "zms" config before uruchom, so it is in place when the program
		// starts.
		serwer.getDane().obiekt("zms", ZmsClientConfig.class).czasKreciola = czasKreciola;
		uruchom(() -> {
			kliknij("Miejsca");
			czekajNaTekst("Podgląd miejsca");
			s.wykonaj();
		});
	}

	/** stan towaru w magazynie 1 na miejscu */
	private double stan(int idTowaru, int idMskl) {
		// The warehouse is fixed at 1 and the last argument at 0; other warehouses or a non-zero
		// last argument go through Towary directly, as in podgladDostawIPrzeniesienie.
		return new Towary(serwer.getDane()).stan(idTowaru, 1, idMskl, 0);
	}

	/** wpisuje tekst w pierwsze pole i naciska przycisk */
	private static void wpisz(String tekst, String przycisk) throws Exception {
		// Always fills the first Text, whichever control has focus, and clicks the button outside
		// the UI call.
		czekaj("pole", () -> !kontrolki(Text.class).isEmpty());
		wUI(() -> {
			kontrolki(Text.class).get(0).setText(tekst);
			return null;
		});
		kliknij(przycisk);
	}

	private ZmsSerwis.Dok dok(int id) {
		for (ZmsSerwis.Dok d : serwer.getDane().lista("zmsDokumenty", ZmsSerwis.Dok.class)) {
			if (d.id == id)
				return d;
		}
		return null;
	}

	/** dokumenty zrobione przez serwer z ZMS: skroty i kontrahenci */
	private String wykonane() {
		StringBuilder sb = new StringBuilder();
		for (ZmsSerwis.Dok d : serwer.getDane().lista("zmsDokumenty", ZmsSerwis.Dok.class)) {
			// Only rodzaj "WYK" counts, in list order, as "sdd kontrah;". A null kontrah prints as
			// null, e.g. "RZ null;", and no match gives an empty string.
			if ("WYK".equals(d.rodzaj))
				sb.append(d.sdd).append(' ').append(d.kontrah).append(';');
		}
		return sb.toString();
	}

	/** z tabeli miejsc wybiera miejsce i potwierdza ilosc */
	private static void wydajZ(String miejsce, String ilosc) throws Exception {
		wybierzWiersz(miejsce, true);
		czekajNaTekst("Z miejsca:");
		wpisz(ilosc, "OK");
	}

	@Test
	public void podgladMiejsca() throws Throwable {
		start(() -> {
			kliknij("Podgląd miejsca");
			wpisz("A-01-01", "Szukaj");
			czekajNaTekst("HERB-01 | 30.00 | Herbata czarna 100tb");
			assertTrue(ekran().contains("KAWA-01 | 40.00"));
			wybierzWiersz("HERB-01", true);
			czekajNaTekst("Herbata czarna 100tb\nJM:\nszt");
			assertTrue(ekran().contains("Stan Dysp.\n30.00"));
		});
	}

	@Test
	public void wydanieNaPodstawie() throws Throwable {
		start(() -> {
			kliknij("Wydanie");
			kliknij("Na podstawie");
			wybierzWiersz("WZ 7/12", true);
			wybierzWiersz("KAWA-01", true);
			wydajZ("A-01-02", "15");
			// 15 exceeds the 10 left on the position, so the entry is refused and the row still
			// reads 10.00 | 0.00.
			czekajNaKomunikat("ilosc 15.0 wieksza niz pozostalo na pozycji: 10.0");
			assertTrue(ekran().contains("KAWA-01 | 10.00 | 0.00"));
			wybierzWiersz("KAWA-01", true);
			wydajZ("A-01-02", "10");
			czekajNaTekst("KAWA-01 | 10.00 | 10.00");
			wybierzWiersz("HERB-01", true);
			wydajZ("A-01-01", "5");
			czekajNaTekst("dokumenty do wydania:");
			assertTrue(!ekran().contains("WZ 7/12"));
		});
		// A-01-02 holds 20 KAWA-01 and A-01-01 holds 30 HERB-01, as the other tests show. Issuing
		// 10 and 5 leaves 20 − 10 = 10 on place 12 and 30 − 5 = 25 on place 11.
		assertEquals(10, stan(1, 12), 0);
		assertEquals(25, stan(2, 11), 0);
		assertTrue(dok(41).zakonczony);
	}

	@Test
	public void wydanieBezWzorcaJakoWZ() throws Throwable {
		// 60 is passed as czasKreciola here, and this is the only test that waits for the Timer-
		// threads to end.
		start(60, () -> {
			kliknij("Wydanie");
			kliknij("Bez wzorca");
			czekajNaTekst("niedokończone dokumenty do wydania:");
			kliknij("Nowy");
			czekajNaTekst("2. Zakończ");
			wpisz("5900000000017", "Skanuj");
			wydajZ("A-01-01", "4");
			czekajNaTekst("HERB-01 | 4.00");
			wpisz("5901234123457", "Skanuj");
			wydajZ("A-01-02", "3");
			czekajNaTekst("KAWA-01 | 3.00");
			kliknij("Zakończ");
			wybierzWiersz("Wydanie", true);
			wybierzWiersz("kaucja", true);
			wpisz("Zielony", "Szukaj");
			kliknij("Sprawdz");
			czekajNaTekst("niedokończone dokumenty do wydania:");
			// java.util.Timer names an unnamed timer's thread Timer- plus a number, so this passes
			// only when no such thread is alive anywhere in the JVM.
			czekaj("odliczanie zatrzymane", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
		});
		// 4 were taken from place 11 and 3 from place 12: 30 − 4 = 26 and 20 − 3 = 17.
		assertEquals(26, stan(2, 11), 0);
		assertEquals(17, stan(1, 12), 0);
		assertEquals(0, stan(1, 91) + stan(2, 91), 0);
		// The order of the WYK entries, WZK for Zielony Sklep and then RZ, is part of the check.
		assertEquals("WZK Zielony Sklep;RZ null;", wykonane());
	}

	/** pozycja zamowienia w danych WprSerwis */
	private WprSerwis.Poz pozZam(int id) {
		for (WprSerwis.Poz p : serwer.getDane().lista("pozycjeDok", WprSerwis.Poz.class)) {
			if (p.p.id == id)
				return p;
		}
		return null;
	}

	@Test
	public void wydanieNaPodstawieZawew() throws Throwable {
		start(() -> {
			kliknij("Wydanie");
			kliknij("ZAWEW");
			kliknij("Nowy");
			wybierzWiersz("ZAWEW/1/MG", true);
			wybierzWiersz("KAWA-01", true);
			wydajZ("A-01-01", "4");
			// After 4 of 6, the interrupted document must keep 4.00 when reopened; 2 more from
			// A-01-02 bring it to 6.00.
			czekajNaTekst("KAWA-01 | 6.00 | 4.00");
			kliknij("Przerwij");
			wybierzWiersz("ZAWEW/1/MG", true);
			czekajNaTekst("KAWA-01 | 6.00 | 4.00");
			wybierzWiersz("KAWA-01", true);
			wydajZ("A-01-02", "2");
			czekajNaTekst("KAWA-01 | 6.00 | 6.00");
			kliknij("Zakończ");
			czekajNaTekst("niedokończone dokumenty do wydania:");
			assertTrue(!ekran().contains("ZAWEW/1/MG"));
		});
		// 40 − 4 = 36 on place 11 and 20 − 2 = 18 on place 12; position 605 counts 4 + 2 = 6
		// realised.
		assertEquals(36, stan(1, 11), 0);
		assertEquals(18, stan(1, 12), 0);
		assertEquals(106, new Towary(serwer.getDane()).stan(1, 2, 0, 0), 0);
		assertEquals("MM- null;RZ null;", wykonane());
		assertEquals(6, pozZam(605).zrealizowano, 0);
		assertEquals("ZR", serwer.getDane().lista("dokumenty", WprSerwis.Dok.class).stream().filter(d -> d.n.id == 510).findFirst().get().status);
	}

	@Test
	public void przyjecie() throws Throwable {
		start(() -> {
			kliknij("Przyjęcie");
			wybierzWiersz("PZ 3/12", true);
			wybierzWiersz("CUKR-01", true);
			kliknij("Wolne");
			wybierzWiersz("C-01-01", true);
			czekajNaTekst("Na miejsce:");
			wpisz("20", "OK");
			wybierzWiersz("MAKA-01", true);
			kliknij("Wolne");
			// C0102 is typed without dashes; the 10 checked on place 42 after the run shows it
			// reached C-01-02.
			wpisz("C0102", "Skanuj");
			czekajNaTekst("Na miejsce:");
			wpisz("10", "OK");
			czekajNaKomunikat("dokument przyjety w całości");
		});
		assertEquals(20, stan(3, 41), 0);
		assertEquals(10, stan(5, 42), 0);
		assertEquals(0, stan(3, 90) + stan(5, 90), 0);
		assertTrue(dok(42).zakonczony);
	}

	@Test
	public void zmianaMiejsca() throws Throwable {
		start(() -> {
			kliknij("Zmiana Miejsca");
			wpisz("A-01-01", "Szukaj");
			wybierzWiersz("KAWA-01", true);
			czekajNaTekst("dokąd chcesz przenieść?");
			// B0101 is typed without dashes, and the moved 15 show on place 13 (B-01-01), leaving
			// 40 − 15 = 25 on place 11.
			wpisz("B0101", "Szukaj");
			czekajNaTekst("Na miejsce:");
			wpisz("15", "OK");
			kliknij("Podgląd miejsca");
			wpisz("B-01-01", "Szukaj");
			czekajNaTekst("KAWA-01 | 15.00");
		});
		assertEquals(25, stan(1, 11), 0);
		assertEquals(15, stan(1, 13), 0);
	}

	@Test
	public void podgladDostawIPrzeniesienie() throws Throwable {
		new Towary(serwer.getDane()).zmienStan(99, 1, 41, 0, 1); // stan C-01-01 konczy sie bledem serwera: brak kartoteki 99
		start(() -> {
			kliknij("Podgląd dostaw");
			wpisz("B-01-01", "Skanuj");
			czekajNaTekst("SOL-01 | 15.0");
			// Only the 15.0 line is selected; the 5.0 line that stays on B-01-01 is what stan(6,
			// 13) = 5 checks.
			wybierzWiersz("15.0", false);
			kliknij("Przenieś");
			wpisz("C-01-02", "Szukaj");
			czekaj("miejsce wczytane ponownie", () -> !ekran().contains("SOL-01 | 15.0"));
			assertTrue(ekran().contains("SOL-01 | 5.0"));
			// Typed into field 0 and sent with Enter rather than a button; after the error, the
			// place's own description must show without the SOL-01 lines of B-01-01.
			wpisz(0, "C-01-01");
			klawiszEnter();
			czekajNaKomunikat("blad serwera");
			czekajNaTekst("Regal C polka 1");
			assertTrue("towary B-01-01 pod C-01-01", !ekran().contains("SOL-01"));
		});
		// The 15 moved keep 45 as the fourth argument on place 42, which the warehouse-only stan
		// helper cannot query.
		assertEquals(15, new Towary(serwer.getDane()).stan(6, 1, 42, 45), 0);
		assertEquals(5, stan(6, 13), 0);
	}

	/** niedokonczony ZMS bez wzorca z jedna pozycja przeniesiona z miejsca idSkl na wydawcze */
	private void zms(int id, int idTowaru, int idSkl, double ilosc) {
		ZmsSerwis.Dok z = new ZmsSerwis.Dok();
		z.id = id;
		z.rodzaj = z.sdd = "ZMS";
		z.nrDok = "ZMS " + id;
		z.idMag = 1;
		serwer.getDane().lista("zmsDokumenty", ZmsSerwis.Dok.class).add(z);
		ZmsSerwis.Poz p = new ZmsSerwis.Poz();
		p.id = id * 10;
		p.idNagl = id;
		p.idTowaru = idTowaru;
		p.ilosc = ilosc;
		p.idSkl = idSkl;
		p.idSklNa = 91;
		serwer.getDane().lista("zmsPozycje", ZmsSerwis.Poz.class).add(p);
		// Stock is moved here as well, ilosc off idSkl and onto place 91 with last argument 0, so
		// document and stock agree before start.
		new Towary(serwer.getDane()).zmienStan(idTowaru, 1, idSkl, 0, -ilosc);
		new Towary(serwer.getDane()).zmienStan(idTowaru, 1, 91, 0, ilosc);
	}

	@Test
	public void wydanieBezWzorcaUsuniecieIOtwarcieJakoMM() throws Throwable {
		zms(901, 2, 11, 3);
		zms(902, 1, 12, 2);
		new Towary(serwer.getDane()).zmienStan(2, 1, 91, 7, 4); // HERB-01 innego ZMS z dostawy 7 na wydawczym zostaje
		start(() -> {
			kliknij("Wydanie");
			kliknij("Bez wzorca");
			wybierzWiersz("ZMS 902", false);
			// start does not preset an answer here, so Yes for the delete question is set right
			// before Usuń.
			SwtCommon.nextAnswer = SWT.YES;
			kliknij("Usuń");
			czekaj("usuniety ZMS", () -> !ekran().contains("ZMS 902"));
			wybierzWiersz("ZMS 901", true);
			czekajNaTekst("HERB-01 | 3.00");
			kliknij("Zakończ");
			wybierzWiersz("Przesunięcie", true);
			wybierzWiersz("Magazyn hurtowy", true);
			czekaj("RZ", () -> wykonane().contains("RZ"));
		});
		// Deleting ZMS 902 returns its 2 to place 12 (18 + 2 = 20). ZMS 901's 3 leave place 11 for
		// warehouse 2 (30 − 3 = 27, and 3 there). Place 91 keeps only the 4 seeded with 7.
		assertEquals(20, stan(1, 12), 0);
		assertEquals(27, stan(2, 11), 0);
		assertEquals(3, new Towary(serwer.getDane()).stan(2, 2, 0, 0), 0);
		assertEquals(4, stan(1, 91) + stan(2, 91), 0);
		assertEquals("MM- null;RZ null;", wykonane());
		assertEquals(null, dok(902));
	}

	@Test
	public void kontroleMiejscaIlosciIStanu() throws Throwable {
		// Takes the 30 HERB-01 off place 11 before start, so scanning that item later reports no
		// stock.
		new Towary(serwer.getDane()).zmienStan(2, 1, 11, 0, -30);
		start(() -> {
			kliknij("Podgląd miejsca");
			wpisz("X-99", "Szukaj");
			czekajNaKomunikat("nie znaleziono miejsca skladowania X-99");
			kliknij("Zmiana Miejsca");
			wpisz("A-01-01", "Szukaj");
			wybierzWiersz("KAWA-01", true);
			czekajNaTekst("dokąd chcesz przenieść?");
			wpisz("ZZZ", "Szukaj");
			czekajNaKomunikat("nie znaleziono miejsca skladowania ZZZ");
			wpisz("A0102", "Szukaj");
			czekajNaTekst("Na miejsce:");
			// 41 is one more than the 40 KAWA-01 on A-01-01, so the move is refused and the target
			// stays A-01-02.
			wpisz("41", "OK");
			czekajNaKomunikat("przekroczony stan miejsca");
			assertTrue(ekran().contains("Na miejsce:\nA-01-02"));
			kliknij("Powr");
			kliknij("Wydanie");
			kliknij("Bez wzorca");
			kliknij("Nowy");
			czekajNaTekst("2. Zakończ");
			wpisz("5900000000017", "Skanuj");
			czekajNaKomunikat("brak stanu Herbata czarna 100tb na magazynie!");
		});
		assertEquals(40, stan(1, 11), 0);
		assertEquals(20, stan(1, 12), 0);
	}

	@Test
	public void przyjecieDokumentuPrzyjetegoWCalosci() throws Throwable {
		// Marks every position of document 42 as fully issued, so opening PZ 3/12 reports it as
		// received in full.
		for (ZmsSerwis.Poz p : serwer.getDane().lista("zmsPozycje", ZmsSerwis.Poz.class)) {
			if (p.idNagl == 42)
				p.iloscWyd = p.ilosc;
		}
		start(() -> {
			kliknij("Przyjęcie");
			wybierzWiersz("PZ 3/12", true);
			czekajNaKomunikat("dokument przyjety w całości");
			czekajNaTekst("Podgląd miejsca");
		});
		assertTrue(dok(42).zakonczony);
	}

	@Test
	public void wydanieNaPodstawieKlawisz2BezNowegoIWyborSkanemId() throws Throwable {
		ZmsSerwis.Dok z = new ZmsSerwis.Dok();
		z.id = 43;
		z.rodzaj = "WYD";
		z.sdd = "WZ";
		z.nrDok = "WZ 8/12";
		z.data = "2026-12-10";
		z.idMag = 1;
		serwer.getDane().lista("zmsDokumenty", ZmsSerwis.Dok.class).add(z);
		ZmsSerwis.Poz p = new ZmsSerwis.Poz();
		p.id = 431;
		p.idNagl = 43;
		p.idTowaru = 3;
		p.ilosc = 7;
		serwer.getDane().lista("zmsPozycje", ZmsSerwis.Poz.class).add(p);
		start(() -> {
			kliknij("Wydanie");
			kliknij("Na podstawie");
			czekajNaTekst("WZ 8/12");
			akcja(() -> { // klawisz 2 (Nowy), gdy przycisk Nowy jest wylaczony
				Event e = new Event();
				e.character = '2';
				e.keyCode = '2';
				// The key goes to the first Table's KeyDown listeners, with character and keyCode
				// both '2'.
				kontrolki(Table.class).get(0).notifyListeners(SWT.KeyDown, e);
				return null;
			});
			kliknij("Filtruj");
			// Filtering by 43 picks WZ 8/12 by id; only its CUKR-01 position with 7 shows, and
			// none from other documents.
			wpisz("43", "OK");
			czekajNaTekst("CUKR-01 | 7.00 | 0.00");
			assertFalse(ekran().contains("KAWA-01"));
		});
	}
}
