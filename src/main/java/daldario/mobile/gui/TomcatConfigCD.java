/*
 * Dialog for editing the host and port of an HTTP server URL while keeping the path of the
 * existing URL. run creates the composite and calls open. open fills the fields from the old URL,
 * or from the default when the old one is null or unparsable, and hands control to the inherited
 * runUI. The OK and Cancel handlers end by setting the inherited zakonczUI flag. open then builds
 * a new http URL from the entered host and port plus the kept path, or returns null after Cancel.
 * A verify listener lets the port field take only digits or deletions, and the directory field is
 * shown but disabled.
 */
package daldario.mobile.gui;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * okienko dialogowe do ustawienia adresu serwera (IP, port)
 * 
 *
 */
public class TomcatConfigCD extends CompositeDialog  {
	private Text appDir;
	private Label label5;
	private Button okBtn;
	private Button cancelBtn;
	/**
	 * Stays null after Cancel or until OK succeeds; open reads null as the cancelled signal.
	 */
	public String resultIP = null;

	private Text portNum;
	private Label label2;
	private Text ipServer;
	private Label label3;
	private int resultPort;


	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	private TomcatConfigCD(Shell parent, int style) {
		// The style argument is not passed on; the composite is always created with SWT.BORDER.
		super(parent, SWT.BORDER);
		initComponents();
	}

	private void initComponents() {
		try {
			GridLayout thisLayout = new GridLayout();
			// Two columns pair each label with its field in one row; OK and Cancel share the last
			// row.
			thisLayout.numColumns = 2;
			this.setLayout(thisLayout);
			{
				label3 = new Label(this, SWT.NONE);
				GridData label3LData = new GridData();
				label3LData.verticalAlignment = SWT.BEGINNING;
				label3.setLayoutData(label3LData);
				label3.setText("serwer");
			}
			{
				ipServer = new Text(this, SWT.SINGLE | SWT.BORDER);
				GridData taskParam1LData = new GridData();
				taskParam1LData.widthHint = 147;
				taskParam1LData.heightHint = 14;
				ipServer.setLayoutData(taskParam1LData);
			}
			{
				label2 = new Label(this, SWT.NONE);
				label2.setText("port");
				GridData label2LData = new GridData();
				label2LData.widthHint = 29;
				label2LData.heightHint = 14;
				label2.setLayoutData(label2LData);
			}
			{
				portNum = new Text(this, SWT.SINGLE | SWT.BORDER);
				GridData text1LData = new GridData();
				text1LData.widthHint = 44;
				text1LData.heightHint = 18;
				portNum.setLayoutData(text1LData);
				portNum.addVerifyListener(new VerifyListener() {
					public void verifyText(VerifyEvent evt) {
						portNumVerifyText(evt);
					}
				});
			}
			{
				label5 = new Label(this, SWT.NONE);
				label5.setText("katalog");
				GridData label5LData = new GridData();
				label5.setLayoutData(label5LData);
				label5.setEnabled(false);
			}
			{
				appDir = new Text(this, SWT.SINGLE | SWT.BORDER);
				GridData text1LData1 = new GridData();
				text1LData1.widthHint = 144;
				text1LData1.heightHint = 14;
				appDir.setLayoutData(text1LData1);
				// Disabled, so it is read-only; its value is the old URL's path, which open reuses
				// unchanged.
				appDir.setEnabled(false);
			}
			{
				okBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				okBtn.setText(" OK ");
				okBtn.addSelectionListener(selAd);
			}
			{
				cancelBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				cancelBtn.setText(" Anuluj ");
				cancelBtn.addSelectionListener(selAd);				
			}
			this.layout();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * One adapter serves both buttons: the source is compared with okBtn, and anything else is
	 * treated as Cancel.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if(evt.getSource()== okBtn)  okBtnWS(); 
			else cancelBtnWS();
		}		
	};
	
	private void okBtnWS() {
		// Each failed check alerts, focuses the field and returns without setting zakonczUI, so
		// the dialog stays open.
		if(ipServer.getText().length()==0) {
			SwtCommon.alert(getShell(), "podaj IP");
			ipServer.setFocus();
			return;
		}
	
		if(portNum.getText().length()==0) {
			SwtCommon.alert(getShell(), "podaj port");
			portNum.setFocus();
			return;
		}
		
		resultIP = ipServer.getText();
		// Parsing can still fail despite the verify listener, for example after typing digit by
		// digit up to 99999999999, which is too large for an int.
		try {
			resultPort = Integer.parseInt(portNum.getText());
		} catch (NumberFormatException e) {
			SwtCommon.alert(getShell(), "podaj port");
			portNum.setFocus();
			return;
		}
		zakonczUI = true;
	}

	private void cancelBtnWS() {
		resultIP = null;
		zakonczUI = true;
	}
	
	
    /**
     * otwarcie dialogu i zwrócenie nowego URLa
     * 
     * @param parent
     * @param oldUrl
     *            dotychczasowy URL (moze byc null)
     * @param defaultURL
     *            URL uzywany gdy oldUrl jest null lub bledny
     * @return nowy URL albo null po anulowaniu
     */
    public static String run(Shell parent, String oldUrl, String defaultURL) {
        TomcatConfigCD dlg = new TomcatConfigCD(parent, SWT.APPLICATION_MODAL);
        String val = dlg.open(parent, oldUrl, defaultURL, dlg);
        // Disposed once open returns, whatever the result.
        dlg.dispose();
        return val;
    }

    private String open(Shell parent, String oldUrl, String defaultURL, TomcatConfigCD dlg) {
        URL u = dlg.init(oldUrl, defaultURL);
        // Enter in any field triggers OK.
        getShell().setDefaultButton(okBtn);

        runUI(ipServer);
        if (dlg.resultIP == null) {
        	return null;
        }

        URL result;
		try {
			result = new URL("http", dlg.resultIP, dlg.resultPort, u.getFile());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			SwtCommon.alert(parent, "bledny adres");
			return null;
		}

        
        
        return result.toString();
    }

	private URL init(String oldUrl, String defaultURL) {
		URL u;
		if (oldUrl != null) {
			try {
				u = new URL(oldUrl);
			} catch (MalformedURLException e) {
				SwtCommon.alert(getShell(), "bledny adres URL: " + oldUrl);
				u = getDefault(defaultURL);	        
			}
		}
		else {
			u = getDefault(defaultURL);
		}
		ipServer.setText(u.getHost());
		String p = Integer.toString(u.getPort());
		portNum.setText(p);		
		appDir.setText(u.getFile());
		return u;
	}

	/**
	 * After the alert, a malformed default stops the process with status 15, so this never hands
	 * back an unparsed value.
	 */
	private URL getDefault(String defaultURL) {
		try {
			return new URL(defaultURL);
		} catch (MalformedURLException e1) {
			SwtCommon.alert(getShell(), "FATAL, bad default URL: "+defaultURL);
			System.exit(15);
		}
		return null;
	}



	/**
	 * evt.text is the inserted text; "7" or a pasted "80" parses and is accepted. Deletions carry
	 * empty text, which fails to parse, so they are let through by checking for DEL or Backspace,
	 * while a typed "a" is rejected.
	 */
	private void portNumVerifyText(VerifyEvent evt) {
		try {
			Integer.parseInt(evt.text);
			evt.doit = true;
		}catch(NumberFormatException e) {
			if(evt.character==SWT.DEL || evt.character==SWT.BS) { //delete lub backspace
				evt.doit = true;				
			}
			else {
		        evt.doit = false;				
			}
		}
	}

}
