/*
 * Runs the release and receipt module inside an SWT container. Each public entry point loops over
 * a selection dialog, asks the WprIF service for document lists, new headers or copied order
 * lines, and passes the chosen OUZ header to edytujDokument. edytujDokument sends packaging
 * document definitions to PozycjeOuzOpakC and every other header to PrzegladyUtils. Loops end when
 * the user cancels with a null choice, or when the container is disposed. Instances come from
 * mainUI, which fills WPR, conf and SPR. The realizZAM* methods recurse with a previous header so
 * that more order lines are copied into that same document; wznow enters them when editing returns
 * a non-null header.
 */
package daldario.mobile.wpr;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.LocalConfig;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.PozM;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.przeglady.base.DocumentOuzSelectionComposite;
import daldario.mobile.common.przeglady.base.RecordDataProvider;
import daldario.mobile.common.przeglady.base.RecordDeleteAction;
import daldario.mobile.common.przeglady.base.RecordInsertAction;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.print.PozycjePrnC;
import daldario.mobile.results.MagazynZJoResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * obsluga modulu wpr, czyli wydania i przyjecia
 *
 */
public class MainWPR {
	public static final NaglM NOWE_ZAM = new NaglM();

	Color red;
	public ContC containerC;
	private LocalConfig localConf;
	/**
	 * Service client behind every list, insert, copy and delete call in this class; filled by
	 * naStarcie, so it is null on instances not built through mainUI.
	 */
	public WprIF WPR;
	/**
	 * Client settings read here for dodajZamDoLp, magJO and the subtype lists rodzajeWZ, rodzajePZ
	 * and rodzajeMM.
	 */
	public WprClientConfig conf;
	
	/**
	 * Only handed on to the packaging editor in edytujDokumentOpak.
	 */
	private SprIF SPR;
	
	public static MainWPR mainUI(ContC container, LocalConfig localConf) {
		MainWPR inst = new MainWPR();
		inst.containerC = container;
		// naStarcie runs before localConf is assigned, so it must not read localConf.
		inst.naStarcie();
		inst.localConf = localConf;
		return inst;
	}
	
	
	/**
	 * nowe zamowienie bezoddroczne
	 *
	 */
	public void nowyZAMODB() {
		innerNewDocument("ZA", "Dokumenty ZAMODB", true);
	}
	
	/**
	 * nowe zamowienie wewnetrzne
	 *
	 */
	public void nowyZAMWEW() {
		innerNewDocument("ZAWEW", "Dokumenty ZAMWEW", false);
	}

	/**
	 * nowe zamowienie dostawcy
	 *
	 */
	public void nowyZAMDOST() {
		innerNewDocument("ZAMDOST", "Dokumenty ZAMDOST", true);
	}
	
	/**
	 * Each pass refetches the list through the insert action, so a header added in the previous
	 * pass shows up. A chosen header is edited, then the list opens again.
	 */
	private void innerNewDocument(final String typDok, String caption, final boolean needKontrah) {
		final RecordInsertAction insertAction = getInsertAction(typDok, needKontrah);
		while (!containerC.isDisposed()) {
			Object[] listaDok = insertAction.getRecords();
			DocumentOuzSelectionComposite ouzSelection  = new DocumentOuzSelectionComposite(containerC, caption) {
				{
					// Instance initializer of the anonymous subclass; it runs after the superclass
					// constructor and sets the inherited ukryjNazwaDok flag.
					ukryjNazwaDok = true;
				}
				protected RecordInsertAction getInsertAction() {
					return insertAction;
				}
			};
			
			OUZnaglM choosenRecord = null;
			try {
				choosenRecord = 
					(OUZnaglM)ouzSelection
					.getChoosenRecord(listaDok);
			} finally {
				// Disposed in finally, so the composite is released even when getChoosenRecord
				// throws.
				SwtCommon.safeDispose(ouzSelection);
			}
			// A null choice means the user left the list, which ends the loop.
			if (choosenRecord == null) return;
			edytujDokument(choosenRecord);
		
		}
	}

