/*
 * Shows a small filter form for a document list (scan code, number, counterparty or warehouse,
 * date, feature) and hands its values back in a PolaFiltruDok object. A caller passes a filter to
 * filtruj. Its flags enable or disable fields and relabel the counterparty field, and its non-null
 * values prefill the form. runUI then runs with the first field to focus. The OK button writes the
 * field texts back into that same object and sets the inherited zakonczUI flag. The clear button
 * empties the fields, and the "..." button fills the date from a date picker.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.DateDialog;

import org.eclipse.swt.SWT;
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

public class FiltrListaDokC extends CompositeDialog {
	private Label opisLab;
	private Text numerTxt;
	private Button filtrujBtn;
	private Button wyczyscBtn;
	private Label label1;
	private Button dataBtn;
	private Composite composite2;
	private Text dataTxt;
	private Label label2;
	private Text kodDokTxt;
	private Label kontrahMagOpisLab;
	private Text kontrahMagOpisTxt;
	/**
	 * Holds the object given to filtruj; the OK handler writes into it, and filtruj returns it.
	 */
	private PolaFiltruDok filtr;
	private Label cechaOpisLab;
	private Text cechaTxt;
		
	public FiltrListaDokC(ContC parent) {
		super(parent, SWT.BORDER);
		initGUI();
	}
	
	/**
	 * Controls fill a two-column grid in creation order, so each label lands left of its field.
	 * The clear and OK buttons share the last row. Any exception is only printed, so the form may
	 * be left partly built.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 2;
			thisLayout.horizontalSpacing = 3;
			thisLayout.verticalSpacing = 3;
			this.setLayout(thisLayout);
			{
				label1 = ControlFactory.createLabel(this, SWT.NONE);
				label1.setText("Skanuj Kod:");
			}
			{
				kodDokTxt = new Text(this, SWT.BORDER);
				GridData kodDokTxtLData = new GridData();
				kodDokTxtLData.widthHint = 108;
				kodDokTxtLData.heightHint = 14;
				kodDokTxt.setLayoutData(kodDokTxtLData);
			}
			{
				opisLab = ControlFactory.createLabel(this, SWT.NONE);
				opisLab.setText("Numer:");
			}
			{
				GridData wprowadzTxtLData = new GridData();
				wprowadzTxtLData.widthHint = 71;
				wprowadzTxtLData.heightHint = 14;
				numerTxt = new Text(this, SWT.BORDER);
				numerTxt.setLayoutData(wprowadzTxtLData);
			}
			{
				kontrahMagOpisLab = ControlFactory.createLabel(this, SWT.NONE);
				kontrahMagOpisLab.setText("Kontrahent:");
			}
			{
				GridData wprowadzTxtLData = new GridData();
				wprowadzTxtLData.widthHint = 110;
				wprowadzTxtLData.heightHint = 14;
				kontrahMagOpisTxt = new Text(this, SWT.BORDER);
				kontrahMagOpisTxt.setLayoutData(wprowadzTxtLData);
			}
			{
				label2 = ControlFactory.createLabel(this, SWT.NONE);
				label2.setText("Data:");
			}
			{
				// The date text and its "..." button are nested in one composite with a horizontal
				// RowLayout so that they share a single grid cell.
				GridData composite2LData = new GridData();
				composite2LData.widthHint = 119;
				composite2LData.heightHint = 21;
				composite2 = new Composite(this, SWT.NONE);
				RowLayout composite2Layout = new RowLayout(org.eclipse.swt.SWT.HORIZONTAL);
				composite2Layout.marginLeft = 0;
				composite2Layout.marginTop = 0;
				composite2.setLayout(composite2Layout);
				composite2.setLayoutData(composite2LData);
				{
					dataTxt = new Text(composite2, SWT.BORDER);
					RowData text1LData = new RowData();
					text1LData.width = 82;
					text1LData.height = 14;
					dataTxt.setLayoutData(text1LData);
				}
				{
					dataBtn = new Button(composite2, SWT.CENTER | SWT.PUSH);
					dataBtn.setText("...");
					RowData rd_dataBtn = new RowData();
					rd_dataBtn.height = 22;
					dataBtn.setLayoutData(rd_dataBtn);
					dataBtn.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							dataBtnWidgetSelected(evt);
						}
					});
				}
			}
			{
				cechaOpisLab = ControlFactory.createLabel(this, SWT.NONE);
				cechaOpisLab.setText("Cecha:");
			}
			{
				GridData wprowadzTxtLData = new GridData();
				wprowadzTxtLData.widthHint = 110;
				wprowadzTxtLData.heightHint = 14;
				cechaTxt = new Text(this, SWT.BORDER);
				cechaTxt.setLayoutData(wprowadzTxtLData);
			}
			{
				wyczyscBtn = new Button(this, SWT.CENTER | SWT.PUSH);
				wyczyscBtn.setText("Wyczyść");
				wyczyscBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						wyczyscBtnWidgetSelected(evt);
					}
				});
			}
			{
				filtrujBtn = new Button(this, SWT.CENTER | SWT.PUSH);
				filtrujBtn.setText("    OK    ");
				filtrujBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						filtrujBtnWidgetSelected(evt);
					}
				});
			}
			// pack computes a preferred size, but setSize then fixes the form at 198 by 152
			// pixels.
			this.layout();
			this.pack();
			this.setSize(198, 152);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the widgets are cleared; the stored filter keeps its values until OK copies the emptied
	 * texts into it.
	 */
	private void wyczyscBtnWidgetSelected(SelectionEvent evt) {
		dataTxt.setText("");
		numerTxt.setText("");
		kontrahMagOpisTxt.setText("");
		kodDokTxt.setText("");
		cechaTxt.setText("");
	}

	/**
	 * Text is copied from every field, including disabled ones, so an empty field is written as an
	 * empty string rather than null.
	 */
	protected void filtrujBtnWidgetSelected(SelectionEvent evt) {
		filtr.data = dataTxt.getText();
		filtr.numer = numerTxt.getText();
		filtr.kontrahent = kontrahMagOpisTxt.getText();
		filtr.skan = kodDokTxt.getText();
		filtr.cecha = cechaTxt.getText();
		
		zakonczUI = true;
	}

	/**
	 * Returns the same object that was passed in, now updated, or null when this composite is
	 * already disposed.
	 */
	public PolaFiltruDok filtruj(PolaFiltruDok filtr) {
		if (!filtr.pozwolSkan) {
			kodDokTxt.setEnabled(false);
		}
		if (!filtr.pozwolCecha) {
			cechaTxt.setEnabled(false);
		}
		if (filtr.kontrahentJakoMagazyn) {
			kontrahMagOpisLab.setText("Magazyn:");
		}
		// Only date, number and counterparty are prefilled; the scan and feature fields start
		// empty.
		if (filtr.data != null) {
			dataTxt.setText(filtr.data);
		}
		if (filtr.numer != null) {
			numerTxt.setText(filtr.numer);
		}
		if (filtr.kontrahent != null) {
			kontrahMagOpisTxt.setText(filtr.kontrahent);
		}
		this.filtr = filtr;

		if (isDisposed()) 
			return null;
		
		this.setFocus();
		// Making OK the shell's default button lets Enter pressed in a field act like clicking OK.
		this.getShell().setDefaultButton(filtrujBtn);

		// When scanning is allowed, the UI starts on the scan field; otherwise it starts on the
		// number field, because the scan field is disabled.
		if (filtr.pozwolSkan) {
			runUI(kodDokTxt);
		} else {
			runUI(numerTxt);
		}
		return this.filtr;
	}//filtruj()

	private void dataBtnWidgetSelected(SelectionEvent evt) {
		String wybrana_data = DateDialog.showDateDialog(this.getShell(), "Podaj datę dokumentu");
		// An empty result from the date dialog means nothing was picked, so the current date text
		// is kept.
		if( wybrana_data.length()==0) {
			return;
		} else {
			dataTxt.setText(wybrana_data);
		}
	}
	
}
