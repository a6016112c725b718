/*
 * A storage-location check screen: the user scans or types a location code, the ZmsIF service
 * looks it up, and the screen shows the location name and a three-column table (index, quantity,
 * short name) of the stock records held there. sprawdzaj must be called first, because it stores
 * the service in ZMS, which every lookup and move uses; it then passes control to runUI with focus
 * on the EAN field. One SelectionAdapter routes button clicks, Enter in the text field and
 * double-clicks on the table. A selected row can be moved to another location picked in a
 * SzukajMsklC dialog. currentMskl, set by the last successful lookup, is the source of that move.
 */
package daldario.mobile.zms;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCmm;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.spr.SprMainDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class Mskl2ChkC extends CompositeDialog {
	private Composite cTop;
	private Text eanText;
	private Button btnSkanuj;
	private Button btnSzukajWiecej;
	private Label nazwaMsklL;
	private Table listaTable;
	private TableColumn kol1;
	private TableColumn kol2;
	private TableColumn kol3;
	private Button btnPowroc;
	private Label sep;
	/**
	 * The parent container, kept so the move and item-info dialogs can be opened on it.
	 */
	private ContC contC;
	private Button przeniesB;

	public Mskl2ChkC(ContC parent) {
		super(parent, SWT.NONE);
		contC = parent;
		initGUI();
	}
	/**
	 * Builds a top row with the EAN field and buttons, the location-name label below it, the
	 * table, and a bottom bar holding Powrót, a spacer and Przenieś.
	 */
	void initGUI() {
		setLayout(new FormLayout());
		cTop = new Composite(this, SWT.NONE);
		FormData fd_cTop = new FormData();
		fd_cTop.right = new FormAttachment(100, -8);
		fd_cTop.top = new FormAttachment(0);
		fd_cTop.left = new FormAttachment(0);
		cTop.setLayoutData(fd_cTop);
		RowLayout rl_cTop = new RowLayout(SWT.HORIZONTAL);
		rl_cTop.marginBottom = 0;
		rl_cTop.marginTop = 0;
		rl_cTop.marginRight = 0;
		rl_cTop.marginLeft = 0;
		rl_cTop.spacing = 1;
		rl_cTop.center = true;
		cTop.setLayout(rl_cTop);
		createGora(cTop);

		nazwaMsklL = ControlFactory.createLabel(this, SWT.NONE);
		FormData fd_nazwaMsklL = new FormData();
		fd_nazwaMsklL.right = new FormAttachment(cTop, 0, SWT.RIGHT);
		fd_nazwaMsklL.left = new FormAttachment(cTop, 0, SWT.LEFT);
		fd_nazwaMsklL.top = new FormAttachment(cTop);
		nazwaMsklL.setLayoutData(fd_nazwaMsklL);

		listaTable = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_table_1 = new FormData();
		// The 18-pixel offset below cTop leaves room for nazwaMsklL, which is attached directly
		// under cTop.
		fd_table_1.top = new FormAttachment(cTop, 18);
		fd_table_1.right = new FormAttachment(cTop, 0, SWT.RIGHT);
		fd_table_1.left = new FormAttachment(0);
		listaTable.setLayoutData(fd_table_1);
		listaTable.setHeaderVisible(true);
		listaTable.setLinesVisible(true);
		listaTable.addSelectionListener(selAd);
		
		kol1 = new TableColumn(listaTable, SWT.LEFT);
		kol1.setMoveable(true);
		kol1.setWidth(80);
		kol1.setText("Indeks");
		
		kol2 = new TableColumn(listaTable, SWT.LEFT);
		kol2.setMoveable(true);
		kol2.setWidth(50);
		kol2.setText("Ilosc");
		
		kol3 = new TableColumn(listaTable, SWT.LEFT);
		kol3.setMoveable(true);
		kol3.setWidth(80);
		kol3.setText("Nazwa");

		Composite cDol = new Composite(this, SWT.NONE);
		// Set only now because cDol must exist before the table can attach to it; the table ends 1
		// pixel above the bottom bar.
		fd_table_1.bottom = new FormAttachment(cDol, -1);
		FormData fd_cDol = new FormData();
		// Attaching the top to 100% minus 27 and the bottom to 100% gives the bar a fixed height
		// of 27 pixels at the bottom edge.
		fd_cDol.top = new FormAttachment(100, -27);
		fd_cDol.bottom = new FormAttachment(100);
		fd_cDol.right = new FormAttachment(100);
		fd_cDol.left = new FormAttachment(0);
		cDol.setLayoutData(fd_cDol);
		RowLayout rl_cDol = new RowLayout(SWT.HORIZONTAL);
		rl_cDol.marginTop = 0;
		rl_cDol.marginRight = 0;
		rl_cDol.marginLeft = 0;
		cDol.setLayout(rl_cDol);
		
		btnPowroc = new Button(cDol, SWT.NONE);
		btnPowroc.addSelectionListener(selAd);
		btnPowroc.setText("Powr\u00F3\u0107");
		sep = ControlFactory.createLabel(cDol, SWT.NONE);
		// The 116-pixel blank label keeps Powrót and Przenieś apart in the row.
		sep.setLayoutData(new RowData(116, SWT.DEFAULT));
		
		przeniesB = new Button(cDol, SWT.NONE);
		przeniesB.addSelectionListener(selAd);
		przeniesB.setText("Przenie\u015b");
		setSize(Main.shellWidth, Main.containerHeight);
	}

	private void createGora(Composite compositeTop) {
		Label lblEan = ControlFactory.createLabel(compositeTop, SWT.NONE);
		lblEan.setText("EAN:");

		eanText = new Text(compositeTop, SWT.BORDER);
		eanText.addSelectionListener(selAd);
		eanText.setLayoutData(new RowData(111, SWT.DEFAULT));
		eanText.addKeyListener(keyList);

		btnSkanuj = new Button(compositeTop, SWT.NONE);
		btnSkanuj.addSelectionListener(selAd);
		btnSkanuj.setText("Skanuj");

		btnSzukajWiecej = new Button(compositeTop, SWT.NONE);
		btnSzukajWiecej.addSelectionListener(selAd);
		btnSzukajWiecej.setLayoutData(new RowData(30, SWT.DEFAULT));
		btnSzukajWiecej.setText("...");
		btnSzukajWiecej.setEnabled(false);
	}

	/**
	 * Shared by all buttons, the EAN field and the table, and dispatches on the event source.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == btnPowroc) {
				zakonczUI = true;
			} else if (evt.getSource() == btnSkanuj) {
				szukajBtnWS();
			} else if (evt.getSource() == btnSzukajWiecej) {
				szukajWiecejBtnWS();
			} else if (evt.getSource() == przeniesB) {
				przeniesBWS();
			}
			// A handled action may dispose this composite, and SWT throws on setFocus for a
			// disposed widget, so focus goes back to the EAN field only if this composite still
			// exists.
			if (!isDisposed())
				eanText.setFocus();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			if (e.getSource() == eanText) {
				szukajBtnWS();
			} else if (e.getSource() == listaTable) {
				listaTableWDS();
			}
			if (!isDisposed())
				eanText.setFocus();

		}
	};

	/**
	 * Does nothing without a selected row. The target code comes from SzukajMsklC and is resolved
	 * with the same lookup as a scan, taking the first match. The row's idDost is moved from
	 * currentMskl to that target. The current location is then reloaded by its code, so the table
	 * shows the state the service returns after the move.
	 */
	protected void przeniesBWS() {
		int ind = listaTable.getSelectionIndex();
		if(ind == -1)
			return;
		StanMskl sm = (StanMskl) listaTable.getItem(ind).getData();
		SzukajMsklC d = new SzukajMsklC(contC);
		String noweMskl = d.wyszukajMskl(true, ZMS, "przenosisz "+sm.nazwaskr);
		System.out.println(noweMskl);
		MSkl[] miejsca = ZMS.szukajStareMiejscaSkladowania(noweMskl);
		// An unknown target only raises an alert, and nothing is moved.
		if(miejsca==null||miejsca.length==0) {
			SwtCmm.alert("brak miejsca " + noweMskl);
			return;
		}
		MSkl msklTo = miejsca[0];
		ZMS.przenies2(currentMskl.id, sm.idDost, msklTo.id);
		UtilsM.log("przeniesione " + currentMskl.kod + " " + sm.indeks + " " + msklTo.kod);
		szukajEan(currentMskl.kod);
		
	}

	/**
	 * Esc has the same effect as the Powrót button: it sets the inherited zakonczUI flag.
	 */
	KeyAdapter keyList = new KeyAdapter() {
		public void keyPressed(KeyEvent evt) {
			if (evt.keyCode == SWT.ESC) {
				zakonczUI = true;
				return;
			}
		}
	};
	/**
	 * Assigned only in sprawdzaj.
	 */
	private ZmsIF ZMS;
	/**
	 * Not reset when a lookup finds nothing; the table is cleared instead, so no row can be
	 * selected for a move.
	 */
	private MSkl currentMskl;

	/**
	 * An empty field goes to szukajWiecejBtnWS. Otherwise the field is cleared before the lookup,
	 * so the next scan starts from an empty field.
	 */
	protected void szukajBtnWS() {
		String kod = eanText.getText();
		if (kod.length() == 0) {
			szukajWiecejBtnWS();
			return;
		}
		eanText.setText("");
		szukajEan(kod);
		eanText.setFocus();
	}

	/**
	 * Opens the SprMainDialog item info for the StanMskl stored in the double-clicked row.
	 */
	protected void listaTableWDS() {
		int ind = listaTable.getSelectionIndex();
		if(ind == -1)
			return;
		StanMskl sm = (StanMskl) listaTable.getItem(ind).getData();
		SprMainDialog w = new SprMainDialog(contC);
		SprClientConfig conf = Common.getSprCC();
		w.info(Common.getSprClient(), conf, sm);
	}

	protected void szukajWiecejBtnWS() {
	}

	/**
	 * Only the first matching location is used. With no match, the label reads "brak miejsca
	 * <kod>" and the table is emptied. A null stock list also empties the table but keeps the
	 * location name shown. An empty array gives an empty table through setTowaryMskl.
	 */
	void szukajEan(String kod) {
		MSkl[] miejsca = ZMS.szukajStareMiejscaSkladowania(kod);
		if(miejsca==null||miejsca.length==0) {
			nazwaMsklL.setText("brak miejsca " + kod);
			listaTable.removeAll();
		} else {
			currentMskl = miejsca[0];
			nazwaMsklL.setText(currentMskl.nazwa);
			StanMskl[] kartotekiWmiejscu = ZMS.stanMskl2(currentMskl.id);
			if(kartotekiWmiejscu==null) {
				listaTable.removeAll();
				return;
			}
			setTowaryMskl(kartotekiWmiejscu);
		}
	}
	/**
	 * Rebuilds every row. Quantities are formatted with Double.toString, so 5 shows as "5.0". Each
	 * row keeps its StanMskl as data, which przeniesBWS and listaTableWDS read back.
	 */
	private void setTowaryMskl(StanMskl [] lista) {
		listaTable.removeAll();
		for (int i = 0; i < lista.length; i++) {
			StanMskl sm = lista[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(new String[] { sm.indeks, Double.toString(sm.ilosc), sm.nazwaskr });
			item.setData(sm);
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
	}

	public void sprawdzaj(ZmsIF zms, ZmsClientConfig conf) {
		ZMS = zms;
		runUI(eanText);
	}

}