	/**
	 * getRecords lists the OUZ documents of typDok. recordInserted returns false on a cancelled
	 * contractor choice or a null service result. Otherwise it reloads the stored header by the
	 * returned id, opens the editor and returns true.
	 */
	private RecordInsertAction getInsertAction(final String typDok,
			final boolean needKontrah) {
		return new RecordInsertAction() {

			public Object[] getRecords() {
				return WPR.getListaDokOUZ(typDok);
			}

			public boolean recordInserted() {
				String kontrahNazwaSkr = null;
				if (needKontrah) {
					KontrahS k = Common.wyborKontrahenta(containerC, WPR);
					if (k == null)
						return false;
					kontrahNazwaSkr = k.nazwaskr;
				}
				// The header is sent with id -1 and an empty number; the Integer the service
				// returns is then used as the id to fetch the stored header.
				Integer res = WPR.dodajNaglowekOUZ(new OUZnaglM(-1, "",
						null, typDok, kontrahNazwaSkr, null));
				if (res == null)
					return false;
				
				OUZnaglM dodany = WPR.pobierzNaglowekOUZ(res);
				edytujDokument(dodany);
				return true;
			}

		};
	}
	
	private void naStarcie() {
		WPR = Common.getWprClient();
		conf = Common.getWprCC();
		SPR = Common.getSprClient();
	}
	
	/**zwraca nowe dodawane, lub null
	 */
	private NaglM edytujDokument(OUZnaglM  wybrany) {
		// A header whose idDefDok is in DefDokM.defdokiOpakowan goes to the packaging editor; all
		// others go to the shared document editor.
		if (UtilsM.intInArr(wybrany.idDefDok, DefDokM.defdokiOpakowan))  {
			return edytujDokumentOpak(wybrany);
		}
		return PrzegladyUtils.edytujDokument(containerC, localConf, wybrany);
	}
	
	/**
	 * Returns null on every path. Packaging documents therefore never start the follow-on order
	 * recursion in realizZAM* or wznow. A null position array skips the editor entirely.
	 */
	private NaglM edytujDokumentOpak(OUZnaglM dodany) {
		PozycjeOuzOpakC p = new PozycjeOuzOpakC(containerC, Common.magClientConf.skroty);
		try {
			OUZpozM[] pozycje = WPR.pobierzPozycjeOUZ(dodany.id);
			if (pozycje == null)
				return null;
			p.edytujDokumentOpak(dodany,  pozycje, conf, WPR, SPR);
		} finally {
			SwtCommon.safeDispose(p);
		}
		return null;
	}
	/**
	 * drukowanie wydania
	 *
	 */
	public void drukowanieWydania() {
		PrnIF PRN = Common.getPrnClient();
		// The loop has no disposal check. It ends only when the document list, the choice or the
		// position array is null; after each print the "WYD" list is fetched again.
		while (true) {
			NaglM[] listaDok = PRN.pobierzDokumentyDoDruku("WYD");
			if (listaDok == null) return ;
			NaglM wybrany = PrzegladyUtils.wybierzDokumentDoDruku(containerC, listaDok, "Dokumenty wydania do druku");
			if (wybrany == null) return ;
			PozM[] pozycje = PRN.pobierzPozycjeDoDruku(wybrany.id);
			if (pozycje == null) return ;
			PozycjePrnC p = new PozycjePrnC(containerC, Common.magClientConf.skroty);
			try {
				p.drukujDokument(wybrany, pozycje, PRN, "WYD");
			} finally {
				SwtCommon.safeDispose(p);
			}
		}
	}
	
