/*
 * Runs the storage-location workflows of the mobile client: moving goods between locations,
 * issuing with a basis, without one or against an internal order, receiving, and viewing stock.
 * Each public method fetches lists from the shared ZmsIF client, lets the user choose through
 * dialogs on containerC, sends the result back through ZMS, and returns as soon as any dialog is
 * cancelled. The issue flows that create an MM- or WZ document also wait in KreciolCzekanieC for
 * the external system to finish before they request an RZ. ZMS and conf are fetched once in the
 * constructor and used by every method.
 */
package daldario.mobile.zms;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.WyborListaDokC;
import daldario.mobile.common.WyborListaDokZmC;
import daldario.mobile.common.WyborListaKodC;
import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.przeglady.base.RecordDataProvider;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.common.zms.PozWzRzM;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.spr.SprMainDialog;
import daldario.mobile.wpr.MainWPR;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/** obsługa miejsc składowania: zmiany miejsc, wydania, przyjęcia i podgląd */
public class MainZMS {

	private Shell shell;
	public ContC containerC;
	public ZmsIF ZMS;
	/** zawiera parametry końcówki mobilnej (wydawcze, odkładcze,...) */
	public ZmsClientConfig conf;

	public MainZMS(ContC mainContainer) {
		this.shell = mainContainer.getShell();
		this.containerC = mainContainer;
		shell.layout();
	
		// Every workflow below calls ZMS and reads conf.
		this.ZMS = daldario.mobile.Common.getZMS();
		this.conf = daldario.mobile.Common.getZmsCC();
		if (conf==null) SwtCommon.alert(shell, "błąd pobierania konfiguracji!!!");
	}

	/** ============================== dodawaj zm. miejsca skladowania ========================================= */
	public void dodawajZmMscSklad() {
		SzukajMsklC w = new SzukajMsklC(containerC);
		//dialog szukania src
		String szukaj = w.wyszukajMskl(false, null, "skąd chcesz pobrać towar?");
		// A null value or the POWROC marker means the user cancelled the search.
		if (szukaj==null || szukaj==SzukajMsklC.POWROC) return;
		MSkl[] miejsca = ZMS.szukajMiejsceSkladowania(szukaj);
		if (miejsca == null || miejsca.length==0) {
			SwtCommon.alert(shell, "nie znaleziono miejsca skladowania "+szukaj);
			return;
		}
		// When several locations match, only the first one is used.
		MSkl m_src = miejsca[0];
			System.out.println(m_src.nazwa);
			
		StanMskl[] kartotekiWmiejscuSrc=null;

		kartotekiWmiejscuSrc = ZMS.stanMiejscaSkladowania(m_src.kod);
		UtilsM.printObjArr(kartotekiWmiejscuSrc);
		
		WyborListaKodC st = new WyborListaKodC(containerC);
		StanMskl wybranaKartoteka = st.wybierzTowarZMiejscaSkladowania(kartotekiWmiejscuSrc, m_src);
		if (wybranaKartoteka==null) return;

		//dialog szukania dst (po wybraniu src)
		while (true) {
			// Unlike the source search, this call passes true and the ZMS client. It repeats until
			// a destination is found or the user cancels.
			szukaj = w.wyszukajMskl(true, ZMS, "dokąd chcesz przenieść?");
			if (szukaj==null || szukaj==SzukajMsklC.POWROC) return;
			miejsca = ZMS.szukajMiejsceSkladowania(szukaj);
			if (miejsca == null || miejsca.length==0) {
				SwtCommon.alert(shell, "nie znaleziono miejsca skladowania "+szukaj);
			} else {
				break;	//znalazło
			}
		} 

		MSkl m_dst = miejsca[0];
		System.out.println(m_dst.nazwa);
		//ilosc wybranego towaru juz lezaca w miejscu docelowym
		StanMskl[] kartotekiWmiejscuDst = ZMS.stanMiejscaSkladowania(m_dst.kod);
		// Stays 0.0 when the destination holds none of the chosen item. If several entries share
		// the index, the last one wins; for example, quantities 5 and 2 give 2.
		double iloscDst = 0.0;
		for (int i = 0; i < kartotekiWmiejscuDst.length; i++) {
			if (kartotekiWmiejscuDst[i].indeks.equals(wybranaKartoteka.indeks)) {
				iloscDst = kartotekiWmiejscuDst[i].ilosc;
			}
		}

		// The index is resolved to a product id first, because the item details are fetched by id.
		// They are shown in the quantity dialog.
		TowarSzukanie ts = Common.getSprClient().szukajTowaruIndeks(wybranaKartoteka.indeks);
		Towar sz = Common.getSprClient().szczegolyTowaru(ts.id);
		ZmmsklIloscC il = new ZmmsklIloscC(containerC);
		double ilosc = il.przeniesZMMSKL(m_src, wybranaKartoteka, m_dst, iloscDst, 1, sz);
		// The quantity dialog returns its POWROC constant on cancel, so nothing is moved.
		if (ilosc==ZmmsklIloscC.POWROC) return;

		ZMS.przeniesTowarZmiejscaNaMiejsce(m_src.id, wybranaKartoteka.indeks, m_dst.id, ilosc);
	}
	
