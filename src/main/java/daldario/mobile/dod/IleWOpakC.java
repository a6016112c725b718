/*
 * Single-field dialog asking how many units a package holds. pseudoDialog optionally fills the
 * field from an OpakKartM, makes Dodaj the default button and runs runUI on the field.
 * dodajBtnWidgetSelected accepts the text only if it parses as a number; it then stores the text
 * and sets zakonczUI, after which pseudoDialog returns it.
 */
package daldario.mobile.dod;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.WpiszCA;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class IleWOpakC extends WpiszCA {
	private Button dodajBtn;
	private Label label1;
	private Label label2;
	private Label label6;
	private Text iloscWopakTxt;
	/**
	 * Kept as the typed text rather than a number; stays null until a valid entry is made.
	 */
	private String resultIlosc;

	public IleWOpakC(ContC parent) {
		super(parent, SWT.NONE);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 2;
			this.setLayout(thisLayout);
			{
				label1 = ControlFactory.createLabel(this,SWT.NONE);
				label1.setText("Ile jest w opakowaniu?");
				GridData label1LData = new GridData();
				label1LData.widthHint = 153;
				label1LData.heightHint = 17;
				label1LData.horizontalSpan = 2;
				label1.setLayoutData(label1LData);
			}
			{
				label6 = ControlFactory.createLabel(this,SWT.NONE);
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
				// This empty label fills the left column so the Dodaj button lands under the
				// field.
				GridData label2LData = new GridData();
				label2 = ControlFactory.createLabel(this,SWT.NONE);
				label2.setLayoutData(label2LData);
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
		
			this.layout();
			pack();
			this.setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The new Double call only validates. "2.5" passes and is returned as "2.5", while "", "abc"
	 * or "2,5" throw NumberFormatException and keep the dialog open. Surrounding spaces pass the
	 * parse and stay in the returned string.
	 */
	protected void dodajBtnWidgetSelected(SelectionEvent evt) {
		String iloscWpisana = iloscWopakTxt.getText();
		try {
			new Double(iloscWpisana);
		} catch (java.lang.NumberFormatException e) {
			SwtCommon.alert(getShell(), "musisz wpisac liczbe!");
			iloscWopakTxt.setFocus();
			return;
		}
		resultIlosc = iloscWpisana;
		zakonczUI = true;
	}
	
	public String pseudoDialog(OpakKartM o)
	{
		getShell().setDefaultButton(dodajBtn);
		if (o != null)
			iloscWopakTxt.setText(Double.toString(o.ileWopak));
		runUI(iloscWopakTxt);
		return resultIlosc;
	}
}
