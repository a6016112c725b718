/*
 * Shows a selectable table of document headers (NaglM) with a title row above and a button bar
 * below, and sets zakonczUI together with flags recording which action was chosen. One selection
 * listener serves the table and all four buttons, and one key listener handles ESC and the '2'
 * shortcut; both route to the *Go methods. Filtering normally opens FiltrListaDokC, then either
 * jumps to a scanned document id or rebuilds the table from pelnaListaZam with only matching rows.
 * Each row carries its NaglM as item data, which is how the chosen document is read back.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class WyborListaDokC extends CompositeDialog {
	protected Composite goraC;
	protected Label tytulLab;
	protected Table listaTable;
	private TableColumn kol1;
	protected TableColumn kol2;
	private TableColumn kol3;
	private TableColumn kol4;
	private TableColumn kol5;
	private TableColumn kol6;
	protected Composite cDol;
	private Button powrocBtn;
	protected Button nowyBtn;
	protected Button filtrujBtn;
	private Button wybierzBtn;
	protected ContC contC;
	protected static final int KOL_NRDOK = 0;	//np. PP 0100033Z, 13
	protected static final int KOL_DATA = 1;
	protected static final int KOL_KONTRAH_MAG = 2;
	protected static final int KOL_TYP = 3;
	protected boolean resultNowy;
	
	/**
	 * Field initializers, including selAd and keyAd, run before this body, so the listeners exist
	 * when initGUI registers them.
	 */
	public WyborListaDokC(ContC parent) {
		super(parent,SWT.NULL);
		contC = parent;
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			this.setLayout(thisLayout);
			{
				goraC = new Composite(this, SWT.NONE);
				RowLayout composite2Layout = new RowLayout(SWT.HORIZONTAL);
				composite2Layout.center = true;
				composite2Layout.marginBottom = 0;
				composite2Layout.marginRight = 0;
				composite2Layout.marginTop = 0;
				composite2Layout.marginLeft = 0;
				goraC.setLayout(composite2Layout);
				{
					tytulLab = ControlFactory.createLabel(goraC,SWT.NONE);
					tytulLab.setText("Lista znalezionych dokumentów:");
					RowData label3LData = new RowData();
					label3LData.width = 225;
					label3LData.height = 14;
					tytulLab.setLayoutData(label3LData);
				}
			}
			{
				
				listaTable = new Table(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
				listaTable.addKeyListener(keyAd);
				listaTable.setLinesVisible(true);
				listaTable.setHeaderVisible(true);
				GridData table1LData = new GridData();
				table1LData.horizontalAlignment = GridData.FILL;
				table1LData.verticalAlignment = GridData.FILL;
				table1LData.grabExcessVerticalSpace = true;
				table1LData.grabExcessHorizontalSpace = true;
				listaTable.setLayoutData(table1LData);
				listaTable.addSelectionListener(selAd);
				{
					kol1 = new TableColumn(listaTable, SWT.LEFT);
					kol1.setMoveable(true);
					kol1.setWidth(20);
				}
				{
					kol2 = new TableColumn(listaTable, SWT.LEFT);
					kol2.setMoveable(true);					
					kol2.setWidth(20);
				}
				{
					kol3 = new TableColumn(listaTable, SWT.LEFT);
					kol3.setMoveable(true);
					kol3.setWidth(20);
				}
				{
					kol4 = new TableColumn(listaTable, SWT.LEFT);
					kol4.setMoveable(true);
					kol4.setWidth(20);
				}
				{
					// The fifth and sixth columns start at width zero, so they stay hidden;
					// setListaDok fills and packs only the first four.
					kol5 = new TableColumn(listaTable, SWT.LEFT);
					kol5.setMoveable(true);
					kol5.setWidth(0);
				}
				{
					kol6 = new TableColumn(listaTable, SWT.LEFT);
					kol6.setMoveable(true);
					kol6.setWidth(0);
				}
			}
			
			GridData gd_compositeDol = new GridData();
			gd_compositeDol.horizontalAlignment = GridData.FILL;
			gd_compositeDol.grabExcessHorizontalSpace = true;
			cDol = new Composite(this, SWT.NONE);
			FillLayout fl_compositeDol = new FillLayout(SWT.HORIZONTAL);
			cDol.setLayout(fl_compositeDol);
			cDol.setLayoutData(gd_compositeDol);
			{
				powrocBtn = new Button(cDol, SWT.PUSH | SWT.CENTER);
				powrocBtn.setText("Powr\u00f3\u0107");
				powrocBtn.addSelectionListener(selAd);
			}
			{
				nowyBtn = new Button(cDol, SWT.PUSH | SWT.CENTER);
				nowyBtn.setText("2. Nowy");
				nowyBtn.addSelectionListener(selAd);
			}
			{
				filtrujBtn = new Button(cDol, SWT.PUSH | SWT.CENTER);
				filtrujBtn.setText("Filtruj");
				filtrujBtn.addSelectionListener(selAd);
			}
			{
				wybierzBtn = new Button(cDol, SWT.PUSH | SWT.CENTER);
				wybierzBtn.setText("Wybierz");
				wybierzBtn.addSelectionListener(selAd);
			}
			this.layout();
			this.setSize(Main.shellWidth,Main.containerHeight);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public static final NaglM RES_ODSWIEZ = new NaglM();
	private NaglM[] pelnaListaZam = new NaglM[0];
	protected PolaFiltruDok frazaFiltru = new PolaFiltruDok();
	private boolean pokazujSDD;	//true dla listy dok mag
	protected boolean resultUsun;
	private SelectionListener selAd = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			wybierzGo(); //klawisz enter
		}
		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if(src== powrocBtn) {
				powrocGo();
			}
			if(src==nowyBtn) {
				nowyGo();
			}
			if(src==filtrujBtn){
				filtrujGo();
			}
			if(src==wybierzBtn){
				wybierzGo();
			}
		}
	};
	protected KeyListener keyAd = new KeyAdapter() {
		public void keyPressed(KeyEvent arg0) {
			if (arg0.character == SWT.ESC){
				powrocGo();
			}

			// The '2' key mirrors the "2. Nowy" label and is ignored while that button is
			// disabled.
			if (arg0.character == '2' && nowyBtn.isEnabled()){
				nowyGo();
			}
		}
	};
	private boolean filtrujUsun;
	private WprClientConfig wprCC = Common.getWprCC();
	private boolean resultOdswiez = false;
	private boolean nowyJakoOdswiez = false;
	protected void powrocGo() {
		listaTable.deselectAll();
		zakonczUI = true;
	}
	protected void filtrujGo() {
		// In this mode the filter button acts as delete: it asks to confirm the selected document
		// and on YES sets resultUsun and zakonczUI instead of filtering.
		if (filtrujUsun) {
			int ind = listaTable.getSelectionIndex();
			if (ind == -1) return;
			NaglM n = (NaglM) listaTable.getItem(ind).getData();
			int ret = SwtCommon.confirm(getShell(),"czy chcesz usuna\u0107 "+n.sdd+" "+n.nrDokZ+" ?");
			if(ret!=SWT.YES) return;
			resultUsun=true;
			zakonczUI=true; 
			return;
		}
		System.out.println(getParent());
		PolaFiltruDok nowaFraza=null;
		FiltrListaDokC f = new FiltrListaDokC(contC);
		try {
			SwtCommon.centerOnParent(f);
			// The list and buttons stay disabled while f.filtruj runs; the isDisposed check after
			// it skips re-enabling widgets that no longer exist.
			cDol.setEnabled(false);
			listaTable.setEnabled(false);
			nowaFraza = f.filtruj(frazaFiltru);
			if (isDisposed()){
				return;
				
			}
			cDol.setEnabled(true);
			listaTable.setEnabled(true);
			System.out.println(frazaFiltru);
			if(nowaFraza==null) return; //anulowano
		} finally {
			// The filter dialog is disposed on every path, including cancel and the early return.
			SwtCommon.safeDispose(f);
		}
		frazaFiltru=nowaFraza;
		if (frazaFiltru.isEmpty()) {	//gdy wyslal pusty filtr
			setFiltr(null);
			filtrujBtn.setText("Filtruj");
			listaTable.setFocus();
			listaTable.select(0);
			return;
		}
		// When a scanned id was found the row is already selected and zakonczUI set, so focus and
		// first-row selection happen only otherwise; the label gets a star only when the scan
		// field is empty.
		boolean jestWybrany = setFiltr(frazaFiltru);
		if (frazaFiltru.skan.length() == 0)
			filtrujBtn.setText("Filtruj *");
		if (! jestWybrany) {
			listaTable.setFocus();
			listaTable.select(0);
		}
	}
	/**
	 * @return true gdy WYBRAL
	 */
	protected boolean setFiltr(PolaFiltruDok frazaFiltru2) {
		return setFiltrZam(frazaFiltru2);
	}
	protected void nowyGo() {
		// With nowyJakoOdswiez set, both resultOdswiez and resultNowy end up true.
		if(nowyJakoOdswiez){
			resultOdswiez=true; 
			zakonczUI=true; 
		}
		resultNowy=true; 
		zakonczUI=true; 
	}
	protected void wybierzGo() {
		int ind = listaTable.getSelectionIndex();
		// With no row selected nothing happens, so Wybierz and Enter cannot end the list without a
		// choice.
		if (ind==-1) return;
		zakonczUI = true;
	}
	private void setListaDok(NaglM[] listaDok) {
		listaTable.setRedraw(false);
		listaTable.removeAll();

		Color gray = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		for (int i = 0; i < listaDok.length; i++) {
			NaglM d = listaDok[i];
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			// Shows nrDokW when wprCC.nrDokWew is set, else nrDokZ; with pokazujSDD the type code
			// is prefixed with a space, e.g. sdd "PP" and "0100033Z" give "PP 0100033Z".
			String nr = wprCC.nrDokWew? d.nrDokW : d.nrDokZ;
			if(pokazujSDD) nr=d.sdd+" "+nr;
			item.setText(KOL_NRDOK,nr);
			item.setText(KOL_DATA, d.data);
			// A null contractor leaves the cell empty rather than passing null to setText.
			if(d.kontrah==null) {
			} else {
				item.setText(KOL_KONTRAH_MAG, d.kontrah);
			}
			item.setText(KOL_TYP, d.sdd);
			if(d.status.equals("...")){
				item.setForeground(gray);
			}
			// Attaching the header lets the selected row's NaglM be read back with getData, as
			// filtrujGo does.
			item.setData(d);
		}
		listaTable.getColumn(KOL_NRDOK).pack();
		listaTable.getColumn(KOL_DATA).pack();
		listaTable.getColumn(KOL_KONTRAH_MAG).pack();
		listaTable.getColumn(KOL_TYP).pack();
		listaTable.setRedraw(true);
	}
