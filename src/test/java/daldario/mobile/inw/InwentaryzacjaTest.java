/*
 * Drives the inventory screens through UI helpers inherited from TestProgramu, then checks what
 * the server stored in its "pozycjeInw" list. Each test first removes the entry at index 1 of the
 * "bazy" list and opens a sheet with otworzArkusz. It then types scans and quantities and waits
 * for the matching table row text. Afterwards pozycje collects the stored lines of one sheet in
 * list order, so assertions can index them by position.
 */
package daldario.mobile.inw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldario.mobile.TestProgramu;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.PozInw;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.Test;

import stub.serwer.InwSerwis;

public class InwentaryzacjaTest extends TestProgramu {

	/** Inne → 1 Inwentaryzacja, dokument "Inwentaryzacja roczna", arkusz o danym opisie */
	private void otworzArkusz(String arkusz) throws Exception {
		kliknij("Inne");
		kliknij("Inwentaryzacja");
		wybierzWiersz("Inwentaryzacja roczna", true);
		wybierzWiersz(arkusz, true);
		// Returns only after the sheet header text is on screen, so the caller's first input goes
		// to the sheet screen and not to the sheet list.
		czekajNaTekst("Ark: ");
	}

	/** pozycje spisane na arkuszu wg serwera */
	private List<PozInw> pozycje(int idArk) {
		// Reads the server list again on every call, so it reflects the state at that moment; it
		// is also called in the middle of a scenario.
		List<PozInw> l = new ArrayList<>();
		for (InwSerwis.Pozycja p : serwer.getDane().lista("pozycjeInw", InwSerwis.Pozycja.class)) {
			if (p.idArk == idArk)
				l.add(p.poz);
		}
		return l;
	}

	@Test
	public void spisanieTowarowZeSkanuISzukania() throws Throwable {
		// remove(int) drops the element at index 1, the second entry, not an entry equal to "1".
		serwer.getDane().lista("bazy", String.class).remove(1);
		uruchom(() -> {
			otworzArkusz("Regal A");
			wpiszIEnter(0, "5901234123457");
			czekajNaTekst("Kawa mielona 250g");
			wpiszIEnter(0, "12");
			czekajNaTekst("2 | 12.00 | KAWA-01");
			kliknij("Więcej");
			wpiszIEnter(0, "ryz");
			kliknij("Szukaj");
			czekajNaTekst("Ryz bialy 1kg");
			wpiszIEnter(0, "7.5");
			czekajNaTekst("3 | 7.50 | RYZ-01");
		});
		// The "Regal A" lines are expected under sheet id 51. A size of 3 means one line already
		// existed before the two added here, which matches screen rows 2 and 3.
		List<PozInw> l = pozycje(51);
		assertEquals(3, l.size());
		assertEquals("KAWA-01", l.get(1).ind);
		assertEquals(12, l.get(1).ilSp, 0);
		// The stored line also carries a stock figure next to the counted quantity: 60 against 12
		// counted.
		assertEquals(60, l.get(1).stan, 0);
		assertEquals("RYZ-01", l.get(2).ind);
		assertEquals(7.5, l.get(2).ilSp, 0);
	}

	@Test
	public void spisanieDoDostawyINaMiejsce() throws Throwable {
		serwer.getDane().lista("bazy", String.class).remove(1);
		// These configuration and document changes are made on the server data before uruchom
		// starts the scenario.
		InwClientConfig c = serwer.getDane().obiekt("inw", InwClientConfig.class);
		c.obslugaDostaw = true;
		c.obslugaMskl = true;
		serwer.getDane().lista("inwentaryzacje", DokInw.class).get(0).id_mscprzygtowaru = 11;
		uruchom(() -> {
			otworzArkusz("Regal B");
			czekajNaTekst("miejsca");
			wpiszIEnter(0, "B0101");
			kliknij("Szukaj");
			czekajNaTekst("Ark: 2");
			wpiszIEnter(0, "5900000000505");
			czekajNaTekst("D/52/2026");
			wybierzWiersz("D/52/2026", true);
			czekajNaTekst("Ryz bialy 1kg");
			// ekran() shows field contents in angle brackets, so a field prefilled with 5.00 is
			// expected, matching the stan 5 asserted for this line below.
			assertTrue(ekran().contains("<5.00>"));
			wpiszIEnter(0, "6");
			czekajNaTekst("1 | 6.00 | RYZ-01 | Ryz bialy 1kg | B-01-01 | D/52/2026");
			// Answers the next yes/no question in advance. The final checks show that on this path
			// a new delivery is created for the scanned goods, and the line is tied to it.
			SwtCommon.nextAnswer = SWT.YES;
			wpiszIEnter(0, "5900000000208");
			czekajNaTekst("Jogurt naturalny 400g");
			wpiszIEnter(0, "3");
			czekajNaTekst("2 | 3.00 | JOGU-01 | Jogurt naturalny 400g | B-01-01 | NADW/");
		});
		List<PozInw> l = pozycje(52);
		assertEquals(2, l.size());
		assertEquals(52, l.get(0).idD);
		assertEquals(5, l.get(0).stan, 0);
		assertEquals("B-01-01", l.get(1).mskl);
		List<InwSerwis.DostawaTowaru> dostawy = serwer.getDane().lista("dostawyTowarow", InwSerwis.DostawaTowaru.class);
		// The newest delivery is the last element of the list, so the checks read it from size() -
		// 1.
		InwSerwis.DostawaTowaru nowa = dostawy.get(dostawy.size() - 1);
		assertEquals(20, nowa.idTowaru);
		assertEquals(nowa.dostawa.id, l.get(1).idD);
	}

	@Test
	public void kontroleIlosciISpisanegoTowaru() throws Throwable {
		serwer.getDane().lista("bazy", String.class).remove(1);
		uruchom(() -> {
			otworzArkusz("Regal A");
			wpiszIEnter(0, "5900000000017");
			czekajNaKomunikat("Kartoteka została już wcześniej spisana");
			// Answers "no" to the question about the card that was already counted. The inputs 0,
			// 20000 and "abc" then follow, and the sheet must still hold only its original line.
			SwtCommon.nextAnswer = SWT.NO;
			wpiszIEnter(0, "0");
			wpiszIEnter(0, "20000");
			wpiszIEnter(0, "abc");
			czekajNaKomunikat("błędna liczba!");
			assertEquals(1, pozycje(51).size());
			kliknij("Anuluj");
			czekajNaTekst("Ean:");
			// A packaging code shows "karton". Two cartons are stored as 24.00, so one carton
			// counts as 12 pieces: 2 × 12 = 24.
			wpiszIEnter(0, "15901234123454");
			czekajNaTekst("karton");
			wpiszIEnter(0, "2");
			czekajNaTekst("2 | 24.00 | KAWA-01");
		});
		List<PozInw> l = pozycje(51);
		assertEquals(2, l.size());
		assertEquals(24, l.get(1).ilSp, 0);
	}
}
