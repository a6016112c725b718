/*
 * Builds and drives an SWT panel where a user enters the counted quantity of one stock item during
 * inventory. The panel shows the item's index, name, storage place, chosen package and an optional
 * extra feature. spisujPozycje fills the labels and disables the parent's other controls. It then
 * blocks in runUI until OK or cancel sets zakonczUI, and returns retIloscSpisana. pokazPozycje
 * shows the same data with every input disabled. The fields sz, wybranyOpak and retIloscSpisana
 * are shared between the setup methods and the button handlers.
 */
package daldario.mobile.inw;

import base.controls.ControlFactory;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.WpiszCA;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.PozInw;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.spr.SprMainDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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

/**
 * Each public entry point first stores the item in sz, because the package chooser and the card
 * preview read it later.
 */
public class SpisujC extends WpiszCA {


	private Button okBtn;
	private Label jmL;
	private Label miejsceL;
	private Label l2;
	private Composite c1;
	private Label mscOpisL;
	private Text iloscTxt;
	private Label l1;
	private Label nazwaL;
	
	private Label l5;
	private Label indeksL;
	private Label l4;
	
	private Button cancelBtn;
	/**
	 * Result handed back by spisujPozycje: the quantity in the item's base unit, or -1 when
	 * cancelled.
	 */
	private double retIloscSpisana;

	private Label opkOpisL;
	private Label nazwaOpakL;
	private Button opakJmBtn;
	private Composite c2;
	private Label ilWopakL;

	private Label cechaOpisL;
	private Label cechaLab;
	private Button sprKartB;
	private Composite c4;
	
	public SpisujC(ContC parent) {
		super(parent, SWT.BORDER);
		initGUI();
	}
	
