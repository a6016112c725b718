/*
 * Screen shown when a scanned EAN matched no product. The user either types an EAN or an
 * index/name to search, chooses to create a new product record, or goes back. wyszukajDoDodaniaEan
 * and eanDoIndeksu relabel the screen for their own case and then call pseudoDialog, which clears
 * the inputs, makes Szukaj the default button and runs runUI(eanTxt). All three buttons share
 * selAd, whose handlers store result and set zakonczUI, and the caller then reads result.
 */
package daldario.mobile.dod;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DodajEan2C extends CompositeDialog {
    /**
     * Returned by the Dodaj Towar button. It is one shared array, so callers can recognise it by
     * identity as well as by its single "-2" element.
     */
    public final static String[] DODAJ = { "-2" };
    private Label opisLab;
    Text eanTxt;
	private Button szukajB;
	/**
	 * Holds null after Powrót, DODAJ after Dodaj Towar, or {ean, indeks} after a valid search.
	 */
	private   String[] result;
	private Button powrocB;

	private Label l1;
	private Label l3;
	private Label l2;
	private Composite c1;
	private Text indeksTxt;
	private Label eanLab;
	private Button dodajB;

	public DodajEan2C(ContC parent) {
		super(parent, SWT.NONE);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			// GridLayout defaults to one column, so every control stacks vertically.
			thisLayout.makeColumnsEqualWidth = true;
			setLayout(thisLayout);
			{
				opisLab = new Label(this, SWT.NONE);
				GridData label3LData = new GridData();
				label3LData.widthHint = 199;
				label3LData.heightHint = 28;
				opisLab.setLayoutData(label3LData);
				opisLab.setText("Do jakiego towaru chcesz dodać kod?"); 
				opisLab.setAlignment(SWT.CENTER  );
			}
			{
				GridData eanLLD = new GridData();
				eanLLD.widthHint = 209;
				eanLLD.heightHint = 14;
				eanLab = new Label(this, SWT.NONE);
				eanLab.setText("1234567890123");
				eanLab.setLayoutData(eanLLD);
				eanLab.setAlignment(SWT.CENTER );
			}
			l2 = new Label(this, SWT.NONE);
			GridData gd_l2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_l2.verticalIndent = 20;
			l2.setLayoutData(gd_l2);
			l2.setAlignment(SWT.CENTER  );
			l2.setText("Indeks/Nazwa:");
			
			indeksTxt = new Text(this, SWT.BORDER);
			GridData gd_indeksTxt = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_indeksTxt.horizontalIndent = 20;
			gd_indeksTxt.widthHint = 150;
			indeksTxt.setLayoutData(gd_indeksTxt);
			
			l1 = new Label(this, SWT.NONE);
			l1.setText("lub EAN:");
			
			eanTxt = new Text(this, SWT.BORDER);

			GridData gd_wprowadzTxt = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_wprowadzTxt.widthHint = 150;
			gd_wprowadzTxt.horizontalIndent = 20;
			eanTxt.setLayoutData(gd_wprowadzTxt);
			l3 = new Label(this, SWT.NONE);
			l3.setAlignment(SWT.CENTER  );
			GridData label3LData1 = new GridData();
			label3LData1.widthHint = 209;
			label3LData1.verticalAlignment = SWT.FILL;
			// This empty label takes the spare vertical space and pushes the button row to the
			// bottom.
			label3LData1.grabExcessVerticalSpace = true;
			l3.setLayoutData(label3LData1);

			GridData c1LD = new GridData();
			c1LD.heightHint = 26;
			c1LD.grabExcessHorizontalSpace = true;
			c1LD.horizontalAlignment = SWT.FILL;
			c1 = new Composite(this, SWT.NONE);
			FillLayout composite1Layout = new FillLayout(SWT.HORIZONTAL);
			c1.setLayout(composite1Layout);
			c1.setLayoutData(c1LD);
			{
				powrocB = new Button(c1, SWT.PUSH | SWT.CENTER);
				powrocB.setText("Powrót");
				powrocB.addSelectionListener(selAd);
				
			}
			{

					dodajB = new Button(c1, SWT.PUSH | SWT.CENTER);
					dodajB.setText("Dodaj Towar");
					dodajB.addSelectionListener(selAd);
					
			}
			{

					szukajB = new Button(c1, SWT.PUSH | SWT.CENTER);
					szukajB.setText("Szukaj");
					szukajB.addSelectionListener(selAd);
					
			}
			this.setSize(Main.shellWidth, Main.containerHeight);
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Field initialisers run after super() and before the constructor body, so selAd already
	 * exists when initGUI attaches it. It dispatches each button by event source.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == powrocB) {
				powrocBtnWS();
			} else if (evt.getSource() == dodajB) {
				dodajBtnWS();
			} else if (evt.getSource() == szukajB) {
				szukajBtnWS();
			}

		}
	};

	protected void dodajBtnWS() {
		result = DODAJ;zakonczUI=true;		
	}
	private void powrocBtnWS() {
		result = null;zakonczUI=true;
		 
	}
	/**
	 * Exactly one of the two fields must be filled; both empty or both filled just refocus the EAN
	 * field, with no message. For example, EAN "123" with an empty index yields {"123", ""}.
	 */
	protected void szukajBtnWS() {
		String ean = eanTxt.getText().trim();
		String indeks = indeksTxt.getText().trim();
		if (ean.length() + indeks.length() == 0) {
			eanTxt.setFocus();
			return;
		}
		if (ean.length() > 0 && indeks.length() > 0) {
			eanTxt.setFocus();
			return;
		}
		result = new String[] { ean, indeks };
		zakonczUI=true;
	}
	/**
	 * Returns null at once if the composite is already disposed. Clearing both fields before runUI
	 * makes each search start from empty inputs.
	 */
	private String[] pseudoDialog() {
		if (isDisposed())
			return null;
		setFocus();
		eanTxt.setText("");
		indeksTxt.setText("");
		getShell().setDefaultButton(szukajB);
		runUI(eanTxt);
		return result;

	}
	/**
	 * Shows the unmatched EAN in bold. Dodaj Towar is visible only when pozwolDodawacKartoteki is
	 * true, and both composites are laid out again after the visibility change.
	 */
	public String[] wyszukajDoDodaniaEan(String ean, boolean pozwolDodawacKartoteki){

		SwtCommon.setConrolFontBold(eanLab);
		eanLab.setText(ean);
		opisLab.setText("Nie znaleziono towaru\n Szukaj towaru żeby dodać EAN:");
		powrocB.setVisible(true);
		if(pozwolDodawacKartoteki) dodajB.setVisible(true); else dodajB.setVisible(false);
		c1.layout();this.layout();
		return pseudoDialog();	
	}
	/**
	 * Reuses the screen to collect an EAN for the given index. The index field is disabled and
	 * Dodaj Towar is hidden, so a successful search carries the EAN alone and res[0] is that EAN,
	 * while null means Powrót.
	 */
	public String eanDoIndeksu(String indeks){
		opisLab.setText("Zeskanuj EAN który chcesz dodać do indeksu");
		SwtCommon.setConrolFontBold(eanLab);
		eanLab.setText(indeks);
		powrocB.setVisible(true);
		l2.setEnabled(false);
		indeksTxt.setEnabled(false);
		dodajB.setVisible(false);
		szukajB.setText("Dodaj");
		String[] res=  pseudoDialog();
		if(res==null) return null;
		else return res[0];
		
	}

}
