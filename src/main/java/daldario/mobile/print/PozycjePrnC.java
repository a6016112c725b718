/*
 * Reuses the positions list screen to print labels for the positions of a document. drukujDokument
 * must be called first. It stores the header, positions, printer interface and mode, hides the
 * scan and entry controls, fills the table in array order, and then runs the UI. Confirming a row
 * or double-clicking it prints labels for that one position after a count dialog. The "Wszystkie"
 * button prints every row with no dialogs. Table row indexes are used directly as indexes into the
 * positions array, so the table must hold the same rows in the same order.
 */
package daldario.mobile.print;

import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.PozycjeC;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.PozM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

public class PozycjePrnC extends PozycjeC {

	/**
	 * These four fields are filled only by drukujDokument, and printing reads them.
	 */
	private PrnIF PRN;
	private NaglM wybrany;
	private PozM[] pozycje;
	private String tryb;
	
	private final static int KOL_IDPOZ = 0;
	private final static int KOL_INDEKS = 1;
	private final static int KOL_ILOSC_OPAK = 2;
	private final static int KOLRZ_NAZWASKR = 3; 
	
	public PozycjePrnC(ContC parent,boolean kShort) {
		super(parent,kShort);
	}

	protected void zatwierdzBtnWS() {
    	int i = listaTable.getSelectionIndex();
    	// With no row selected, nothing is printed.
    	if (i == -1) return;
    	drukujPozycje(i, true);
	}
	
	 protected void listaTableWDS() {
		 	zatwierdzBtnWS(); // dwuklik dziala jak zatwierdzenie
	 
	}
	
	private void drukujPozycje(int i,boolean potwierdz) {
		System.out.println("drukujPozycje "+i);
		PozM p = pozycje[i];
		int ilosc_etykiet=0;
		// One label is printed per full package, plus one for a partial package. For example, with
		// ILOSCZB=3 and ILWOPAKZB=10: an ilosc of 30 gives 3 labels, and an ilosc of 35 gives 4.
		if(p.ilosc==p.ILOSCZB*p.ILWOPAKZB){
			ilosc_etykiet=p.ILOSCZB;
		}else{
			ilosc_etykiet=p.ILOSCZB+1;
		}
		if(potwierdz){
			// The dialog is prefilled with the computed count and the product's packagings.
			// Returning POWROC aborts without printing. The finally block disposes the dialog even
			// if the lookup throws.
			IloscEtykietC il = new IloscEtykietC(containerCo);
			try{
				Towar tSz = Common.getSprClient().szczegolyTowaru(p.id_kartoteka);
				ilosc_etykiet=il.open(p, ilosc_etykiet,tSz.opakowania);
				if(ilosc_etykiet==IloscEtykietC.POWROC)
					return;
			}finally{
				SwtCommon.safeDispose(il);
			}
		}
		String res=PRN.drukujEtykiete(wybrany.id, p.id_poz, ilosc_etykiet,  tryb);
		System.out.println(res);
		// A null result or one starting with "ERR" is shown to the user and stops this position.
		if (res==null){
			SwtCommon.alert(getShell(), "nieznany blad drukowania null");
			return;
		}else if(res.startsWith("ERR")){
			SwtCommon.alert(getShell(), res);
			return;
		}
			// The success alert appears only in single-row mode, so bulk printing does not raise
			// one alert per row.
			if(potwierdz)
				SwtCommon.alert(getShell(), "Proces drukowania zakończony");
	}

	protected void wpisBtnWS() {
		// nic
	}

	public void drukujDokument(NaglM wybrany,
			PozM[] pozycje, PrnIF PRN,String tryb) {
		this.PRN=PRN;
		this.wybrany=wybrany;
		this.pozycje=pozycje;
		this.tryb=tryb;
		ukryjNaPodstawie();
		skanujTxt.setVisible(false);
		labelEan.setVisible(false);
		wpisBtn.setVisible(false);
			
		wiecejBtn.setText("Wszystkie");
			
		dokInfo.setText(wybrany.sdd + " " + wybrany.nrDokZ + " " + wybrany.data);
		listaTable.removeAll();
		listaTable.getColumn(KOL_INDEKS).setText("Indeks");
		listaTable.getColumn(KOL_ILOSC_OPAK).setText("ilOpak");
		listaTable.getColumn(KOLRZ_NAZWASKR).setText("Nazwa");
		// Columns 4 and 5 are hidden by setting their width to zero.
		listaTable.getColumn(4).setWidth(0);
		listaTable.getColumn(5).setWidth(0);
		
		zatwierdzBtn.setText("2. Drukuj");
		for (int i = 0; i < pozycje.length; i++) {
			PozM p = pozycje[i];
			dodajPozycje(p);
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
		runUI(skanujTxt);
		
	}
		
	private void dodajPozycje(PozM p) {
		TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
		// Keeps the new item's default foreground colour in the inherited field.
		domyslny=item.getForeground();
		
		item.setText(KOL_IDPOZ, Integer.toString(p.id_poz));
		item.setText(KOL_INDEKS,p.INDEKS);
		item.setText(KOL_ILOSC_OPAK, Double.toString(p.ILOSCZB));
		item.setText(KOLRZ_NAZWASKR,p.KART_NAZWASKR);
		
		// Attaches the position object to the row so it can be retrieved from the item.
		item.setData(p);
	}


	protected void wiecejBtnWS() { // drukuj caly dokument
		System.out.println("drukuje wszystkie pozycje domyslnie");
		
		// A failing row shows its error alert, and the loop continues with the next row. The
		// closing alert is shown in every case.
		for (int i = 0; i < listaTable.getItemCount(); i++) {
			drukujPozycje(i,false);//false- nie pokazuje komunikatu 
		}
		SwtCommon.alert(getShell(), "Proces drukowania wszystkich zakończony");
	}
	
	
	protected void zapiszUwagiCechy(DialogParams params) {}
	protected void usunBtnWS() {}
	protected void szukaj(String fraza) {}
	protected void ukryjPozycjeOkBtnWS() {}
	protected void dodajInneZamowienie() {}

}
