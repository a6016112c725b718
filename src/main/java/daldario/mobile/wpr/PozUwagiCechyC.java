/*
 * Shows a panel for editing a note and up to three feature values, and for a position in receiving
 * mode also an expiry date and a batch number. The constructor builds every widget once. open sets
 * it up for a position: only the third feature, with the date and batch rows governed by WymDatNr.
 * openDok sets it up for a document: all three features, with the date and batch rows removed.
 * Both disable the parent's other children, call runUI, then re-enable them and return the shared
 * dParams, which OK fills only after every check passes and cancel sets to null.
 */
package daldario.mobile.wpr;

import base.controls.ControlFactory;
import base.controls.ExtendedText;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.DateDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PozUwagiCechyC extends CompositeDialog {

	private Label lblCecha1;
	private ExtendedText cecha1Txt;
	/**
	 * Set only when setCecha replaced the first text field with a combo; okBtnGo reads the combo
	 * in preference to the text field.
	 */
	private Combo cecha1Cb;
	/**
	 * The widget showing feature 1 after setCecha: the text field, a replacing combo, or null when
	 * there is no definition; it is handed to the requirement check and used as a focus target.
	 */
	Control cecha1Ctrl;
	private Label lblCecha2;
	private ExtendedText cecha2Txt;
	private Combo cecha2Cb;
	Control cecha2Ctrl;
	private Label lblCecha3;
	private ExtendedText cecha3Txt;
	private Combo cecha3Cb;
	Control cecha3Ctrl;
	private Button dataBtn;
	private Text dataWaznTxt;
	private Label dataWaznLab;
	private Label nrPartiiLab;
	private Text nrPartiiTxt;
	private Button okBtn;
	private Group group3;
	private Text uwagiTxt;
	private Group group2;
	private Button cancelBtn;
	/**
	 * Feature definitions at indexes 0..2 for features 1..3; open reads only index 2, openDok all
	 * three, and entries may be null.
	 */
	private CechaDokkM cechy[];
	/**
	 * Both input and output: prefilled values are read from it, okBtnGo writes into it, and
	 * cancelBtnGo nulls it, so it is what open and openDok return.
	 */
	DialogParams dParams;

	public PozUwagiCechyC(ContC parent) {
		super(parent, SWT.BORDER);
		initGUI();
	}

	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(SWT.HORIZONTAL);
			this.setLayout(thisLayout);
			{
				group2 = new Group(this, SWT.NONE);
				RowLayout g2L = new RowLayout(SWT.HORIZONTAL);
				g2L.marginLeft = 0;
				g2L.marginTop = 0;
				group2.setLayout(g2L);
				group2.setLayoutData(new RowData(218, SWT.DEFAULT));
				group2.setText("Uwagi");
				uwagiTxt = new Text(group2, SWT.BORDER | SWT.WRAP);
				RowData text1LData = new RowData();
				text1LData.width = 205;
				text1LData.height = 34;
				uwagiTxt.setLayoutData(text1LData);
				uwagiTxt.addKeyListener(keyAd);
			}
			{
				group3 = new Group(this, SWT.NONE);
				group3.setLayoutData(new RowData(218, SWT.DEFAULT));
				GridLayout g3L = new GridLayout();
				g3L.numColumns = 2;
				g3L.marginHeight = 5;
				g3L.marginWidth = 0;
				group3.setLayout(g3L);
				group3.setText("Cechy");
				{
					lblCecha1 = ControlFactory.createLabel(group3, SWT.NONE);
					lblCecha1.setText("1:");
				}
				{
					cecha1Txt = ControlFactory.createText(group3, SWT.BORDER);
					GridData gd_cecha1Txt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
					gd_cecha1Txt.widthHint = 100;
					cecha1Txt.setLayoutData(gd_cecha1Txt);
					cecha1Txt.addKeyListener(keyAd);
				}
				{
					lblCecha2 = ControlFactory.createLabel(group3, SWT.NONE);
					lblCecha2.setText("2:");
				}
				{
					cecha2Txt = ControlFactory.createText(group3, SWT.BORDER);
					GridData gd_cecha2Txt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
					gd_cecha2Txt.widthHint = 100;
					cecha2Txt.setLayoutData(gd_cecha2Txt);
					cecha2Txt.addKeyListener(keyAd);
				}
				{
					lblCecha3 = ControlFactory.createLabel(group3, SWT.NONE);
					// The trailing spaces widen the shared label column of the grid until setCecha
					// replaces this text with "3:" plus the feature name.
					lblCecha3.setText("3:                       ");
				}
				{
					cecha3Txt = ControlFactory.createText(group3, SWT.BORDER);
					GridData gd_cecha3Txt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
					gd_cecha3Txt.widthHint = 100;
					cecha3Txt.setLayoutData(gd_cecha3Txt);
					cecha3Txt.addKeyListener(keyAd);
				}
			}
			{
				// The expiry-date row; openDok later excludes it through this RowData.
				cDW = new Composite(this, SWT.NONE);
				cDW.setLayoutData(new RowData(194, SWT.DEFAULT));
				RowLayout rl_cDW = new RowLayout(SWT.HORIZONTAL);
				rl_cDW.center = true;
				cDW.setLayout(rl_cDW);
				{
					dataWaznLab = ControlFactory.createLabel(cDW, SWT.NONE);
					dataWaznLab.setText("Data ważn:");
				}
				{
					dataWaznTxt = new Text(cDW, SWT.BORDER);
				}
				{
					dataBtn = new Button(cDW, SWT.PUSH | SWT.CENTER);
					dataBtn.addSelectionListener(selAd);
					dataBtn.setText("...");
					GridData gd_dataBtn = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
					gd_dataBtn.heightHint = 20;

				}
			}
			{
				cNP = new Composite(this, SWT.NONE);
				cNP.setLayoutData(new RowData(174, SWT.DEFAULT));
				cNP.setLayout(new RowLayout(SWT.HORIZONTAL));
				{
					nrPartiiLab = ControlFactory.createLabel(cNP, SWT.NONE);
					nrPartiiLab.setText("Nr partii:");
				}
				{
					nrPartiiTxt = new Text(cNP, SWT.BORDER);
				}
			}
			{
				okBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				okBtn.setText(" OK ");
				RowData okBtnLData = new RowData();
				okBtnLData.width = 59;
				okBtnLData.height = 24;
				okBtn.setLayoutData(okBtnLData);
				okBtn.addSelectionListener(selAd);
			}
			{
				cancelBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				cancelBtn.addSelectionListener(selAd);
				cancelBtn.setLayoutData(new RowData(59, SWT.DEFAULT));
				cancelBtn.setText("Anuluj");
			}
			// Each feature text is capped at CechaDokkM.DLUGOSC characters; combos that replace
			// these fields are read-only.
			cecha1Txt.setMaxLength(CechaDokkM.DLUGOSC);
			cecha2Txt.setMaxLength(CechaDokkM.DLUGOSC);
			cecha3Txt.setMaxLength(CechaDokkM.DLUGOSC);

			layout();
			pack();
			// pack computes a natural size, but setSize then forces the panel to the dimensions
			// taken from Main.
			setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered on the note and feature fields: Esc cancels, Enter and Down move focus to the
	 * next control in tab order, and Up moves it to the previous one.
	 */
	private KeyListener keyAd = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.character == SWT.ESC) {
				cancelBtnGo();
			} else if (e.character == SWT.CR) {
				Text src = (Text) e.getSource();
				src.traverse(SWT.TRAVERSE_TAB_NEXT);
			} else if (e.keyCode == SWT.ARROW_DOWN) {
				Text src = (Text) e.getSource();
				src.traverse(SWT.TRAVERSE_TAB_NEXT);
			} else if (e.keyCode == SWT.ARROW_UP) {
				Text src = (Text) e.getSource();
				src.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
			}
		}
	};

	private Composite cDW;
	/**
	 * True after open and false after openDok; it decides whether okBtnGo also validates the date
	 * and the batch through w2.
	 */
	private boolean jakoPozycja;
	private Composite cNP;

	/**
	 * One listener for all three buttons, dispatching on the event source.
	 */
	private SelectionListener selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == okBtn) {
				okBtnGo();
			} else if (evt.getSource() == cancelBtn) {
				cancelBtnGo();
			} else if (evt.getSource() == dataBtn) {
				dataBtnWS();
			}
		}
	};

	/**
	 * Set only by open; it carries the receiving mode and the position whose date and batch are
	 * shown and validated.
	 */
	private WymDatNr w2;

	/**
	 * Nulling dParams makes open or openDok return null; zakonczUI is the same flag okBtnGo sets
	 * after a successful OK.
	 */
	protected void cancelBtnGo() {
		dParams = null;
		zakonczUI = true;
	}

	/**
	 * An empty string from the date picker means no date was chosen, so the field keeps its text.
	 */
	private void dataBtnWS() {
		String wybrana_data = DateDialog.showDateDialog(getShell(), "Podaj datę ważności");
		if (wybrana_data.length() == 0) {
			return;
		}
		dataWaznTxt.setText(wybrana_data);
	}

	/**
	 * Returns dParams with akcja AKCJA_OK after a successful OK, null after cancel, and null if
	 * the panel was disposed during runUI.
	 */
	public DialogParams open(DialogParams params, CechaDokkM[] cechy, WymagalnoscCech w, WymDatNr w2) {
		dParams = params;
		// Reset so that the caller sees AKCJA_OK only when okBtnGo completes.
		dParams.akcja = DialogParams.AKCJA_NIC;
		this.cechy = cechy;
		this.w2 = w2;
		jakoPozycja = true;
		uwagiTxt.setText(dParams.uwagi);
		cecha3Ctrl = setCecha(cechy[2], dParams.cecha3, "3:", cecha3Txt, lblCecha3);
		if (cecha3Ctrl instanceof Combo) {
			cecha3Cb = (Combo) cecha3Ctrl;
		}
		group3.layout();
		// Focus defaults to OK, moves to the third feature if its value fails the check, and to
		// the note when no checker is given.
		Control doFocusa = okBtn;
		if (w != null) {
			// Warnings are switched off for this silent pre-check and restored right after.
			w.showWarning = false;
			if (!w.sprawdzCeche(cechy[2], dParams.cecha3)) {
				doFocusa = cecha3Ctrl;
			}
			w.showWarning = true;
		} else {
			doFocusa = uwagiTxt;
		}

		// only the third feature is edited for a document line
		lblCecha1.setVisible(false);
		((GridData) lblCecha1.getLayoutData()).exclude = true;
		cecha1Txt.setVisible(false);
		((GridData) cecha1Txt.getLayoutData()).exclude = true;

		lblCecha2.setVisible(false);
		((GridData) lblCecha2.getLayoutData()).exclude = true;
		cecha2Txt.setVisible(false);
		((GridData) cecha2Txt.getLayoutData()).exclude = true;

		layout();
		// The date and batch rows are hidden but not excluded here, so they still take up their
		// space in the row layout.
		setDataWaznosci(w2);
		setNryPartii(w2);

		// The parent's other children stay disabled while runUI runs; they are re-enabled only if
		// the panel was not disposed.
		ustawEnabledDzieciParenta(false);
		SwtCommon.centerOnParent(this);
		runUI(doFocusa);
		if (isDisposed()) {
			return null;
		}
		ustawEnabledDzieciParenta(true);
		return dParams;
	}

	/**
	 * Builds a read-only combo in group3 from cecha.wartosci and selects value when it appears in
	 * the list; otherwise nothing is selected and getText returns an empty string.
	 */
	Combo createAndSelect(CechaDokkM cecha, String value) {
		Combo combo = new Combo(group3, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_cecha3 = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cecha3.widthHint = 90;
		combo.setLayoutData(gd_cecha3);
		combo.setItems(cecha.wartosci);
		int idx = UtilsM.indArrObj(cecha.wartosci, value);
		if (idx > -1) {
			combo.select(idx);
		}
		return combo;
	}

	/**
	 * Copies each feature from whichever widget holds it, a combo if one was created or else the
	 * text field (even a hidden one). Any failed check returns with the dialog still open and
	 * akcja still AKCJA_NIC.
	 */
	private void okBtnGo() {
		dParams.uwagi = uwagiTxt.getText();
		if (cecha1Cb != null) {
			dParams.cecha1 = cecha1Cb.getText();
		} else {
			dParams.cecha1 = cecha1Txt.getText();
		}
		if (cecha2Cb != null) {
			dParams.cecha2 = cecha2Cb.getText();
		} else {
			dParams.cecha2 = cecha2Txt.getText();
		}
		if (cecha3Cb != null) {
			dParams.cecha3 = cecha3Cb.getText();
		} else {
			dParams.cecha3 = cecha3Txt.getText();
		}
		boolean res;
		// A new WymagalnoscCech bound to this shell checks all three values; the Ctrl references,
		// any of which may be null, are passed along with them.
		res = new WymagalnoscCech(getShell()).sprawdzWymagalnoscCechDlg(cechy, dParams, cecha1Ctrl, cecha2Ctrl, cecha3Ctrl);
		if (!res) {
			return;
		}
		// The date and batch are checked only for a position; openDok removes those rows.
		if (jakoPozycja) {
			res = w2.sprawdzDate(dataWaznTxt);
			if (!res) {
				return;
			}
			res = w2.sprawdzNrPartii(nrPartiiTxt);
			if (!res) {
				return;
			}
		}
		zakonczUI = true;
		dParams.akcja = DialogParams.AKCJA_OK;
	}

	/**
	 * The batch row stays visible only in receiving mode when obsNrdostaw exceeds 1, so 2 shows it
	 * and 1 hides it; an existing nrPartii is prefilled.
	 */
	protected void setNryPartii(WymDatNr w2) {
		if (w2.trybPrzyjecia && w2.poz.sz.obsNrdostaw > 1) {
			if (w2.poz.nrPartii != null) {
				nrPartiiTxt.setText(w2.poz.nrPartii);
			}
		} else {
			nrPartiiLab.setVisible(false);
			nrPartiiTxt.setVisible(false);
		}
	}

	/**
	 * The same rule applies to expiry with obsTerminow: the row shows only in receiving mode above
	 * 1, and an existing dtWazn is prefilled.
	 */
	protected void setDataWaznosci(WymDatNr w2) {
		if (w2.trybPrzyjecia && w2.poz.sz.obsTerminow > 1) {
			if (w2.poz.dtWazn != null) {
				dataWaznTxt.setText(w2.poz.dtWazn);
			}
		} else {
			dataWaznLab.setVisible(false);
			dataWaznTxt.setVisible(false);
			dataBtn.setVisible(false);
		}
	}

	// replaces the text field with a combo when the feature has a list of allowed values
	private Control setCecha(CechaDokkM cecha, String wartosc, String prefix, Text txt, Label lbl) {
		// With a definition, the label becomes prefix plus name, and a text-typed feature that has
		// a value list gets its text field disposed and replaced by a combo moved right below the
		// label, so it takes the same grid cell. Because the field is disposed, each instance is
		// set up by a single open or openDok call. Without a definition, both widgets are disabled
		// and null is returned.
		if (cecha != null) {
			lbl.setText(prefix + cecha.nazwa);
			if (cecha.typ == CechaDokkM.TYP_TEKST && cecha.wartosci != null) {
				txt.dispose();
				Combo combo = createAndSelect(cecha, wartosc);
				combo.moveBelow(lbl);
				return combo;
			} else {
				txt.setText(wartosc);
				return txt;
			}
		} else {
			lbl.setEnabled(false);
			txt.setEnabled(false);
			return null;
		}
	}

	/**
	 * Sets up a document: all three features and no date or batch; jakoPozycja is false, so
	 * okBtnGo skips the w2 checks.
	 */
	public DialogParams openDok(DialogParams params, CechaDokkM[] cechyDok, WymagalnoscCech w) {
		cechy = cechyDok;
		dParams = params;
		dParams.akcja = DialogParams.AKCJA_NIC;
		uwagiTxt.setText(dParams.uwagi);
		jakoPozycja = false;
		cecha1Ctrl = setCecha(cechy[0], dParams.cecha1, "1:", cecha1Txt, lblCecha1);
		if (cecha1Ctrl instanceof Combo) {
			cecha1Cb = (Combo) cecha1Ctrl;
		}
		cecha2Ctrl = setCecha(cechy[1], dParams.cecha2, "2:", cecha2Txt, lblCecha2);
		if (cecha2Ctrl instanceof Combo) {
			cecha2Cb = (Combo) cecha2Ctrl;
		}
		cecha3Ctrl = setCecha(cechy[2], dParams.cecha3, "3:", cecha3Txt, lblCecha3);
		if (cecha3Ctrl instanceof Combo) {
			cecha3Cb = (Combo) cecha3Ctrl;
		}
		group3.layout();
		// Focus goes to the first feature, in order 1, 2, 3, whose value fails the silent check,
		// otherwise to OK, and to the note when no checker is given.
		Control doFocusa = okBtn;
		if (w != null) {
			w.showWarning = false;
			if (!w.sprawdzCeche(cechy[0], dParams.cecha1)) {
				doFocusa = cecha1Ctrl;
			} else if (!w.sprawdzCeche(cechy[1], dParams.cecha2)) {
				doFocusa = cecha2Ctrl;
			} else if (!w.sprawdzCeche(cechy[2], dParams.cecha3)) {
				doFocusa = cecha3Ctrl;
			}
			w.showWarning = true;
		} else {
			doFocusa = uwagiTxt;
		}
		// Setting exclude removes the date and batch rows from the row layout rather than only
		// hiding them, so OK and Anuluj move up.
		cDW.setVisible(false);
		((RowData) cDW.getLayoutData()).exclude = true;
		cNP.setVisible(false);
		((RowData) cNP.getLayoutData()).exclude = true;
		layout();
		ustawEnabledDzieciParenta(false);
		SwtCommon.centerOnParent(this);
		runUI(doFocusa);
		if (isDisposed()) {
			return null;
		}
		ustawEnabledDzieciParenta(true);
		return dParams;
	}
}
