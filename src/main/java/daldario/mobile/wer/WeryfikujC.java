/*
 * Shows one document position for verification in a two-column SWT form and returns the quantity
 * the user types. weryfikujPozycje fills the labels from the position and client config, prefills
 * the quantity, then blocks in the inherited runUI. The OK, Enter and Cancel handlers store
 * retIloscStr and set zakonczUI, and the method wraps retIloscStr and wybranyOpak in a
 * ResultWeryfikacji. The quantity can be typed in the base unit or in a package unit, and
 * ustawOpakowania converts the typed value when the unit is toggled. Side buttons open the product
 * card dialog and, for issues only, the delivery consumption list.
 */
package daldario.mobile.wer;

import base.controls.ControlFactory;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wer.PozWerM;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.spr.SprMainDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WeryfikujC extends CompositeDialog {
	private Button okBtn;
	private Button opakJmBtn;
	private Text iloscTxt;
	private Label label1;
	private Label nazwaLab;
	private Label label2;
	private Label stanmagLab;
	private Label doWydPrzL;
	private Label doWpisaniaLab;
	private Label opakJmLab;
	private Label juzWydanoPrzyjetoLab;
	private Label juzWpisanoLab;
	
	private Label iloscLab;
	private Button cancelBtn;
	
	/**
	 * Null means cancelled or not yet confirmed; on OK it holds the typed text with any comma
	 * replaced by a dot.
	 */
	private String retIloscStr = null;
	/**
	 * Package unit the typed quantity is expressed in; null means the item's base unit.
	 */
	private OpakKartM wybranyOpak;
	/**
	 * Position being verified, set by weryfikujPozycje and read by the OK, package, card and
	 * delivery handlers, so those handlers rely on that method having run first.
	 */
	private PozWerM p;
	private Label label1a;
	private Label indeksLab;
	private Composite quantityPanel;
	private Label cechaOpisLab;
	private Label cechaLab;
	private Composite buttonBar;
	private Button dostawyBtn;
	private Label label;
	private Label cecha2nrOpisLab;
	private Label cecha2nrLab;
	private Label partiaOL;
	private Label partiaL;
	private Label cecha2OpisLab;
	private Label cecha2Lab;
	private ContC contC;

	public WeryfikujC(ContC parent) {
		super(parent, SWT.BORDER);
		this.contC = parent;
		// initGUI attaches selAd to the controls; selAd is a field initializer further down, but
		// Java runs field initializers before the constructor body, so it is already set here.
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.verticalSpacing = 1;
			thisLayout.marginWidth = 2;
			thisLayout.marginHeight = 2;
			thisLayout.horizontalSpacing = 0;
			thisLayout.numColumns = 2;
			setLayout(thisLayout);

			// Rows that must span both grid columns are wrapped in their own composites with a
			// horizontal span of 2.
			indexPanel = new Composite(this, SWT.NONE);
			indexPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
			GridLayout glc3 = new GridLayout(2, false);
			glc3.verticalSpacing = 1;
			glc3.marginWidth = 0;
			glc3.marginHeight = 0;
			glc3.horizontalSpacing = 3;
			indexPanel.setLayout(glc3);

			label1a = ControlFactory.createLabel(indexPanel, SWT.NONE);
			label1a.setText("Indeks:");

			indexRowPanel = new Composite(indexPanel, SWT.NONE);
			RowLayout rl_c3a = new RowLayout(SWT.HORIZONTAL);
			rl_c3a.marginTop = 0;
			rl_c3a.marginRight = 0;
			rl_c3a.marginLeft = 0;
			rl_c3a.marginBottom = 0;
			indexRowPanel.setLayout(rl_c3a);
			indexRowPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

			indeksLab = ControlFactory.createLabel(indexRowPanel, SWT.WRAP);
			indeksLab.setLayoutData(new RowData(165, 18));

			sprKartB = new Button(indexRowPanel, SWT.CENTER);
			sprKartB.addSelectionListener(this.selAd);
			sprKartB.setLayoutData(new RowData(SWT.DEFAULT, 18));
			sprKartB.setText("...");

			label1 = ControlFactory.createLabel(indexPanel, SWT.NONE);
			label1.setText("Nazwa:");

			nazwaLab = ControlFactory.createLabel(indexPanel, SWT.WRAP);
			GridData gd_nazwaLab = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			gd_nazwaLab.widthHint = 185;
			gd_nazwaLab.heightHint = 33;
			nazwaLab.setLayoutData(gd_nazwaLab);

			stockPanel = new Composite(this, SWT.NONE);
			stockPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
			GridLayout gl_c4 = new GridLayout(2, false);
			gl_c4.verticalSpacing = 1;
			gl_c4.marginWidth = 0;
			gl_c4.marginHeight = 0;
			gl_c4.horizontalSpacing = 3;
			stockPanel.setLayout(gl_c4);

			juzWydanoPrzyjetoLab = ControlFactory.createLabel(stockPanel, SWT.NONE);
			juzWydanoPrzyjetoLab.setText("Już wydano:");

			juzWpisanoLab = ControlFactory.createLabel(stockPanel, SWT.NONE);
			juzWpisanoLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

			label2 = ControlFactory.createLabel(stockPanel, SWT.NONE);
			label2.setText("Stan mag.:");

			stanmagLab = ControlFactory.createLabel(stockPanel, SWT.NONE);
			GridData gd_stanmagLab = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_stanmagLab.widthHint = 165;
			stanmagLab.setLayoutData(gd_stanmagLab);

			doWydPrzL = ControlFactory.createLabel(stockPanel, SWT.NONE);
			doWydPrzL.setText("Do wydania:");

			doWpisaniaLab = ControlFactory.createLabel(stockPanel, SWT.NONE);
			doWpisaniaLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

			// The quantity caption and quantityPanel share one grid row; weryfikujPozycje renames
			// the caption to Popraw: in edit mode.
			iloscLab = ControlFactory.createLabel(this, SWT.NONE);
			GridData label4LData = new GridData();
			label4LData.widthHint = 46;
			label4LData.heightHint = 14;
			iloscLab.setLayoutData(label4LData);
			iloscLab.setText("Ilość:  ");

			quantityPanel = new Composite(this, SWT.NONE);
			RowLayout rl_c5 = new RowLayout(SWT.HORIZONTAL);
			rl_c5.spacing = 0;
			rl_c5.marginBottom = 0;
			rl_c5.marginRight = 0;
			rl_c5.center = true;
			rl_c5.marginTop = 0;
			rl_c5.marginLeft = 0;
			quantityPanel.setLayout(rl_c5);
			quantityPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

			iloscTxt = new Text(quantityPanel, SWT.BORDER);
			iloscTxt.setLayoutData(new RowData(57, SWT.DEFAULT));
			iloscTxt.addSelectionListener(this.selAd);

			lblJm = ControlFactory.createLabel(quantityPanel, SWT.NONE);
			lblJm.setText("  JM:  ");

			opakJmLab = ControlFactory.createLabel(quantityPanel, SWT.NONE);
			opakJmLab.setLayoutData(new RowData(65, SWT.DEFAULT));
			// Placeholder; ustawOpakowania replaces it with the package or base unit when a
			// position is shown.
			opakJmLab.setText("aa");

			opakJmBtn = new Button(quantityPanel, SWT.CENTER | SWT.PUSH);
			opakJmBtn.setLayoutData(new RowData(SWT.DEFAULT, 18));
			opakJmBtn.setText("...");
			opakJmBtn.addSelectionListener(this.selAd);

			featurePanel = new Composite(this, SWT.NONE);
			featurePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
			GridLayout gl_c6 = new GridLayout(2, false);
			gl_c6.verticalSpacing = 1;
			gl_c6.marginWidth = 0;
			gl_c6.marginHeight = 0;
			featurePanel.setLayout(gl_c6);

			cechaOpisLab = ControlFactory.createLabel(featurePanel, SWT.NONE);
			cechaOpisLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			cechaOpisLab.setText("Cecha:");

			cechaLab = ControlFactory.createLabel(featurePanel, SWT.NONE);
			GridData gd_cechaLab = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_cechaLab.widthHint = 175;
			cechaLab.setLayoutData(gd_cechaLab);

			cecha2OpisLab = ControlFactory.createLabel(featurePanel, SWT.NONE);
			cecha2OpisLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			cecha2OpisLab.setText("Cecha2:");

			cecha2Lab = ControlFactory.createLabel(featurePanel, SWT.NONE);
			cecha2Lab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

			cecha2nrOpisLab = ControlFactory.createLabel(featurePanel, SWT.NONE);
			cecha2nrOpisLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			cecha2nrOpisLab.setText("Cecha2nr:");

			cecha2nrLab = ControlFactory.createLabel(featurePanel, SWT.NONE);
			cecha2nrLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

			partiaOL = ControlFactory.createLabel(featurePanel, SWT.NONE);
			partiaOL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			partiaOL.setText("Partia:");

			partiaL = ControlFactory.createLabel(featurePanel, SWT.NONE);
			partiaL.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

			buttonBar = new Composite(this, SWT.NONE);
			RowLayout rl_c1 = new RowLayout(SWT.HORIZONTAL);
			rl_c1.marginBottom = 0;
			rl_c1.marginTop = 0;
			rl_c1.marginRight = 0;
			rl_c1.marginLeft = 0;
			buttonBar.setLayout(rl_c1);
			buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));

			cancelBtn = new Button(buttonBar, SWT.CENTER | SWT.PUSH);
			cancelBtn.setText("Anuluj");
			cancelBtn.addSelectionListener(this.selAd);

			this.label_2 = ControlFactory.createLabel(buttonBar, SWT.NONE);
			this.label_2.setLayoutData(new RowData(18, SWT.DEFAULT));
			this.label_2.setText("  ");

			okBtn = new Button(buttonBar, SWT.CENTER | SWT.PUSH);
			okBtn.setText("   OK   ");
			okBtn.addSelectionListener(this.selAd);

			this.label = ControlFactory.createLabel(buttonBar, SWT.NONE);
			this.label.setLayoutData(new RowData(23, SWT.DEFAULT));
			this.label.setText("  ");

			dostawyBtn = new Button(buttonBar, SWT.NONE);
			dostawyBtn.addSelectionListener(this.selAd);
			dostawyBtn.setText("Dostawy");
			dostawyBtn.setEnabled(true);

			this.layout();
			this.pack();
			// The fixed container size replaces whatever pack computed.
			this.setSize(Main.shellWidth, Main.containerHeight);
			
			ControlFactory.createLabel(this, SWT.NONE);
			ControlFactory.createLabel(this, SWT.NONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes button clicks by source; any default selection, such as Enter in the quantity field,
	 * is handled as OK.
	 */
	private SelectionListener selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource() == opakJmBtn) {
				WeryfikujC.this.opakJmBtnWS();
			} else if (evt.getSource() == cancelBtn) {
				WeryfikujC.this.cancelBtnWS();
			} else if (evt.getSource() == okBtn) {
				WeryfikujC.this.okBtnWS();
			} else if (evt.getSource() == dostawyBtn) {
				WeryfikujC.this.dostawyBtnWS();
			} else if (evt.getSource() == sprKartB) {
				WeryfikujC.this.sprKartBtnWS();
			} 
		}

		public void widgetDefaultSelected(SelectionEvent evt) {
			iloscTxtWidgetDefaultSelected(evt);
		}
	};
	private Composite indexPanel;
	private Composite indexRowPanel;
	private Button sprKartB;
	private Composite stockPanel;
	private Composite featurePanel;
	private Label lblJm;
	private Label label_2;
	/**
	 * True for issues, false for receipts; it switches the captions, the delivery button and the
	 * over-quantity check.
	 */
	private boolean jakoWydanie;

    /**
     * Value returned from weryfikujPozycje: the confirmed text (null on cancel), a numeric field
     * and the chosen package.
     */
    class ResultWeryfikacji {
    	public ResultWeryfikacji(String iloscStr, double ilosc, OpakKartM o) {
			this.iloscStr = iloscStr;
			this.ilosc = ilosc;
			this.o = o;
		}
    	String iloscStr;
    	double ilosc;
    	OpakKartM o;
		@Override
		public String toString() {
			return "ResultWeryfikacji [iloscStr=" + iloscStr + ", ilosc="
					+ ilosc + ", o=" + o + "]";
		}
    }
	
	/**
	 * Blocks until OK or Cancel. With edycja set, an already entered quantity is being corrected,
	 * so the amount shown as remaining is the full p.ilosc and the field is prefilled with what
	 * was entered. An iloscWazona above zero prefills a weighed amount.
	 */
	public ResultWeryfikacji weryfikujPozycje(PozWerM p, 
			double iloscWazona, boolean edycja,OpakKartM o, boolean jakoWydanie, WerClientConfig conf,String nrPartii) {
		this.p = p;
		this.jakoWydanie = jakoWydanie;
		nazwaLab.setText(p.sz.nazwaSkr);
		indeksLab.setText(p.indeks);
		stanmagLab.setText(Double.toString(p.stanwsmag));
		if(jakoWydanie){
			doWydPrzL.setText("Do wydania JM:");
			juzWydanoPrzyjetoLab.setText("Już wydano JM:");
		} else {
			doWydPrzL.setText("Do przyjecia JM:");
			juzWydanoPrzyjetoLab.setText("Już przyjęto JM:");
		}
		if(conf.nazwaCechy!=null){
			cechaOpisLab.setText(conf.nazwaCechy);
			cechaLab.setText(UtilsM.ifNull(p.cecha));
		} else cechaOpisLab.setText("");
		
		if(conf.nazwaCechy2!=null){
			cecha2OpisLab.setText(conf.nazwaCechy2);
			cecha2Lab.setText(UtilsM.ifNull(p.cecha2));
		} else cecha2OpisLab.setText("");
		
		if(conf.nazwaCechy2nr!=null){
			cecha2nrOpisLab.setText(conf.nazwaCechy2nr);
			cecha2nrLab.setText(UtilsM.ifNull(p.cecha2nr));
		} 
		
		// Delivery consumption applies to issues only.
		if(!jakoWydanie) dostawyBtn.setEnabled(false);
		
		// Without a batch number the batch row is blanked rather than hidden.
		if(nrPartii!=null) {
			partiaL.setText(nrPartii);
		} else {partiaL.setEnabled(false);partiaOL.setText("");}
		
		// Sets the unit label and wybranyOpak; the text it writes into iloscTxt is overwritten by
		// the prefill below. A package with ileWopak 0 is refused with an alert, and the unit
		// label is not updated.
		ustawOpakowania(o);
		// With no packages on the item, the unit toggle is disabled.
		if(p.sz.opakowania==null || p.sz.opakowania.length==0) opakJmBtn.setEnabled(false);

		// Remaining amount is ordered minus entered, e.g. 10 - 4 = 6.
		double doWpisania = p.ilosc-p.ilosc_wpisana;
		if(edycja) {
			iloscLab.setText("Popraw:");
			doWpisania = p.ilosc;
		}
		
		doWpisaniaLab.setText(UtilsM.formatDoubleIlosc(doWpisania));
		juzWpisanoLab.setText(UtilsM.formatLiczba(p.ilosc_wpisana));
		
		// Prefill priority: forced manual entry leaves the field empty, then a positive weighed
		// amount, then the previous entry when editing, then the remainder converted to packages,
		// else the remainder in base units; with a remainder of 6 and a package of 3 the field
		// gets 6 / 3 = 2 formatted by formatDoubleIlosc.
		if(conf.napodst_wer_wymus_wpisanie_ilosci) {
			this.iloscTxt.setText("");
		}else if(iloscWazona>0) {
			this.iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscWazona));
		} else if(edycja) this.iloscTxt.setText(UtilsM.formatDoubleIlosc(p.ilosc_wpisana));
		else if(o!=null && o.ileWopak!=0) this.iloscTxt.setText(UtilsM.formatDoubleIlosc(doWpisania/o.ileWopak));
		else this.iloscTxt.setText(UtilsM.formatDoubleIlosc(doWpisania));
		this.layout();
		iloscTxt.setFocus();
    	iloscTxt.selectAll();
		// Making okBtn the default button lets Enter anywhere in the shell trigger OK.
		getShell().setDefaultButton(okBtn);
		
		this.runUI(iloscTxt);
		
		// The numeric field is always 0 here; the entered amount travels only as the string and is
		// read together with wybranyOpak.
		return new ResultWeryfikacji(retIloscStr,0,wybranyOpak);
	}
	
	protected void sprKartBtnWS() {
		SprMainDialog w = new SprMainDialog(contC);
		SprClientConfig conf = Common.getSprCC();
		try {
			w.infoWpr(Common.getSprClient(),conf,p.sz);
		} finally {
			// Disposed in finally so the dialog is released even if infoWpr throws.
			SwtCommon.safeDispose(w);
		}	
	}

    /**
     * Switches the unit of the typed value. With a package it divides, e.g. 12 / 6 gives 2.0; with
     * null it multiplies back by the previous package, 2 × 6 = 12.0, and shows the base unit jm.
     * Unparseable text counts as 1.0, and results are written with Double.toString, not with the
     * formatters used elsewhere.
     */
    private void ustawOpakowania(OpakKartM o) {
		double iloscPrev;
		try {
			iloscPrev = Double.parseDouble(this.iloscTxt.getText().replace(',','.'));
		} catch (NumberFormatException e) {
			iloscPrev=1.0;
		}
		if(o!=null) {
			if(o.ileWopak==0) {SwtCommon.alert(this.getShell(),"nie moge ustawic opakowania "+o.nazwa+" poniewaz ma ilosc 0");return;}
			wybranyOpak=o;
			this.opakJmLab.setText(o.ileWopak+" "+o.nazwa);
			this.iloscTxt.setText(Double.toString(iloscPrev/o.ileWopak));
		} else {
			if(wybranyOpak!=null) this.iloscTxt.setText(Double.toString(iloscPrev*wybranyOpak.ileWopak));
			wybranyOpak=null;
			this.opakJmLab.setText(p.sz.jm);
		}
	}

	private void okBtnWS() {
		try {
			String strV = this.iloscTxt.getText().replace(',','.');
			// Empty or non-numeric text makes the Double constructor throw NumberFormatException,
			// which is caught below.
			Double newQty = new Double(strV);
			if(jakoWydanie) {
				if(newQty!=null) {
					final boolean blokadaWydanPowyzej = Common.getWerCC().blokadaIlosciPowyzej;
					// Converts to base units before comparing with the ordered amount p.ilosc;
					// e.g. 2 packages of 6 give 12, which exceeds 10 and is refused when
					// blokadaIlosciPowyzej is set.
					if(p.ilosc < newQty.doubleValue() * (wybranyOpak != null ? wybranyOpak.ileWopak : 1) && blokadaWydanPowyzej) {
						SwtCommon.alert(this.getShell(), "Za duża ilość !");
						this.iloscTxt.setFocus();
						return;
					}
				}
			}
			retIloscStr=strV;
		} catch (NumberFormatException e) {
			SwtCommon.alert(this.getShell(), "błędna liczba!");
			this.iloscTxt.setFocus();
			return;
		}
		// Reached only with a parsed and accepted value.
		this.zakonczUI=true;
	}
	
	private void cancelBtnWS() {
		// A null string tells the caller the dialog was cancelled.
		retIloscStr=null;
		this.zakonczUI=true;
	}
	
	private void iloscTxtWidgetDefaultSelected(SelectionEvent evt){
		okBtnWS();
	}
	
	/**
	 * Toggles between the base unit and the item's default package; with no package selected and
	 * no defOpak nothing changes. Refocusing and selecting lets the next keystroke replace the
	 * converted value.
	 */
	private void opakJmBtnWS() {
		if(wybranyOpak!=null){
			ustawOpakowania(null);
		} else {
			if(p.sz.defOpak!=null) ustawOpakowania(p.sz.defOpak);
		}
		iloscTxt.setFocus();
		iloscTxt.selectAll();
	}
	
	protected void dostawyBtnWS() {
		SprIF SPR = Common.getSprClient();
		// Fetched by position id from the SPR client each time the button is pressed.
		Dostawa[] dostawy = SPR.getRozchodyDostawPozycji(p.id_poz);
		PrzegladyUtils.pokazRozchodow(this.contC, dostawy);
	}


}
