/*
 * Drives a scanner screen that works through a warehouse document's positions. It either issues
 * goods from storage places (RZ and order-issue modes) or puts goods away from the configured
 * staging place into storage places (PRZ mode). Each public entry point opens a ZMM header through
 * ZmsIF, fills the table, and stays in runUI until zakonczUI is set. A scanned code or a selected
 * row leads through wybierzRzPrz to pokazDialogRzPrz or pokazDialogPrz, which ask for a place and
 * quantity, post a ZMM position, then add the confirmed quantity to the shared position's
 * ilosc_wydana and refresh its row. trybDialogu decides both the posting call and when the screen
 * ends itself.
 */
package daldario.mobile.zms;

import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.PozycjeC;
import daldario.mobile.common.WyborListaKodC;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.zms.PozWzRzM;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

public class PozycjeMsklC extends PozycjeC {

	private NaglM wybranyPZ;
	/**
	 * Positions shown in the table, in the same order as its rows. Their ilosc_wydana is raised in
	 * place after each successful posting and serves as the done quantity in every mode, including
	 * put-away.
	 */
	private PozWzRzM[] pozycjeWzRz;
	/**
	 * Id of the ZMM header the postings go to: parsed from the header response after its first
	 * three characters, or taken from an existing document in order mode.
	 */
	private int id_nagl_rz;
	
	/**
	 * One of the TRYB_DIALOGU_* values, set by the entry point before runUI; while it is still
	 * zero, no mode branch in wpisBtnWS or zatwierdzBtnWS runs.
	 */
	private int trybDialogu;
	private static final int TRYB_DIALOGU_RZ = 1;
	private static final int TRYB_DIALOGU_PRZ = 2;
	private static final int TRYB_DIALOGU_WYD_ZAM = 3;
	
	private ZmsIF ZMS;
	private ZmsClientConfig conf;
	
	public PozycjeMsklC(ContC c, boolean kShort) {
		super(c, kShort);
	}
	/**
	 * Set only by zatwierdzBtnWS; edytujWydanieZam returns the header id only when this is true.
	 */
	private boolean zatwierdz = false;
	/**
	 * Column indexes of the position table; wypelnijTabele retitles columns 1 to 4 to match.
	 */
	private static final int KOLRZ_IDPOZ = 0;
	private static final int KOLRZ_INDEKS = 1;
	private static final int KOLRZ_ILOSC_WZ = 2;
	private static final int KOLRZ_ILOSC_WYD = 3;	
	private static final int KOLRZ_NAZWASKR = 4;
		
	
	/**
	 * RZ and order modes can be finished at any time. Put-away finishes only once every position
	 * is complete, and that check itself alerts and confirms the put-away on the server.
	 */
	protected void zatwierdzBtnWS() {
		if (this.trybDialogu == TRYB_DIALOGU_RZ || this.trybDialogu == TRYB_DIALOGU_WYD_ZAM) {
			zatwierdz = true;
			zakonczUI = true;
		}
		else
		if (this.trybDialogu == TRYB_DIALOGU_PRZ && dokumentPzPrzyjetyWcalosci(pozycjeWzRz)) {
				zatwierdz = true;
				zakonczUI = true;
		}		
	}
	
	/**
	 * Default selection on a row opens the dialog for the selected position through the empty-code
	 * path of wybierzRzPrz.
	 */
	protected void listaTableWDS() {
		wybierzRzPrz("");
		if (isDisposed())
			return;
		skanujTxt.setFocus();
	}
	
	/**
	 * The field is cleared and refocused before the lookup, so the next scan starts empty even
	 * when the lookup ends in an alert.
	 */
	protected void wpisBtnWS() {
		String wpisano = this.skanujTxt.getText();
		skanujTxt.setText("");
		skanujTxt.setFocus();
		if (wpisano.length() == 0)
			return;
				
		if (trybDialogu == TRYB_DIALOGU_RZ || trybDialogu == TRYB_DIALOGU_PRZ || trybDialogu == TRYB_DIALOGU_WYD_ZAM)
			wybierzRzPrz(wpisano);
		if (isDisposed())
			return;
		skanujTxt.setFocus();
	}
	
