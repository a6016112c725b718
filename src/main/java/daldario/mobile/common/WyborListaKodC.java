/*
 * Modal picker with a three-column table and a field for a typed or scanned code. It works in
 * three modes held in tryb: choosing a storage place (MSkl), a stock line within a place
 * (StanMskl), or a stock entry to issue from (StanKartMskl). Each public method sets tryb, the
 * headers and the heading, fills the table, and blocks in runUI with focus on the code field until
 * a handler sets zakonczUI. Buttons, Enter in the field or table, and the 0/1 keys all lead to
 * wybierzBtnWS or powrocBtnWS. The caller then reads either resultInd or the table selection.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.zms.PozWzRzM;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class WyborListaKodC extends CompositeDialog {

	private static final int TRYB_WYBOR_MIEJSCA = 1;
	private static final int TRYB_WYBOR_TOWARU_Z_MIEJSCA = 2;
	private static final int TRYB_WYBOR_MIEJSCA_TOWARU_DO_WYDANIA = 3;
	private Label tytulLab;
	private Composite skanComposite;
	private TableColumn kol1;
	private Table listaTable;
	private Button wybierzBtn;
	private TableColumn kol2;
	private TableColumn kol3;
	private Button powrocBtn;
	private Label label1;
	/**
	 * One listener serves the buttons, the code field and the table, and dispatches on the event
	 * source. Enter in the field counts as a scan, and a default selection in the table counts as
	 * a choice.
	 */
	private SelectionListener selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			if (e.getSource() == skanujBtn) {
				skanujBtnWS();
			}
			else if (e.getSource() == wybierzBtn) {
				wybierzBtnWS();
			}
			else if (e.getSource() == powrocBtn) {
				powrocBtnWS();
			}

		}

		public void widgetDefaultSelected(SelectionEvent e) {
			if (e.getSource() == eanTxt) {
				eanTxtWDS();
			}
			else if (e.getSource() == listaTable) {
				listaTableWDS();
			}

		}
	};
	private Text eanTxt;
	private int tryb;
	private Composite composite;
	private Button skanujBtn;

	public WyborListaKodC(ContC cont) {
		super(cont, SWT.NONE);
		initGUI();
	}

	/**
	 * Builds a vertical stack: a spacer label later reused as the heading, the scan row, the
	 * table, and a button bar whose buttons are placed by absolute bounds. The final setSize
	 * replaces the packed size with the fixed area from Main. An exception is only printed, so the
	 * dialog may be left partly built.
	 */
	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(org.eclipse.swt.SWT.VERTICAL);
			thisLayout.type = SWT.VERTICAL;
			thisLayout.spacing = 0;
			thisLayout.wrap = false;
			thisLayout.fill = true;
			thisLayout.marginLeft = 0;
			thisLayout.marginTop = 0;
			thisLayout.marginRight = 0;
			thisLayout.marginBottom = 0;
			setLayout(thisLayout);

			label1 = ControlFactory.createLabel(this, SWT.NONE);
			label1.setText("   ");

			RowData composite1LData = new RowData();
			composite1LData.width = 238;
			composite1LData.height = 24;
			skanComposite = new Composite(this, SWT.NONE);
			RowLayout composite1Layout = new RowLayout(
					org.eclipse.swt.SWT.HORIZONTAL);
			composite1Layout.center = true;
			composite1Layout.marginTop = 0;
			skanComposite.setLayout(composite1Layout);
			skanComposite.setLayoutData(composite1LData);

			tytulLab = ControlFactory.createLabel(skanComposite, SWT.NONE);
			tytulLab.setLayoutData(new RowData());
			tytulLab.setText("MscSkl:");

			RowData eanTxtLData = new RowData();
			eanTxtLData.width = 127;
			eanTxtLData.height = 14;
			eanTxt = new Text(skanComposite, SWT.BORDER);
			eanTxt.setLayoutData(eanTxtLData);

			skanujBtn = new Button(skanComposite, SWT.CENTER);
			skanujBtn.addSelectionListener(selAd);
			skanujBtn.setText("Skanuj");
			eanTxt.addSelectionListener(selAd);

			listaTable = new Table(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
			listaTable.setLinesVisible(true);
			listaTable.addKeyListener(keyAdapter);
			listaTable.setHeaderVisible(true);
			RowData table1LData = new RowData();
			table1LData.width = 205;
			table1LData.height = 152;
			listaTable.setLayoutData(table1LData);
			listaTable.addSelectionListener(selAd);

			kol1 = new TableColumn(listaTable, SWT.LEFT);
			kol1.addSelectionListener(new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent evt) {
					widgetSelected(evt);
				}

			});

			kol1.setWidth(20);

			kol2 = new TableColumn(listaTable, SWT.LEFT);
			kol2.setWidth(20);

			kol3 = new TableColumn(listaTable, SWT.LEFT);
			kol3.setWidth(20);

			composite = new Composite(this, SWT.NONE);
			composite.setLayoutData(new RowData(SWT.DEFAULT, 25));

			wybierzBtn = new Button(composite, SWT.PUSH | SWT.CENTER);
			wybierzBtn.setBounds(164, 0, 64, 24);
			wybierzBtn.setText("1. Wybierz");
			wybierzBtn.addSelectionListener(selAd);

			powrocBtn = new Button(composite, SWT.PUSH | SWT.CENTER);
			powrocBtn.setBounds(10, 0, 64, 24);
			powrocBtn.setText("0. Powrót");
			powrocBtn.addSelectionListener(selAd);

			layout();
			pack();
			setSize(Main.shellWidth, Main.containerHeight);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The table shortcuts match the button captions, 0 returns and 1 chooses, and Escape sends
	 * focus back to the code field for another scan.
	 */
	private KeyListener keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.character == '0') {
				powrocBtnWS();
				return;
			}

			if (e.character == '1') {
				wybierzBtnWS();
				return;
			}

			if (e.character == SWT.ESC) {
				eanTxt.setFocus();
				return;
			}

		}
	};

	private int resultInd = -1;

	/**
	 * Clearing the selection makes the public methods return null after going back, because they
	 * treat index -1 as no choice.
	 */
	protected void powrocBtnWS() {
		listaTable.deselectAll();
		listaTable.deselect(listaTable.getSelectionIndex());
		zakonczUI = true;
	}

	protected void eanTxtWDS() {
		skanujBtnWS();
	}

	/**
	 * With an empty field, a scan only moves focus to the table and selects the first row, so a
	 * further Enter there makes the choice. Non-empty text is matched as in wybierzBtnWS.
	 */
	protected void skanujBtnWS() {
		String wpisano = eanTxt.getText();
		if (wpisano.length() == 0) {
			listaTable.setFocus();
			listaTable.select(0);
			return;
		}
		wybierzBtnWS();
		return;
	}

	protected void listaTableWDS() {
		wybierzBtnWS();
	}

	/**
	 * With an empty field, the current table row is taken and the loop ends, or nothing happens
	 * when no row is selected. With text, rows are checked in order, and the first match for the
	 * current mode is selected and ends the loop; with no match the dialog stays open. The text
	 * path records resultInd only in place mode, because wybierzMiejsceSkladowania reads resultInd
	 * while the other two modes read the table selection.
	 */
	protected void wybierzBtnWS() {
		String wpisano = eanTxt.getText();
		if (wpisano.length() == 0) {
			resultInd = listaTable.getSelectionIndex();
			if (resultInd == -1) {
				return;
			}
			zakonczUI = true;
			return;
		}

		if (tryb == TRYB_WYBOR_MIEJSCA_TOWARU_DO_WYDANIA) {
			for (int i = 0; i < listaTable.getItemCount(); i++) {
				TableItem item = listaTable.getItem(i);
				StanKartMskl s = (StanKartMskl) item.getData();
				// In issue mode the code is compared with the barcode of the place attached to
				// each stock entry.
				if (wpisano.equals(s.mskl.kodPaskowy)) {
					listaTable.select(i);
					zakonczUI = true;
					return;
				}
			}
		}
		if (tryb == TRYB_WYBOR_MIEJSCA) {
			for (int i = 0; i < listaTable.getItemCount(); i++) {
				TableItem item = listaTable.getItem(i);
				MSkl m = (MSkl) item.getData();
				if (wpisano.equals(m.kodPaskowy)) {
					listaTable.select(i);
					resultInd = i;
					zakonczUI = true;
					return;
				}
			}
		}
		if (tryb == TRYB_WYBOR_TOWARU_Z_MIEJSCA) {
			for (int i = 0; i < listaTable.getItemCount(); i++) {
				TableItem item = listaTable.getItem(i);
				StanMskl m = (StanMskl) item.getData();
				// Goods match on any of their EANs, on an exact index, or on the text appearing
				// anywhere in the short name. Typing ABC therefore picks the first row whose
				// nazwaskr contains ABC.
				if (UtilsM.objInArr(wpisano, m.eany)
						|| wpisano.equals(m.indeks)
						|| (m.nazwaskr.indexOf(wpisano) != -1)) {
					listaTable.select(i);
					zakonczUI = true;
					return;
				}
			}
		}
		return;
	}

	/**
	 * Each row shows code and name. The place equal to pomin gets no row, and the column widths
	 * are then fitted by SwtCommon.
	 */
	private void setListaMiejscSkladowania(MSkl[] lista, MSkl pomin) {
		listaTable.removeAll();
		for (int i = 0; i < lista.length; i++) {
			MSkl m = lista[i];
			if (m.equals(pomin)) {
				continue;
			}
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(new String[] { m.kod, m.nazwa });
			item.setData(m);
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
	}

	/**
	 * Passes null as the place to leave out.
	 */
	public MSkl wybierzMiejsceSkladowania(MSkl[] lista) {
		return wybierzMiejsceSkladowania(lista, null);
	}

	/**
	 * The third column is hidden with width 0, since places only show code and name.
	 */
	public MSkl wybierzMiejsceSkladowania(MSkl[] lista, MSkl pomin) {

		kol1.setText("Kod");
		kol2.setText("Nazwa");
		kol3.setWidth(0);
		label1.setText("wybierz miejsce z którego wydajesz");
		label1.pack();

		listaTable.removeAll();

		this.tryb = TRYB_WYBOR_MIEJSCA;
		setListaMiejscSkladowania(lista, pomin);

		runUI(eanTxt);

		if (isDisposed()) {
			return null;
		}

		if (resultInd == -1) {
			return null;
		}
		// pominiete miejsce nie ma wiersza w tabeli, wiec indeks wiersza nie odpowiada indeksowi listy
		return (MSkl) listaTable.getItem(resultInd).getData();
	}

	/**
	 * Adds one row per element in array order with none skipped, so a row index is also an index
	 * into lista.
	 */
	private void setTowary(StanMskl[] lista) {
		listaTable.removeAll();
		for (int i = 0; i < lista.length; i++) {
			StanMskl sm = lista[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(new String[] { sm.indeks,
					Double.toString(sm.ilosc), sm.nazwaskr });
			item.setData(sm);
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
	}

	public StanMskl wybierzTowarZMiejscaSkladowania(
			StanMskl[] listaTowarow, MSkl m) {
		tryb = TRYB_WYBOR_TOWARU_Z_MIEJSCA;
		label1.setText("Zawartość miejsca " + m.kod);
		tytulLab.setText("Towar:");

		kol1.setText("Indeks");
		kol2.setText("Ilosc");
		kol3.setText("Nazwa");
		listaTable.removeAll();
		setTowary(listaTowarow);

		runUI(eanTxt);

		if (isDisposed()) {
			return null;
		}
		int ind = listaTable.getSelectionIndex();
		if (ind == -1) {
			return null;
		}
		// This works because setTowary keeps rows aligned with the array.
		return listaTowarow[ind];
	}

	/**
	 * A null or empty list shows an alert naming the product and returns null without opening the
	 * picker. The heading shows the quantity still to issue, line.ilosc minus line.ilosc_wydana
	 * (for example 10 - 4 gives 6), unless the caller supplies its own title for a move.
	 */
	public StanKartMskl wybierzMiejsceDoWydania(
			StanKartMskl[] lista, PozWzRzM line, String przesuniecieTytul) {

		if (lista == null || lista.length == 0) {
			SwtCommon.alert(getShell(), "brak stanu "
					+ line.sz.nazwaSkr + " na magazynie!");
			return null;
		}

		tryb = TRYB_WYBOR_MIEJSCA_TOWARU_DO_WYDANIA;
		if (przesuniecieTytul == null) {
			label1.setText("Ilość:"
					+ UtilsM.formatDoubleIlosc(
							line.ilosc
									- line.ilosc_wydana)
					+ " Indeks: "
					+ line.sz.indeks);
		}
		else {
			label1.setText(przesuniecieTytul);
		}
		tytulLab.setText("Ean:");

		kol1.setText("Mag");
		kol2.setText("Msc");
		kol3.setText("Ilość");
		listaTable.removeAll();
		for (int i = 0; i < lista.length; i++) {
			StanKartMskl k = lista[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(new String[] { k.kodMag, k.kodMskl,
					UtilsM.formatDoubleIlosc(k.ilosc) });
			item.setData(k);
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);

		// SwtCommon.ustawDzieciParentaEnabled is called with false before the loop and with true
		// after it, so its effect lasts only while the picker runs.
		SwtCommon.ustawDzieciParentaEnabled(this, false);
		runUI(eanTxt);
		SwtCommon.ustawDzieciParentaEnabled(this, true);

		if (isDisposed()) {
			return null;
		}
		int ind = listaTable.getSelectionIndex();
		if (ind == -1) {
			return null;
		}
		// Rows were added one per entry in order, so the selected row index maps straight into
		// lista.
		return lista[ind];
	}
}
