/*
 * Shows a small dialog for choosing how many labels to print for one position. open fills
 * read-only labels from the PozM (index name, delivery number, quantity, package count and name),
 * seeds the editable count and hands control to runUI with focus on the count field. The OK and
 * Powrót handlers store a result in resultIlosc and set zakonczUI; open then returns that value,
 * or POWROC if the composite was disposed. The "..." button picks another package type from the
 * array given to open and recomputes the suggested count, so open must run first.
 */
package daldario.mobile.print;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.PozM;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.gui.CompositeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class IloscEtykietC extends CompositeDialog {

	/**
	 * Sentinel returned by open when the user backs out or the dialog is disposed, so callers can
	 * tell a cancel from an entered count.
	 */
	static final int POWROC = -1;
	/**
	 * Count parsed from iloscTxt on OK, or POWROC on back; read by open after runUI.
	 */
	private int resultIlosc;
	
	private Button powrocBtn;
	private Label label2;
	private Button okBtn;
	private Label dostawaLab;
	private Label opakowanLab;
	private Text iloscTxt;
	private Label indeksLab;
	private Label label0;
	private Label label3;
	private Label label1;
	private Button wyborOpakBtn;
	private Label lab15;
	private Label iloscLab;
	/**
	 * Package types and the position are set by open and stay null until it is called.
	 */
	private OpakKartM[]opakowania;
	private PozM p;
	private ContC contC;
	
	public IloscEtykietC(ContC parent) {
		super(parent, SWT.BORDER);
		contC = parent;
		initGUI();
	}

	private void initGUI() {
		try {
			{
				// One wrapping horizontal row; the fixed RowData widths keep each caption and
				// value pair lined up.
				RowLayout thisLayout = new RowLayout(SWT.HORIZONTAL);
				thisLayout.center = true;
				thisLayout.spacing = 1;
				
				setLayout(thisLayout);
				label0 = ControlFactory.createLabel(this, SWT.NONE);
				RowData label1LData = new RowData();
				label1LData.width = 79;
				label1LData.height = 14;
				label0.setLayoutData(label1LData);
				label0.setText("Indeks:");

				indeksLab = ControlFactory.createLabel(this, SWT.NONE);
				RowData label1LData1 = new RowData();
				label1LData1.width = 135;
				label1LData1.height = 14;
				indeksLab.setLayoutData(label1LData1);
				indeksLab.setText("-----------------");

				label3 = ControlFactory.createLabel(this, SWT.NONE);
				RowData label3LData = new RowData();
				label3LData.width = 77;
				label3LData.height = 14;
				label3.setLayoutData(label3LData);
				label3.setText("Dostawa:");

				dostawaLab = ControlFactory.createLabel(this, SWT.NONE);
				RowData dostawaLabLData = new RowData();
				dostawaLabLData.width = 144;
				dostawaLabLData.height = 14;
				dostawaLab.setLayoutData(dostawaLabLData);
				dostawaLab.setText("2011-03-34  ddde");

				lab15 = ControlFactory.createLabel(this, SWT.NONE);
				lab15.setLayoutData(new RowData(78, SWT.DEFAULT));
				lab15.setText("ilość jm:");
				
				iloscLab = ControlFactory.createLabel(this, SWT.NONE);
				iloscLab.setLayoutData(new RowData(100, SWT.DEFAULT));
				iloscLab.setText("123");
				
				
				
				label1 = ControlFactory.createLabel(this, SWT.NONE);
				RowData label1LData2 = new RowData();
				label1LData2.width = 76;
				label1LData2.height = 14;
				label1.setLayoutData(label1LData2);
				label1.setText("opakowań:");

				opakowanLab = ControlFactory.createLabel(this, SWT.NONE);
				RowData dostepneLabLData = new RowData();
				dostepneLabLData.width = 110;
				dostepneLabLData.height = 14;
				opakowanLab.setLayoutData(dostepneLabLData);
				opakowanLab.setText("123");
				
				wyborOpakBtn = new Button(this, SWT.NONE);
				wyborOpakBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						wyborOpakBtnSelected(event);
					}
				});
				wyborOpakBtn.setLayoutData(new RowData(29, SWT.DEFAULT));
				wyborOpakBtn.setText("...");
				
				label2 = ControlFactory.createLabel(this, SWT.NONE);
				RowData iloscSztOpakLabLData = new RowData();
				iloscSztOpakLabLData.width = 77;
				iloscSztOpakLabLData.height = 14;
				label2.setLayoutData(iloscSztOpakLabLData);
				label2.setText("drukuj etykiet:");

				RowData iloscTxtLData = new RowData();
				iloscTxtLData.width = 125;
				iloscTxtLData.height = 14;
				iloscTxt = new Text(this, SWT.BORDER);
				iloscTxt.setLayoutData(iloscTxtLData);
				
				
				powrocBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData dodajKartotekeBtnLData = new GridData();
				dodajKartotekeBtnLData.widthHint=142;
				dodajKartotekeBtnLData.horizontalSpan=2;
				dodajKartotekeBtnLData.heightHint = 24;
				RowData powrocBtnLData = new RowData();
				powrocBtnLData.width = 61;
				powrocBtnLData.height = 24;
				powrocBtn.setLayoutData(powrocBtnLData);
				powrocBtn.setText("Powrót");
				powrocBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
						powrocBtnWidgetSelected(evt);
					}
				});
				
				
				okBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData button1LData = new RowData();
				button1LData.width = 75;
				button1LData.height = 24;
				okBtn.setLayoutData(button1LData);
				okBtn.setText("OK");
				okBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
						okBtnWidgetSelected(evt);
					}
				});
			}
			// pack computes a preferred size, but setSize then forces the shell width and a fixed
			// height of 130 pixels.
			layout();
			pack();
			setSize(Main.shellWidth, 130);
		} catch (Exception e) {
			// A failure while building controls is only printed, so the dialog may be left partly
			// built.
			e.printStackTrace();
		}
	}

	protected void wyborOpakBtnSelected(SelectionEvent event) {
		// A null result means no package was chosen, and the fields are left unchanged.
		OpakKartM o = PrzegladyUtils.wybierzOpakowanie(contC,opakowania, p.INDEKS, null);
		if (o==null) return;
		// Whole packages that fit the quantity; for example, ilosc 25 and ileWopak 10 give
		// floor(2.5) = 2.
		int ileOpakowan = (int) Math.floor(p.ilosc/o.ileWopak);
		// The int is widened to double, so the label reads "2.0" followed by the package name.
		opakowanLab.setText(Double.toString(ileOpakowan) + " " +o.nazwa);
		int ileEtykiet = ileOpakowan;
		// A remainder needs one more label: 2*10 = 20 < 25, so 3 labels are suggested; with ilosc
		// 20 the count stays 2.
		if ((ileOpakowan*o.ileWopak) <p.ilosc)  ++ileEtykiet;
		iloscTxt.setText(Integer.toString(ileEtykiet));
		// Selecting the text lets the user overwrite the suggestion by typing.
		iloscTxt.selectAll();
		
	}

	private void okBtnWidgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
		try{
			// Non-integer text keeps the dialog open with focus back on the field; zakonczUI is
			// set only after a successful parse.
			resultIlosc=Integer.parseInt(iloscTxt.getText());
		}catch (NumberFormatException e) {
			iloscTxt.setFocus();
			return;
		}
		zakonczUI = true;
	}


	protected void powrocBtnWidgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
		resultIlosc= POWROC;
		zakonczUI = true;
	}
	
	 /**
	  * Fills the dialog for position p with ile_etykiet as the starting count, runs it, and
	  * returns the entered count or POWROC.
	  */
	 public int open(PozM p,int ile_etykiet ,OpakKartM[] opakowania) {
		
		this.p = p;
		this.opakowania = opakowania;
		indeksLab.setText(p.KART_NAZWASKR);
		
		// A missing delivery number shows as an empty label rather than keeping the initial text.
		if(p.nrDost!=null)
			dostawaLab.setText(p.nrDost);
		else
			dostawaLab.setText("");
		
		
		iloscLab.setText(Double.toString(p.ilosc));
		// Finds the package type whose size matches the position's stored per-package quantity,
		// used here only for its name.
		OpakKartM o = szukajOpakowaniaPoIlosci(opakowania,p.ILWOPAKZB);
		// Shows the stored package count ILOSCZB rather than a value computed from ilosc; with no
		// match, only the number appears.
		opakowanLab.setText(Double.toString(p.ILOSCZB) + " " + (o!=null?o.nazwa:""));
		iloscTxt.setText(Integer.toString(ile_etykiet));
		iloscTxt.selectAll();
		
		// Makes Enter in the count field trigger OK.
		getShell().setDefaultButton(okBtn);
		runUI(iloscTxt);
		 // If the composite was disposed while running, cancel is reported instead of resultIlosc.
		 if(isDisposed())
			 return POWROC;
		return resultIlosc;
	}

	/**
	 * Scans linearly and returns the first package whose ileWopak exactly equals the given size,
	 * or null when none matches.
	 */
	private OpakKartM szukajOpakowaniaPoIlosci(OpakKartM[] opakowania,double iLWOPAKZB) {
		for (int i = 0; i < opakowania.length; i++) {
			
			if(opakowania[i].ileWopak == iLWOPAKZB)
				return opakowania[i]; 
		}
		return null;
	}

}