	/**
	 * drukowanie przyjecia
	 *
	 */
	public void drukowaniePrzyjecia() {
		PrnIF PRN = Common.getPrnClient();
		while (!containerC.isDisposed()) {
			NaglM[] listaDok = PRN.pobierzDokumentyDoDruku("PRZ");
			NaglM wybrany = PrzegladyUtils.wybierzDokumentDoDruku(containerC, listaDok, "Dokumenty przyjęcia do druku");
			// Checked again right after the dialog, so a container closed while the list was open
			// ends the loop before any further service call.
			if (containerC.isDisposed()) return;
			if (wybrany == null) return ;
			PozM[] pozycje = PRN.pobierzPozycjeDoDruku(wybrany.id);
			if (pozycje == null) return ;
			PozycjePrnC p = new PozycjePrnC(containerC, Common.magClientConf.skroty);
			try {
				p.drukujDokument(wybrany, pozycje, PRN, "PRZ");
			} finally {
				SwtCommon.safeDispose(p);
			}
		}
	}
	
	/**
	 * powtarza zamowienia od dostawcy
	 */
	public void realizZAMDOST(OUZnaglM poprz, boolean kolejne) {
		// With poprz set, only orders for poprz.nrKontrah are listed. The chosen order's lines are
		// copied into poprz. Without poprz, a new document is built from the order.
		while (!containerC.isDisposed()) {
			RecordDataProvider dataProvider = null;
			if (poprz != null) {
				final int poprzIdKontrah = poprz.nrKontrah;
				dataProvider = 
					new RecordDataProvider() {
					public Object[] getRecords() {
						return WPR.getListaZam2("ZAMDOST", true, poprzIdKontrah);
					}
				};
			} else {
				dataProvider = 
					new RecordDataProvider() {
					public Object[] getRecords() {
						return WPR.getListaZam("ZAMDOST", true);
					}
				};
			}

			NaglM wybranyZam = PrzegladyUtils.wybierzDokumentZamowienia(containerC, "ZAMDOST", dataProvider);
			if (wybranyZam == null) return;
			OUZnaglM n;
			if (poprz == null) {
				n= WPR.dodajNaPodstawieZamdost(wybranyZam.id);
				// A failed creation returns to the order list instead of ending.
				if (n == null)  continue;
			} else {
				n = poprz;
				// Cleared, so only the first pass merges into the earlier document. Later passes
				// list all open orders and create new documents.
				poprz = null;
				WPR.przepiszPozycjeZam2Ouz(wybranyZam.id, n.id);
			}
			NaglM kolejneZamowienie = edytujDokument(n);
			if (kolejneZamowienie != null) {
				// A non-null result from the editor starts a nested run with kolejne true. That
				// run merges the next chosen order into n and returns after one document unless it
				// nests again.
				realizZAMDOST(n, true);
				continue;
			}
			if (kolejne)
				return;
		}
		
	}
	
	/**
	 * realizacja zamowien anonimowych zamodb
	 */
	public void realizZAMODB(OUZnaglM poprz, boolean kolejne) {
		while (!containerC.isDisposed()) {
			RecordDataProvider dataProvider = null;
			if (poprz != null) {
				final int poprzIdKontrah = poprz.nrKontrah;
				dataProvider = 
					new RecordDataProvider() {
					public Object[] getRecords() {
						return WPR.getListaZam2("ZAMODB", true, poprzIdKontrah);
					}
				};
			} else {
				dataProvider = 
					new RecordDataProvider() {
					public Object[] getRecords() {
						return WPR.getListaZam("ZAMODB", true);
					}
				};
			}

			NaglM wybranyZam = PrzegladyUtils.wybierzDokumentZamowienia(containerC, "ZAMODB", dataProvider);
			if (wybranyZam == null) return;
			
			// Waybill step. A null from getListDoZam restarts the loop. An id other than -1 offers
			// that waybill; Yes adds the order to it. No sets the id to -1, so the block below
			// calls dodajZamDoLp with -1 and reports the returned number. Example: id 12 and
			// answer No give a call with -1.
			if (conf.dodajZamDoLp) {
				NaglM lps = WPR.getListDoZam(wybranyZam.id);
				if (lps == null)  {
					continue;
				} else if (lps.id !=  -1){
					int ret = 
						SwtCommon.confirm(containerC.getShell(),
								"czy chcesz dodać zamówienie do listu nr " + lps.nrDokZ);
					if (ret == SWT.YES) {
						lps = WPR.dodajZamDoLp(wybranyZam.id, lps.id);	
						if (lps == null) continue;
					} else {
						lps.id = -1;
					}
						
				}
				if (lps.id ==  -1)  {
					lps = WPR.dodajZamDoLp(wybranyZam.id, -1);	
					if (lps == null) continue;
					SwtCommon.info(containerC.getShell(), "dodalem list przewozowy nr " + lps.nrDokZ);
				}
			}
			OUZnaglM n;
			if (poprz == null) {
				n = WPR.dodajNaPodstawieZamodb(wybranyZam.id);
				if (n == null)  continue;
			} else {
				n = poprz;
				poprz = null;
				WPR.przepiszPozycjeZam2Ouz(wybranyZam.id, n.id);
			}
			NaglM dodajKolejneZamowienie = edytujDokument(n);
			if (dodajKolejneZamowienie != null) {
				realizZAMODB(n, true);
				continue;
			}
			if (kolejne)
				return;
		}
	}