	/**
	 * An empty code uses the selected row's attached position. Otherwise each position's own EANs
	 * are checked first and, only if none match, its packaging EANs, keeping the matching
	 * packaging in opk. A position is counted at most once. Exactly one hit opens the dialog; a
	 * code found on two positions gives size 2 and only an alert, as does no hit.
	 */
	private void wybierzRzPrz(String ean) {
		
		if (ean.equals("")) {
			int ind = listaTable.getSelectionIndex();
			PozWzRzM p = (PozWzRzM)listaTable.getItem(ind).getData();
			pokazDialogRzPrz(p, ind, null);
		} else {
			OpakKartM opk = null;
			ArrayList znalezione = new ArrayList();
			ArrayList znalezione_pozycje = new ArrayList();
			for (int i=0; i<pozycjeWzRz.length; i++) {
				if (UtilsM.objInArr(ean, pozycjeWzRz[i].sz.eany)) {
					znalezione.add(pozycjeWzRz[i]);
					znalezione_pozycje.add(new Integer(i));
				} else if (pozycjeWzRz[i].sz.opakowania != null) {
					for (int j=0; j<pozycjeWzRz[i].sz.opakowania.length; j++) {
						if (UtilsM.objInArr(ean, pozycjeWzRz[i].sz.opakowania[j].eany)) {
							znalezione.add(pozycjeWzRz[i]);
							znalezione_pozycje.add(new Integer(i));
							opk = pozycjeWzRz[i].sz.opakowania[j];
							break;
						}
					}					
				}
			}
			if (znalezione.size() == 1) {
				pokazDialogRzPrz((PozWzRzM)znalezione.get(0), ((Integer)znalezione_pozycje.get(0)).intValue(), opk);
			} else if (znalezione.size() > 1) {
				//TODO: tu trzeba bedzie pokazac jakis wybor pozycji, kiedys
				SwtCommon.alert(getShell(), "jest wiele pozycji z tym eanem, FIXME");
			} else {
				SwtCommon.alert(getShell(), "nie znaleziono kodu "+ean+" wsrod pozycji dokumentu");
			}
		}
	}
	
	private void pokazDialogRzPrz(PozWzRzM p, int indeksTabeli, OpakKartM opk) {
		pokazDialogRzPrz(p, indeksTabeli, opk, -1);
	}
	/**
	 * Fully done positions are ignored. For issuing, the user picks a place holding this item, and
	 * the quantity offered is the smaller of what remains and what the place holds. For example,
	 * ilosc 10 with ilosc_wydana 4 offers 5 from a place holding 5, and 6 from a place holding 8.
	 */
	private void pokazDialogRzPrz(PozWzRzM p, int indeksTabeli, OpakKartM opk, double iloscWazona) {
		
		if (p.ilosc == p.ilosc_wydana)
			return;
		
		if (trybDialogu == TRYB_DIALOGU_PRZ) {
			pokazDialogPrz(p, indeksTabeli);
			return;
		}
		
				
		StanKartMskl[] stany = ZMS.getStanyMskl(p.id_kartoteka);
		UtilsM.printObjArr(stany);
		
		WyborListaKodC w = new WyborListaKodC(super.containerCo);
		StanKartMskl s = w.wybierzMiejsceDoWydania( stany, p, null);

		
		// A null choice means the user backed out of place selection, so nothing is posted.
		if (s == null)
			return;
		
		double zapytajIlosc;
		if ( (p.ilosc - p.ilosc_wydana) <= s.ilosc)
			zapytajIlosc = (p.ilosc - p.ilosc_wydana);
		else
			zapytajIlosc = s.ilosc;
		
		ZmmsklIloscC zI = new ZmmsklIloscC(containerCo);
		Towar sz = Common.getSprClient().szczegolyTowaru(p.id_kartoteka);
		double potwierdzonaIlosc = zI.przeniesZMMSKL(s.mskl, new StanMskl(p.sz.nazwaSkr, p.sz.indeks, s.ilosc, null), null, -1,zapytajIlosc, sz);

		
		// POWROC from the quantity dialog means cancel.
		if (potwierdzonaIlosc == ZmmsklIloscC.POWROC)
			return;
		
		// The dialog may end with this screen disposed, and SWT throws on access to disposed
		// widgets, so the table is not touched then.
		if (isDisposed())
			return;
		String res ;
        // Order mode posts against the order line with the configured issuing place. The other
        // issue mode posts against the document position with no destination.
        if (trybDialogu == TRYB_DIALOGU_WYD_ZAM ) {
        	res = ZMS.dodajPozZMMdoZam(id_nagl_rz, 0, s.mskl.id, conf.wydawcze.id, potwierdzonaIlosc, sz.id, p.lpZam);	 
        } else
			res = ZMS.dodajPozZMM(id_nagl_rz, p.id_poz, s.mskl.id, -1, potwierdzonaIlosc, p.id_kartoteka, false);
		
		// A null response leaves the position and its row unchanged, so the quantity is not
		// counted.
		if (res == null) //TODO: czy potrzebna informacja?
			return;
		
		// The local tally moves only after the server accepted the posting.
		p.ilosc_wydana += potwierdzonaIlosc;
		aktualizujTabeleRZ(p, indeksTabeli);
			
	}
	
