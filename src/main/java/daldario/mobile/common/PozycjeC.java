/*
 * Abstract SWT screen for entering document positions: a one-column grid stacks a document info
 * row, the cNaPodst row, a scan row with a text field and button, the positions table and a bottom
 * bar of three buttons. One shared selection listener routes Enter in the scan field, default
 * selection in the table and button clicks to hook methods, most of them abstract and supplied by
 * subclasses. An optional key listener on the table maps the digits 0, 1 and 2 to the same hooks
 * as the buttons. The "more" menu returns a DialogParams object that replaces dParams and picks
 * the follow-up action. Helpers look goods up through SPR, match a scanned EAN to a packaging and
 * check activity and blockade flags before an issue or receipt.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;
import base.controls.ExtendedTable;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.dod.MainDOD;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.wpr.PozUwagiCechyC;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Subclasses supply the actions for scan, confirm, delete, search, hide toggling and saving notes;
 * this class owns the layout and the event dispatch.
 */
public abstract class PozycjeC extends CompositeDialog {

	private Label l1;
	protected Label labelEan;
	private Composite composite1;
	protected Button wiecejBtn;
	protected Button przerwijBtn;
	protected Button wpisBtn;
	protected Label dokInfo;

	private Composite cTop;
	protected Button zatwierdzBtn;
	protected Text skanujTxt;
	
	// *********************************************************************************
	//
	// c2
	//
	// labelEan skanujTxt wpisBtn
	private Composite c2;
	
	// *********************************************************************************
	//
	// c3 (composite1)
	//
	// przerwijBtn wiecejBtn zatwierdzBtn
	//
	
	// *********************************************************************************
	//
	// c4 (cNaPodst)
	//           
	protected Composite cNaPodst;
	
	protected static final boolean DEBUG = true;
	
	/**
	 * Table styles: OLD builds the fixed seven-column table, and any other value goes to
	 * initTableNEW.
	 */
	public static final int OLD = 0;
	public static final int NEW = 1;
	/**
	 * Has to be set before initGUI runs, because initTable reads it; each constructor assigns it
	 * first.
	 */
	protected int tableStyle = OLD;
	
	/**
	 * Parent container used for every child dialog; it stays null when the Shell constructor is
	 * used.
	 */
	protected ContC containerCo;
	
	protected ExtendedTable listaTable;
	/**
	 * kol0 has width 0 and cannot be resized, so it is a hidden column; kol1 to kol6 are the
	 * visible ones.
	 */
	protected TableColumn kol0;
	protected TableColumn kol1;
	protected TableColumn kol2;
	protected TableColumn kol3;
	protected TableColumn kol4;
	protected TableColumn kol5;
	protected TableColumn kol6;
	protected Color domyslny;
	protected Color szary;
	/**
	 * Goods lookup service used by both znajdz helpers; it has to be assigned before they run.
	 */
	protected SprIF SPR;

	/**
	 * Same as the three-argument form with the OLD table style.
	 */
	public PozycjeC(ContC parent, boolean allowKeyShortcuts) {
		this(parent, allowKeyShortcuts, OLD);
	}
	
	/**
	 * Builds the screen without a container, so containerCo stays null and allowKeyShortcuts is
	 * not used; a warning is printed to both output streams.
	 */
	public PozycjeC(Shell shell, boolean allowKeyShortcuts) {
		super(shell, SWT.NONE);
		this.tableStyle = OLD;
		initGUI();
		System.out.println("nie uzywan normalnie !!!");
		System.err.println("nie uzywan normalnie !!!");
	}
	public PozycjeC(Shell shell) {
		this(shell,false);
	}
	/**
	 * The key listener is attached only after initGUI, because listaTable exists only once
	 * initTable has run.
	 */
	public PozycjeC(ContC parent, boolean allowKeyShortcuts, int tStyle) {
		super(parent, SWT.NONE);
		this.tableStyle = tStyle;
		containerCo = parent;
		initGUI();
		if(allowKeyShortcuts) {
			listaTable.addKeyListener(keyAd);
		}		
	}
	
