/*
 * Runs a product lookup screen in SWT. The user scans or types a code into the EAN field. szukaj
 * either treats it as a label through KodEan128Parser and looks up the batch, or searches for it
 * as a plain EAN. The chosen product's details are shown by pokazDane on the Podst and Rozsz tabs.
 * The Stany and Dostawy tabs load lazily the first time they are opened, and pokazDane clears
 * their caches (stany, dostawy). SPR and conf must be set by sprawdzaj/setupSprawdzaj, info or
 * infoWpr before any lookup, because nearly every handler reads them.
 */
package daldario.mobile.spr;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;
import base.controls.ExtendedText;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.KodEan128Parser;
import daldario.mobile.common.KodEan128Result;
import daldario.mobile.common.UstawieniaOkna;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.dod.MainDOD;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.gui.dialogs.StringInputDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Composite screen that holds the current product in szczegoly and its lazily loaded stock and
 * delivery rows. It takes its key, selection and focus handling from the shared adapters below,
 * and the entry methods start it through the inherited runUI.
 */
public class SprMainDialog extends CompositeDialog {

	private Text eanText;
	private Label indeksL;
	private Label nazwaskrL;
	private Label jmL;
	private Label opakL;
	private Label eanOpakL;
	private Label eanL;
	private SprClientConfig conf;
	/**
	 * First editable product feature; focList saves edits to the server when it loses focus.
	 */
	private ExtendedText cechaT;
	private Label nazwaDlL;
	private Label stan2L;
	private Label stanL;
	private Label vatL;
	private Label cenaL;
	private Label stan2descL;
	/**
	 * Product currently shown; null until the first successful lookup, and the action buttons do
	 * nothing while it is null.
	 */
	private Towar szczegoly;
	private TabFolder tabFolder;
	private TabItem podstTab;
	private TabItem stanyTab;
	private Table stanyT;
	private Table dostawyT;
	private Button btnPowroc;
	private Button btnSkanuj;
	private Button btnSzukajWiecej;
	private TabItem dostawyTab;
	private Button dod2giBtn;
	private Composite cTop;
	/**
	 * Second editable product feature, saved through focList like cechaT.
	 */
	private ExtendedText cecha2T;
	/**
	 * Hidden until the Dostawy tab is shown, and enabled only while a delivery row is selected.
	 */
	private Button btnZmienMSKL;
	/**
	 * Id of the storage place found by the validation callback in zmianaMiejscaSkladowania; reset
	 * to -1 before each dialog so a value left from an earlier change is never applied.
	 */
	private int newIdMskl;
	/**
	 * Storage place code last typed in the change-place dialog; written by the validation
	 * callback.
	 */
	private String newKodMskl;
	/**
	 * Column indexes of dostawyT, in the order createDostawy adds the columns: Data 0 through
	 * Kontrah 7.
	 */
	static final int K_D_DATA = 0;
	static final int K_D_WAZN = 1;
	static final int K_D_ILOSC = 2;
	static final int K_D_NR = 3;
	static final int K_D_DOK = 4;
	static final int K_D_CENA = 5;
	static final int K_D_POLE2 = 6;
	static final int K_D_KONTR = 7;
	/**
	 * Column indexes of stanyT, matching the creation order in createStany.
	 */
	static final int ST_MA = 0;
	static final int ST_MS = 1;
	static final int ST_IL = 2;
	private Button btnDruk;
	private Label lNieaktywny;
	private Label lNazwyCech;
	/**
	 * Row of four cells on the Podst tab holding the stock label and value pairs.
	 */
	private Composite c1;
	private Composite c3;
	private Button dodEanB;

	private SprIF SPR;
	/**
	 * Cached stock rows of szczegoly; null means not loaded yet, so onAfterPanelChanged fetches
	 * them.
	 */
	private StanKartMskl[] stany;
	/**
	 * Cached delivery rows, in the same order as the rows of dostawyT, so a table index also
	 * indexes this array.
	 */
	private Dostawa[] dostawy;
	/**
	 * Label parser; built only in setupSprawdzaj, which must run before szukaj.
	 */
	private KodEan128Parser parserE;
	private ContC contC;

	/**
	 * Builds the whole widget tree straight away; data arrives later through one of the entry
	 * methods.
	 */
	public SprMainDialog(ContC parent) {
		super(parent, SWT.NONE);
		contC = parent;

		initGUI();
	}