	//------------------------------ dodawaj wydanie msc. skl. podstawa --------------------------------
	/** 1. pobiera liste dokumentow do wydania
	 * 2. pozwala wybrac dokument
	 * 3. edycja pozycji wydania z miejsc skladowania
	 * (powtarzane az do zamkniecia kontenera lub anulowania)
	 */
	public void dodawajWydMscSklPodstawa() {
		// The list of documents is fetched again on each pass, so each new pass offers the current
		// documents.
		while (!containerC.isDisposed()) {
			NaglM[] listaWz = ZMS.getDokumentyDoWydania();
			if (listaWz==null) return;
			
			WyborListaDokZmC lista = new WyborListaDokZmC(containerC);
			NaglM wybrany = lista.wybierzDokumentyDoWydaniaZmskl(listaWz);
			if (wybrany == null) return;
	
			PozWzRzM[] pozycje = ZMS.pobierzPozycjeWZ(wybrany.id);
			if (pozycje==null) return;
			UtilsM.printObjArr(pozycje);

			//dialog pozycji
			PozycjeMsklC w = new PozycjeMsklC(containerC, daldario.mobile.Common.magClientConf.skroty);
			try {
				w.edytujWydanieZmskl(wybrany, pozycje, conf, ZMS);

			} finally {
				// The dialog is disposed even if editing throws.
				SwtCommon.safeDispose(w);
			}
		}
	}

	// ======================================================================
	/** ==================== DODAWANIE WYDANIA Z MSC SKŁ BEZ PODSTAWY ===================
	 */
	public void dodawajWydMscSklBez() {
		// Issuing without a basis needs a configured issue location.
		if (conf.wydawcze == null) { SwtCommon.alert(shell, "brak miejsca wydawczego - nie moge kontynuowa\u0107"); return; }
	
		while (true) {
				NaglM[] listaZm = ZMS.pobierzZmBez(false);
				if (listaZm==null) return;
				
				WyborListaDokZmC lista = new WyborListaDokZmC(containerC);
				NaglM wybrany = lista.wybierzDokumentyZmBez(listaZm);
				if (wybrany == null) return;
				// An id below -1 marks a document to delete; for example -42 calls usunZMS(42) and
				// then shows the list again. An id of -1 is not deleted and goes on to editing.
				if (wybrany.id < -1) { //ujemne id oznacza dokument do usuniecia
					ZMS.usunZMS(-wybrany.id);
					continue;
				}
				dodawajWydMscSklBez2(wybrany);
				// Stops once the container has been closed during the flow.
				if (containerC.isDisposed()) return;
		}
	}

	/** rodzaje dokumentu tworzonego na podstawie wydania bez podstawy */
	DefDokM[] defDokMsWyd = new DefDokM[] {
			new DefDokM(0, "MM-", "Przesunięcie"),
			new DefDokM(0, "WZ", "Wydanie" )
	};
	
