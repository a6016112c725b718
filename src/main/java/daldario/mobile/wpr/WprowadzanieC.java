/*
 * A small SWT input form that asks the user for a search text and hands it back, or the constant
 * "-1" when the user backs out. The constructor builds a centered column holding a heading label,
 * a prompt label, a text field and two buttons. szukajKontrahenta fills in the labels, clears the
 * field, calls the inherited runUI and then returns resultValue. The button, Enter and Escape
 * handlers write resultValue and set the inherited zakonczUI flag, so resultValue holds whatever
 * the last handler stored.
 */
package daldario.mobile.wpr;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.gui.CompositeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WprowadzanieC extends CompositeDialog {
	private Label naglLab;
	private Label opisLab;
	private Composite composite1;
	private Text wprowadzTxt;
	private String resultValue;
	private Button powrocBtn;
	private Button szukajBtn;
	/**
	 * Returned by szukajKontrahenta when the user chooses Powrót or presses Escape.
	 */
	public static final String WPROWADZANIE_POWROC = "-1";

	public WprowadzanieC(ContC parent, int style) {
		super(parent, style);
		// Starting with the back-out value makes a run that ends without a search yield "-1".
		resultValue = WPROWADZANIE_POWROC;
		initGUI();
	}

	private void initGUI() {
		try {
			{
				GridLayout thisLayout = new GridLayout();
				thisLayout.makeColumnsEqualWidth = true;
				this.setLayout(thisLayout);
			}
			{
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.CENTER;
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.grabExcessVerticalSpace = true;
				// These hints size the inner column at 180 by 154 inside the 240 by 211 form set
				// below.
				composite1LData.widthHint = 180;
				composite1LData.heightHint = 154;
				composite1 = new Composite(this, SWT.NULL);
				RowLayout composite1Layout = new RowLayout(org.eclipse.swt.SWT.VERTICAL);
				composite1Layout.type = org.eclipse.swt.SWT.VERTICAL;
				composite1Layout.center = true;
				// With wrap off, every control stays in one vertical column, and fill stretches
				// each control to the column width.
				composite1Layout.wrap = false;
				composite1Layout.fill = true;
				composite1.setLayout(composite1Layout);
				composite1.setLayoutData(composite1LData);
				{
					RowData eanLabLData = new RowData();
					eanLabLData.width = 173;
					eanLabLData.height = 15;
					naglLab = ControlFactory.createLabel(composite1, SWT.NULL);
					naglLab.setLayoutData(eanLabLData);
					naglLab.setAlignment(SWT.CENTER);
					naglLab.setText("---");
				}
				{
					opisLab = ControlFactory.createLabel(composite1, SWT.NULL);
					RowData label3LData = new RowData();
					label3LData.width = 173;
					label3LData.height = 49;
					opisLab.setLayoutData(label3LData);
					opisLab.setText("---");
					opisLab.setAlignment(SWT.CENTER);
				}
				{
					RowData wprowadzTxtLData = new RowData();
					wprowadzTxtLData.height = 14;
					wprowadzTxt = new Text(composite1, SWT.BORDER);
					wprowadzTxt.setLayoutData(wprowadzTxtLData);
					wprowadzTxt.addKeyListener(keyAd);
					// In a single-line Text, pressing Enter fires widgetDefaultSelected, so Enter
					// searches just like the Szukaj button.
					wprowadzTxt.addSelectionListener(new SelectionAdapter() {
						public void widgetDefaultSelected(SelectionEvent event) {
							szukajBtnWidgetSelected(event);
						}
					});
				}
				{
					szukajBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					RowData szukajBtnLData = new RowData();
					szukajBtn.setLayoutData(szukajBtnLData);
					szukajBtn.setText("Szukaj");
					szukajBtn.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							szukajBtnWidgetSelected(evt);
						}
					});
				}
				{
					powrocBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					powrocBtn.setText("Powrót");
					powrocBtn.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							powrocBtnWidgetSelected(evt);
						}
					});
				}
			}
			this.setSize(240, 211);
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run before the constructor body, so keyAd is already set when initGUI
	 * attaches it.
	 */
	KeyAdapter keyAd = new KeyAdapter() {
		public void keyPressed(KeyEvent event) {
			if (event.keyCode == SWT.ESC) {
				// Escape acts like Powrót; null is passed because the handler never reads the
				// event.
				powrocBtnWidgetSelected(null);
			}
		}
	};

	private void powrocBtnWidgetSelected(SelectionEvent evt) {
		resultValue = WPROWADZANIE_POWROC;
		zakonczUI = true;
	}

	protected void szukajBtnWidgetSelected(SelectionEvent evt) {
		// Trimming turns "  12 " into "12", and input made only of spaces counts as empty.
		resultValue = wprowadzTxt.getText().trim();
		// On empty input the form stays open and focus returns to the field, while resultValue now
		// holds "" instead of "-1".
		if (resultValue.length() == 0) {
			wprowadzTxt.setFocus();
			return;
		}
		zakonczUI = true;
	}

	/**
	 * The same widgets are reused on each call, so the field is cleared before runUI.
	 */
	public String szukajKontrahenta() {
		naglLab.setText("Szukaj Kontrahenta:");
		opisLab.setText("Wprowadź numer,\n fragment NIPu \nlub fragment Nazwy:");
		setFocus();
		wprowadzTxt.setText("");
		runUI(wprowadzTxt);
		return resultValue;
	}

}