	/**
	 * createGora must run first because it creates tabFolder, which the tab builders attach to.
	 * Tabs end up in the order Podst 0, Rozsz 1, Stany 2, Dostawy 3, which keyList and
	 * znalezionoTowar rely on.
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

		mkBaseTab();
		mkExtTab();
		stanyTab = new TabItem(tabFolder, SWT.NONE);
		stanyTab.setText("Stany");
		stanyT = createStany();
		stanyTab.setControl(stanyT);

		dostawyTab = new TabItem(tabFolder, SWT.NONE);
		dostawyTab.setText("Dostawy");
		dostawyT = createDostawy();
		dostawyTab.setControl(dostawyT);

		// Bottom button strip 27 px high, matching the -27 bottom offset given to tabFolder in
		// createGora.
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
		btnPowroc.setText("Powróć");

		btnZmienMSKL = new Button(cDol, SWT.NONE);
		btnZmienMSKL.addSelectionListener(selAd);
		btnZmienMSKL.setText("MSKL");
		// Made visible only by onAfterPanelChanged when the Dostawy tab is chosen.
		btnZmienMSKL.setVisible(false);

		dod2giBtn = new Button(cDol, SWT.CENTER);
		dod2giBtn.addSelectionListener(selAd);
		dod2giBtn.setText("Dod 2gi ind");

		btnDruk = new Button(cDol, SWT.NONE);
		btnDruk.addSelectionListener(selAd);
		btnDruk.setText(" Druk ");

		// Uses the shared screen width and container height from Main.
		setSize(Main.shellWidth, Main.containerHeight);
	}

	/**
	 * Assigns the field itself and also returns it; initGUI stores the same table again.
	 */
	Table createStany() {
		stanyT = new Table(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
		stanyT.setHeaderVisible(true);
		stanyT.setLinesVisible(true);
		TableColumn tcMag = new TableColumn(stanyT, SWT.NONE);
		tcMag.setWidth(69);
		tcMag.setText("Magazyn");

		TableColumn tcMiejsce = new TableColumn(stanyT, SWT.NONE);
		tcMiejsce.setWidth(80);
		tcMiejsce.setText("Miejsce");

		TableColumn tcIlosc = new TableColumn(stanyT, SWT.NONE);
		tcIlosc.setMoveable(true);
		tcIlosc.setWidth(76);
		tcIlosc.setText("Ilość");
		return stanyT;
	}

	/**
	 * Multi-select table; a single selection toggles the MSKL button and a default selection
	 * (double click or Enter) shows delivery details through dostawyTwDS.
	 */
	Table createDostawy() {
		dostawyT = new Table(tabFolder, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		dostawyT.setLinesVisible(true);
		dostawyT.setHeaderVisible(true);

		dostawyT.addSelectionListener(selAd);
		TableColumn tcData = new TableColumn(dostawyT, SWT.NONE);
		tcData.setMoveable(true);
		tcData.setWidth(45);
		tcData.setText("Data");

		TableColumn tcWaznosc = new TableColumn(dostawyT, SWT.NONE);
		tcWaznosc.setMoveable(true);
		tcWaznosc.setWidth(55);
		tcWaznosc.setText("Ważność");

		TableColumn tcStan = new TableColumn(dostawyT, SWT.NONE);
		tcStan.setMoveable(true);
		tcStan.setWidth(47);
		tcStan.setText("Stan");

		TableColumn tcNrdost = new TableColumn(dostawyT, SWT.NONE);
		tcNrdost.setMoveable(true);
		tcNrdost.setWidth(60);
		tcNrdost.setText("Nr. dost.");

		TableColumn tcDok = new TableColumn(dostawyT, SWT.NONE);
		tcDok.setMoveable(true);
		tcDok.setWidth(51);
		tcDok.setText("Dok.");

		TableColumn tcCena = new TableColumn(dostawyT, SWT.NONE);
		tcCena.setMoveable(true);
		tcCena.setWidth(35);
		tcCena.setText("Cena");

		TableColumn tcPole2 = new TableColumn(dostawyT, SWT.NONE);
		tcPole2.setMoveable(true);
		tcPole2.setWidth(35);
		tcPole2.setText("Pole2");

		TableColumn tcKontrah = new TableColumn(dostawyT, SWT.NONE);
		tcKontrah.setMoveable(true);
		tcKontrah.setWidth(35);
		tcKontrah.setText("Kontrah");


		return dostawyT;

	}

	/**
	 * Besides the EAN row, creates tabFolder on the dialog itself, placed 24 px from the top below
	 * this row and 27 px above the bottom strip.
	 */
	private void createGora(Composite compositeTop) {
		Label lblEan = ControlFactory.createLabel(compositeTop,SWT.NONE);
		lblEan.setText("EAN:");

		eanText = new Text(compositeTop, SWT.BORDER);
		// Default selection (Enter) in this field starts a search in widgetDefaultSelected.
		eanText.addSelectionListener(selAd);
		eanText.setLayoutData(new RowData(111,SWT.DEFAULT));
		// Arrow keys in the scan field switch tabs, and Escape closes the screen.
		eanText.addKeyListener(keyList);

		btnSkanuj = new Button(compositeTop, SWT.NONE);
		btnSkanuj.addSelectionListener(selAd);
		btnSkanuj.setText("Skanuj");

		btnSzukajWiecej = new Button(compositeTop, SWT.NONE);
		btnSzukajWiecej.addSelectionListener(selAd);
		btnSzukajWiecej.setLayoutData(new RowData(30, SWT.DEFAULT));
		btnSzukajWiecej.setText("...");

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
		TabItem tiRozsz = new TabItem(tabFolder, SWT.NONE);
		tiRozsz.setText("Rozsz");
		// Local composite; unlike the c1 field it is not kept after the tab is built.
		Composite c1 = new Composite(tabFolder, SWT.NONE);
		tiRozsz.setControl(c1);

		GridLayout gl_c1 = new GridLayout(2, false);
		gl_c1.verticalSpacing = 3;
		c1.setLayout(gl_c1);

		Label l4 = ControlFactory.createLabel(c1, SWT.NONE);
		GridData gd_l4 = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		gd_l4.minimumWidth = 100;
		l4.setLayoutData(gd_l4);
		l4.setText("Nazwa Dl:");

		nazwaDlL = ControlFactory.createLabel(c1, SWT.WRAP);
		nazwaDlL.setText("    ");
		GridData gd_nazwaDlLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_nazwaDlLab.widthHint = 161;
		gd_nazwaDlLab.heightHint = 68;
		nazwaDlL.setLayoutData(gd_nazwaDlLab);

		Label l8 = ControlFactory.createLabel(c1, SWT.NONE);
		l8.setText("EAN opak:");

		eanOpakL = ControlFactory.createLabel(c1, SWT.NONE);
		eanOpakL.setText("      ");
		GridData gd_eanOpakLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_eanOpakLab.widthHint = 159;
		eanOpakL.setLayoutData(gd_eanOpakLab);

		Label l9 = ControlFactory.createLabel(c1, SWT.NONE);
		l9.setText("EAN:");

		// Puts the first EAN and the add button side by side within one grid cell.
		c3 = new Composite(c1, SWT.NONE);
		GridLayout gl_c3 = new GridLayout(2, false);
		gl_c3.verticalSpacing = 0;
		gl_c3.marginWidth = 0;
		gl_c3.marginHeight = 0;
		gl_c3.horizontalSpacing = 0;
		c3.setLayout(gl_c3);
		c3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		eanL = ControlFactory.createLabel(c3, SWT.NONE);
		GridData gd_eanL = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_eanL.widthHint = 140;
		eanL.setLayoutData(gd_eanL);
		eanL.setText("     ");

		dodEanB = new Button(c3, SWT.FLAT);
		GridData gd_dodEanB = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_dodEanB.heightHint = 20;
		gd_dodEanB.widthHint = 20;
		dodEanB.setLayoutData(gd_dodEanB);
		dodEanB.setText("+");
		dodEanB.addSelectionListener(selAd);
		// Shown by pokazDane only when the product has no EAN.
		dodEanB.setVisible(false);


		Label l7 = ControlFactory.createLabel(c1, SWT.NONE);
		l7.setText("VAT:");

		vatL = ControlFactory.createLabel(c1, SWT.NONE);
		GridData gd_VAT = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_VAT.widthHint = 45;
		vatL.setLayoutData(gd_VAT);
		// Placeholder texts here and below are replaced by pokazDane.
		vatL.setText("5%");

		Label l3 = ControlFactory.createLabel(c1, SWT.NONE);
		l3.setText("Cena:");

		cenaL = ControlFactory.createLabel(c1, SWT.NONE);
		GridData gd_cenaLab = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_cenaLab.widthHint = 68;
		cenaL.setLayoutData(gd_cenaLab);
		cenaL.setText("1320");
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
		l1.setText("Indeks:");

		indeksL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_indeksLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_indeksLab.widthHint = 145;
		gd_indeksLab.minimumWidth = 100;
		indeksL.setLayoutData(gd_indeksLab);
		// The layout width hint takes over from this explicit size once the grid lays the label
		// out.
		indeksL.setSize(150, 15);

		Label l3 = ControlFactory.createLabel(c2, SWT.NONE);
		l3.setText("NazwaSkr:");

		nazwaskrL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_nazwaskrLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_nazwaskrLab.widthHint = 146;
		nazwaskrL.setLayoutData(gd_nazwaskrLab);
		nazwaskrL.setText("   ");

		Label l5 = ControlFactory.createLabel(c2, SWT.NONE);
		l5.setText("JM:");

		jmL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_jmL = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_jmL.widthHint = 114;
		jmL.setLayoutData(gd_jmL);
		jmL.setText("");

		Label l2 = ControlFactory.createLabel(c2, SWT.NONE);
		l2.setText("Opak.:");

		opakL = ControlFactory.createLabel(c2, SWT.NONE);
		GridData gd_opakLab = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_opakLab.widthHint = 100;
		opakL.setLayoutData(gd_opakLab);
		opakL.setText("     ");

		c1 = new Composite(c2, SWT.NONE);
		GridLayout gl_composite = new GridLayout(4, false);
		gl_composite.verticalSpacing = 1;
		gl_composite.marginWidth = 1;
		gl_composite.marginHeight = 1;
		c1.setLayout(gl_composite);
		// Spans both grid columns so the stock pair row uses the full width.
		c1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		Label label_10 = ControlFactory.createLabel(c1, SWT.NONE);
		label_10.setText("Stan:");

		stanL = ControlFactory.createLabel(c1, SWT.NONE);
		stanL.setText("                    ");

		stan2descL = ControlFactory.createLabel(c1, SWT.NONE);
		stan2descL.setText("Stan Dysp:");

		stan2L = ControlFactory.createLabel(c1, SWT.NONE);
		stan2L.setText("                   ");

		lNazwyCech = ControlFactory.createLabel(c2, SWT.NONE);
		lNazwyCech.setText(" ");
		lNazwyCech.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		cechaT = ControlFactory.createText(c2, SWT.BORDER);
		cechaT.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		cechaT.addFocusListener(focList);

		cecha2T = ControlFactory.createText(c2, SWT.BORDER);
		cecha2T.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		lNieaktywny = ControlFactory.createLabel(c2, SWT.NONE);
		// Red bold warning line; pokazDane sets its text and hides it for an active product.
		lNieaktywny.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		lNieaktywny.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		SwtCommon.setConrolFontBold(lNieaktywny);

		lNieaktywny.setVisible(true);

		cecha2T.addFocusListener(focList);
		// Both feature fields accept at most 35 characters.
		cechaT.setMaxLength(35);
		cecha2T.setMaxLength(35);
	}

	/**
	 * Single handler for all buttons, the tab folder and the delivery table, told apart by event
	 * source. After every action the focus goes back to the scan field, unless the dialog was
	 * disposed, so the next scan lands there.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == btnPowroc) {
				// Sets the inherited zakonczUI flag, which the Escape key also sets.
				zakonczUI = true;
			} else if (evt.getSource() == btnSkanuj) {
				szukaj();
			} else if (evt.getSource() == btnSzukajWiecej) {
				szukajWiecej();
			} else if (evt.getSource() == tabFolder) {
				onAfterPanelChanged();
			} else if (evt.getSource() == dod2giBtn) {
				// These buttons act on the current product, so they are ignored before the first
				// lookup.
				if (szczegoly == null)
					return;
				MainDOD dodjkt = new MainDOD(Common.getSprClient(), Common.getDodClient(), contC);
				// Passes the code saved by znalezionoTowar; it is empty when the product came from
				// szukajWiecej.
				dodjkt.obslugaWpisanoNieZnaleziono(zeskanowanyEan);
			} else if (evt.getSource() == btnDruk) {
				if (szczegoly == null)
					return;
				drukEtykiety();
			} else if (evt.getSource() == dodEanB) {
				if (szczegoly == null)
					return;
				dodajEan();
			} else if (evt.getSource() == dostawyT) {
				// getSelectionIndex gives -1 when nothing is selected, which disables the MSKL
				// change.
				int ind = dostawyT.getSelectionIndex();

				if (ind == -1) btnZmienMSKL.setEnabled(false);
				else btnZmienMSKL.setEnabled(true);

			} else if (evt.getSource() == btnZmienMSKL) {
				zmianaMiejscaSkladowania();
			}
			if (!isDisposed())
				eanText.setFocus();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			if (e.getSource() == eanText) {
				szukaj();
			} else if (e.getSource() == dostawyT) {
				dostawyTwDS(); 
			}
			if (!isDisposed())
				eanText.setFocus();
		}
	};

	/**
	 * Up moves to the next tab and Down to the previous one, clamped at both ends. For example, on
	 * Stany (2) Up goes to Dostawy (3), and on Dostawy Up does nothing. setSelection does not fire
	 * a selection event, so onAfterPanelChanged is called here directly.
	 */
	KeyAdapter keyList = new KeyAdapter() {
		public void keyPressed(KeyEvent event) {
			if (event.keyCode == SWT.ESC) {
				zakonczUI = true;
			} else if (event.keyCode == SWT.ARROW_UP) {
				int curr = tabFolder.getSelectionIndex();
				if (curr < tabFolder.getItemCount() - 1) {
					tabFolder.setSelection(curr + 1);
					onAfterPanelChanged();
				}
			} else if (event.keyCode == SWT.ARROW_DOWN) {
				int curr = tabFolder.getSelectionIndex();
				if (curr > 0) {
					tabFolder.setSelection(curr - 1);
					onAfterPanelChanged();
				}
			}
		}
	};

	/**
	 * Saves a feature only when its text differs from the value held in szczegoly. The local copy
	 * is updated first, so losing focus again without editing sends nothing. Each save passes null
	 * for the other feature.
	 */
	FocusListener focList = new FocusAdapter() {
		public void focusLost(FocusEvent e) {
			if (szczegoly == null)
				return;


			Object src = e.getSource();
			if (src == cechaT) {
				String cecha1 = cechaT.getText();
				if (!cecha1.equals(szczegoly.cecha)) {
					szczegoly.cecha = cecha1;
					SPR.zapiszCeche(szczegoly.id, szczegoly.cecha, null);
				}
			} else if (src == cecha2T) {
				String cecha2 = cecha2T.getText();
				if (!cecha2.equals(szczegoly.cecha2)) {
					szczegoly.cecha2 = cecha2;
					SPR.zapiszCeche(szczegoly.id, null, szczegoly.cecha2);
				}
			} else {
				System.err.println("nieznane zrodlo " + src);
			}
		}
	};

	private String zeskanowanyEan;

	/**
	 * Lazy loading: a tab's rows are fetched only while their cache is null. If a fetch returns
	 * null the cache stays null, so the next visit tries again. Opening Dostawy also shows the
	 * MSKL button, disabled until a row is selected.
	 */
	protected void onAfterPanelChanged() {
		if (szczegoly == null)
			return;

		TabItem selectedTab = tabFolder.getItem(tabFolder.getSelectionIndex());

		if (selectedTab == stanyTab) {
			if (stany == null)
				pokazStany();
		} else if (selectedTab == dostawyTab) {
			if (dostawy == null)
				pokazDostawy();
			btnZmienMSKL.setVisible(true);
			btnZmienMSKL.setEnabled(false);
		}
	}

	/**
	 * After a successful add, reloads the product from the server and redraws it; pokazDane also
	 * clears the stock and delivery caches.
	 */
	protected void dodajEan() {
		boolean res = new MainDOD(Common.getSprClient(), Common.getDodClient(), contC).dodajDoIndeksu(szczegoly);
		if (res) {
			szczegoly = SPR.szczegolyTowaru(szczegoly.id);
			pokazDane(szczegoly);
		}
	}

	/**
	 * Reads the Dostawa stored on the row by pokazDostawy, and shows the server text only when it
	 * is non-empty.
	 */
	protected void dostawyTwDS() {
		int ind = dostawyT.getSelectionIndex();
		if (ind == -1) return;
		Dostawa d = (Dostawa) dostawyT.getItem(ind).getData();
		String res = SPR.dostawaInfo(d.id);
		if (res != null && res.length() > 0)
		    SwtCommon.info(getShell(), res);
	}

	/**
	 * Appends rows to stanyT without clearing it; pokazDane clears it whenever the product
	 * changes. Redraw stays off while rows are added, then the quantity column is right-aligned
	 * and the widths fitted.
	 */
	void pokazStany() {
		stany = SPR.getStanyMskl(szczegoly.id);
		if (stany == null)
			return;
		stanyT.setRedraw(false);
		for (int i = 0; i < stany.length; i++) {
			TableItem item = new ExtendedTableItem(stanyT, SWT.NONE);
			item.setText(ST_MA, stany[i].kodMag);
			item.setText(ST_MS, stany[i].kodMskl);
			item.setText(ST_IL, UtilsM.formatDoubleIlosc(stany[i].ilosc));
		}
		
		stanyT.getColumn(2).setAlignment(SWT.RIGHT);
		
		SwtCommon.ustawAutoSzerokoscKolumn(stanyT);
		stanyT.setRedraw(true);
	}

	/**
	 * Appends one row per delivery and attaches the Dostawa to each row for later lookups by
	 * index. Callers clear the table first (pokazDane, zmianaMiejscaSkladowania).
	 */
	void pokazDostawy() {
		dostawy = SPR.pobierzDostawy(szczegoly.id);
		if (dostawy == null)
			return;
		dostawyT.setRedraw(false);

		for (int i = 0; i < dostawy.length; i++) {
			TableItem item = new ExtendedTableItem(dostawyT, SWT.NONE);
			item.setText(K_D_DATA, dostawy[i].dataDost);
			String dataW = dostawy[i].dataWazn;
			// When the expiry string equals this literal, the expiry cell is left blank.
			if (!"1899-12-30".equals(dataW))
				item.setText(K_D_WAZN, dataW);
			item.setText(K_D_ILOSC, UtilsM.formatDoubleIlosc(dostawy[i].ilosc));
			item.setText(K_D_NR, dostawy[i].nrDost);
			item.setText(K_D_DOK, dostawy[i].sdd + " " + dostawy[i].nrdokwew);

			// The purchase price column is filled only when the config allows it.
			if (conf.pokazujCeneDostawy) {
				item.setText(K_D_CENA, Double.toString(dostawy[i].cenaZak));
			}
			if (conf.dostPole2 != null && conf.dostPole2.length() > 0) {
				item.setText(K_D_POLE2, dostawy[i].pole2);
			}
			if (dostawy[i].kontrah != null) {
				item.setText(K_D_KONTR, dostawy[i].kontrah);
			}


			item.setData(dostawy[i]);
		}
		dostawyT.getColumn(K_D_ILOSC).setAlignment(SWT.RIGHT);

		// The Pole2 column takes its header from the config; without a name it is blanked and
		// shrunk to width 0, so it disappears.
		if (conf.dostPole2 != null && conf.dostPole2.length() > 0) {
			dostawyT.getColumn(K_D_POLE2).setText(conf.dostPole2);
		} else {
			dostawyT.getColumn(K_D_POLE2).setText("");
			dostawyT.getColumn(K_D_POLE2).setWidth(0);
		}
		dostawyT.setRedraw(true);
	}

	/**
	 * An empty field opens the extended search instead. Otherwise the field is cleared before the
	 * lookup, so the next scan starts empty. A code the parser accepts as a label goes to
	 * obslugaEtykiety, and anything else is searched as a plain EAN.
	 */
	protected void szukaj() {
		String kod = eanText.getText();
		if (kod.length() == 0) {
			szukajWiecej();
			return;
		} else {
			eanText.setText("");
		}
		KodEan128Result res2 = parserE.parsuj(kod);
		if (res2 != null) {
			obslugaEtykiety(res2);
			return;
		}
		szukajEan(kod);
	}

	/**
	 * A null list means the query failed. An empty list offers to add the code through MainDOD,
	 * and if something was added the search runs again with the same code, so the new product is
	 * shown. Any hits go to znalezionoTowar.
	 */
	public void szukajEan(String kod) {
		TowarSzukanie[] listaTowarow = SPR.szukajTowaruEan(kod);
		if (listaTowarow == null) {
			SwtCommon.alert(getShell(), "błąd pobierania listy towarów");
			return;
		}

		if (listaTowarow.length == 0) {
			int ret = SwtCommon.confirm(getShell(), "nie znaleziono kodu ean, czy chcesz dodac?");
			if (ret != SWT.YES)
				return;

			MainDOD dod = new MainDOD(SPR, Common.getDodClient(), contC);
			TowarSzukanie dodany = dod.obslugaWpisanoNieZnaleziono(kod);
			if (dodany != null) {
				szukajEan(kod);
			}
			return;
		}

		znalezionoTowar(listaTowarow, kod);
	}

	/**
	 * A label with a product EAN but no batch is handled like a plain EAN. Otherwise the product
	 * is found by its batch number, and an id of -3 is answered with the alert about the delivery.
	 */
	private void obslugaEtykiety(KodEan128Result res2) {
		if (res2.eanTowaru != null && res2.partia == null) {
			szukajEan(res2.eanTowaru);
			return;
		}
		Towar tt = SPR.szukajTowarNrPartii(res2.partia);
		if (tt == null) {
			SwtCommon.alert(getShell(), "blad pobierania szczegółów");
			return;
		} else if (tt.id == -3) {
			SwtCommon.alert(getShell(), "brak dostawy lub dostawa zostala rozchodowana");
			return;
		}

		pokazDanePartii(tt, res2.partia);
	}

	/**
	 * One hit is used directly, and several go to the picker, where null or TOWAR_POWROC cancel.
	 * The local szczegoly shadows the field; pokazDane stores it. The scanned code is saved for
	 * the second-index button, and the view returns to tab 0 (Podst).
	 */
	private void znalezionoTowar(TowarSzukanie[] listaTowarow, String zeskanowanyEan) {
		if (isDisposed())
			return;
		TowarSzukanie ktory;
		if (listaTowarow.length == 1)
			ktory = listaTowarow[0];
		else {
			ktory = PrzegladyUtils.wybierzTowar(contC, listaTowarow, conf);
			if (ktory == null || ktory == PrzegladyUtils.TOWAR_POWROC)
				return;
		}
		System.out.println("ktory: " + ktory);
		Towar szczegoly = SPR.szczegolyTowaru(ktory.id);
		if (szczegoly == null) {
			SwtCommon.alert(getShell(), "blad pobierania szczegółów");
			return;
		}
		pokazDane(szczegoly);
		this.zeskanowanyEan = zeskanowanyEan;
		tabFolder.setSelection(0);
	}

	/**
	 * Loads deliveries straight away and marks every row whose delivery number equals the batch.
	 * Table rows and the dostawy array share one order, so index i is the same in both. In a
	 * multi-select table, select adds each match without clearing earlier ones.
	 */
	private void pokazDanePartii(Towar szczegoly, String partia) {
		pokazDane(szczegoly);
		pokazDostawy();
		if (dostawy == null)
			return;
		for (int i = 0; i < dostawy.length; i++) {
			if (dostawy[i].nrDost.equals(partia)) {
				dostawyT.select(i);
				dostawyT.showSelection();
				TableItem it = dostawyT.getItem(i);
				setItemFontBold(it);
			}
		}

		// Switches to the Dostawy tab; dostawy is already set, so onAfterPanelChanged does not
		// load again.
		tabFolder.setSelection(dostawyTab);
		dostawyT.setFocus();
		onAfterPanelChanged();
	}

	/**
	 * Copies the first FontData of the item's current font and replaces its style with bold. The
	 * new Font must be freed, so it is disposed together with the item.
	 */
	public static void setItemFontBold(TableItem item) {
		FontData fd = item.getFont().getFontData()[0];
		System.out.println("stary font: " + fd.getStyle() + " ustawiam na bold");
		fd.setStyle(SWT.BOLD);
		final Font f = new Font(Display.getDefault(), fd);
		item.setFont(f);
		item.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				f.dispose();
			}
		});
	}

	/**
	 * Makes the product current and drops the stock and delivery caches and rows, so the lazy tabs
	 * reload for it. An inactive product (akt 0) takes priority over the other-warehouse warning
	 * (aktM 0).
	 */
	private void pokazDane(Towar szczegoly) {
		this.szczegoly = szczegoly;
		stany = null;
		stanyT.removeAll();
		dostawy = null;
		dostawyT.removeAll();

		if (szczegoly.akt == 0) {
			lNieaktywny.setVisible(true);
			lNieaktywny.setText("NIEAKTYWNA !!!");
		} else if (szczegoly.aktM == 0) {
			lNieaktywny.setVisible(true);
			lNieaktywny.setText("INNY MAGAZYN !!!");
		} else {
			lNieaktywny.setVisible(false);
		}

		indeksL.setText(szczegoly.indeks);
		nazwaskrL.setText(szczegoly.nazwaSkr);
		nazwaDlL.setText(szczegoly.nazwaDl);
		if (szczegoly.vat != null) {
			vatL.setText(szczegoly.vat);
		} else {
			vatL.setText("!!?!!");
		}
		// Shows the net or the gross price depending on the config, marked (N) or (B).
		if (conf.pokazCenaN) {
			cenaL.setText(Double.toString(szczegoly.cenaN) + " (N)");
		} else {
			cenaL.setText(Double.toString(szczegoly.cenaB) + " (B)");
		}

		jmL.setText(szczegoly.jm);

		// The feature header joins the configured names: with both it reads "first / second", and
		// with only the second it is that name alone. A feature field is disabled when its name is
		// not configured.
		String nazwyCech = "";
		cechaT.setEnabled(conf.nazwaCechy != null);
		if (conf.nazwaCechy != null) {
			nazwyCech = conf.nazwaCechy; 
			cechaT.setText(UtilsM.ifNull(szczegoly.cecha));
		}
		cecha2T.setEnabled(conf.nazwa2Cechy != null);
		if (conf.nazwa2Cechy != null) {
			if (UtilsM.napisPustyLubTylkoSpacje(nazwyCech)) nazwyCech = conf.nazwa2Cechy;
			else nazwyCech = nazwyCech + " / " + conf.nazwa2Cechy;  
			cecha2T.setText(UtilsM.ifNull(szczegoly.cecha2));
		}
		
		lNazwyCech.setText(nazwyCech);

		stanL.setText(UtilsM.formatDoubleIlosc(szczegoly.stan));

		// The config value picks the second stock figure by its first letter: D shows the
		// available stock, T the total, and any other value hides the pair.
		if (conf.stanDrugi.startsWith("D")) {
			stan2descL.setText("Stan Dysp.");
			stan2L.setText(UtilsM.formatDoubleIlosc(szczegoly.stanDysp));
		} else if (conf.stanDrugi.startsWith("T")) {
			stan2descL.setText("Stan Total");
			stan2L.setText(UtilsM.formatDoubleIlosc(szczegoly.stanTotal));
		} else {
			stan2descL.setVisible(false);
			stan2L.setVisible(false);
		}
		// Shows packaging as "(count) name" and its first EAN, or blanks both when there is no
		// default packaging.
		if (szczegoly.defOpak != null) {
			String opis = "(" + szczegoly.defOpak.ileWopak + ") " + szczegoly.defOpak.nazwa;
			opakL.setText(opis);

			if (szczegoly.defOpak.eany != null && szczegoly.defOpak.eany.length > 0) {
				eanOpakL.setText(szczegoly.defOpak.eany[0]);
			} else {
				eanOpakL.setText("");
			}
		} else {
			opakL.setText("");
			eanOpakL.setText("");
		}

		// Shows only the first product EAN. The add button appears only when the product has none.
		if (szczegoly.eany != null && szczegoly.eany.length > 0) {
			eanL.setText(szczegoly.eany[0]);
			dodEanB.setVisible(false);
		} else {
			dodEanB.setVisible(true);
			eanL.setText("");

		}

	}

	/**
	 * The dialog returns two strings that are joined into one search term. The scanned code passed
	 * on is empty, because nothing was scanned.
	 */
	protected void szukajWiecej() {
		SprWiecejCD w = new SprWiecejCD(contC);
		String[] resultStrings = w.open();
		if (resultStrings == null)
			return;
		String indeksNazwa = resultStrings[0] + resultStrings[1];
		TowarSzukanie[] listaTowarow = SPR.szukajTowaruIndeksNazwa(indeksNazwa, false);
		if (listaTowarow == null) {
			SwtCommon.alert(getShell(), "błąd pobierania listy towarów");
			return;
		}
		if (listaTowarow.length == 0) {
			SwtCommon.alert(getShell(), "nie znaleziono towaru!");
			return;
		}

		znalezionoTowar(listaTowarow, "");
	}

	/**
	 * A null result is ignored, and only a result starting with ERR raises an alert.
	 */
	protected void drukEtykiety() {
		PrnIF PRN = Common.getPrnClient();
		String res = PRN.drukujEtykieteKart(szczegoly.id);
		System.out.println("drukowanie etykiety: " + res);
		if (res == null) {
			return;
		} else if (res.startsWith("ERR")) {
			SwtCommon.alert(getShell(), "Bład drukowania:\n" + res);
		}
	}

	/**
	 * Pre-fills the dialog with the selected delivery's current storage code. The validation
	 * callback stores the typed code and its id: an empty code or an id of 0 gives an error
	 * message, and an empty string is returned when both checks pass. An unchanged code does
	 * nothing; otherwise the delivery is moved and the table reloaded.
	 */
	protected void zmianaMiejscaSkladowania() {

		int ind = dostawyT.getSelectionIndex();

		if (ind == -1) return;
		String kodMskl;
		newIdMskl=-1;
		Dostawa d = (Dostawa) dostawyT.getItem(ind).getData();
		kodMskl = SPR.szukajKodMSKLDostawy(d.id);
		StringInputDialog dialog = new StringInputDialog(getShell()) {
			protected String getValidationError() {
				newKodMskl = super.getValue();
				if (newKodMskl.equals("")) {
					return "Podaj kod MSKL";
				}
				newIdMskl = SPR.szukajIdMSKL(newKodMskl);
				if (newIdMskl == 0) {
					return "Niewłaściwy kod MSKL";
				}
				return "";
			}
		};
		if (dialog.executed("Kod miejsca składowania  ", "Podaj kod miejsca składowania", kodMskl)) {
			if (newKodMskl != null) {
				if (newKodMskl.equals(kodMskl)) return;
				if (newIdMskl > 0) {
					System.out.println("Nowe MSKL " + newKodMskl);
					SPR.zmienIdMSKLDostawy(d.id, newIdMskl);
					dostawyT.removeAll();
					pokazDostawy();
				}
			}

		}

	}

	/**
	 * Main scanning mode: restores saved column settings for both tables under keys built from the
	 * class name, runs the UI with focus on the scan field, and saves the settings once runUI
	 * returns.
	 */
	public void sprawdzaj(SprIF spr, SprClientConfig conf) {
        setupSprawdzaj(spr, conf);
		
		UstawieniaOkna.czytaj(getClass().getName() + "_stany", stanyT);
		UstawieniaOkna.czytaj(getClass().getName() + "_dostawy", dostawyT);

		runUI(eanText);

		UstawieniaOkna.zapisz(getClass().getName() + "_dostawy", dostawyT);
		UstawieniaOkna.zapisz(getClass().getName() + "_stany", stanyT);
	}

    /**
     * Must run before any search, because it sets SPR, conf and the label parser; the second-index
     * button follows a config flag.
     */
    void setupSprawdzaj(SprIF spr, SprClientConfig conf) {
	    this.conf = conf;
		SPR = spr;

		parserE = new KodEan128Parser(Common.magClientConf.kodyEtykiet);
		dod2giBtn.setEnabled(conf.DODAJ_EAN_INNY_INDEKS);
	}

	/**
	 * View-only mode for a given stock entry: the scan row and second-index button are hidden, the
	 * product is found by its index, and tab switching by arrow keys moves to the tab folder.
	 */
	public void info(SprIF spr, SprClientConfig c, StanMskl doPokazania) {
		SPR = spr;
		conf = c;
		cTop.setVisible(false);
		dod2giBtn.setVisible(false);
		TowarSzukanie towar = SPR.szukajTowaruIndeks(doPokazania.indeks);
		Towar szczegoly = SPR.szczegolyTowaru(towar.id);
		pokazDane(szczegoly);
		tabFolder.addKeyListener(keyList);
		runUI(tabFolder);
	}

	/**
	 * Like info, but with product details already loaded, so no lookup is made before showing
	 * them.
	 */
	public void infoWpr(SprIF spr, SprClientConfig c, Towar sz) {
		SPR = spr;
		conf = c;
		cTop.setVisible(false);
		dod2giBtn.setVisible(false);
		szczegoly = sz;
		pokazDane(szczegoly);
		tabFolder.addKeyListener(keyList);
		runUI(tabFolder);
	}
}
