/*
 * A bordered dialog panel for editing a PaletaFiltr: a contractor text field, a date field with a
 * picker button, and three check boxes. filtruj loads the given filter into the controls, makes OK
 * the shell's default button and hands control to the inherited runUI, starting at the contractor
 * field. Pressing OK writes the control values back into that same filter object and raises the
 * inherited zakonczUI flag. The caller gets back the filter instance it passed in, or null if the
 * panel was already disposed.
 */
package daldario.mobile.paleta;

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

public class PaletaFiltrComposite extends CompositeDialog {
	// controls
	private Composite composite2;
	private Button filtrujBtn;
	private Button wyczyscBtn;
	private Button dataBtn;
	private Text dataTxt;
	private Label label2;
	private Label kontrahMagOpisLab;
	private Text kontrahText;
	private Button showCurrentC;
	private Button showFullC;
	private Button showLoadedC;
	/**
	 * The caller's filter. It is set only by filtruj, and the OK handler writes into it.
	 */
	private PaletaFiltr paletaFiltr;

	public PaletaFiltrComposite(ContC parent) {
		super(parent, SWT.BORDER);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 2;
			thisLayout.horizontalSpacing = 3;
			thisLayout.verticalSpacing = 3;
			this.setLayout(thisLayout);
			{
				kontrahMagOpisLab = ControlFactory.createLabel(this, SWT.NONE);
				kontrahMagOpisLab.setText("Kontrahent:");
			}
			{
				GridData wprowadzTxtLData = new GridData();
				wprowadzTxtLData.widthHint = 110;
				wprowadzTxtLData.heightHint = 14;
				kontrahText = ControlFactory.createText(this, SWT.BORDER);
				kontrahText.setLayoutData(wprowadzTxtLData);
			}
			{
				label2 = ControlFactory.createLabel(this, SWT.NONE);
				label2.setText("Data:");
			}
			{
				GridData composite2LData = new GridData();
				composite2LData.widthHint = 119;
				composite2LData.heightHint = 21;
				composite2 = new Composite(this, SWT.NONE);
				RowLayout composite2Layout = new RowLayout(SWT.HORIZONTAL);
				composite2Layout.marginLeft = 0;
				composite2Layout.marginTop = 0;
				composite2.setLayout(composite2Layout);
				composite2.setLayoutData(composite2LData);
				{
					dataTxt = ControlFactory.createText(composite2, SWT.BORDER);
					RowData text1LData = new RowData();
					text1LData.width = 82;
					text1LData.height = 14;
					dataTxt.setLayoutData(text1LData);
				}
				{
					dataBtn = new Button(composite2, SWT.PUSH | SWT.CENTER);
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
				// The empty labels fill the first of the two grid columns, so each check box lands
				// in the second column on its own row.
				new Label(this, SWT.NONE);
				showCurrentC = new Button(this, SWT.CHECK);
				showCurrentC.setText("Aktualne");
				new Label(this, SWT.NONE);
				showFullC = new Button(this, SWT.CHECK);
				showFullC.setText("Pełne");
				new Label(this, SWT.NONE);
				showLoadedC = new Button(this, SWT.CHECK);
				showLoadedC.setText("Załadowane");
			}
			{
				wyczyscBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				wyczyscBtn.setText("Wyczyść");
				wyczyscBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						wyczyscBtnWidgetSelected(evt);
					}
				});
			}
			{
				filtrujBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				filtrujBtn.setText("    OK    ");
				filtrujBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						filtrujBtnWidgetSelected(evt);
					}
				});
			}

			this.layout();
			pack();
			// This fixed size replaces the size that pack just computed.
			this.setSize(203, 140);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing only resets the controls. The filter object changes only when OK is pressed. The
	 * defaults leave current and full ticked and loaded unticked.
	 */
	private void wyczyscBtnWidgetSelected(SelectionEvent evt) {
		dataTxt.setText("");
		kontrahText.setText("");
		showCurrentC.setSelection(true);
		showFullC.setSelection(true);
		showLoadedC.setSelection(false);
	}

	protected void filtrujBtnWidgetSelected(SelectionEvent evt) {
		// The values go into the caller's object itself, so the caller sees them through its own
		// reference. Empty fields are stored as "" rather than null.
		paletaFiltr.data = dataTxt.getText();
		paletaFiltr.kontrahent = kontrahText.getText();
		paletaFiltr.showCurrent = showCurrentC.getSelection();
		paletaFiltr.showFull = showFullC.getSelection();
		paletaFiltr.showLoaded = showLoadedC.getSelection();

		zakonczUI = true;
	}

	public PaletaFiltr filtruj(PaletaFiltr filtr) {
		paletaFiltr = filtr;
		// A null value leaves the field as it is, so text from an earlier call can remain.
		if (filtr.data != null)
			dataTxt.setText(filtr.data);
		if (filtr.kontrahent != null)
			kontrahText.setText(filtr.kontrahent);

		showCurrentC.setSelection(paletaFiltr.showCurrent);
		showFullC.setSelection(paletaFiltr.showFull);
		showLoadedC.setSelection(paletaFiltr.showLoaded);

		paletaFiltr = filtr;
		// Once the panel is disposed, no UI is run and null is returned instead of the filter.
		if (this.isDisposed())
			return null;

		this.setFocus();
		// With OK as the default button, pressing Enter in a field triggers the same handler as
		// clicking OK.
		this.getShell().setDefaultButton(filtrujBtn);
		this.runUI(kontrahText);
		return paletaFiltr;
	}

	private void dataBtnWidgetSelected(SelectionEvent evt) {
		String wybrana_data = DateDialog.showDateDialog(getShell(),
				"Podaj datę dokumentu");
		// An empty result from the date dialog is treated as no choice, and the date field keeps
		// its current text.
		if (wybrana_data.length() == 0)
			return;

		dataTxt.setText(wybrana_data);
	}
}