	/**
	 * wyswietla pozycje wybranego wydania BEZ i tworzy na jego podstawie MM- lub WZ
	 * @param wybrany
	 * @throws NumberFormatException
	 */
	void dodawajWydMscSklBez2(NaglM wybrany) throws NumberFormatException {
		PozWzRzM[] pozycje = null;
		// Identity check against the marker object. A new header is created and its id is parsed
		// from the reply; "OK=57" gives 57. For a new document pozycje stays null.
		if (wybrany == WyborListaDokC.NOWY_DOKUMENT) {
			String res = this.ZMS.dodajNaglowekZMMdoZAM(-1);
			int id_nagl_zm = Integer.parseInt(res.substring("OK=".length()));
			wybrany = ZMS.getNaglInfo(id_nagl_zm);
		} else {
			pozycje = ZMS.pobierzPozycjeWZ(wybrany.id);
		}

		//dialog pozycji bez
		PozycjeMsklBezC p = new PozycjeMsklBezC(containerC, daldario.mobile.Common.magClientConf.skroty);
		try {
			boolean res = p.edytujWydanieBez(wybrany, pozycje, conf, ZMS);
			// If editing is not confirmed, no document is created. The finally block still
			// disposes the dialog.
			if (!res) return;
		} finally {
			SwtCommon.safeDispose(p);
		}
		
		DefDokM dd = PrzegladyUtils.wybierzDefDok(containerC, defDokMsWyd);
		if (dd == null) return;
		
		int idDefDokPzPz = -1;
		// For WZ the user also picks a WZ kind from the WPR config. If none is picked, -1 is
		// passed on.
		if (dd.skrot == "WZ" || dd.skrot == "PZ") {
			WprClientConfig wprCC = Common.getWprCC();
			DefDokM defDok = PrzegladyUtils.wybierzDefDok(containerC, dd.skrot=="WZ" ? wprCC.rodzajeWZ : wprCC.rodzajePZ);
			if (defDok != null) idDefDokPzPz = defDok.id;
		}

		Integer idUzNwz; // id_urzzew utworzony
		// An MM- document needs a target warehouse. Otherwise a contractor is chosen, and its
		// number is parsed as an int, which may throw NumberFormatException.
		if (dd.skrot == "MM-") {
			MagS m = daldario.mobile.Common.wyborMagazynu(containerC, Common.getWprClient());
			if (m == null) return;
			idUzNwz = this.ZMS.dodajMMwgZMMSKLBez(wybrany.id, m.id_magazyn);
		} else {
			KontrahS k = daldario.mobile.Common.wyborKontrahenta(containerC, Common.getWprClient());
			if(k == null ) return;
			idUzNwz = this.ZMS.dodajWZwgZMMSKL(wybrany.id, Integer.parseInt(k.nrKontrah), idDefDokPzPz);
		}
					
		// The header of the created document is what the waiting dialog polls; cancelling the wait
		// skips creating the RZ.
		OUZnaglM ouzWZ = this.ZMS.getOuzInfo(idUzNwz);
	
		KreciolCzekanieC cz = new KreciolCzekanieC(containerC, SWT.NONE);
		int idNagl = cz.czekajNa(ouzWZ, conf, this.ZMS);
		if (idNagl == KreciolCzekanieC.POWROC) return;
		
		//tworzymy RZ powiazany z podstawa
		String res = this.ZMS.utworzRZnaPodstWZ(wybrany.id, idUzNwz);
		// A non-null reply is shown to the user as a message.
		if (res != null)
			SwtCommon.alert(shell, res);

	}
	// ======================================================================

	/** wydanie z miejsc skladowania na podstawie zamowienia wewnetrznego */
	public void dodawajWydMscSklZawew() {
		if (conf.wydawcze == null) { SwtCommon.alert(shell, "brak miejsca wydawczego - nie moge kontynuować"); return; }

		// This loop ends only when the list fetch returns null or nothing is chosen.
		while (true) {
			NaglM[] listaZm = ZMS.pobierzZmBez(true);
			if (listaZm==null) return;
			
			WyborListaDokZmC wyb = new WyborListaDokZmC(containerC);
			NaglM wybrany = wyb.wybierzDokumentyZmBez(listaZm);
			if (wybrany == null) return;
			dodawajWydMscSklZawew2(wybrany);
		}
	}
	
	//------------------------------------------------
	void dodawajWydMscSklZawew2(NaglM wybrany) throws NumberFormatException {
		PozWzRzM[] pozycje = null;
		NaglM wybranyZam; //przy nowym dokumencie wybierane przez uzytkownika, wpp. wg cechy wybranego
	
		WprIF WPR = Common.getWprClient();
		if (wybrany == WyborListaDokC.NOWY_DOKUMENT) {
			// The order chooser obtains the internal orders ("ZAMWEW") through this provider.
			RecordDataProvider provider = new RecordDataProvider() {
				public Object[] getRecords() {
					return WPR.getListaZam("ZAMWEW", false);
				}
			};
			wybranyZam = PrzegladyUtils.wybierzDokumentZamowienia(containerC, "ZAMWEW", provider);
			if (wybranyZam == null) return;
			
			// -1 is passed because no storage-location header exists yet for a new document.
			pozycje = ZMS.pobierzPozycjeZam(wybranyZam.id, -1);
			if (pozycje==null) return;
			UtilsM.printObjArr(pozycje);

			//dialog pozycji msklZam
			PozycjeMsklC p = new PozycjeMsklC(containerC, daldario.mobile.Common.magClientConf.skroty);
			try {
				int wybrany_id_naglzmm = p.edytujWydanieZam(null, wybranyZam, pozycje, conf, ZMS);
				if (wybrany_id_naglzmm == -1) return;
				// The header id returned by the dialog is stored in wybrany, so the MM and RZ
				// calls below use it.
				wybrany.id = wybrany_id_naglzmm;
			} finally {
				SwtCommon.safeDispose(p);
			}
		} else {
			//pobierz zamówienie po numerze z cechy wybranego
			wybranyZam = WPR.pobierzZamNr(wybrany.cecha, "ZAMWEW");
			if (wybranyZam == null) { SwtCommon.alert(containerC.getShell(), "Brak zamowienia Wewn nr "+wybrany.cecha+" lub zostało anulowane/zrealizowane"); return; }

			pozycje = ZMS.pobierzPozycjeZam(wybranyZam.id, wybrany.id);
			PozycjeMsklC p = new PozycjeMsklC(containerC, daldario.mobile.Common.magClientConf.skroty);
			int wybrany_id_naglzmm = p.edytujWydanieZam(wybrany, wybranyZam, pozycje, conf, ZMS);
			if (wybrany_id_naglzmm == -1) return;
		}

		// The warehouse is taken from the order or chosen by the user; without one nothing is
		// created.
		MagS mag = MainWPR.wezMagazynZcechyZawewLubWybierz(containerC, WPR, wybranyZam, Common.getWprCC());
		if (mag == null) return;
		
		// This flow always creates an MM document, never a WZ.
		Integer idUzNwz = ZMS.dodajMMwgZMMSKL(wybrany.id, mag.id_magazyn);
					
		OUZnaglM ouzWZ = ZMS.getOuzInfo(idUzNwz);
	
		KreciolCzekanieC cz = new KreciolCzekanieC(containerC, SWT.NONE);
		int idNagl = cz.czekajNa(ouzWZ, conf, ZMS);
		if (idNagl == KreciolCzekanieC.POWROC) return;
		
		//tworzymy RZ powiazany z podstawa
		String res = this.ZMS.utworzRZnaPodstWZ(wybrany.id, idUzNwz);
		if (res != null)
			SwtCommon.alert(shell, res);

	}
	// ======================================================================