	/**
	 * Choices when fulfilling an internal order. Their id 0 is not used as a definition id; the
	 * subtype id comes from inneDefdok.
	 */
	DefDokM[] defDokMsZaWew = {
			new DefDokM(0, "MM-", "Przesunięcie"),	
			new DefDokM(0, "RW", "Rozchód"),			
	};
	
	/**
	 * realizacja zamowien wewnetrznych
	 */
	public void realizZAMWEW(OUZnaglM poprz, boolean kolejne) {
		while (!containerC.isDisposed()) {
			RecordDataProvider provider = 
				new RecordDataProvider() {
				public Object[] getRecords() {
					return  WPR.getListaZam("ZAMWEW", true);
				}
			};
		
			NaglM wybranyZam = PrzegladyUtils.wybierzDokumentZamowienia(containerC, "ZAMWEW", provider);
			if (wybranyZam == null)  return;
			OUZnaglM n;
			if (poprz == null) {
				// An order whose status equals "..." skips the type, subtype and warehouse choices
				// and passes three nulls to the service.
				if (wybranyZam.status.equals("...")) {
					n = WPR.dodajNaPodstawieZamwew(wybranyZam.id, null, null, null);
				} else {
					DefDokM  rodzajDok = PrzegladyUtils.wybierzDefDok(containerC, defDokMsZaWew);
					if (rodzajDok == null) return;
					
					Integer innyDDid =   inneDefdok(rodzajDok);
					if (innyDDid == null) return;
					
					MagS mag = null;
					if (rodzajDok.skrot == "MM-") {
						mag = wezMagazynZcechyZawewLubWybierz(containerC,
								WPR, wybranyZam, conf);
						if (mag == null)
							return;
					}
					
					n = WPR.dodajNaPodstawieZamwew(wybranyZam.id, rodzajDok.skrot, mag == null ? null: mag.nazwa, innyDDid);
					// Unlike the other realiz loops, a failed creation here ends the method rather
					// than returning to the list.
					if (n == null)  return ;
				}
			} else {
				n = poprz;
				poprz = null;
				WPR.przepiszPozycjeZam2Ouz(wybranyZam.id, n.id);
			}
			// Catches a null from the "..." branch, which has no check of its own, and goes back
			// to the order list.
			if (n == null) continue;
			NaglM kolejneZamowienie = edytujDokument(n);
			if (kolejneZamowienie != null) {
				realizZAMWEW(n, true);
				continue;
			}
			if (kolejne)
				return;
		}
	}
	/**
	 * bierze magazyn zawew lub wybiera jako parametr
	 */		
	public static MagS wezMagazynZcechyZawewLubWybierz(
			ContC containerC, WprIF WPR,
			NaglM wybranyZam, WprClientConfig conf) {
		if (wybranyZam.cecha != null
				&& wybranyZam.cecha.length() > 0) {
			Integer nrMag = null;
			try {
				nrMag = new Integer(wybranyZam.cecha);
			} catch (NumberFormatException e) {
				SwtCommon.alert(containerC.getShell(),
						"nieprawidlowa wartosc cechy zamowienia: "
								+ wybranyZam.cecha
								+ ". oczewkiwany nr magazynu");
			}
			if (nrMag != null) {
				MagS[] magazyny = WPR
						.szukajMagazynu(nrMag);
				if (magazyny.length != 0)
					return magazyny[0];
				SwtCommon.alert(containerC
						.getShell(),
						"brak magazynu z numerem "
								+ nrMag
								+ " wg cechy ZAWEW");
				// Clears cecha on the caller's order object, which lets the lookup continue past
				// the non-empty check below.
				wybranyZam.cecha = null;
			}
		}
		
		if (wybranyZam.cecha != null && wybranyZam.cecha.length() != 0)
			return null;
		
		if (conf.magJO) {
			MagazynZJoResult magZJo = WPR.getMagazynNaPodstawieJo(wybranyZam.id);
			// A blank or all-space errorDesc counts as success; any other text is shown, and the
			// user then picks a warehouse by hand.
			if (UtilsM.napisPustyLubTylkoSpacje(magZJo.errorDesc)) {
				return magZJo.magazyn;
			} else {
				SwtCommon.alert(containerC.getShell(), magZJo.errorDesc);
			}
		}

		MagS m= Common.wyborMagazynu(containerC, WPR);
		if (m == null)
			return null;
		return m;
	}