	/**
	 * Lays out a two-column grid of caption and value rows. The feature row and the last button
	 * row are the exceptions. The listeners selAd and keyAd are field initializers, so they are
	 * already set when the constructor calls this method. Any exception here is printed and
	 * swallowed.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 2;
			this.setLayout(thisLayout);
			{
				l5 = ControlFactory.createLabel(this, SWT.NONE);
				l5.setText("Indeks:");
			}
			{
				Composite c3a = new Composite(this,SWT.NONE);
				RowLayout rl_c3a = new RowLayout(SWT.HORIZONTAL);
				rl_c3a.marginTop = 0;
				rl_c3a.marginRight = 0;
				rl_c3a.marginLeft = 0;
				rl_c3a.marginBottom = 0;
				c3a.setLayout(rl_c3a);
				c3a.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false,1,1));
				{
					indeksL = ControlFactory.createLabel(c3a, SWT.NONE);
					indeksL.setLayoutData(new RowData(145, 18));
				}
				{
					sprKartB = new Button(c3a,SWT.CENTER);
					sprKartB.addSelectionListener(selAd);
					sprKartB.setLayoutData(new RowData(SWT.DEFAULT, 18));
					sprKartB.setText("...");
				}
			}
			{
				l1 = ControlFactory.createLabel(this, SWT.NONE);
				l1.setText("Nazwa:");
			}
			{
				GridData nazwaLD = new GridData();
				nazwaLD.widthHint = 134;
				nazwaLD.heightHint = 33;
				nazwaL = ControlFactory.createLabel(this, SWT.WRAP);
				nazwaL.setLayoutData(nazwaLD);
			}
			{
				mscOpisL = ControlFactory.createLabel(this, SWT.NONE);
				mscOpisL.setText("Miejsce:");
			}
			{
				GridData miejsceLabLData = new GridData();
				miejsceLabLData.widthHint = 138;
				miejsceLabLData.heightHint = 14;
				miejsceL = ControlFactory.createLabel(this, SWT.NONE);
				miejsceL.setLayoutData(miejsceLabLData);
			}
			{
				opkOpisL = ControlFactory.createLabel(this, SWT.NONE);
				opkOpisL.setText("Opak.:");				
			}
			{
				c2 = new Composite(this,SWT.NONE);
				c2.setLayout(new RowLayout(SWT.HORIZONTAL));
				c2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
				{
					ilWopakL = ControlFactory.createLabel(c2,SWT.RIGHT);
					// Placeholder texts; ustawOpakowania overwrites both whenever a package is
					// set.
					ilWopakL.setText("3.000");
				}
				{
					nazwaOpakL = ControlFactory.createLabel(c2, SWT.NONE);
					nazwaOpakL.setLayoutData(new RowData(128, SWT.DEFAULT));
					nazwaOpakL.setText("karton (3)");
				}
			}
			{
				l4 = ControlFactory.createLabel(this, SWT.NONE);
				l4.setText("Ilość:");
			}
			{
				GridData c1LD = new GridData();
				c1LD.widthHint = 163;
				c1LD.heightHint = 22;
				c1 = new Composite(this,SWT.NONE);
				RowLayout c1L = new RowLayout(SWT.HORIZONTAL);
				c1L.marginLeft = 0;
				c1L.marginTop = 0;
				c1L.center = true;
				c1L.wrap = false;
				c1.setLayout(c1L);
				c1.setLayoutData(c1LD);
				{
					RowData ilTLD = new RowData();
					ilTLD.width = 45;
					ilTLD.height = 14;
					iloscTxt = new Text(c1,SWT.BORDER);
					iloscTxt.setLayoutData(ilTLD);
					iloscTxt.addSelectionListener(selAd);
					iloscTxt.addKeyListener(keyAd);
				}
				{
					l2 = ControlFactory.createLabel(c1, SWT.NONE);
					l2.setLayoutData(new RowData());
					l2.setText("   jm:");
				}
				{
					jmL = ControlFactory.createLabel(c1, SWT.NONE);
					RowData jmLabLData = new RowData();
					jmLabLData.width = 43;
					jmL.setLayoutData(jmLabLData);
					jmL.setText("        ");
				}
				{
					opakJmBtn = new Button(c1,SWT.CENTER | SWT.PUSH);
					RowData opJmBLD = new RowData();
					opJmBLD.width = 20;
					opJmBLD.height = 20;
					opakJmBtn.setLayoutData(opJmBLD);
					opakJmBtn.setText("...");
					opakJmBtn.addSelectionListener(selAd);
				}
			}
			{
				c4 = new Composite(this,SWT.NONE);
				// Spans both grid columns so the feature caption and its wrapping value get their
				// own inner grid.
				c4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
				GridLayout gl_c4 = new GridLayout(2, false);
				gl_c4.marginWidth = 0;
				gl_c4.marginHeight = 0;
				c4.setLayout(gl_c4);
				{
					cechaOpisL = ControlFactory.createLabel(c4, SWT.NONE);
					GridData cechaOpisLLD = new GridData(SWT.FILL,SWT.CENTER,false,false,1,1);
					cechaOpisLLD.widthHint = 64;
					cechaOpisL.setLayoutData(cechaOpisLLD);
					cechaOpisL.setText("Cecha:");
				}
				{
					cechaLab = ControlFactory.createLabel(c4,SWT.WRAP);
					GridData gd_cechaLab = new GridData(SWT.FILL,SWT.CENTER,true,false,1,1);
					gd_cechaLab.heightHint = 51;
					cechaLab.setLayoutData(gd_cechaLab);
					
				}
			}
			{
				// Cancel is added before OK, so it takes the left column of the last row.
				cancelBtn = new Button(this,SWT.CENTER | SWT.PUSH);
				cancelBtn.setText("Anuluj");
				cancelBtn.addSelectionListener(selAd);
			}
			{
				okBtn = new Button(this,SWT.CENTER | SWT.PUSH);
				okBtn.setText("   OK   ");
				okBtn.addSelectionListener(selAd);
			}
			this.setSize(Main.shellWidth,Main.containerHeight);
			this.layout();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Single listener for all four buttons and the quantity field, dispatched by event source.
	 */
	private SelectionListener selAd = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == okBtn) {
				okBtnWS();
			}
			else if (src == cancelBtn) {
				cancelBtnWS();
			}
			else if (src == opakJmBtn) {
				opakJmBtnWS();
			}
			else if (src == sprKartB) {
				sprKartBtnWS();
			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent evt) {
			iloscTxtWidgetDefaultSelected(evt);
		}		
	};

	private Towar sz;

	/**
	 * Opens the stock-card dialog for the current item sz. The finally block disposes the dialog
	 * even if infoWpr throws.
	 */
	protected void sprKartBtnWS() {
		SprMainDialog w = new SprMainDialog(contC);
		try {
			SprClientConfig conf2 = Common.getSprCC();
			w.infoWpr(Common.getSprClient(), conf2, sz);
		}
		finally {
			SwtCommon.safeDispose(w);
		}
	}

	/**
	 * Read-only view of an already counted position. The stored count ilSp is shown, but OK, the
	 * package button and the field are disabled, and Cancel is the default button. With no feature
	 * name configured, only the caption label is hidden.
	 */
	public void  pokazPozycje(PozInw poz, String msklNazwa, Towar tsz, InwClientConfig conf) {
		sz = tsz;
		nazwaL.setText(tsz.nazwaSkr);
		indeksL.setText(tsz.indeks);
		jmL.setText(tsz.jm);

		ustawMskl(msklNazwa);
		if (conf.cecha != null && conf.cecha.length() > 0) {
			cechaOpisL.setText(conf.cecha);
			if (poz.c != null) {
				cechaLab.setText(poz.c);
			}
		}
		else {
			cechaOpisL.setVisible(false);
		}
		iloscTxt.setText(poz.ilSp + "");
		okBtn.setEnabled(false);
		opakJmBtn.setEnabled(false);
		iloscTxt.setEnabled(false);
		ustawEnabledDzieciParenta(false);

		getShell().setDefaultButton(cancelBtn);
		SwtCommon.centerOnParent(this);
		runUI(cancelBtn);
	}
	
	/**
	 * @param d dostawa do wpisania
	 * @return spisana ilość albo -1 przy anulowaniu
	 */
	public double spisujPozycje(PozInw p, String msklNazwa, Towar sz, OpakKartM opakowanieWpisanegoEan, InwClientConfig conf, Dostawa d) {
		this.sz = sz;
		nazwaL.setText(sz.nazwaSkr);
		indeksL.setText(sz.indeks);
		jmL.setText(sz.jm);
		// With a delivery, the field is prefilled with its current stock stanAktDost.
		if (d != null) {
			iloscTxt.setText(UtilsM.formatDoubleIlosc(d.stanAktDost));
		}
		// Without a delivery, a positive ilSp means the item was counted before. The user is only
		// warned and may still enter a new value.
		if (d == null && p.ilSp > 0) {
			SwtCommon.alert(getShell(),"Kartoteka została już wcześniej spisana");
		}
		ustawOpakowania(opakowanieWpisanegoEan);
		ustawMskl(msklNazwa);
		if (conf.cecha != null && conf.cecha.length() > 0) {
			cechaOpisL.setText(conf.cecha);
			if (p.c != null) {
				cechaLab.setText(p.c);
			}
		}
		else {
			cechaOpisL.setVisible(false);
		}
		ustawEnabledDzieciParenta(false);
		getShell().setDefaultButton(okBtn);
		SwtCommon.centerOnParent(this);
		runUI(iloscTxt);
		// The component can be gone once runUI returns; that case is reported as -1, like a
		// cancel.
		if (isDisposed()) {
			return -1;
		}
		// The parent's controls are re-enabled only on a normal return.
		ustawEnabledDzieciParenta(true);
		return retIloscSpisana;
	}

	/**
	 * A null place name hides the caption label; miejsceL keeps whatever text it had.
	 */
	protected void ustawMskl(String msklNazwa) {
		if (msklNazwa != null) {
			miejsceL.setText(msklNazwa);
		}
		else {
			mscOpisL.setVisible(false);
		}
	}

	
	private KeyListener keyAd = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent evt) {
			// Escape in the quantity field acts like the cancel button.
			if (evt.keyCode == SWT.ESC) {
				cancelBtnWS();				
			}
		}
	};

	/**
	 * Package the quantity is currently entered in, or null when it is in the base unit.
	 */
	private OpakKartM wybranyOpak;

	/**
	 * Toggle: with a package chosen, the quantity goes back to the base unit. Otherwise a chooser
	 * over sz.opakowania opens. If the panel was disposed during the chooser, or nothing was
	 * picked, the method returns without touching the field or focus.
	 */
	private void opakJmBtnWS() {
		if (wybranyOpak != null) {
			ustawOpakowania(null);
		}
		else {
			OpakKartM o = PrzegladyUtils.wybierzOpakowanie(contC, sz.opakowania,sz.indeks, sz.defOpak);
			if (isDisposed()) {
				return;
			}
			if (o == null) {
				return;
			}
			ustawOpakowania(o);
		}
		iloscTxt.setFocus();
	}
	
	private void pokazPolaOpakowania(boolean state) {
		ilWopakL.setVisible(state);
		nazwaOpakL.setVisible(state);
	}

	/**
	 * Converts the typed number between base units and packages. Text that fails to parse counts
	 * as 0. With 12 typed and ileWopak 3, choosing the package shows 4. Clearing it turns 4 back
	 * into 12. A package with ileWopak 0 is rejected before the division.
	 */
	private void ustawOpakowania(OpakKartM o) {
		double iloscPrev;
		try {
			iloscPrev = Double.parseDouble(iloscTxt.getText());
		}
		catch (NumberFormatException e) {
			iloscPrev = 0;
		}
		if (o != null) {
			if (o.ileWopak == 0) {
				SwtCommon.alert(getShell(),"nie moge ustawic opakowania " + o.nazwa + " poniewaz ma ilosc 0");
				return;
			}
			pokazPolaOpakowania(true);
			wybranyOpak = o;
			nazwaOpakL.setText(o.nazwa);
			ilWopakL.setText(UtilsM.formatDoubleIlosc(o.ileWopak));
			jmL.setText("opak ");
			iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscPrev/o.ileWopak));
		}
		else {
			pokazPolaOpakowania(false);
			jmL.setText(sz.jm);
			// Multiplies only when a package was active, so clearing twice doesn't scale the value
			// again.
			if (wybranyOpak != null) {
				iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscPrev * wybranyOpak.ileWopak));
			}
			wybranyOpak = null;
		}
		iloscTxt.selectAll();
	}
	
	

	
	/**
	 * Validates and stores the result. Empty text only refocuses the field. Zero and values above
	 * 10000 need confirmation, and that check sees the typed number, counted in packages when one
	 * is chosen. With 5 packages of 3 the stored result is 15.
	 */
	protected void okBtnWS() {
		try {
			String iloscS = iloscTxt.getText();
			if (iloscS.length() == 0) {
				iloscTxt.setFocus();
				return;
			}
			double d = Double.parseDouble(iloscS);
			if (d == 0) {
				int ret = SwtCommon.confirm(getShell(),
						"Wpisałeś 0, czy potwierdzasz?");
				if (ret != SWT.YES) {
					return;
				}				
			}
			if (d > 10000) {
				int ret = SwtCommon.confirm(getShell(),
					"Bardzo duża liczba, czy potwierdzasz ilość?");
				if (ret != SWT.YES) {
					return;
				}				
			}
			retIloscSpisana = Double.parseDouble(iloscS);
			if (wybranyOpak != null) {
				retIloscSpisana *= wybranyOpak.ileWopak;
			}
		}
		catch(NumberFormatException e) {
			SwtCommon.alert(getShell(), "błędna liczba!");
			iloscTxt.setFocus();
			return; 
		}
		// Reached only after a value was stored; a declined confirmation or a parse error returns
		// earlier and leaves the panel open.
		zakonczUI = true;
	}
	
	/**
	 * Sets the -1 marker that spisujPozycje returns for a cancelled count.
	 */
	private void cancelBtnWS() {
		retIloscSpisana = -1;
		zakonczUI = true;
	}
	
	
	private void iloscTxtWidgetDefaultSelected(SelectionEvent evt) {
		okBtnWS();
	}

}