	/** niezaimplementowane - wyswietla tylko komunikat i wraca */
	public void mainLoop_lug() {
		if (conf.odkladcze == null) {SwtCommon.alert(shell, "magazyn nie obsluguje miejsc skladowania"); return;}

		do {
			SwtCommon.alert(shell, "TODO xxx 222");
			boolean res = false;
			if (!res) return;
		} while (!containerC.isDisposed());
	}

	public void podgladMskl() {
		SzukajMsklC d = new SzukajMsklC(containerC);
		//dialog szukania src
		String szukaj = d.wyszukajMskl();
		// The container may be closed while the search dialog is open.
		if (containerC.isDisposed()) return;
		if (szukaj==null || szukaj.equals(SzukajMsklC.POWROC)) return; //anulowane

		MSkl[] miejsca = ZMS.szukajMiejsceSkladowania(szukaj);
		if (miejsca==null || miejsca.length==0) {
			SwtCommon.alert(containerC.getShell(), "nie znaleziono miejsca skladowania "+szukaj);
			return;
		}

		MSkl m_src = miejsca[0];
			System.out.println(m_src.nazwa);
			
		StanMskl[] kartotekiWmiejscuSrc=null;

		kartotekiWmiejscuSrc = ZMS.stanMiejscaSkladowania(m_src.kod);
		if(kartotekiWmiejscuSrc==null) return;
		
		SprMainDialog w = new SprMainDialog(containerC);
		// This local conf is the SPR client config and hides the ZMS conf field within this
		// method.
		SprClientConfig conf = Common.getSprCC();
		// The same info dialog is reused for each chosen item until the user cancels or the dialog
		// is closed.
		while (true) {
			StanMskl doPokazania = PrzegladyUtils.wybierzMskl(containerC, kartotekiWmiejscuSrc, m_src);
			if (doPokazania == null) return;
			w.info(Common.getSprClient(), conf, doPokazania);
			if (w.isDisposed()) return;
		}
	}

	// ======================================================================
	public void podgladMskl2() {
		Mskl2ChkC w = new Mskl2ChkC(containerC);
		try {
			w.sprawdzaj(ZMS, conf);
		} finally {
			// Disposed even if the check throws.
			SwtCommon.safeDispose(w);
		}
	}

	// ======================================================================
	public void dodawajPrzMscSkl() {
		// Unlike the issue flows, receiving handles one document and then returns.
		NaglM[] listaPz = ZMS.getDokumentyDoPrzyjecia();
		if (listaPz==null) return;
		
		WyborListaDokZmC lista = new WyborListaDokZmC(containerC);
		NaglM wybrany = lista.wybierzPzDoPrzyjeciaZmskl(listaPz);
		if (wybrany == null) return;

		System.out.println(wybrany);
		//dialog pozycji przyjecia na miejsca skladowania
		PozWzRzM[] pozycje = ZMS.pobierzPozycjePZ(wybrany.id);
		if (pozycje == null) return;
		UtilsM.printObjArr(pozycje);	

		PozycjeMsklC w = new PozycjeMsklC(containerC, daldario.mobile.Common.magClientConf.skroty);
		try {
			w.edytujPrzyjecieZmskl(wybrany, pozycje, conf, ZMS);
		} finally {
			SwtCommon.safeDispose(w);
		}
	}

}