/**
 * @return czy WYBRANO jak skan
 */
	private boolean setFiltrZam(PolaFiltruDok frazaFiltru2) {
		// A null phrase means no filter: the full list is shown and false returned.
		if (null==frazaFiltru2) {
			setListaDok(pelnaListaZam);
			return false;
		}
		// A found scanned id wins; otherwise, including a non-numeric or unknown id, the field
		// filter below runs.
		if(szukajSkan(frazaFiltru2,pelnaListaZam)) return true;
		ArrayList filtrowanaLista = new ArrayList();
		for (int i = 0; i < pelnaListaZam.length; i++) {
			// Matching always uses nrDokW, date and contractor, with empty strings for the last
			// two fields, whichever number column is displayed.
			if (frazaFiltru2.match(pelnaListaZam[i].nrDokW, pelnaListaZam[i].data, pelnaListaZam[i].kontrah,"","")) {
				filtrowanaLista.add(pelnaListaZam[i]);
			}
		}
		setListaDok(NaglM.cast(filtrowanaLista.toArray()));
		return false;
	}
	protected boolean szukajSkan(PolaFiltruDok frazaFiltru2, NaglM[] listaNagl) {
		// An empty scan field skips the search; e.g. skan "1234" parses to 1234, and the first
		// header with id 1234 is selected in the full list before zakonczUI is set.
		if(frazaFiltru2.skan.length()>0) {
			final int skan_id;
			try {
				skan_id = Integer.parseInt(frazaFiltru2.skan);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
			for (int i = 0; i < listaNagl.length; i++) {
				if(skan_id==listaNagl[i].id){
					setListaDok(listaNagl);
					listaTable.select(i);
					zakonczUI=true;
					return true;
				}
			}
			// An unknown id only warns; setFiltrZam then falls back to field filtering.
			SwtCommon.alert(getShell(),"nie znaleziono identyfikatora w\u015br\u00f3d dokument\u00f3w");
		}
		return false;
		
	}
	/**
	 * A single shared instance built with -1 followed by null and zero arguments.
	 */
	public static final NaglM NOWY_DOKUMENT = new NaglM(-1,null,null,null,null,0,null,null);
}
