/*
 * A login form with a 2-column grid: a label and text field for the login, the same for the
 * password (echoing '*'), Cancel and Login buttons, and a Configuration button. open blocks in
 * runUI until a button ends it and returns result. That is {login, password} on login, {CONFIG,
 * CONFIG} for configuration, or the initial {null, null} on cancel. run creates, opens and
 * disposes a dialog in one call.
 */
package daldario.mobile.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LogowanieCD extends CompositeDialog {
	/**
	 * Sentinel placed in both slots of result when the user picks configuration, so callers can
	 * tell it apart from a login.
	 */
	public static final String CONFIG = "CONFIG";
	private Button zalogujBtn;
	public String[] result=new String[] {null,null};
	private Label label1;
	private Button cancelBtn;
	private Text hasloTxt;
	private Text loginTxt;
	private Label label3;
	private Button configBtn;
	private Label label2;

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * The style argument is not passed on; the frame is always created with SWT.BORDER.
	 */
	public LogowanieCD(Composite container, int style) {
		super(container, SWT.BORDER);
		initComponents();
	}

	public void initComponents() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns=2;
			this.setLayout(thisLayout);

			label3 = new Label(this,SWT.NONE);
			GridData label3LData = new GridData();
			label3.setLayoutData(label3LData);
			label3.setText("Login:");

			GridData loginTxtLData = new GridData();
			loginTxt = new Text(this, SWT.BORDER);
			loginTxtLData.widthHint = 60;
			loginTxt.setLayoutData(loginTxtLData);

			
			label1 = new Label(this,SWT.NONE);
			GridData label1LData = new GridData();
			label1.setLayoutData(label1LData);
			label1.setText("Has\u0142o:");

			GridData hasloTxtLData = new GridData();
			hasloTxt = new Text(this, SWT.BORDER);
			hasloTxt.setLayoutData(hasloTxtLData);
			hasloTxt.setEchoChar('*');
				
			cancelBtn = new Button(this, SWT.PUSH | SWT.CENTER);
			cancelBtn.setText("Anuluj");
			GridData button1LData = new GridData();
			button1LData.widthHint = 49;
			button1LData.heightHint = 24;
			cancelBtn.setLayoutData(button1LData);
			cancelBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					cancelWidgetSelected(evt);
				}
			});

			zalogujBtn = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData zalogujBtnLData = new GridData();
			zalogujBtn.setLayoutData(zalogujBtnLData);
			zalogujBtn.setText("Zaloguj");
			zalogujBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					zalogujBtnWidgetSelected(evt);
				}
			});

			// An empty label that fills the first column of the last row, so configBtn sits in the
			// second column under the Login button.
			label2 = new Label(this,SWT.NONE);
			GridData label1LData1 = new GridData();
			label2.setLayoutData(label1LData1);

			configBtn = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData configBtnLData = new GridData();
			configBtn.setLayoutData(configBtnLData);
			configBtn.setText("Konfiguracja");
			configBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					configBtnWidgetSelected(evt);
				}
			});

			this.layout();
			this.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String[] open(String defUser)
	{
		SwtCommon.centerOnParent(this);
		// Makes Enter in either text field trigger the Login handler.
		getShell().setDefaultButton(zalogujBtn);
		Control focusCtrl;
		// With a known user, the login is prefilled and the cursor starts in the password field.
		if (defUser!=null && defUser.length()>0)
		{
			loginTxt.setText(defUser);
			focusCtrl = hasloTxt;
		}
		else
			focusCtrl = loginTxt;
		runUI(focusCtrl);
		// When already disposed, no further calls are made on it; result is still returned.
		if (isDisposed())
			return result;
		ustawEnabledDzieciParenta(true);
		return result;
	}

    
	public static String[] run(Composite container,String defUser)
	{
		LogowanieCD dlg=new LogowanieCD(container, SWT.APPLICATION_MODAL);
		String[] result=dlg.open(defUser);
		SwtCommon.safeDispose(dlg);
		return result;
	}
	private void zalogujBtnWidgetSelected(SelectionEvent evt) {
		String login=loginTxt.getText();
		// An empty login or password keeps the dialog open and moves focus to the missing field;
		// zakonczUI is not set.
		if (login.length()==0)
		{
			loginTxt.setFocus();
			return;
		}
		String pass=hasloTxt.getText();
		if (pass.length()==0)
		{
			hasloTxt.setFocus();
			return;
		}
		result = new String[]{login,pass};
		zakonczUI=true;
	}

	private void configBtnWidgetSelected(SelectionEvent evt) {
		result = new String[]{CONFIG,CONFIG};
		zakonczUI=true;
	}

	/**
	 * Leaves result untouched, so a fresh dialog returns {null, null}.
	 */
	private void cancelWidgetSelected(SelectionEvent evt) {
		zakonczUI=true;
	}
}
