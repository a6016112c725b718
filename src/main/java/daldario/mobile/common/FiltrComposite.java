/*
 * A one-row filter bar with a label, a text field, an OK button and an X button. filtruj preloads
 * the field, makes OK the shell's default button and runs the inherited runUI with the text field
 * and autoHide set. It returns the typed text after OK, or null after X. Each button stores its
 * outcome in resultValue and sets zakonczUI.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.gui.CompositeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FiltrComposite extends CompositeDialog {
	private Label opisLab;
	private Text wprowadzTxt;
	private Button filtrujBtn;
	/**
	 * Null means cancelled, which keeps it apart from an empty filter "".
	 */
	private String resultValue = null;
	private Button powrocBtn;
	
	public FiltrComposite(ContC parent) {
		super(parent, SWT.BORDER);
		initGUI();
	}
	
	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(org.eclipse.swt.SWT.HORIZONTAL);
			thisLayout.center = true;
			this.setLayout(thisLayout);
			{
				opisLab = ControlFactory.createLabel(this, SWT.NONE);
				RowData label3LData = new RowData();
				opisLab.setLayoutData(label3LData);
				opisLab.setText("Filtruj listę:");
				opisLab.setAlignment(SWT.CENTER);
			}
			{
				wprowadzTxt = new Text(this, SWT.BORDER);
			}
			{
				filtrujBtn = new Button(this, SWT.CENTER | SWT.PUSH);
				filtrujBtn.setText("OK");
				filtrujBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						filtrujBtnWidgetSelected(evt);
					}
				});
			}
			{
				powrocBtn = new Button(this, SWT.CENTER | SWT.PUSH);
				RowData powrocBtnLData = new RowData();
				powrocBtnLData.width = 26;
				powrocBtnLData.height = 24;
				powrocBtn.setLayoutData(powrocBtnLData);
				powrocBtn.setText("X");
				powrocBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						powrocBtnWidgetSelected(evt);
					}
				});
			}
			this.layout();
			this.pack();
			// The fixed size replaces the size computed by pack.
			this.setSize(210, 41);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void powrocBtnWidgetSelected(SelectionEvent evt) {
		resultValue = null;
		zakonczUI = true;
	}

	protected void filtrujBtnWidgetSelected(SelectionEvent evt) {
		resultValue = wprowadzTxt.getText();
		zakonczUI = true;
	}

	public String filtruj(String frazaFiltru) {		
		// A non-null phrase is selected so that typing replaces it; null starts with an empty
		// field.
		if(frazaFiltru!=null) {
			wprowadzTxt.setText(frazaFiltru);
			wprowadzTxt.selectAll();
		} else {
			wprowadzTxt.setText("");
		}
		return pseudoDialog(true);
	}

	private String pseudoDialog(boolean autoHide) {
		// A disposed bar returns null, the same as cancel.
		if (isDisposed())
			return null;
		this.setFocus();
		// Enter in the text field then triggers OK through the shell's default button.
		this.getShell().setDefaultButton(filtrujBtn);

		runUI(wprowadzTxt, autoHide);
		return resultValue;
	}//filtruj()
	
}