	/**
	 * Controls land in the one-column grid in creation order: cTop, cNaPodst, c2, the table and
	 * then composite1. Any exception is printed and swallowed, which leaves a partly built screen.
	 */
	private void initGUI() {
		try {
			{
				GridLayout thisLayout = new GridLayout();
				thisLayout.makeColumnsEqualWidth = true;
				thisLayout.horizontalSpacing = 0;
				thisLayout.marginHeight = 0;
				thisLayout.marginWidth = 0;
				thisLayout.verticalSpacing = 0;
				setLayout(thisLayout);
			}
	
			{
				// Top info row with a fixed 240 by 15 size, holding the "Dok:" label and the
				// dokInfo text.
				GridData composite3LData = new GridData();
				composite3LData.widthHint = 240;
				composite3LData.grabExcessHorizontalSpace = true;
				composite3LData.verticalAlignment = SWT.TOP;
				composite3LData.heightHint = 15;
				{
					cTop = new Composite(this, SWT.NONE);
					GridLayout gl_composite3 = new GridLayout(2, false);
					gl_composite3.verticalSpacing = 0;
					gl_composite3.marginWidth = 0;
					gl_composite3.marginHeight = 0;
					gl_composite3.horizontalSpacing = 0;
					cTop.setLayout(gl_composite3);
					cTop.setLayoutData(composite3LData);
					{
						l1 = ControlFactory.createLabel(cTop, SWT.NONE);
						l1.setText("Dok:");
					}
					{
						dokInfo = ControlFactory.createLabel(cTop, SWT.NONE);
						GridData gd_dokInfo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
						gd_dokInfo.widthHint = 220;
						dokInfo.setLayoutData(gd_dokInfo);
					}			
				}
			}
			// Row kept at a height of 14; ukryjNaPodstawie hides it.
			cNaPodst = new Composite(this, SWT.NONE);
			{
				GridData c4LD = new GridData();
				c4LD.heightHint = 14;
				c4LD.grabExcessHorizontalSpace = true;
				c4LD.verticalAlignment = SWT.TOP;
				c4LD.horizontalAlignment = SWT.FILL;
				cNaPodst.setLayoutData(c4LD);
				RowLayout c4L = new RowLayout(SWT.HORIZONTAL);
				c4L.center = true;
				c4L.marginTop = 0;
				cNaPodst.setLayout(c4L);
			}	
			c2 = new Composite(this, SWT.NONE);
			{
				RowLayout c2Layout = new RowLayout(SWT.HORIZONTAL);
				c2Layout.marginTop=0;
				c2Layout.center = true;
				c2Layout.marginBottom = 0;
				GridData c2LData = new GridData();
				c2LData.grabExcessHorizontalSpace = true;
				c2LData.verticalAlignment = SWT.TOP;
				c2LData.horizontalAlignment = SWT.FILL;
				c2.setLayoutData(c2LData);
				c2.setLayout(c2Layout);
				{
					labelEan = ControlFactory.createLabel(c2, SWT.NONE);
					labelEan.setLayoutData(new RowData());
					labelEan.setText("Ean:");
				}
				{
					RowData skanujTxtLData = new RowData();
					skanujTxtLData.width = 141;
					skanujTxtLData.height = 12;
					skanujTxt = new Text(c2, SWT.BORDER);
					skanujTxt.setLayoutData(skanujTxtLData);
					// Pressing Enter in this field raises widgetDefaultSelected, which calls
					// skanujTxtWDS.
					skanujTxt.addSelectionListener(selAd);
					
				}

				{
					wpisBtn = new Button(c2, SWT.PUSH | SWT.CENTER);
					RowData wpisBtnLData = new RowData();
					wpisBtnLData.width = 45;
					wpisBtnLData.height = 24;
					wpisBtn.setLayoutData(wpisBtnLData);
					wpisBtn.setText("Skanuj");
					wpisBtn.addSelectionListener(selAd);
					
				}
				
				// The table's parent is this composite rather than c2, so it is placed in the main
				// grid between the scan row and the button bar.
				initTable();
			}

			// Bottom bar with three equal columns; the leading digits in the button labels match
			// the keys handled by keyAd.
			GridData composite1LData = new GridData();
			composite1LData.grabExcessHorizontalSpace = true;
			composite1LData.verticalAlignment = SWT.BOTTOM;
			composite1LData.horizontalAlignment = SWT.FILL;
			composite1LData.heightHint = 24;
			composite1 = new Composite(this, SWT.NONE);
			{
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 3;
				composite1Layout.marginHeight = 0;
				composite1Layout.makeColumnsEqualWidth = true;
				composite1Layout.horizontalSpacing = 0;

				composite1.setLayout(composite1Layout);
				composite1.setLayoutData(composite1LData);

				{
					przerwijBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					przerwijBtn.setText("0. Przerwij");
					przerwijBtn.addSelectionListener(selAd);

				}
				{
					wiecejBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					wiecejBtn.setText("2. Wi\u0119cej...");
					wiecejBtn.addSelectionListener(selAd);
				}
				{
					zatwierdzBtn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData zatwierdzBtnLData = new GridData();
					zatwierdzBtnLData.horizontalAlignment = GridData.END;
					zatwierdzBtnLData.grabExcessHorizontalSpace = true;
					zatwierdzBtn.setLayoutData(zatwierdzBtnLData);
					zatwierdzBtn.setText("1. Zatwierd\u017a");
					zatwierdzBtn.addSelectionListener(selAd);	
				}
			}
			// The size comes from the application-wide width and container height in Main.
			setSize(Main.shellWidth, Main.containerHeight);
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void initTable() {
		if(tableStyle==OLD) {
			initTableOLD();
		} else {
			initTableNEW();
		}
	}
	/**
	 * Throws unless a subclass overrides it, so any style other than OLD fails during
	 * construction.
	 */
	protected void initTableNEW() {
		throw new UnsupportedOperationException();
	}	
	/**
	 * Six movable columns 20 px wide, plus the hidden kol0; loadTable can later restore the saved
	 * widths and order.
	 */
	private void initTableOLD() {
		listaTable = new ExtendedTable(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		listaTable.setLinesVisible(true);
		listaTable.setHeaderVisible(true);
			GridData table1LData = new GridData();
			table1LData.grabExcessHorizontalSpace = true;
			table1LData.verticalAlignment = SWT.FILL;
			table1LData.grabExcessVerticalSpace = true;
			table1LData.widthHint = 216;
			listaTable.setLayoutData(table1LData);
		listaTable.addSelectionListener(selAd);
			
			kol0 = new TableColumn(listaTable, SWT.NONE);
			kol0.setResizable(false);
			kol0.setWidth(0);

			kol1 = new TableColumn(listaTable, SWT.LEFT);
			kol1.setMoveable(true);
			kol1.setWidth(20);

			kol2 = new TableColumn(listaTable, SWT.LEFT);
			kol2.setMoveable(true);
			kol2.setWidth(20);

			kol3 = new TableColumn(listaTable, SWT.LEFT);
			kol3.setMoveable(true);
			kol3.setWidth(20);

			kol4 = new TableColumn(listaTable, SWT.LEFT);
			kol4.setMoveable(true);
			kol4.setWidth(20);

			kol5 = new TableColumn(listaTable, SWT.LEFT);
			kol5.setMoveable(true);
			kol5.setWidth(20);

			kol6 = new TableColumn(listaTable, SWT.LEFT);
			kol6.setMoveable(true);
			kol6.setWidth(20);		
	}
	

	/**
	 * Carries state between the "more" menu and the notes dialog; each dialog returns a new object
	 * that replaces this one, or null on cancel.
	 */
	protected DialogParams dParams = new DialogParams();
	/**
	 * Passed to MainDOD when an EAN lookup finds nothing, to allow adding a new card there.
	 */
	protected boolean pozwolDodawacKartoteki = false;

	private SprClientConfig sprConf;

	/**
	 * Default selection means Enter or a double-click, and widgetSelected means a button press.
	 * Each source matches at most one of the independent checks.
	 */
	protected SelectionListener selAd = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == skanujTxt) {
				skanujTxtWDS();
			}
			if(src == listaTable) {
				listaTableWDS();
			}
		}
		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == wpisBtn) {
				wpisBtnWS();
			}
			if (src == przerwijBtn) {
				przerwijBtnWS();
			}
			if (src == wiecejBtn) {
				wiecejBtnWS();
			}
			if (src == zatwierdzBtn) {
				zatwierdzBtnWS();
			}
		}
	};

	/**
	 * Attached only when allowKeyShortcuts is true. Escape sends focus back to the scan field.
	 */
	private KeyListener keyAd = 
		new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.character=='0') {
					przerwijBtnWS();
				} else if(e.character=='1') {
					zatwierdzBtnWS();
				} else if(e.character=='2') {
					wiecejBtnWS();
				} else if(e.character==SWT.ESC) {
					// Escape
					skanujTxt.setFocus();
				}
			}
		};
	/**
	 * Document attributes handed to the notes and attributes dialog; nothing in this class fills
	 * them.
	 */
	protected CechaDokkM[] cechyDok;
	/**
	 * With an empty field, Enter moves focus to the table and selects the first row; otherwise it
	 * acts the same as pressing "Skanuj".
	 */
	protected void skanujTxtWDS() {
		String wpisano = skanujTxt.getText();
		if(wpisano.length()==0) {
			listaTable.setFocus();
			listaTable.select(0);
			return;			
		}
		wpisBtnWS();
	}
			
			
	/**
	 * The hide state is recorded before the menu opens so a change can be detected afterwards.
	 * Delete and search return early and skip that comparison. The isDisposed checks stop work
	 * once a dialog or hook has closed this screen, and the finally block always disposes the
	 * menu.
	 */
	protected void wiecejBtnWS() {
		MenuPozycjeWiecejCD d = new MenuPozycjeWiecejCD(containerCo);
		try {
			boolean ukryjStateBefore = dParams.ukryjPozycjeOk;
			DialogParams newParams = d.open(dParams);
			if (isDisposed())
				return;
			if (newParams == null)
				return;
			dParams = newParams;
			if (dParams.akcja == DialogParams.AKCJA_USUN) {
				usunBtnWS();
				if (isDisposed())
					return;
				skanujTxt.setFocus();
				return;
			}
			if (dParams.akcja == DialogParams.AKCJA_SZUKAJ) {
				szukaj(dParams.szukajFrazy);
				if (isDisposed())
					return;
				skanujTxt.setFocus();
				return;
			}
			if (dParams.akcja == DialogParams.AKCJA_UWAGI_CECHY) {
				edytujCechy();
			} else if (dParams.akcja == DialogParams.AKCJA_DODAJ_INNE_ZAMOWIENIE) {
				// Only the end flag is set here; dodajInneZamowienie is not called from this
				// class.
				zakonczUI = true;
			}

			// Example: if ukryjPozycjeOk was false and the menu returns true, ukryjPozycjeOkBtnWS
			// runs once to apply the change.
			if (ukryjStateBefore != dParams.ukryjPozycjeOk) {
				ukryjPozycjeOkBtnWS();
			}
			if (isDisposed())
				return;
			skanujTxt.setFocus();
		} finally {
			SwtCommon.safeDispose(d);
		}
	}
	/**
	 * Opens the notes and attributes dialog for the document. The result is saved only when the
	 * dialog returns AKCJA_OK; a null result or any other action leaves the previous dParams in
	 * place for the save step.
	 */
	private void edytujCechy() {
		PozUwagiCechyC d  = new PozUwagiCechyC(containerCo);
		try {		
		DialogParams newParams = d.openDok(dParams,cechyDok,null);		
		if(isDisposed()) return;
		if(newParams == null) return;		
		dParams = newParams;
		if(dParams.akcja == DialogParams.AKCJA_OK) {
			zapiszUwagiCechy(dParams);	
		}
		} finally {
			SwtCommon.safeDispose(d);
		}
	}
	
	protected abstract void dodajInneZamowienie();

	protected abstract void usunBtnWS();

	protected abstract void szukaj(String fraza);

	protected abstract void wpisBtnWS();

	protected abstract void zatwierdzBtnWS();

	/**
	 * Default interruption only sets the end flag, so subclasses can override it to clean up
	 * first.
	 */
	protected void przerwijBtnWS() {
		zakonczUI = true;
	}

	protected abstract void listaTableWDS();

	protected abstract void ukryjPozycjeOkBtnWS();

	protected abstract void zapiszUwagiCechy(DialogParams dParams);

	/**
	 * A null size leaves the table font unchanged.
	 */
	protected void setFontSize(Integer fSize) {
		if(fSize != null) {
			SwtCommon.setConrolFontSize(listaTable,fSize);
		}
	}

	/**
	 * Returns null after alerting when the lookup fails or finds nothing, and also when the user
	 * picks nothing or "back" in the picker. A single match is returned without asking.
	 */
	protected TowarSzukanie znajdzTowarIndeksNazwa(String wpisano) {
		final TowarSzukanie[] listaTowarow = SPR.szukajTowaruIndeksNazwa(wpisano,false);	
		TowarSzukanie ktory = null;
		if(listaTowarow==null) {
			SwtCommon.alert(getShell(), "b\u0142\u0105d pobierania listy towar\u00F3w");
			return null;
		}
		if(listaTowarow.length == 0) {
			SwtCommon.alert(getShell(), "nie znaleziono indeksu/nazwy.");
			return null;				
		} else if(listaTowarow.length==1) {
			ktory = listaTowarow[0];
		} else {
			ktory = PrzegladyUtils.wybierzTowar(PozycjeC.this.containerCo,listaTowarow, getSprConf());							
			if(ktory==null || ktory.equals(PrzegladyUtils.TOWAR_POWROC)) {
				return null;				
			}
		}
		return ktory;
	}

	/**
	 * Unlike the index/name search, zero matches do not alert here; MainDOD handles the unknown
	 * EAN and its result, which may be null, is returned.
	 */
	protected TowarSzukanie znajdzTowarEan(String wpisano) {
		final TowarSzukanie[] listaTowarow = SPR.szukajTowaruEan(wpisano);	
		TowarSzukanie ktory = null;
		if(listaTowarow==null) {
			SwtCommon.alert(getShell(), "b\u0142\u0105d pobierania listy towar\u00F3w");
			return null;
		}
		if(listaTowarow.length == 0) {
			ktory = new MainDOD(SPR, Common.getDodClient(), containerCo).obslugaWpisanoNieZnaleziono(wpisano,pozwolDodawacKartoteki);
		} else if(listaTowarow.length==1) {
			ktory = listaTowarow[0];
		} else {
			ktory = PrzegladyUtils.wybierzTowar(PozycjeC.this.containerCo,listaTowarow, getSprConf());							
			if(ktory==null || ktory.equals(PrzegladyUtils.TOWAR_POWROC)) {
				return null;				
			}
		}
		return ktory;
	}
	/**
	 * Each packaging is added once for every matching entry in its EAN list. Example: with A{e1}
	 * and B{e1,e2}, scanning e1 finds two entries and opens the picker, while e2 returns B
	 * directly. sz must be non-null whenever the EAN is not null.
	 */
	protected OpakKartM eanZopakowania(String eanWpisany,Towar sz) {		
		if(eanWpisany == null) {return null;}
		final OpakKartM[] opakowania = sz.opakowania;
		if(opakowania==null) {
			return null;
		}
		if(opakowania.length==0) {
			return null;
		}
		String indeks = sz.indeks;
		ArrayList znalezioneOpakowania = new ArrayList();									
		for(int i=0; i < opakowania.length; i++) {
			if(opakowania[i].eany==null) {
				continue;
			}
			for(int j=0; j < opakowania[i].eany.length; j++) {
				if(opakowania[i].eany[j].equals(eanWpisany)) {
					znalezioneOpakowania.add(opakowania[i]);
				}
			}	
		}
		if(znalezioneOpakowania.size() == 0) {
			return null;				
		} else if(znalezioneOpakowania.size()==1) {
			return (OpakKartM) znalezioneOpakowania.get(0);
		} else {								
			return PrzegladyUtils.wybierzOpakowanie(PozycjeC.this.containerCo,
					(OpakKartM[])znalezioneOpakowania.toArray(new OpakKartM[0]), indeks,null);
		}		
	}

	protected void ukryjNaPodstawie() {
		cNaPodst.setVisible(false);
	}

	/**
	 * Checks run in a fixed order: card active, issue block, zero stock, receipt block, then
	 * active in the warehouse, and the warehouse issue and receipt blocks. The first failure
	 * alerts and returns false. When poz is given, its goods replace szczegoly and the warehouse
	 * name comes from poz.idMagZam; conf is read in every case. Example: an issue with stan 0
	 * stops at the stock check.
	 */
	protected boolean sprawdzBlokady(Towar szczegoly,boolean jakoPrzyjecie,MagClientConfig conf,OUZpozM poz) {
		String nazwaMagazynu;
		MagS m;
		if(poz!=null) {
			szczegoly = poz.sz;
		}
		if(szczegoly.akt==0) {
			SwtCommon.alert(getShell(),"kartoteka "+szczegoly.nazwaSkr+" jest nieaktywna!");
			return false;
		}
		boolean jakoWydanie = !jakoPrzyjecie;
		if(jakoWydanie) {
			if(szczegoly.blRoz==1) {
				SwtCommon.alert(getShell(),"nie mog\u0119 wyda\u0107 "+szczegoly.nazwaSkr+", blokada rozchodu!");
				return false;
			}
		}
		if(jakoWydanie) {
			if (szczegoly.stan == 0){
				SwtCommon.alert(getShell(),"nie mog\u0119 wyda\u0107 "+szczegoly.nazwaSkr+", brak stanu na magazynie!");
				return false;
			}	
		}
		if(jakoPrzyjecie){
			if(szczegoly.blPrz == 1){
				SwtCommon.alert(getShell(),"nie mog\u0119 przyj\u0105\u0107 "+szczegoly.nazwaSkr+", blokada przychodu!");
				return false;
			}
		}
		nazwaMagazynu = conf.nazwaMagazynu; 
		if(poz!=null) {
			szczegoly = poz.sz;
			m = Common.getWprClient().szukajMagazynuId(poz.idMagZam);		
			nazwaMagazynu = m.nazwa;
		}			
		if(szczegoly.aktM==0) {
			SwtCommon.alert(getShell(),"kartoteka "+szczegoly.nazwaSkr+" NIE jest aktywna w biezacym magazynie "+nazwaMagazynu);
			return false;
		}
		if(jakoWydanie) {
			if(szczegoly.blRozM==1) {
				SwtCommon.alert(getShell(),"nie mog\u0119 wyda\u0107 "+szczegoly.nazwaSkr+", blokada rozchodu w biezacym magazynie "+nazwaMagazynu);
				return false;
			}
		}
		if(jakoPrzyjecie) {
			if(szczegoly.blPrzM==1) {
				SwtCommon.alert(getShell(),"nie mog\u0119 przyj\u0105\u0107 "+szczegoly.nazwaSkr+", blokada przychodu w biezacym magazynie "+nazwaMagazynu);
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Restores saved column settings keyed by class or name; saveTable has to use the same key.
	 */
	protected void loadTable(Class cls) {
		UstawieniaOkna.czytaj(cls,listaTable);
	}

	protected void loadTable(String cName) {
		UstawieniaOkna.czytaj(cName,listaTable);
	}


	protected void saveTable(Class cls) {
		UstawieniaOkna.zapisz(cls,listaTable);
	}
	protected void saveTable(String cName) {
		UstawieniaOkna.zapisz(cName,listaTable);
	}

	/**
	 * Passed to the goods picker and null until setSprConf is called.
	 */
	protected SprClientConfig getSprConf() {
		return sprConf;
	}

	protected void setSprConf(SprClientConfig sprConf) {
		this.sprConf = sprConf;
	}

}
