/*
 * Builds a small panel of row-laid-out controls over a ContC parent: delete, a hide-completed
 * toggle, add another order, a search box with its button, a remarks/features toggle, Opcje and X.
 * open() takes a DialogParams, enables controls from its flags, disables the parent's children and
 * runs the UI with focus in the search box. Each button handler records its choice in that same
 * DialogParams (akcja, plus the search phrase or toggle state) and raises the inherited zakonczUI
 * flag. open() returns that object, or null if the panel was disposed meanwhile. dParams is only
 * set by open(), so handlers and hasOptions() rely on open() having run first.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.gui.ActionMatrix;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.mnu.MoBtnMnuA;
import daldario.mobile.wpr.MainWPR;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MenuPozycjeWiecejCD extends  CompositeDialog {

	private Button uwagiCechyBtn;
	private Button szukaj2Btn;
	private Text szukaj2Txt;
	private Group group1;
	private ContC contCParent;
	private Button usunBtn;
	protected Button ukryjPozycjeOkBtn;
	/**
	 * The caller's params object. open() stores it, every handler writes into it, and open()
	 * returns it, so the caller reads the result from the object it passed in.
	 */
	private DialogParams dParams;
	private Button closeBtn;
	private Button opcjeBtn;
	private Label label;
	private Button dodajInneZamowienieBtn;
	
	public MenuPozycjeWiecejCD(ContC parent) {
		super(parent, SWT.BORDER);
		contCParent = parent;
		// Runs after the field initializers, so selAd and keyAd are already assigned when initGUI
		// attaches them.
		initGUI();
	}
	
	
	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(SWT.HORIZONTAL);
			setLayout(thisLayout);
			{
				usunBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				usunBtn.setText("Usuń Pozycję");
				usunBtn.setLayoutData(new RowData());
				usunBtn.addSelectionListener(selAd);
			}
			{
				ukryjPozycjeOkBtn = new Button(this, SWT.TOGGLE);
				ukryjPozycjeOkBtn.setText("Ukryj zrealizowane");
				RowData ukryjPozycjeOkBtnLData = new RowData();
				ukryjPozycjeOkBtnLData.width = 104;
				ukryjPozycjeOkBtnLData.height = 24;
				ukryjPozycjeOkBtn.setLayoutData(ukryjPozycjeOkBtnLData);
				ukryjPozycjeOkBtn.addSelectionListener(selAd);
			}
			{
				dodajInneZamowienieBtn = new Button(this, SWT.CENTER);
				dodajInneZamowienieBtn.setLayoutData(new RowData(145, SWT.DEFAULT));
				dodajInneZamowienieBtn.setText("Dodaj Inne Zamówienie");
				dodajInneZamowienieBtn.addSelectionListener(selAd);
			}
			
			{
				group1 = new Group(this, SWT.NONE);
				RowLayout group1Layout = new RowLayout(SWT.HORIZONTAL);
				group1Layout.marginLeft = 0;
				group1Layout.marginRight = 0;
				group1Layout.marginTop = 0;
				group1.setLayout(group1Layout);

				RowData group1LData = new RowData();
				group1LData.width = 186;
				group1LData.height = 23;
				group1.setLayoutData(group1LData);
				group1.setText("szukaj wg Indeks/Nazwa:");
				{
					RowData szukaj2TxtLData = new RowData();
					szukaj2TxtLData.width = 124;
					szukaj2TxtLData.height = 14;
					szukaj2Txt = new Text(group1, SWT.BORDER);
					szukaj2Txt.setLayoutData(szukaj2TxtLData);
					// While the search box has focus, Szukaj is made the shell's default button,
					// so Return while typing runs the search.
					szukaj2Txt.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
						@Override
						public void focusGained(FocusEvent evt) {
							szukaj2TxtFocusGained(evt);
						}
					});
				}
				{
					szukaj2Btn = new Button(group1, SWT.PUSH | SWT.CENTER);
					szukaj2Btn.setLayoutData(new RowData());
					szukaj2Btn.setText("Szukaj");
					szukaj2Btn.addSelectionListener(selAd);
					szukaj2Btn.addKeyListener(keyAd);
				}
			}
			{
				uwagiCechyBtn = new Button(this, SWT.TOGGLE | SWT.DOWN);
				uwagiCechyBtn.setText("Uwagi, Cechy");
				RowData button1LData = new RowData();
				button1LData.width = 95;
				button1LData.height = 24;
				uwagiCechyBtn.setLayoutData(button1LData);
				uwagiCechyBtn.addSelectionListener(selAd);
			}
			{
				label = ControlFactory.createLabel(this, SWT.NONE);
				label.setLayoutData(new RowData(21, SWT.DEFAULT));
				label.setText(" ");
			}
			{
				opcjeBtn = new Button(this, SWT.CENTER);
				opcjeBtn.addSelectionListener(selAd);
				opcjeBtn.setText("Opcje");
			}
			{
				closeBtn = new Button(this, SWT.CENTER);
				closeBtn.addSelectionListener(selAd);
				closeBtn.setText("X");
			}

			layout();
			pack();
			// Overrides the packed size with a fixed 200-pixel width; RowLayout wraps by default,
			// so the controls flow onto several rows.
			this.setSize(200, 135);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void updateButtonsVisibility() {
		opcjeBtn.setVisible(hasOptions());
	}
	
	/**
	 * True only when dParams carries extra actions; it drives whether Opcje is visible.
	 */
	protected boolean hasOptions() {
		return dParams.hasExtraActions();
	}


	/**
	 * One listener shared by all buttons; it dispatches by comparing the event source with each
	 * button field by identity.
	 */
	private SelectionListener selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == usunBtn)
				usunBtnWidgetSelected(evt);
			else if (src == ukryjPozycjeOkBtn)
				ukryjPozycjeOkBtnWidgetSelected(evt);
			else if (src == dodajInneZamowienieBtn)
				dodajInneZamowienieBtnWidgetSelected(evt);
			else if (src == szukaj2Btn)
				szukaj2BtnWidgetSelected(evt);
			else if (src == uwagiCechyBtn)
				uwagiCechyBtnWidgetSelected(evt);
			else if (src == closeBtn)
				closeBtnWidgetSelected(evt);
			else if (src == opcjeBtn)
				opcjeBtnWidgetSelected(evt);

		}
	};
	
	
	/**
	 * Attached only to szukaj2Btn, so Escape acts like X while that button has focus; the null
	 * event is never read by the close handler.
	 */
	private KeyListener keyAd = new KeyAdapter() {
		public void keyPressed(KeyEvent evt) {
			if (evt.keyCode == SWT.ESC)
				closeBtnWidgetSelected(null);
		}
	};


	
	
	/**
	 * Besides the action, marks the request as a new order using MainWPR.NOWE_ZAM.
	 */
	protected void dodajInneZamowienieBtnWidgetSelected(SelectionEvent evt) {
		dParams.akcja = DialogParams.AKCJA_DODAJ_INNE_ZAMOWIENIE;
		dParams.noweZamowienie = MainWPR.NOWE_ZAM;
		zakonczUI = true;
	}


	protected void closeBtnWidgetSelected(SelectionEvent evt) {
		dParams.akcja = DialogParams.AKCJA_NIC;
		zakonczUI = true;
	}

	/**
	 * Submenu for the Opcje button whose entries come from dParams.extraActions.
	 */
	private class OptionButtonMenu extends MoBtnMnuA {

		public OptionButtonMenu(Composite parent) {
			super(parent);
			setTitle("Opcje dodatkowe");
		}

		@Override
		protected void handle(char resultValue2) {
		}

		@Override
		protected ActionMatrix getActionMatrix() {
			return dParams.extraActions;
		}

		@Override
		protected boolean usesActionMatrix() {
			return dParams.hasExtraActions();
		}

		/**
		 * Going back from the submenu also calls this panel's own zakonczUI().
		 */
		public void closeCompositeViaBackButton() {
			super.closeCompositeViaBackButton();
			MenuPozycjeWiecejCD.this.zakonczUI();
		}
	}

	
	
	private void opcjeBtnWidgetSelected(SelectionEvent evt) {
		new OptionButtonMenu(contCParent).runMnu();
	}


	private void szukaj2TxtFocusGained(FocusEvent evt) {
		getShell().setDefaultButton(szukaj2Btn);
	}
	
	
	public DialogParams open(DialogParams newParams) {
		dParams = newParams;
		// Resets the outcome so that dismissing with X, or reusing a params object, reports
		// AKCJA_NIC and an empty phrase.
		dParams.akcja = DialogParams.AKCJA_NIC;
		dParams.szukajFrazy = "";
		
		ukryjPozycjeOkBtn.setEnabled(dParams.moznaUkrywac);		
		usunBtn.setEnabled(dParams.moznaUsuwac);
		ukryjPozycjeOkBtn.setSelection(dParams.ukryjPozycjeOk);
		dodajInneZamowienieBtn.setEnabled(dParams.dodajInneZamowienie);
		// Disables the parent's other controls while the panel is shown; they are re-enabled after
		// runUI returns.
		ustawEnabledDzieciParenta(false);
		// The remarks/features toggle stays enabled when either remarks or features are allowed.
		if (!dParams.moznaCechy && !dParams.moznaUwagi)
			uwagiCechyBtn.setEnabled(false);
		
		SwtCommon.centerOnParent(this);
		getShell().setDefaultButton(szukaj2Btn);
		updateButtonsVisibility();
		runUI(szukaj2Txt);
		// If the panel was disposed while runUI was running, null is returned instead of the
		// params.
		if (this.isDisposed())
			return null;
		ustawEnabledDzieciParenta(true);
		return dParams;

	}


	private void ukryjPozycjeOkBtnWidgetSelected(SelectionEvent evt) {
		// Copies the toggle's new state before reporting AKCJA_UKRYJ, so the caller gets the state
		// after the click.
		dParams.ukryjPozycjeOk = ukryjPozycjeOkBtn.getSelection();
		dParams.akcja = DialogParams.AKCJA_UKRYJ;
		zakonczUI = true;
	}


	private void usunBtnWidgetSelected(SelectionEvent evt) {
		dParams.akcja = DialogParams.AKCJA_USUN;
		zakonczUI = true;
	}


	private void szukaj2BtnWidgetSelected(SelectionEvent evt) {
		String fr = szukaj2Txt.getText();
		// An empty box leaves the panel open and records nothing; the text is not trimmed, so a
		// lone space still starts a search.
		if (fr.length() == 0)
			return;
		dParams.akcja = DialogParams.AKCJA_SZUKAJ;
		dParams.szukajFrazy = szukaj2Txt.getText();
		zakonczUI = true;
	}

	private void uwagiCechyBtnWidgetSelected(SelectionEvent evt) {
		dParams.akcja = DialogParams.AKCJA_UWAGI_CECHY;
		// Passes along whatever is typed in the search box, which may be empty.
		dParams.szukajFrazy = szukaj2Txt.getText();
		zakonczUI = true;
	}
}
