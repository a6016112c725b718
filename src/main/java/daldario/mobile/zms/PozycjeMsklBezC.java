/*
 * An issue editor built on PozycjeC for the document given by a NaglM. edytujWydanieBez fills the
 * table from existing PozWzRzM lines, runs the dialog and returns whether the user finished with
 * the confirm button. A scanned EAN, or a search by index or name, resolves to a Towar through the
 * SPR client. obslugaWpisaniaBez then asks for a stocked location and a quantity, posts the line
 * with dodajPozZMM and appends it to the table. ZMS, conf and id_nagl_rz are set only in
 * edytujWydanieBez, so the other handlers rely on running inside its runUI call.
 */
package daldario.mobile.zms;

import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.PozycjeC;
import daldario.mobile.common.WyborListaKodC;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.zms.PozWzRzM;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

public class PozycjeMsklBezC extends PozycjeC {

	private int id_nagl_rz;

	/**
	 * Relabels columns 1 to 3 and hides columns 4 to 6 by giving them zero width and blocking
	 * resizing.
	 */
	public PozycjeMsklBezC(ContC parent, boolean kShort) {
		super(parent, kShort);
		listaTable.getColumn(1).setText("Indeks");
		listaTable.getColumn(2).setText("Ilo\u015b\u0107");
		listaTable.getColumn(3).setText("Nazwa");
		listaTable.getColumn(4).setWidth(0);
		listaTable.getColumn(4).setResizable(false);
		listaTable.getColumn(5).setWidth(0);
		listaTable.getColumn(5).setResizable(false);
		listaTable.getColumn(6).setWidth(0);
		listaTable.getColumn(6).setResizable(false);
	}

	/**
	 * Becomes true only in zatwierdzBtnWS and is the value edytujWydanieBez returns.
	 */
	private boolean result = false;
	/**
	 * Cell indexes used by dodajPozycjeDoTabeli; they match the labels set in the constructor.
	 */
	private static final int KOLRZ_INDEKS = 1;
	private static final int KOLRZ_ILOSC_WYD = 2;
	private static final int KOLRZ_NAZWASKR = 3;
	private ZmsIF ZMS;
	private ZmsClientConfig conf;

	protected void zatwierdzBtnWS() {
		result = true;
		zakonczUI = true;
	}

	protected void listaTableWDS() {
		SwtCommon.alert(getShell(), "TODO");
	}

	/**
	 * The field is cleared and refocused before the lookup, so it is ready for the next scan.
	 * Empty input is ignored, and processing stops if nothing is found or the dialog was disposed
	 * during the lookup.
	 */
	protected void wpisBtnWS() {
		String wpisano = skanujTxt.getText();
		skanujTxt.setText("");
		skanujTxt.setFocus();
		if (wpisano.length() == 0)
			return;
		TowarSzukanie ktory = znajdzTowarEan(wpisano);
		if (isDisposed() || ktory == null)
			return;
		Towar szczegoly = SPR.szczegolyTowaru(ktory.id);
		obslugaWpisaniaBez(wpisano, 0, szczegoly);
	}

	
	@Override
	protected void zapiszUwagiCechy(DialogParams params) {
	}

	protected void usunBtnWS() {
	}

	/**
	 * After a search, moveAbove(null) raises this composite above its siblings and restores focus
	 * and the default button for scanning.
	 */
	protected void szukaj(String fraza) {
		TowarSzukanie ktory = znajdzTowarIndeksNazwa(fraza);
		if (isDisposed() || ktory == null)
			return;
		Towar szczegoly = SPR.szczegolyTowaru(ktory.id);
		obslugaWpisaniaBez(fraza, 0, szczegoly);
		if (isDisposed())
			return;
		moveAbove(null);
		skanujTxt.setFocus();
		getShell().setDefaultButton(wpisBtn);
	}

	protected void ukryjPozycjeOkBtnWS() {
	}

	@Override
	protected void dodajInneZamowienie() {
	}

	/**
	 * The services and header id must be set before the table is filled and the dialog runs.
	 * Redraw is off while rows are added in bulk, and a null pozycje leaves the table empty. Table
	 * settings are loaded before runUI and saved after it, keyed by this class.
	 */
	public boolean edytujWydanieBez(NaglM nagl_zm, PozWzRzM[] pozycje, ZmsClientConfig conf, ZmsIF zms) {
		this.conf = conf;
		this.ZMS = zms;
		this.SPR = Common.getSprClient();
		this.setSprConf(Common.getSprCC());
		id_nagl_rz = nagl_zm.id;
		ukryjNaPodstawie();
		dokInfo.setText(nagl_zm.sdd + " " + nagl_zm.nrDokZ + " " + nagl_zm.data);
		zatwierdzBtn.setText("2. Zako\u0144cz");
		listaTable.setRedraw(false);
		listaTable.removeAll();
		if(pozycje!=null)
			for (int i = 0; i < pozycje.length; i++) {
				PozWzRzM p = pozycje[i];
				dodajPozycjeDoTabeli(p);
			}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
		listaTable.setRedraw(true);
		loadTable(this.getClass());
		runUI(skanujTxt);
		saveTable(this.getClass());
		return result;
	}

	/**
	 * Column 0 is left blank; only the index, quantity and short-name cells are filled.
	 */
	private void dodajPozycjeDoTabeli(PozWzRzM p) {
		TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
		item.setText(KOLRZ_INDEKS, p.sz.indeks);
		item.setText(KOLRZ_ILOSC_WYD, UtilsM.formatDoubleIlosc(p.ilosc));
		item.setText(KOLRZ_NAZWASKR, p.sz.nazwaSkr);
		item.setData(p);        
	}

	/**
	 * The location picker is disposed in finally, including when the user cancels with null. The
	 * chosen location's quantity s.ilosc is passed to the quantity dialog. POWROC or a disposed
	 * dialog stops before anything is posted. The line is posted under id_nagl_rz from the chosen
	 * location to conf.wydawcze, and the service response is only printed.
	 */
	private void obslugaWpisaniaBez(String fraza, int i, Towar sz) {
		StanKartMskl[] stany = ZMS.getStanyMskl(sz.id);
		UtilsM.printObjArr(stany);
		WyborListaKodC w = new WyborListaKodC(containerCo);
		PozWzRzM p = new PozWzRzM();
		p.sz = sz;
		StanKartMskl s = null;
		try {
			s = w.wybierzMiejsceDoWydania(stany, p, "Wydaj " + sz.nazwaSkr + " z miejsca:");
			if(s==null)
				return;
		} finally {
			SwtCommon.safeDispose(w);
		}
		ZmmsklIloscC zI = new ZmmsklIloscC(containerCo);
		double potwierdzonaIlosc = zI.przeniesZMMSKL(s.mskl, new StanMskl(sz.nazwaSkr, sz.indeks, s.ilosc, null), null, -1, 0, sz);
		if(potwierdzonaIlosc == ZmmsklIloscC.POWROC)
			return;
		if(isDisposed())
			return;
		String res = ZMS.dodajPozZMM(id_nagl_rz, 0, s.mskl.id, conf.wydawcze.id, potwierdzonaIlosc, sz.id, false);
		System.out.println(res);
		
		listaTable.setRedraw(false);
		PozWzRzM p2 = new PozWzRzM();
		p2.sz = sz;
		// the new row shows the quantity just confirmed
		p2.ilosc = potwierdzonaIlosc;
		dodajPozycjeDoTabeli(p2);
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
		listaTable.setRedraw(true);
	}

}
