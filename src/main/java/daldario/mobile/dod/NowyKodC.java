/*
 * Full-screen pseudo-dialog that shows the typed EAN with the found product's index and long name,
 * and offers three buttons. pseudoDialog fills the labels and runs the UI. The shared listener
 * stores the pressed button's code in result and sets zakonczUI, and pseudoDialog then returns
 * result to the caller, which compares it with the constants below.
 */
package daldario.mobile.dod;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.BtnMnuA_o;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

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

public class NowyKodC extends CompositeDialog {

	/**
	 * MainDOD compares against these codes. POWROC equals the initial value of result.
	 */
	static final int
	DO_OPAK = 1,
	BEZ_OPAK = 2,
	POWROC = -1;
	private Label nazwaDlL;
	private Label l1;
	private Composite c2;
	private Label eanL;
	private Label l2;
	private Composite c1;
	private Button doOpakB;
	private Button powrocB;
	private Button doTowaruB;
	private int result = -1;
	private Label indeksL;
	private Composite composite;

	public NowyKodC(ContC parent) {
		super(parent, SWT.NONE);
		initGUI();
	}
	/**
	 * Builds three stacked regions: the typed code, the product details, and a centred column of
	 * buttons, with fixed pixel sizes. Any exception is printed and swallowed, which can leave a
	 * partly built screen.
	 */
	private void initGUI() {
		try {
			this.setLayout(new GridLayout(1, false));
			{
				c1 = new Composite(this, SWT.NONE);
				RowLayout c1L = new RowLayout(SWT.HORIZONTAL);
				c1.setLayout(c1L);
				{
					l2 = ControlFactory.createLabel(c1, SWT.NONE);
					RowData l2LData = new RowData();
					l2.setLayoutData(l2LData);
					l2.setText("wpisano:");
				}
				{
					eanL = ControlFactory.createLabel(c1, SWT.NONE);
					RowData wartoscLLData = new RowData();
					wartoscLLData.width = 172;
					wartoscLLData.height = 14;
					eanL.setLayoutData(wartoscLLData);
				}
			}
			{
				c2 = new Composite(this, SWT.NONE);
				GridData gd_c2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
				gd_c2.widthHint = 231;
				gd_c2.heightHint = 57;
				c2.setLayoutData(gd_c2);
				RowLayout c2L = new RowLayout(SWT.HORIZONTAL);
				c2.setLayout(c2L);
				{
					l1 = ControlFactory.createLabel(c2, SWT.NONE);
					l1.setText("znaleziony towar:");
				}
				{
					indeksL = ControlFactory.createLabel(c2, SWT.NONE);
					indeksL.setLayoutData(new RowData(123, SWT.DEFAULT));
					indeksL.setText("    ");
				}
				{
					nazwaDlL = ControlFactory.createLabel(c2, SWT.NONE);
					RowData nDlLLData = new RowData();
					nDlLLData.width = 218;
					nDlLLData.height = 31;
					nazwaDlL.setLayoutData(nDlLLData);
				}
			}
			{
				composite = new Composite(this, SWT.NONE);
				composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
				RowLayout rl_composite = new RowLayout(SWT.VERTICAL);
				rl_composite.marginTop = 15;
				composite.setLayout(rl_composite);
				{
					doTowaruB = new Button(composite, SWT.PUSH | SWT.CENTER);
					doTowaruB.setLayoutData(new RowData(150, BtnMnuA_o.btnH));
					doTowaruB.setText("dopisz do towaru");
					doTowaruB.addSelectionListener(selAd);
				}
				{
					doOpakB = new Button(composite, SWT.PUSH | SWT.CENTER);
					doOpakB.setLayoutData(new RowData(150, BtnMnuA_o.btnH));
					doOpakB.setText("dopisz do opakowania");
					doOpakB.addSelectionListener(selAd);
				}
				{
					powrocB = new Button(composite, SWT.PUSH | SWT.CENTER);
					powrocB.setLayoutData(new RowData(150, BtnMnuA_o.btnH));
					powrocB.setText("Powrót");
					powrocB.addSelectionListener(selAd);
				}
			}
			this.layout();
			pack();
			// Runs after pack and replaces the packed size with the container area sizes from
			// Main.
			this.setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves all three buttons and identifies the source with equals. An unknown
	 * source shows an alert but still sets zakonczUI, leaving result unchanged.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource().equals(doTowaruB)) {
				result = BEZ_OPAK;
			} else if (evt.getSource().equals(doOpakB)) {
				result = DO_OPAK;
			} else if (evt.getSource().equals(powrocB)) {
				result = POWROC;
			} else {
				SwtCommon.alert(getShell(), "nieznane zrodlo: " + evt.getSource());
			}
			zakonczUI = true;
		}
	};

	/**
	 * sz must not be null, and its nazwaDl and indeks must not be null either, because SWT's
	 * Label.setText throws IllegalArgumentException for a null string.
	 */
	public int pseudoDialog(String ean, Towar sz) {
		eanL.setText(ean);
		SwtCommon.setConrolFontBold(eanL);
		nazwaDlL.setText(sz.nazwaDl);
		indeksL.setText(sz.indeks);
		SwtCommon.setConrolFontBold(indeksL);
		this.runUI();
		return result;
	}

}