	/**
	 * Refreshes one row and greys it once complete. In RZ and PRZ modes a finished document ends
	 * the UI loop; order mode never ends itself here. The completeness checks alert every time
	 * they succeed.
	 */
	private void aktualizujTabeleRZ(PozWzRzM p, int indeksTabeli) {
		
		listaTable.getItem(indeksTabeli).setText(KOLRZ_ILOSC_WYD, UtilsM.formatDoubleIlosc(p.ilosc_wydana));
		if (p.ilosc == p.ilosc_wydana)
			listaTable.getItem(indeksTabeli).setForeground(szary);
		
		if (this.trybDialogu == TRYB_DIALOGU_RZ && dokumentRzWydanyWcalosci(pozycjeWzRz))
			this.zakonczUI = true;
		else if (this.trybDialogu == TRYB_DIALOGU_PRZ && dokumentPzPrzyjetyWcalosci(pozycjeWzRz))
			this.zakonczUI = true;
	}
	
	/**
	 * Disposes straight away if nothing is left to issue. A null header response returns before
	 * the mode and table are set, so no UI loop runs.
	 */
	public void edytujWydanieZmskl(NaglM wybrany, PozWzRzM[] pozycje, ZmsClientConfig conf,  ZmsIF zms) {
		
		if (dokumentRzWydanyWcalosci(pozycje)) {
			dispose();
			return;
		}
		ZMS = zms;
	    String res = ZMS.dodajNaglowekZMM(wybrany.id, false);
	    if (res == null)
	    	return;
		SPR = Common.getSprClient();
		this.setSprConf(Common.getSprCC());
	    // A non-numeric remainder after the first three characters throws NumberFormatException.
	    id_nagl_rz = Integer.parseInt(res.substring(3));
		
	    this.conf = conf;
	    trybDialogu = TRYB_DIALOGU_RZ;
	    this.pozycjeWzRz = pozycje;
	    this.ukryjNaPodstawie();
	    
		// Must be set before wypelnijTabele, because new rows for completed positions are greyed
		// with it.
		szary = getDisplay().getSystemColor(SWT.COLOR_GRAY);

		dokInfo.setText(wybrany.sdd+" "+wybrany.nrDokZ+ " "+ wybrany.data);
		this.zatwierdzBtn.setText("1. Zakończ");
		
		this.wypelnijTabele(pozycje, "Wyd");

		loadTable(this.getClass());

		// runUI keeps the screen running until zakonczUI is set; loadTable and saveTable around it
		// are keyed by this class.
		runUI(skanujTxt);
		saveTable(this.getClass());

	}


	/**
	 * Reuses dokZMM's id when given; otherwise it opens a header for the order and returns -1 if
	 * that fails. It returns the header id only if the user finished with the confirm button,
	 * otherwise -1. Unlike the other entry points, there is no upfront completeness check, and the
	 * screen never ends itself on completion.
	 */
	public int edytujWydanieZam(NaglM dokZMM, NaglM wybranyZam, PozWzRzM[] pozycje, ZmsClientConfig conf,  ZmsIF zms) {
	    
		ZMS = zms;
		
		if (dokZMM == null) {
			String res = ZMS.dodajNaglowekZMMdoZAM(wybranyZam.id);
		    if (res == null)
		    	return -1;
		    id_nagl_rz = Integer.parseInt(res.substring(3));
		    
		} else {
			id_nagl_rz = dokZMM.id;
		}
		 
 		SPR = Common.getSprClient();
		this.setSprConf(Common.getSprCC());

		
	    this.conf = conf;
	    trybDialogu = TRYB_DIALOGU_WYD_ZAM;
	    this.pozycjeWzRz = pozycje;

	    
		szary = getDisplay().getSystemColor(SWT.COLOR_GRAY);

		dokInfo.setText(wybranyZam.sdd+" "+wybranyZam.nrDokZ+ " "+ wybranyZam.data);
		this.zatwierdzBtn.setText("1. Zakończ");
		

		this.wypelnijTabele(pozycje, "Wyd");

		loadTable(this.getClass());

		runUI(skanujTxt);
		saveTable(this.getClass());
		
		if (zatwierdz)
			return id_nagl_rz;
		
		return -1;
	}

	
	/**
	 * Compares quantity and done quantity exactly for each position, so an empty array counts as
	 * complete. Shows an alert whenever it returns true.
	 */
	private boolean dokumentRzWydanyWcalosci(PozWzRzM[] pozycje) {
		for (int i=0; i<pozycje.length; i++)
			if (pozycje[i].ilosc != pozycje[i].ilosc_wydana)
				return false;
		SwtCommon.alert(getShell(), "dokument wydany w całości");
		return true;
	}
	
