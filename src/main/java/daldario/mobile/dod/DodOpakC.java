/*
 * Dialog composite for entering or editing a package definition: a name and a numeric quantity.
 * dodOpak() opens it empty, and dodOpak(OpakKartM) fills it from an existing package first. Both
 * make dodajBtn the shell's default button, hand control to the inherited runUI(nazwaOpak) and
 * then return resultOpak. The Dodaj handler validates the fields and builds resultOpak, while
 * Anuluj only sets zakonczUI and leaves resultOpak as it was.
 */
package daldario.mobile.dod;

import base.controls.ControlFactory;

import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DodOpakC extends CompositeDialog {
	private Button dodajBtn;
	private Label label1;
	private Label label6;
	private Text iloscWopakTxt;
	/**
	 * Set only by a successful Dodaj, so it stays null if a fresh dialog ends through Anuluj.
	 */
	private OpakKartM resultOpak;
	private Text nazwaOpak;
	private Button anulujBtn;
	/**
	 * The package being edited; its id is carried into the result, and -1 is used when it is null.
	 */
	private OpakKartM oldOpak;

	public DodOpakC(Composite parent) {
		super(parent, SWT.NONE);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			// With two columns each label sits left of its field, and the two buttons share the
			// last row.
			thisLayout.numColumns = 2;
			this.setLayout(thisLayout);
			{
				label1 = ControlFactory.createLabel(this,SWT.NONE);
				label1.setText("Nazwa:");
				GridData label1LData = new GridData();
				label1LData.widthHint = 60;
				label1LData.heightHint = 17;
				label1.setLayoutData(label1LData);
			}
			{
				nazwaOpak = new Text(this, SWT.BORDER);
				GridData text1LData = new GridData();
				text1LData.widthHint = 98;
				text1LData.heightHint = 14;
				nazwaOpak.setLayoutData(text1LData);
			}
			{
				label6 = ControlFactory.createLabel(this ,SWT.NONE);
				label6.setText("Ilość:");
				GridData label6LData = new GridData();
				label6LData.widthHint = 60;
				label6LData.heightHint = 21;
				label6.setLayoutData(label6LData);
			}
			{
				iloscWopakTxt = new Text(this, SWT.BORDER);
				GridData EANtxtLData = new GridData();
				EANtxtLData.widthHint = 89;
				EANtxtLData.heightHint = 17;
				iloscWopakTxt.setLayoutData(EANtxtLData);
			}
			{
			
					dodajBtn = new Button(this, SWT.PUSH | SWT.CENTER);
					GridData szukajBtnLData = new GridData();
					szukajBtnLData.widthHint = 73;
					szukajBtnLData.heightHint = 28;
					dodajBtn.setLayoutData(szukajBtnLData);
					dodajBtn.setText("Dodaj");

			}
			dodajBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					dodajBtnWidgetSelected(evt);
				}
			});
			{
				anulujBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				anulujBtn.setText("Anuluj");
			}
			anulujBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					anulujBtnWidgetSelected(evt);
				}
			});
			this.layout();
			this.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the dialog without touching resultOpak, so the caller gets whatever that field already
	 * held.
	 */
	protected void anulujBtnWidgetSelected(SelectionEvent evt) {
		zakonczUI = true;
	}

	/**
	 * Checks run in order: name, then quantity text, then quantity as a number. The first failure
	 * alerts, focuses that field and returns with the dialog still open.
	 */
	protected void dodajBtnWidgetSelected(SelectionEvent evt) {
		String nazwa = nazwaOpak.getText();
		if (nazwa.length() == 0) {
			SwtCommon.alert(getShell(), "wpisz nazwe!");
			nazwaOpak.setFocus();
			return;
		}
		String iloscS = iloscWopakTxt.getText();
		if (iloscS.length() == 0) {
			SwtCommon.alert(getShell(), "wpisz ilosc!");
			iloscWopakTxt.setFocus();
			return;
		}
		double ilosc;
		try {
			// Double.parseDouble accepts "2.5" but rejects "2,5" or "abc", which then take the
			// alert branch.
			ilosc = Double.parseDouble(iloscS);
		} catch (NumberFormatException e) {
			SwtCommon.alert(getShell(), "zla liczba!");
			iloscWopakTxt.setFocus();
			return;
		}
		// An edited package with id 7 keeps id 7, and a new one gets -1.
		resultOpak = new OpakKartM(oldOpak == null ? -1 : oldOpak.id, nazwa,
				ilosc, null);
		zakonczUI = true;
	}

	/**
	 * Fills both fields, so ileWopak 12 shows as "12.0", and relabels the button "Zapisz". oldOpak
	 * is stored before runUI because the Dodaj handler reads it.
	 */
	public OpakKartM dodOpak(OpakKartM oldOpak) {

		if (oldOpak != null) {
			nazwaOpak.setText(oldOpak.nazwa);
			iloscWopakTxt.setText(Double.toString(oldOpak.ileWopak));
		}
		this.oldOpak = oldOpak;
		dodajBtn.setText("Zapisz");
		getShell().setDefaultButton(dodajBtn);
		runUI(nazwaOpak);
		return resultOpak;

	}

	public OpakKartM dodOpak() {

		getShell().setDefaultButton(dodajBtn);
		runUI(nazwaOpak);
		return resultOpak;

	}
}
