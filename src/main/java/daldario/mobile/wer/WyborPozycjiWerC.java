/*
 * Lets the user pick one search hit among positions that still have quantity to verify, reusing
 * the WyborListaC table dialog. wybierz fills the table and skips the dialog when zero or one row
 * remains. Otherwise it runs the dialog modally and returns the selected row's WyszukPozWer.
 */
package daldario.mobile.wer;

import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.WyborListaC;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

public class WyborPozycjiWerC extends WyborListaC {
	/**
	 * Table column indexes; column 4 of the base table is hidden in wybierz.
	 */
	private static final int KOL_IDPOZ = 0;
	private static final int KOL_NAZWA = 1;
	private static final int KOL_ILOSC = 2;
	private static final int KOL_OPAK = 3;

    public WyborPozycjiWerC(ContC parent) {
		super(parent);
	}
	public WyszukPozWer wybierz(ArrayList wyszukane) {
		super.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_BLACK));
    	SwtCommon.centerOnParent(this);
    	super.tytulLab.setText("Lista znalezionych pozycji:");
    	super.filtrujBtn.setVisible(false);

		for(int i=0;i<wyszukane.size();i++) {
			final WyszukPozWer wp = (WyszukPozWer) wyszukane.get(i);
			// Only positions whose entered amount differs from the ordered amount are listed; the
			// double comparison is exact.
			if(wp.poz.ilosc!=wp.poz.ilosc_wpisana) {
				TableItem item=new ExtendedTableItem(super.listaTable, SWT.NONE);
				item.setText(KOL_IDPOZ, Integer.toString(wp.poz.id_poz));
				item.setText(KOL_NAZWA, Common.magClientConf.pozNazwaDl? wp.poz.sz.nazwaDl : wp.poz.sz.nazwaSkr);
				item.setText(KOL_ILOSC, UtilsM.formatDoubleIlosc(wp.poz.ilosc));
				if(wp.o!=null) item.setText(KOL_OPAK, wp.o.nazwa+" "+wp.o.ileWopak);
				// Each row carries its WyszukPozWer so the selection is returned directly.
				item.setData(wp);
			}
		}
		
		// With no rows the user gets an alert and null comes back; a single row is returned
		// without showing the dialog.
		if(super.listaTable.getItemCount()==0) {SwtCommon.alert(this.getShell(),	"juz wszystkie takie towary zweryfikowane???"	);return null;}
		if(super.listaTable.getItemCount()==1) {return (WyszukPozWer)super.listaTable.getItem(0).getData();}
		super.listaTable.getColumn(4).setWidth(0);
		super.listaTable.getColumn(KOL_NAZWA).pack();
		super.listaTable.getColumn(KOL_OPAK).pack();
		super.listaTable.getColumn(KOL_ILOSC).pack() ;
		// The parent's other controls are disabled while the list runs.
		ustawEnabledDzieciParenta(false);
		runUI();
		ustawEnabledDzieciParenta(true);
		// A disposed dialog or no selection both yield null.
		if(this.isDisposed()) {return null;}
		int ind = super.listaTable.getSelectionIndex();
		if(ind==-1) {return null;}
		else return (WyszukPozWer)(super.listaTable.getItem(ind).getData());
    }
}