	/**
	 * Rows already complete are greyed at creation. Each row carries its position as data, which
	 * wybierzRzPrz reads back by row index.
	 */
	private void dodajPozycjeWzPz(PozWzRzM p) {
		TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);

		domyslny = item.getForeground();
		
		item.setText(KOLRZ_IDPOZ, Integer.toString(p.id_poz));
		item.setText(KOLRZ_INDEKS, p.sz.indeks);
		item.setText(KOLRZ_ILOSC_WZ, UtilsM.formatDoubleIlosc(p.ilosc));
		item.setText(KOLRZ_ILOSC_WYD,UtilsM.formatDoubleIlosc(p.ilosc_wydana));
		
		item.setText(KOLRZ_NAZWASKR, p.sz.nazwaSkr);
		
		if (p.ilosc == p.ilosc_wydana)
			item.setForeground(szary);
		
		item.setData(p);
	}
	
	/**
	 * ZMS and wybranyPZ are set before the completeness check because that check confirms the
	 * put-away of wybranyPZ through ZMS. Without a staging place configured, it alerts and returns
	 * without running the UI or disposing. The header is opened with the put-away flag set.
	 */
	public void edytujPrzyjecieZmskl(NaglM wybrany, PozWzRzM[] pozycje, ZmsClientConfig conf,  ZmsIF zms) {
		ZMS = zms;
		this.wybranyPZ = wybrany;
		if (dokumentPzPrzyjetyWcalosci(pozycje)) {
			dispose();
			return;
		}
		
		SPR = Common.getSprClient();
		this.setSprConf(Common.getSprCC());
		 
		this.conf = conf;
	    trybDialogu = TRYB_DIALOGU_PRZ;
	    this.pozycjeWzRz = pozycje;
	    
	    if (conf.odkladcze == null) {
	    	SwtCommon.alert(getShell(), "brak miejsca odkładczego - nie moge kontynuować");
	    	return;
	    }
	        
	    String res = ZMS.dodajNaglowekZMM(wybrany.id, true);
	    if (res == null)
	    	return;
	    
	    id_nagl_rz = Integer.parseInt(res.substring(3));
		this.ukryjNaPodstawie();
		
		szary = getDisplay().getSystemColor(SWT.COLOR_GRAY);

		dokInfo.setText(wybrany.sdd+" "+wybrany.nrDokW+ " "+ wybrany.data);
		this.zatwierdzBtn.setText("1. Zakończ");
		this.wypelnijTabele(pozycje, "Prz");

		loadTable(this.getClass());

		
		runUI(skanujTxt);
		saveTable(this.getClass());
	}
	
	/**
	 * Redraw stays off while rows are rebuilt. Column 3 becomes "il" plus mode, for example
	 * "ilWyd" or "ilPrz"; column 0 keeps its inherited title.
	 */
	void wypelnijTabele(PozWzRzM[] pozycje, String mode) {
		listaTable.setRedraw(false);
		listaTable.removeAll();
		
		listaTable.getColumn(1).setText("Indeks");
		listaTable.getColumn(2).setText("ilDok");
		listaTable.getColumn(3).setText("il"+mode);
		listaTable.getColumn(4).setText("Nazwa");
		
		
		for (int i = 0; i < pozycje.length; i++) {
			PozWzRzM p = pozycje[i];
			dodajPozycjeWzPz(p);
		}
		
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);

		listaTable.setRedraw(true);
	}
	
	/**
	 * Same test as dokumentRzWydanyWcalosci, but on success it also confirms the put-away of
	 * wybranyPZ on the server, so every call that finds the document complete repeats that
	 * confirmation.
	 */
	private boolean dokumentPzPrzyjetyWcalosci(PozWzRzM[] pozycje) {
		for (int i=0; i<pozycje.length; i++)
			if (pozycje[i].ilosc != pozycje[i].ilosc_wydana)
				return false;
		SwtCommon.alert(getShell(), "dokument przyjety w całości");
		ZMS.zatwierdzRozrzutPZ(this.wybranyPZ.id);
		return true;
	}
	
	
	/**
	 * The item must be on the staging place with at least the remaining quantity: 6 remaining with
	 * 4 staged alerts and stops. The destination is asked for repeatedly until a search finds a
	 * place or the user backs out, and the first place found is used.
	 */
	private void pokazDialogPrz(PozWzRzM p, int indeksTabeli) {
		
		StanKartMskl[] stany = ZMS.getStanyMskl(p.id_kartoteka);
		UtilsM.printObjArr(stany);
		
		// -1 stays only when the staging place has no stock entry for this item.
		double iloscNaOdkladczym = -1;
		for(int i=0; i<stany.length; i++)
			if (stany[i].mskl.id == conf.odkladcze.id) {
				iloscNaOdkladczym = stany[i].ilosc;
				break;
			}
		if (iloscNaOdkladczym == -1) {
			SwtCommon.alert(getShell(), "brak kartoteki na miejscu odkladczym!");
			return;
		}
			
		
		if ( (p.ilosc - p.ilosc_wydana) > iloscNaOdkladczym) {
			SwtCommon.alert(getShell(), "brak wystarczającej ilości na miejscu odkładczym!");
			return;
		}
		
		
		SzukajMsklC d = new SzukajMsklC(super.containerCo);
		MSkl[] miejsca;
		String szukaj;
		
		while (true) {
			szukaj = d.wyszukajMskl(true, ZMS, "rozkładasz "+p.sz.nazwaSkr);
			if (isDisposed())
				return;
			
			// POWROC is compared by reference, so only that constant itself counts as going back.
			if (szukaj == null || szukaj == SzukajMsklC.POWROC)
				return;
			
			miejsca = ZMS.szukajMiejsceSkladowania(szukaj);
			if (miejsca == null || miejsca.length == 0) {
				SwtCommon.alert(getShell(),"nie znaleziono miejsca skladowania "+szukaj);
				continue;
			}
					
			break;
		}
		
			MSkl m_dst = miejsca[0];
			
			System.out.println(m_dst.nazwa);
			
			//sprawdz ile jest juz na miejscu skł
			StanMskl[] kartotekiWmiejscuDst = ZMS.stanMiejscaSkladowania(m_dst.kod);
			// If several entries at the destination share the indeks, the last one's quantity is
			// used; with none it stays 0.
			double iloscDst = 0;
			for (int i=0;i< kartotekiWmiejscuDst.length; i++)
				if (kartotekiWmiejscuDst[i].indeks.equals(p.sz.indeks))
					iloscDst = kartotekiWmiejscuDst[i].ilosc;
			
			ZmmsklIloscC il = new ZmmsklIloscC(containerCo);
			
			Towar sz = Common.getSprClient().szczegolyTowaru(p.id_kartoteka);
			// Moves from the staging place to m_dst, offering the remaining quantity.
			double ilosc = il.przeniesZMMSKL(conf.odkladcze, new StanMskl(null, p.sz.indeks, p.ilosc, null), 
					m_dst, iloscDst, (p.ilosc - p.ilosc_wydana), sz);
			
			if (ilosc == ZmmsklIloscC.POWROC)
				return;
				
			if (isDisposed())
				return;
			
			// Posted with the staging place as source, m_dst as destination, and the put-away flag
			// set.
			String res = ZMS.dodajPozZMM(id_nagl_rz, p.id_poz, conf.odkladcze.id,
					              m_dst.id, ilosc, 
					              p.id_kartoteka, true);
			
			if (res == null) //TODO: czy potrzebna informacja?
				return;
			
			p.ilosc_wydana += ilosc;
			aktualizujTabeleRZ(p, indeksTabeli);				
			
	}
	
	/**
	 * These overrides leave the inherited actions with no effect on this screen.
	 */
	protected void ukryjPozycjeOkBtnWS() {
		
	}
	
	protected void usunBtnWS() {
	
	}
	
	protected void dodajInneZamowienie() {
	
	}

	protected void szukaj(String fraza) {
		SwtCommon.alert(getShell(), "szukanie po nazwie RZ WYD todo");
		
	}
	protected void zapiszUwagiCechy(DialogParams params) {
	
	}
	
}
