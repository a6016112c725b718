/*
 * Dialog that looks up an LP by the id typed into the top field and shows it on two tabs. Podst
 * holds the header fields, and Dokumenty holds the LP's documents, fetched on demand. A successful
 * search replaces the current LP, drops the cached documents and returns to the first tab.
 * Switching to Dokumenty then fills the table once per found LP. sprawdzajLP must hand in the SPR
 * client before the dialog runs, since searches and fetches go through it.
 */
package daldario.mobile.spr;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SprLpMainDlg extends CompositeDialog {

	private Text eanText;
	private Label nrL;
	private Label dataL;
	private Label kontrahL;
	private Button btnPowroc;
	private Button btnSkanuj;
	private Button btnSzukajWiecej;

	public SprLpMainDlg(ContC parent, int style) {
		super(parent, style);
		initGUI();
	}

	/**
	 * Order matters here. createGora creates tabFolder, which is the parent of both tabs, so the
	 * tabs are added after it. Podst ends up at index 0 and Dokumenty at index 1, since mkExtTab
	 * adds none.
	 */
	void initGUI() {
		setLayout(new FormLayout());
		cTop = new Composite(this, SWT.NONE);
		FormData fd_cTop = new FormData();
		// The top strip spans the width less 8 px, the tab folder starts 24 px down and stops 27
		// px above the bottom, and the bottom bar takes those last 27 px, so the areas do not
		// overlap.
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

		mkBaseTab();
		mkExtTab();
		dokumentyTab = new TabItem(tabFolder, SWT.NONE);
		dokumentyTab.setText("Dokumenty");
		dokumentyTable = createDokumenty();
		dokumentyTab.setControl(dokumentyTable);

		Composite cDol = new Composite(this, SWT.NONE);
		FormData fd_cDol = new FormData();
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
		btnPowroc.setText("Powrót");

		// Empty label used only as a 57 px spacer after Powrót.
		sep = ControlFactory.createLabel(cDol, SWT.NONE);
		sep.setLayoutData(new RowData(57, SWT.DEFAULT));
		this.setSize(Main.shellWidth, Main.containerHeight);

	}

	/**
	 * Column order matches the K_D_* indices used by pokazDokumenty. The method also stores the
	 * table in the field itself, so the caller's assignment stores the same object.
	 */
	Table createDokumenty() {
		dokumentyTable = new Table(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
		dokumentyTable.setLinesVisible(true);
		dokumentyTable.setHeaderVisible(true);
		TableColumn tcData = new TableColumn(dokumentyTable, SWT.NONE);
		tcData.setMoveable(true);
		tcData.setWidth(45);
		tcData.setText("Data");
		TableColumn tcWaznosc = new TableColumn(dokumentyTable, SWT.NONE);
		tcWaznosc.setMoveable(true);
		tcWaznosc.setWidth(55);
		tcWaznosc.setText("Nr");
		TableColumn tcStan = new TableColumn(dokumentyTable, SWT.NONE);
		tcStan.setMoveable(true);
		tcStan.setWidth(47);
		tcStan.setText("ilPoz");
		TableColumn tcNrdost = new TableColumn(dokumentyTable, SWT.NONE);
		tcNrdost.setMoveable(true);
		tcNrdost.setWidth(60);
		tcNrdost.setText("wartosc");
		return dokumentyTable;
	}

	private void createGora(Composite compositeTop) {
		Label lblEan = ControlFactory.createLabel(compositeTop, SWT.NONE);
		lblEan.setText("id:");

		// Enter in this field arrives as widgetDefaultSelected and starts a search, and its key
		// listener handles ESC and tab switching.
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

		tabFolder = new TabFolder(this, SWT.BOTTOM);
		tabFolder.addSelectionListener(selAd);
		FormData fd_compositeData = new FormData();
		fd_compositeData.bottom = new FormAttachment(100, -27);
		fd_compositeData.right = new FormAttachment(100);
		fd_compositeData.top = new FormAttachment(0, 24);
		fd_compositeData.left = new FormAttachment(0);
		tabFolder.setLayoutData(fd_compositeData);

	}

	private void mkExtTab() {
	}

	private void mkBaseTab() {
		podstTab = new TabItem(tabFolder, SWT.NONE);
		podstTab.setText("Podst");

		Composite c2 = new Composite(tabFolder, SWT.NONE);
		podstTab.setControl(c2);
		GridLayout gl_c2 = new GridLayout(2, false);
		gl_c2.verticalSpacing = 3;
		c2.setLayout(gl_c2);

		Label l1 = ControlFactory.createLabel(c2, SWT.NONE);
		l1.setText("Nr:");

		nrL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_nrLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_nrLab.widthHint = 145;
		gd_nrLab.minimumWidth = 100;
		nrL.setLayoutData(gd_nrLab);
		nrL.setSize(150, 15);

		Label l3 = ControlFactory.createLabel(c2, SWT.NONE);
		l3.setText("Data:");
		dataL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_dataLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_dataLab.widthHint = 146;
		dataL.setLayoutData(gd_dataLab);
		dataL.setText("   ");

		Label l5 = ControlFactory.createLabel(c2, SWT.NONE);
		l5.setText("Kontrah.:");
		kontrahL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_kontrahL = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_kontrahL.widthHint = 114;
		kontrahL.setLayoutData(gd_kontrahL);
		kontrahL.setText("");

		lblWeryf = ControlFactory.createLabel(c2, SWT.NONE);
		lblWeryf.setText("Weryf.:");
		werL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_wL = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_wL.widthHint = 114;
		werL.setLayoutData(gd_wL);
		werL.setText("");

	}

	/**
	 * One adapter serves Powrót, Skanuj, the id field and the tab folder, telling them apart by
	 * event source. Powrót only raises zakonczUI and closes nothing itself. After every event
	 * focus returns to the id field, unless the dialog has been disposed meanwhile.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == btnPowroc) {
				zakonczUI = true;
			} else if (evt.getSource() == btnSkanuj) {
				szukajLP();
			} else if (evt.getSource() == tabFolder) {
				zmianaPanelu(evt);
			}

			if (!isDisposed()) {
				eanText.setFocus();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			if (e.getSource() == eanText) {
				szukajLP();
			}
			if (!isDisposed()) {
				eanText.setFocus();
			}
		}

	};
	/**
	 * ARROW_UP selects the next tab index and ARROW_DOWN the previous one. For example, up from
	 * Podst (0) selects Dokumenty (1), and a second up does nothing. zmianaPanelu is called
	 * explicitly because setSelection sends no selection event.
	 */
	KeyAdapter keyList = new KeyAdapter() {

		@Override
		public void keyPressed(KeyEvent arg0) {
			if (arg0.keyCode == SWT.ESC) {
				zakonczUI = true;
			} else if (arg0.keyCode == SWT.ARROW_UP) {
				int curr = tabFolder.getSelectionIndex();
				if (curr < tabFolder.getItemCount() - 1) {
					tabFolder.setSelection(curr + 1);
					zmianaPanelu(null);
				}
			} else if (arg0.keyCode == SWT.ARROW_DOWN) {
				int curr = tabFolder.getSelectionIndex();
				if (curr > 0) {
					tabFolder.setSelection(curr - 1);
					zmianaPanelu(null);
				}
			}
		}
	};

	private TabItem dokumentyTab;
	private Composite cTop;
	private TabItem podstTab;
	private Table dokumentyTable;
	private Label sep;
	/**
	 * LP on display. It is null until the first successful search, and while it is null
	 * zmianaPanelu does nothing.
	 */
	private NaglM lp;
	/**
	 * Column positions in dokumentyTable in creation order: date, number, the status text shown
	 * under ilPoz, and total value.
	 */
	static final int K_D_DATA = 0;
	static final int K_D_NR = 1;
	static final int K_D_ILOSC = 2;
	static final int K_D_WART = 3;
	private Label werL;
	private TabFolder tabFolder;
	private SprIF SPR;
	/**
	 * Documents of the current LP. Null means they have not been fetched yet, and that is what
	 * triggers a load in zmianaPanelu.
	 */
	private NaglM[] dokumenty;
	private Label lblWeryf;

	/**
	 * The event argument is ignored and the selected tab is read directly, so keyList can pass
	 * null.
	 */
	protected void zmianaPanelu(SelectionEvent arg0) {
		if (lp == null)
			return;
		TabItem selectedTab = tabFolder.getItem(tabFolder.getSelectionIndex());
		if (selectedTab == dokumentyTab && dokumenty == null) {
			pokazDokumenty();
		}

	}

	/**
	 * Called only after the lp check in zmianaPanelu. It fetches the documents by the LP's id and
	 * appends one row per document. Redraw stays off while the rows are added and the columns are
	 * auto-sized.
	 */
	void pokazDokumenty() {
		dokumenty = SPR.pobierzDokumentyLP(this.lp.id);
		dokumentyTable.setRedraw(false);
		for (int i = 0; i < dokumenty.length; i++) {
			TableItem item = new ExtendedTableItem(dokumentyTable, SWT.NONE);
			item.setText(K_D_DATA, dokumenty[i].data);
			item.setText(K_D_NR, dokumenty[i].nrDokW);
			item.setText(K_D_ILOSC, dokumenty[i].status);
			item.setText(K_D_WART, Double.toString(dokumenty[i].sumaog));
		}
		SwtCommon.ustawAutoSzerokoscKolumn(dokumentyTable);
		dokumentyTable.setRedraw(true);
	}

	/**
	 * The field is cleared before searching, so the next code starts in an empty field even when
	 * the search fails.
	 */
	protected void szukajLP() {
		String kod = eanText.getText();
		eanText.setText("");
		szukaj2(kod);
	}

	/**
	 * A null result is reported as a search error and an id of -1 as not found. In both cases the
	 * LP already on display stays. On success the document cache and table are cleared so
	 * Dokumenty reloads for the new LP, and setSelection(0) sends no event, so nothing is fetched
	 * here.
	 */
	void szukaj2(String kod) {
		NaglM znaleziony = SPR.szukajLP(kod);
		if (znaleziony == null) {
			SwtCommon.alert(getShell(), "błąd szukania LP");
			return;
		}
		if (znaleziony.id == -1) {
			SwtCommon.info(getShell(), "nie znaleziono listu o id " + kod);
			return;
		}
		lp = znaleziony;
		dokumenty = null;
		dokumentyTable.removeAll();
		pokazDane(lp);
		tabFolder.setSelection(0);

	}

	private void pokazDane(NaglM lp) {
		nrL.setText(lp.nrDokZ);
		dataL.setText(lp.data);
		kontrahL.setText(lp.kontrah);
		werL.setText(lp.status);
	}

	/**
	 * conf is not used. SPR is set before runUI because every search and document fetch goes
	 * through it.
	 */
	public void sprawdzajLP(SprIF spr, SprClientConfig conf) {
		SPR = spr;
		runUI(eanText);
	}

}
