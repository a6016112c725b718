/*
 * Form for creating a new product record (Towar). pseudoDialog fills the read-only index and EAN
 * fields and the unit and VAT combos, keeps the DodIF it is given, and runs the dialog with focus
 * on the short name. On Dodaj, dodajBtnWS validates the fields and asks that DodIF whether the
 * index is already taken. It then either swaps in a replacement index or builds the Towar, while
 * Powrót leaves the result null. The caller receives the result once runUI returns.
 */
package daldario.mobile.dod;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.dod.DodIF;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DodawanieKartotekiC extends CompositeDialog {
	private Button dodajBtn;
	private Label l2;
	private Label l1;
	private Label l4;

	private Button powrocBtn;
	private Composite c1;
	private Text indeks;
	private Text nazwaSkr;
	private Label l3;
	private Combo JM;
	private Label l5;
	private Text EANtxt;
	/**
	 * Holds null after Powrót; otherwise the Towar built by the last successful Dodaj.
	 */
	private Towar result;
	/**
	 * Supplied by pseudoDialog and read only by dodajBtnWS, so Dodaj works only after pseudoDialog
	 * has run.
	 */
	private DodIF DOD;
	private Label l6;
	private Text nazwaDl;
	private Combo VAT;
	private Label ll;

	public DodawanieKartotekiC(ContC parent) {
		super(parent, SWT.NONE);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 2;
			thisLayout.horizontalSpacing = 2;
			thisLayout.verticalSpacing = 2;
			setLayout(thisLayout);
			{
				l1 = ControlFactory.createLabel(this,SWT.NONE);
				l1.setText("Indeks:");
				GridData gd_l1 = new GridData();
				gd_l1.widthHint = 47;
				gd_l1.heightHint = 17;
				l1.setLayoutData(gd_l1);
			}
			{
				indeks = new Text(this, SWT.NONE);
				GridData indeksLData = new GridData();
				indeksLData.widthHint = 157;
				indeksLData.heightHint = 14;
				indeks.setLayoutData(indeksLData);
				// Not editable; its value comes from pseudoDialog or from DOD.getIndeks().
				indeks.setEditable(false);
				indeks.addVerifyListener(new VerifyListener() {
					public void verifyText(VerifyEvent evt) {
						indeksVerifyText(evt);
					}
				});
			}
			{
				l2 = ControlFactory.createLabel(this,SWT.NONE);
				l2.setText("Nazwa Skr:");
				GridData gd_l2 = new GridData();
				gd_l2.widthHint = 56;
				gd_l2.heightHint = 16;
				l2.setLayoutData(gd_l2);
			}
			{
				nazwaSkr = new Text(this, SWT.BORDER);
				GridData nazwaSkrLData = new GridData();
				nazwaSkrLData.widthHint = 160;
				nazwaSkrLData.heightHint = 14;
				nazwaSkr.setLayoutData(nazwaSkrLData);
				nazwaSkr.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent arg0) {
						nazwaSkrFocusOut();
					}
				});
			}
			{
				l3 = ControlFactory.createLabel(this,SWT.NONE);
				l3.setText("JM:");
			}
			{
				// With READ_ONLY the text can only be one of the items set in pseudoDialog.
				JM = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
				GridData JMLData = new GridData();
				JMLData.widthHint = 86;
				JMLData.heightHint = 21;
				JM.setLayoutData(JMLData);
			}
			{
				l4 = ControlFactory.createLabel(this,SWT.NONE);
				l4.setText("Vat:");
			}
			{
				
				GridData JMLData1 = new GridData();
				JMLData1.widthHint = 87;
				JMLData1.heightHint = 21;
				VAT = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
				VAT.setLayoutData(JMLData1);
			}
			{
				l5 = ControlFactory.createLabel(this,SWT.NONE);
				l5.setText("EAN:");
				GridData gd_l5 = new GridData();
				gd_l5.widthHint = 34;
				gd_l5.heightHint = 21;
				l5.setLayoutData(gd_l5);
			}
			{
				EANtxt = new Text(this, SWT.NONE);
				GridData EANtxtLData = new GridData();
				EANtxtLData.widthHint = 160;
				EANtxtLData.heightHint = 14;
				EANtxt.setLayoutData(EANtxtLData);
				EANtxt.setEditable(false);
			}
			{
				l6 = ControlFactory.createLabel(this,SWT.NONE);
				l6.setText("Nazwa Dł.\n/ Uwagi:");
				GridData gd_l6 = new GridData();
				gd_l6.widthHint = 52;
				gd_l6.heightHint = 30;
				l6.setLayoutData(gd_l6);
			}
			{
				nazwaDl = new Text(this, SWT.MULTI | SWT.BORDER );
				GridData EANtxtLData1 = new GridData();
				EANtxtLData1.widthHint = 160;
				EANtxtLData1.heightHint = 45;
				nazwaDl.setLayoutData(EANtxtLData1);
			}
			// This unnamed filler takes the left column so ll lands on the right. ll grabs
			// vertical space, which pushes the button row, spanning both columns, to the bottom.
			ControlFactory.createLabel(this,SWT.NONE);
			{
				ll = ControlFactory.createLabel(this,SWT.NONE);
				ll.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
						true, 1, 1));
			}
			{
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = SWT.FILL;
				composite1LData.widthHint = 211;
				composite1LData.horizontalSpan = 2;
				c1 = new Composite(this, SWT.NONE);
				c1.setLayout(new FillLayout(SWT.HORIZONTAL));
				c1.setLayoutData(composite1LData);
				
					powrocBtn = new Button(c1, SWT.PUSH | SWT.CENTER);
					powrocBtn.setText("Powrót");
					powrocBtn.addSelectionListener(selAd);
					// An empty label between the two buttons acts as a spacer in the FillLayout.
					ControlFactory.createLabel(c1,SWT.NONE);
					dodajBtn = new Button(c1, SWT.PUSH | SWT.CENTER);
					dodajBtn.setText("Dodaj");
					dodajBtn.addSelectionListener(selAd);
			}
			this.layout();
			pack();
			setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == powrocBtn) {
				powrocBtnWS();
			} else if (evt.getSource() == dodajBtn) {
				dodajBtnWS();
			}

		}
	};

	/**
	 * Copies the short name into the long name only when the long name is empty, so a long name
	 * typed earlier is never overwritten.
	 */
	protected void nazwaSkrFocusOut() {
		if (nazwaDl.getText().length() == 0)
			nazwaDl.setText(nazwaSkr.getText());

	}

	/**
	 * A typed letter is replaced with its upper-case form, so 'a' becomes 'A'. Text set through
	 * setText carries no character and passes unchanged.
	 */
	private void indeksVerifyText(VerifyEvent evt) {
		if (Character.isLetter(evt.character))
			evt.text = Character.toString(Character.toUpperCase(evt.character));
	}

	/**
	 * Checks run in order: index, short name, unit, VAT. The first empty one alerts, takes focus
	 * and returns with the dialog still open.
	 */
	protected void dodajBtnWS() {
		if (indeks.getText().length() == 0) {
			SwtCommon.alert(getShell(), "Wpisz indeks");
			indeks.setFocus();
			return;
		}
		if (nazwaSkr.getText().length() == 0) {
			SwtCommon.alert(getShell(), "Wpisz nazwę");
			nazwaSkr.setFocus();
			return;
		}
		if (JM.getText().length() == 0) {
			SwtCommon.alert(getShell(), "Wybierz Jednostkę");
			JM.setFocus();
			return;
		}
		if (VAT.getText().length() == 0) {
			SwtCommon.alert(getShell(), "Wybierz stawkę VAT");
			VAT.setFocus();
			return;
		}
		// If DOD reports the index as used, the user is alerted and the index is replaced by
		// DOD.getIndeks() when that is non-null. The method then returns, so Dodaj must be pressed
		// again with the new index.
		Boolean res = DOD.sprawdzDuplikatIndeksu(indeks.getText());
		if (res) {
			SwtCommon.alert(getShell(),
					"kartoteka o takim indeksie juz istnieje!\nZmieniam indeks");
			String indeksKart = DOD.getIndeks();
			if (indeksKart != null) {
				indeks.setText(indeksKart);
			}
			nazwaSkr.setFocus();
			return;
		} else
			result = new Towar(nazwaDl.getText(), VAT.getText(), 0.0, JM
					.getText(), null, null, new String[] { EANtxt.getText() });
		// Only the construction above belongs to the else; these lines run after it because the
		// duplicate branch has already returned. The index is stored upper-cased, so "ab1" becomes
		// "AB1".
		result.indeks = indeks.getText().toUpperCase();
		result.nazwaSkr = nazwaSkr.getText();zakonczUI=true;
	}

	private void powrocBtnWS() {
		result = null;zakonczUI=true;

	}

	/**
	 * Both arrays need at least one element, since element 0 preselects each combo; an empty array
	 * throws ArrayIndexOutOfBoundsException. The two ustawEnabledDzieciParenta calls bracket
	 * runUI. If the composite was disposed meanwhile, the method returns null and skips the second
	 * call.
	 */
	public Towar pseudoDialog(String ean, String[] jednostkiMiar,
			String[] stawkiVat, String indeksKart, DodIF dod1) {

		System.out.println("dodaj kartoteke ");
		EANtxt.setText(ean);
		VAT.setItems(stawkiVat);
		VAT.setText(stawkiVat[0]);
		JM.setItems(jednostkiMiar);
		JM.setText(jednostkiMiar[0]);
		indeks.setText(indeksKart);
		DOD = dod1;
		ustawEnabledDzieciParenta(false);
		runUI(nazwaSkr);
		if (isDisposed())
			return null;
		ustawEnabledDzieciParenta(true);
		return result;

	}
}