	/**
	 * dodawanie nowego wydania
	 *
	 */
	public void nowyWydanie() {
		nowy(true);
	}
	
	/**
	 * dodawanie nowego przyjecia
	 *
	 */
	public void nowyPrzyjecie() {
		nowy(false);
	}
		
	/**
	 * Release document types offered by nowy(true); their ids are placeholders like defDokMsZaWew.
	 */
	DefDokM[] defDokMsWyd = {
			new DefDokM(0, "FA", "Faktura"),
			new DefDokM(0, "PAR", "Paragon"),			
			new DefDokM(0, "MM-", "Przesunięcie"),		
			new DefDokM(0, "WZ", "Wydanie"),			
			new DefDokM(0, "RW", "Rozchód"),			
			new DefDokM(0, "ZD", "Zwrot")
	};	
	DefDokM[] defDokMsPrz = {
			new DefDokM(0, "PZ", "Przyjęcie"),			
			new DefDokM(0, "PW", "Przychód"),			
	};	

	/**
	 * PW and RW headers need neither contractor nor warehouse. MM- needs a target warehouse. Every
	 * other type needs a contractor. Cancelling the type or subtype ends the method; cancelling
	 * the warehouse or contractor goes back to the type list.
	 */
	void nowy(boolean jakoWydanie) {
		DefDokM[] defDokMs;
			defDokMs = jakoWydanie ? defDokMsWyd : defDokMsPrz;
		
		while (!containerC.isDisposed()) {
			DefDokM  rodzajDok = PrzegladyUtils.wybierzDefDok(containerC, defDokMs);
			if (rodzajDok == null) return;
		
			Integer innyDDid = inneDefdok(rodzajDok);
			if (innyDDid==null) return;
			
			OUZnaglM doDodania;
			if (rodzajDok.skrot == "PW" || rodzajDok.skrot == "RW") {
				doDodania = new OUZnaglM(-1, "", null, rodzajDok.skrot, null, null);
			} else if (rodzajDok.skrot == "MM-") {
				MagS m = Common.wyborMagazynu(containerC, WPR);
				if (m == null) continue;
				doDodania = new OUZnaglM(-1, "", null, "MM-", null, m.nazwa);
			} else {
				KontrahS k = Common.wyborKontrahenta(containerC, WPR);
				if (k == null) continue;
				doDodania = new OUZnaglM(-1, "", null, rodzajDok.skrot, k.nazwaskr, null);
			}
			if (innyDDid != null)
				doDodania.idDefDok = innyDDid;
			
			Integer res =  WPR.dodajNaglowekOUZ(doDodania);
			if (res == null) continue;
			
			OUZnaglM dodany = WPR.pobierzNaglowekOUZ(res);
			edytujDokument(dodany);
		}		
	}

	/**
	 * For WZ, PZ and MM-, the user picks a subtype from the matching conf list. A cancel returns
	 * null, which callers treat as an abort. Any other type yields -1; for example, "FA" returns
	 * -1 without a dialog.
	 */
	private Integer inneDefdok(DefDokM rodzajDok) {
		int idDefDokPzWz = -1;
		if (rodzajDok.skrot == "WZ" || rodzajDok.skrot == "PZ" || rodzajDok.skrot == "MM-") {
			DefDokM[] jakie;
			if (rodzajDok.skrot == "WZ") {
				jakie = conf.rodzajeWZ;
			} else if (rodzajDok.skrot == "PZ") {
				jakie = conf.rodzajePZ;
			} else { 
				jakie = conf.rodzajeMM;
			}
			
			
			DefDokM defDok = PrzegladyUtils.wybierzDefDok(containerC, jakie);
			if (defDok == null) return(null);
			idDefDokPzWz = defDok.id;
		}
		return new Integer(idDefDokPzWz);
	}

	/**
	 * wznawianie wydania
	 *
	 */
	public void wznowWydanie() {
		wznow(true);
	}

	/**
	 * wznawianie przyjecia
	 *
	 */
	public void wznowPrzyjecie() {
		wznow(false);
	}
	
	/**
	 * Lists unfinished release or receipt documents, with deletion offered in the list. When
	 * editing returns a non-null header, the loop breaks and the chosen document feeds the
	 * matching realizZAM* method as poprz.
	 */
	void wznow(boolean jakoWydanie) {
		OUZnaglM wybrany;
		final RecordDeleteAction deleteAction = getRecordDeleteAction(jakoWydanie);
		while (true) {
		
			if (containerC.isDisposed()) return;
			
			DocumentOuzSelectionComposite ouzSelection  =
				new DocumentOuzSelectionComposite(containerC, "Lista niezakonczonych dokumentów:") {
					protected RecordDeleteAction getDeleteAction() {
						return deleteAction;
					}
				};
			
			


			wybrany = null;	
			try {
				wybrany = (OUZnaglM) ouzSelection
					.getChoosenRecord(
							deleteAction.getRecords());
			} finally {
				SwtCommon.safeDispose(ouzSelection);
			}
			if (wybrany == null) return ;
			NaglM kolejneZamowienie = edytujDokument(wybrany);
			if (kolejneZamowienie != null) {
				break;
			}
		}//while
		// Reached only through break, so wybrany is non-null. MM- and RW releases go to internal
		// orders, other releases to customer orders, and receipts to supplier orders.
		if (jakoWydanie) {
			if (wybrany.nazwadok.equals("MM-") || wybrany.nazwadok.equals("RW"))
				realizZAMWEW(wybrany, true);
			else {
				realizZAMODB(wybrany, true);
			}
		} else {
			realizZAMDOST(wybrany, true);
		}
	}

	/**
	 * getRecords fetches "WYDANIA" or "PRZYJECIA" on every call. recordDeleted removes the
	 * document only after a Yes and returns false when the user declines.
	 */
	private RecordDeleteAction getRecordDeleteAction(final boolean jakoWydanie) {
		return new RecordDeleteAction() {

			public Object[] getRecords() {
				String jakieDok = jakoWydanie ? "WYDANIA" : "PRZYJECIA";
				OUZnaglM[] listaDok = WPR.getListaDokOUZ(jakieDok);
				return listaDok;
			}

			public boolean recordDeleted(Object record) {
				OUZnaglM ouzN = (OUZnaglM) record;
				int ret = SwtCommon.confirm(containerC.getShell(), "czy chcesz usunąć " + ouzN.nazwadok + " " + ouzN.nrdok + " ?");
				
				if (ret != SWT.YES) return false;
				WPR.usunOUZ(ouzN.id);
				return true;
			}
		};
	}
	
	public void noweOPAK() {
		PrzegladyUtils.pokazWszystkichOpakowan(containerC);
	}
}
