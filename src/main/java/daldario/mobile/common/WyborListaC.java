/*
 * A reusable list picker: one table with seven columns, a title label and a row of Powrót, Filtruj
 * and Wybierz buttons. Each wybierz or pokaz method relabels and resizes the columns for its kind
 * of data, fills rows from an array, preselects the first row, calls runUI, then maps the selected
 * row back to an object, either through the item's data or through the array index. The buttons,
 * Escape and the table's default selection all go through one shared SelectionAdapter. The fields
 * trybDialogu and pelnaLista* keep the current mode and the unfiltered data, so setFiltr can
 * rebuild the contractor, product or warehouse list.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.obj.ZlecM;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * <Tabelka>Lista kontrahentow - kolumny</TD>, <TD>1 - nrkont, 2-nazwa, </TD>
 * <Tabelka>Lista towarow - kolumny</TD>, <TD>0-id, 1 - nazwa, 2-stan</TD>
 */	
public class WyborListaC extends CompositeDialog {
	protected Label tytulLab;
	/**
	 * Shared by every mode; each mode reuses the same seven columns with its own index constants,
	 * so the meaning of a column index depends on which method filled the table.
	 */
	protected Table listaTable;
	/**
	 * Column 0 starts at width 0, so values put there (ids in product, warehouse and order modes)
	 * stay hidden unless a mode packs that column.
	 */
	private TableColumn kol0;
	private TableColumn kol1;
	private TableColumn kol2;
	private TableColumn kol3;
	private TableColumn kol4;
	private TableColumn kol5;
	private TableColumn kol6;
	private Composite dolC;
	private Button powrocBtn;
	protected Button filtrujBtn;
	private Button wybierzBtn;
	protected ContC contC;
	/**
	 * Column indexes for the product mode; they are reused by initializeDefDoks for shortcut and
	 * description.
	 */
	private static final int KOL_IDKARTOTEKA = 0;
	private static final int KOL_NAZWA=1;
	private static final int KOL_STAN=2;
	private static final int KOL_IDMAGAZYN = 0;
	private static final int KOL_NRMAG = 1;
	private static final int KOL_NAZWAMAG = 2;
	private static final int KOL_ID_ZLEC=0;
	private static final int KOL_NR_ZLEC=1;
	private static final int KOL_OPIS_ZLEC=2;

	/**
	 * The parent is kept in contC because the filter dialog is later created on it; the widgets
	 * are built right away.
	 */
	public WyborListaC(ContC parent) {
		super(parent, SWT.BORDER);
		contC = parent;
		initGUI();
	}

	/**
	 * Builds a one-column grid: title, table, then the button row. All seven columns are created
	 * here because the modes address indexes up to 6. Any exception is printed and swallowed,
	 * which can leave a partly built dialog.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.horizontalSpacing = 2;
			thisLayout.marginHeight = 2;
			thisLayout.marginWidth = 2;
			thisLayout.verticalSpacing = 2;
			this.setLayout(thisLayout);

			tytulLab = ControlFactory.createLabel(this, SWT.NONE);
			GridData tytulLabLData = new GridData();
			tytulLabLData.horizontalAlignment = GridData.FILL;
			tytulLabLData.grabExcessHorizontalSpace = true;
			tytulLab.setLayoutData(tytulLabLData);
			tytulLab.setText("Lista znalezionych:");

			listaTable = new Table(this, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
			listaTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Escape in the table acts like the Powrót button.
					if (e.character == SWT.ESC) { // ESCAPE
						powrocBtnWS();
					}
				}
			});
			listaTable.setLinesVisible(true);
			GridData listaTableLData = new GridData();
			listaTableLData.horizontalAlignment = GridData.FILL;
			listaTableLData.grabExcessVerticalSpace = true;
			listaTableLData.verticalAlignment = GridData.FILL;
			listaTable.setLayoutData(listaTableLData);
			listaTable.setHeaderVisible(true);
			listaTable.addSelectionListener(selAd);
			// Widths of 20 are placeholders; each mode either packs the columns it uses or sets
			// them to 0 to hide them.
			kol0 = new TableColumn(listaTable, SWT.NONE);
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
			// Columns 5 and 6 start hidden; only wybierzDostawe fills them, and it packs both so
			// they become visible.
			kol5 = new TableColumn(listaTable, SWT.LEFT);
			kol5.setMoveable(true);
			kol5.setWidth(0);
			kol6 = new TableColumn(listaTable, SWT.LEFT);
			kol6.setMoveable(true);
			kol6.setWidth(0);

			GridData dolCLData = new GridData();
			dolCLData.horizontalAlignment = GridData.FILL;
			dolC = new Composite(this, SWT.NONE);
			FillLayout dolCLayout = new FillLayout(SWT.HORIZONTAL);
			dolC.setLayout(dolCLayout);
			dolC.setLayoutData(dolCLData);

			// FillLayout gives the three buttons equal width, in the order Powrót, Filtruj,
			// Wybierz.
			powrocBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
			powrocBtn.setText("Powrót");
			powrocBtn.addSelectionListener(selAd);
			filtrujBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
			filtrujBtn.setText("Filtruj");
			filtrujBtn.addSelectionListener(selAd);
			wybierzBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
			wybierzBtn.setText("Wybierz");
			wybierzBtn.addSelectionListener(selAd);
			this.layout();
			pack();
			// setSize after pack replaces the packed size with the fixed shell width and container
			// height.
			setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default selection (Enter or double-click on a row) counts as Wybierz. A plain row click
	 * matches none of the three button checks, so it only moves the selection.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			listaTableWDS();
		}

		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == powrocBtn)
				powrocBtnWS();
			if (src == filtrujBtn)
				filtrujBtnWS();
			if (src == wybierzBtn)
				wybierzBtnWS();
		}
	};
	/**
	 * Last accepted filter phrase. It is passed back to the filter dialog as its starting value;
	 * an empty string means no filter is active.
	 */
	private String frazaFiltru;
	/**
	 * Mode codes stored in trybDialogu; setFiltr only handles the first three.
	 */
	final static int TRYB_KONTRAH = 1;
	final static int TRYB_TOWAR = 2;
	final static int TRYB_MAGAZYN = 3;
	final static int TRYB_DOSTAWA = 4;
	final static int TRYB_OPAK = 5;

	/**
	 * Stays 0 until a mode method sets it; the dostawa mode sets it to TRYB_DOSTAWA, which
	 * setFiltr ignores.
	 */
	private int trybDialogu;

	/**
	 * The unfiltered arrays are kept so that clearing the filter restores the full list.
	 */
	private KontrahS[] pelnaListaKontrah;

	private TowarSzukanie[] pelnaListaTowarow;

	private MagS[] pelnaListaMagazynow;

	/**
	 * A warehouse whose oznNrWydr equals this code is left out. When it is null nothing is
	 * skipped, because String.equals(null) is false.
	 */
	private String pominKodMag;

	/**
	 * Guards initializeDefDoks so that calling wybierzDefdok again on the same instance does not
	 * append the rows a second time.
	 */
	private boolean defdoksInitialized;

	/**
	 * Disables the table and buttons while the filter dialog waits for input, then re-enables them
	 * before looking at the result. A null result means cancel and keeps the current filter. An
	 * empty phrase clears the filter. Any other phrase is applied and marked with an asterisk on
	 * the button. The finally block disposes the filter dialog on every path, including the early
	 * returns.
	 */
	protected void filtrujBtnWS() {
		FiltrComposite filtrDialog = new FiltrComposite(contC);
		try {
			SwtCommon.centerOnParent(filtrDialog);
			dolC.setEnabled(false);
			listaTable.setEnabled(false);
			String nowaFraza = filtrDialog.filtruj(frazaFiltru);
			dolC.setEnabled(true);
			listaTable.setEnabled(true);
			System.out.println(frazaFiltru);
			if(nowaFraza==null)return;
			frazaFiltru = nowaFraza;
			// Example: the user enters "" → setFiltr(null) → the full list comes back and the
			// button text returns to "Filtruj".
			if (frazaFiltru.length() == 0) {
				setFiltr(null);
				filtrujBtn.setText("Filtruj");
				return;
			}
			setFiltr(frazaFiltru);
			filtrujBtn.setText("Filtruj *");
		} finally {
			SwtCommon.safeDispose(filtrDialog);
		}

	}

	/**
	 * In dostawa, packaging and the other modes this does nothing, so the filter leaves the rows
	 * unchanged.
	 */
	private void setFiltr(String filtr) {
		switch (trybDialogu) {
			case TRYB_KONTRAH :
				setFiltrKontrah(filtr);
				break;
			case TRYB_TOWAR :
				setFiltrTowar(filtr);
				break;
			case TRYB_MAGAZYN :
				setFiltrMagazyn(filtr);
		}
	}

	/**
	 * Clearing the selection makes the caller read index -1 after runUI. The contractor mode then
	 * returns KONTRAH_POWROC, and the other modes return null.
	 */
	protected void powrocBtnWS() {
		listaTable.deselectAll();
		zakonczUI = true;
	}

	protected void listaTableWDS() {
		wybierzBtnWS();
	}

	/**
	 * With no row selected the button is ignored and the dialog stays open.
	 */
	protected void wybierzBtnWS() {
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return;
		zakonczUI = true;

	}

	/**
	 * Puts number, short name, NIP and town into columns 1 to 4. Returns null if the dialog was
	 * disposed, or the KONTRAH_POWROC sentinel when the user went back. Otherwise it returns the
	 * KontrahS stored on the chosen row.
	 */
	private KontrahS wybierzKontrahenta(KontrahS[] listaKontrah) {
		trybDialogu = TRYB_KONTRAH;
		pelnaListaKontrah = listaKontrah;
		this.tytulLab.setText("Lista znalezionych kontrahentów:");
		TableColumn[] cols = listaTable.getColumns();
		cols[KOL_NRKONTRAH].setText("Nr");
		cols[KOL_NAZWASKR].setText("Nazwa");
		cols[KOL_NIP].setText("NIP");
		cols[KOL_MIEJSCOWOSC].setText("Miejscowość");
		setListaKontrah(listaKontrah);
		// Preselecting row 0 lets a single Enter choose the first entry; on an empty table the
		// index stays -1.
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return PrzegladyUtils.KONTRAH_POWROC;
		// Reads the row's data instead of indexing listaKontrah, because filtering changes which
		// rows exist and in what order.
		return (KontrahS) listaTable.getItem(ind).getData();
	}

	private static final int KOL_NRKONTRAH = 1;
	private static final int KOL_NAZWASKR = 2;
	private static final int KOL_NIP = 3;
	private static final int KOL_MIEJSCOWOSC = 4;

	/**
	 * Rebuilds all rows. Number and short name are always set; NIP and town only when non-null,
	 * otherwise the cell stays empty. Each row carries its KontrahS so selection survives
	 * filtering.
	 */
	private void setListaKontrah(KontrahS[] listaKontrah) {
		listaTable.removeAll();
		for (int i = 0; i < listaKontrah.length; i++) {
			KontrahS k = listaKontrah[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(KOL_NRKONTRAH, k.nrKontrah);
			item.setText(KOL_NAZWASKR, k.nazwaskr);
			if (k.nip != null)
				item.setText(KOL_NIP, k.nip);
			if (k.miasto != null)item
					.setText(KOL_MIEJSCOWOSC, k.miasto);
			item.setData(k);
		}
		listaTable.getColumn(KOL_NRKONTRAH).pack();
		listaTable.getColumn(KOL_NAZWASKR).pack();
		listaTable.getColumn(KOL_NIP).pack();
		listaTable.getColumn(KOL_MIEJSCOWOSC).pack();
	}

	/**
	 * A case-sensitive substring match on nazwaskr using the field frazaFiltru, which equals filtr
	 * when called from filtrujBtnWS. Example: "AB" keeps "XABY" but not "abc". No match gives an
	 * empty table.
	 */
	private void setFiltrKontrah(String filtr) {
		if (filtr == null) {
			setListaKontrah(pelnaListaKontrah);
			return;
		}
		ArrayList filtrowanaLista = new ArrayList();
		for (int i = 0; i < pelnaListaKontrah.length; i++) {
			if (pelnaListaKontrah[i].nazwaskr.indexOf(frazaFiltru) > -1)
				filtrowanaLista.add(pelnaListaKontrah[i]);
		}
		KontrahS[] przefiltrowani = KontrahS.cast(filtrowanaLista);
		setListaKontrah(przefiltrowani);
	}
	/**
	 * dialog towarow
	 * @param listaTowarow
	 * @param conf
	 * @return
	 */
	private TowarSzukanie wybierzTowar(TowarSzukanie[] listaTowarow,SprClientConfig conf) {
		// Headers for columns 1 and 2 come from conf.pole1 and conf.pole2 and label the name and
		// stock columns. Columns 3 and 4 are hidden and the filter button is hidden. The result is
		// taken from the row data, and null is returned when nothing is selected.
		trybDialogu = TRYB_TOWAR;
		pelnaListaTowarow = listaTowarow;
		//ustaw widoczne kolumny
		this.kol1.setText(conf.pole1);
		this.kol2.setText(conf.pole2);
		this.kol3.setWidth(0);
		this.kol4.setWidth(0);
		this.tytulLab.setText("Lista znalezionych towarów:");
		setListaTowarow(listaTowarow);
		powrocBtn.setText("Powrót");
		filtrujBtn.setVisible(false);
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return (TowarSzukanie) listaTable.getItem(ind).getData();
	}
	/**
	 * jw.
	 * @param listaTowarow
	 */
	private void setListaTowarow(TowarSzukanie[] listaTowarow) {
		// The id goes into the hidden column 0; only the name and stock columns are packed, so
		// column 0 stays hidden. Items whose aktMag() is false are drawn gray but can still be
		// chosen.
		Color szary = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		listaTable.removeAll();
		for (int i = 0; i < listaTowarow.length; i++) {
			TowarSzukanie t = listaTowarow[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(KOL_IDKARTOTEKA, Integer.toString(t.id));
			item.setText(KOL_NAZWA, t.nazwa);
			item.setText(KOL_STAN, t.stan);
			if (!t.aktMag()) {
				item.setForeground(szary);
			}
			item.setData(t);
		}
		listaTable.getColumn(KOL_NAZWA).pack();
		listaTable.getColumn(KOL_STAN).pack();
	}

	/**
	 * Same case-sensitive substring rule as the contractor filter, applied to nazwa.
	 */
	private void setFiltrTowar(String filtr) {
		if (filtr == null) {
			setListaTowarow(pelnaListaTowarow);
			return;
		}
		ArrayList filtrowanaLista = new ArrayList();
		for (int i = 0; i < pelnaListaTowarow.length; i++) {
			if (pelnaListaTowarow[i].nazwa.indexOf(frazaFiltru) > -1)
				filtrowanaLista.add(pelnaListaTowarow[i]);
		}
		TowarSzukanie[] przefiltrowani = TowarSzukanie.cast(filtrowanaLista);
		setListaTowarow(przefiltrowani);
	}
	
	/**
	 * Uses the default title and excludes no warehouse.
	 */
	private MagS wybierzMagazyn(MagS[] wyszukani) {
		return wybierzMagazyn(wyszukani, "lista znalezionych magazynów:", null);
	}

	/**
	 * pominKodMag must be stored in the field before setListaMagazynow runs, because that method
	 * reads the field to skip the excluded warehouse.
	 */
	private MagS wybierzMagazyn(MagS[] wyszukani, String tytul, String pominKodMag) {
		this.trybDialogu = TRYB_MAGAZYN;
		this.pelnaListaMagazynow = wyszukani;
		this.pominKodMag = pominKodMag;
		//ustaw widoczne kolumny
		this.kol1.setText("Kod");
		this.kol2.setText("Nazwa");
		this.kol3.setWidth(0);
		this.kol4.setWidth(0);
		filtrujBtn.setVisible(false);
		this.tytulLab.setText(tytul);
		setListaMagazynow(wyszukani);
		this.powrocBtn.setText("Powrót");
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return (MagS) listaTable.getItem(ind).getData();
	}

	/**
	 * A skipped warehouse gets no row, so row positions do not match array positions. Selection
	 * therefore relies on item data. Only the code and name columns are packed.
	 */
	private void setListaMagazynow(MagS[] wyszukani) {
		listaTable.removeAll();
		for (int i = 0; i < wyszukani.length; i++) {
			MagS m = wyszukani[i];
			if (m.oznNrWydr.equals(pominKodMag))
				continue;
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(KOL_IDMAGAZYN, Integer.toString(m.id_magazyn));
			item.setText(KOL_NRMAG, m.oznNrWydr);
			item.setText(KOL_NAZWAMAG, UtilsM.ifNull(m.nazwa));
			item.setData(m);
		}
		listaTable.getColumn(KOL_NRMAG).pack();
		listaTable.getColumn(KOL_NAZWAMAG).pack();

	}

	/**
	 * Filters on nazwa; the exclusion by pominKodMag still applies because setListaMagazynow
	 * checks it again.
	 */
	private void setFiltrMagazyn(String filtr) {
		if (filtr == null) {
			setListaMagazynow(pelnaListaMagazynow);
			return;
		}
		ArrayList filtrowanaLista = new ArrayList();
		for (int i = 0; i < pelnaListaMagazynow.length; i++) {
			if (pelnaListaMagazynow[i].nazwa.indexOf(frazaFiltru) > -1)
				filtrowanaLista.add(pelnaListaMagazynow[i]);
		}
		MagS[] przefiltrowani = MagS.cast(filtrowanaLista);
		setListaMagazynow(przefiltrowani);
	}

	/**
	 * Column indexes for the delivery mode. Quantity uses column 0, which is normally hidden;
	 * packing it later gives it a width.
	 */
	private static final int KOL_DOST_ILOSC = 0;
	private static final int KOL_DOST_DWAZN = 1;
	private static final int KOL_DOST_NRPART = 2;
	private static final int KOL_DOST_DDOST = 3;
	private static final int KOL_DOST_CENAZAK = 4;
	private static final int KOL_DOST_POLE2=5;
	private static final int KOL_DOST_KONTRAH=6;

	/**
	 * Fills one row per delivery in array order, with no item data and no filtering, so
	 * dostawy[ind] matches the selected row. The purchase price is written only when
	 * conf.pokazujCeneDostawy is set. Column 5 gets its caption from conf.dostPole2, or an empty
	 * caption when it is null.
	 */
	private Dostawa wybierzDostawe(Dostawa[] dostawy,String tytul,SprClientConfig conf) {
		trybDialogu = TRYB_DOSTAWA;
		this.listaTable.getColumn(KOL_DOST_ILOSC).setText("Ilość");
		this.listaTable.getColumn(KOL_DOST_DWAZN).setText("D.ważności");
		this.listaTable.getColumn(KOL_DOST_NRPART).setText("Nr.partii");
		this.listaTable.getColumn(KOL_DOST_DDOST).setText("D.dostawy");
		this.listaTable.getColumn(KOL_DOST_CENAZAK).setText("Cena Zak.");
		this.listaTable.getColumn(KOL_DOST_KONTRAH).setText("Kontrah");
		String pole2caption="";
		if(conf.dostPole2!=null){
			pole2caption=conf.dostPole2;
			this.listaTable.getColumn(KOL_DOST_POLE2).setWidth(35);
		}
		this.listaTable.getColumn(KOL_DOST_POLE2).setText(pole2caption);
		filtrujBtn.setVisible(false);
		// A null or empty title falls back to the default prompt.
		if(tytul!=null && tytul.length()>0)
			tytulLab.setText(tytul);
		else
			tytulLab.setText("Wybierz dostawę:");
		listaTable.removeAll();
		for (int i = 0; i < dostawy.length; i++) {
			Dostawa d = dostawy[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(KOL_DOST_ILOSC, UtilsM.formatDoubleIlosc(d.ilosc));
			if(d.dataWazn!=null)
				item.setText(KOL_DOST_DWAZN, d.dataWazn);
			item.setText(KOL_DOST_NRPART, d.nrDost);
			item.setText(KOL_DOST_DDOST, d.dataDost);
			if(conf.pokazujCeneDostawy)
				item.setText(KOL_DOST_CENAZAK, Double.toString(d.cenaZak));
			if(d.kontrah!=null)
				item.setText(KOL_DOST_KONTRAH,d.kontrah);
			if(d.pole2!=null)
				item.setText(KOL_DOST_POLE2,d.pole2);
		}
		listaTable.getColumn(KOL_DOST_ILOSC).pack();
		listaTable.getColumn(KOL_DOST_DWAZN).pack();
		listaTable.getColumn(KOL_DOST_NRPART).pack();
		listaTable.getColumn(KOL_DOST_DDOST).pack();
		listaTable.getColumn(KOL_DOST_CENAZAK).pack();
		listaTable.getColumn(KOL_DOST_KONTRAH).pack();
		listaTable.getColumn(KOL_DOST_POLE2).pack();

		this.powrocBtn.setText("Powrót");
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return dostawy[ind];
	}
	
	
	/**
	 * Column indexes for the packaging mode: name in column 0, quantity per package in column 1.
	 */
	private static final int KOL_NAZWAOPAK=0;
	private static final int KOL_ILEWOPAK=1;
	/**
	 * Ustawia liste opakowan. Jesli def != null, zaznacza 
	 * domyslne opakowanie
	 * @param listaOpakowan
	 * @param def
	 */
	private void setListaOpakowan(OpakKartM[] listaOpakowan,OpakKartM def){
		// An empty list hides the table and Wybierz and shows a message, leaving only Powrót; the
		// table has no rows, so the caller gets index -1 and returns null. For a non-empty list,
		// the default packaging is matched by id and gets a "* " prefix. Redraw is switched off
		// while the rows are added.
		if(listaOpakowan.length==0){
			listaTable.setVisible(false);
			wybierzBtn.setVisible(false);
			tytulLab.setText("Kartoteka nie posiada opakowań");
			tytulLab.pack();
			this.layout();
			return;
		}
		listaTable.setRedraw(false);
		for (int i = 0; i < listaOpakowan.length; i++) {
			OpakKartM o = listaOpakowan[i];
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			if(def!=null && def.id==o.id){
				item.setText(KOL_NAZWAOPAK,"* "+o.nazwa);
			}else{
				item.setText(KOL_NAZWAOPAK,o.nazwa);
			}
			item.setText(KOL_ILEWOPAK,Double.toString(o.ileWopak));			
		}
		listaTable.setRedraw(true);
		listaTable.getColumn(KOL_NAZWAOPAK).pack();
	}
	/**
	 * Dialog opakowan bez opakowania domyslnego
	 * @param listaOpakowan
	 * @param indeks
	 * @return
	 */
	private OpakKartM wybierzOpakowanie(OpakKartM[] listaOpakowan,String indeks){
		return wybierzOpakowanie(listaOpakowan,indeks,null);
	}
	/**
	 * Dialog opakowan z jednym zaznaczonym
	 * @param listaOpakowan
	 * @param indeks
	 * @param def
	 * @return
	 */
	private OpakKartM wybierzOpakowanie(OpakKartM[] listaOpakowan,String indeks,OpakKartM def) {
		// Columns 2 to 4 are hidden; only the name column is packed. The result is
		// listaOpakowan[ind], which relies on one row per array element added in order.
		this.tytulLab.setText("lista opakowań dla "+indeks);
		this.listaTable.getColumn(KOL_NAZWAOPAK).setText("Nazwa");
		this.listaTable.getColumn(KOL_ILEWOPAK).setText("Ilość");
		this.listaTable.getColumn(2).setWidth(0);
		this.listaTable.getColumn(3).setWidth(0);
		this.listaTable.getColumn(4).setWidth(0);
		setListaOpakowan(listaOpakowan,def);
		this.filtrujBtn.setEnabled(false);
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return listaOpakowan[ind];
	}

	/**
	 * Pozwala wybrac kartoteke z listy stanow w miejscu skladowania,
	 * zwraca null, gdy nic nie wybrano
	 * @param listaTowarow
	 * @return
	 */	
	private StanMskl wybierzTowarZMiejscaSkladowania(StanMskl[] listaTowarow) {
		// Returns listaTowarow[ind] by position, which holds because setTowaryMskl adds one row
		// per element in order.
		this.tytulLab.setText("Towar:");
		this.filtrujBtn.setEnabled(false);		
		setTowaryMskl(listaTowarow);
		this.listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return listaTowarow[ind];
	}
	/**
	 * Ustaw liste stanow w mskl
	 * @param lista
	 */
	private void setTowaryMskl(StanMskl[] lista){
		// Leaves column 0 empty and fills index, quantity and short name into columns 1 to 3;
		// column widths are then set through SwtCommon.
		listaTable.removeAll();
		for (int i = 0; i < lista.length; i++) {
			StanMskl sm = lista[i];
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			item.setText(new String[]{"",sm.indeks,Double.toString(sm.ilosc),sm.nazwaskr});
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
	}
	/**
	 * Pokaz kartoteki w miejscu skladowania; zwraca zaznaczona
	 * pozycje lub null
	 * @param mSrc
	 */
	private StanMskl pokazMskl(MSkl mSrc, StanMskl[] kartotekiWmiejscu){
		// Wybierz is disabled, but Enter or a double-click still calls wybierzBtnWS through the
		// default selection, so a row can still be returned.
		this.tytulLab.setText("Mskl: "+mSrc.nazwa);		
		this.wybierzBtn.setEnabled(false);
		this.filtrujBtn.setEnabled(false);
		this.kol1.setText("Indeks");
		this.kol2.setText("Ilosc");
		this.kol3.setText("Nazwa");
		this.listaTable.removeAll();		
		setTowaryMskl(kartotekiWmiejscu);
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;		
		return kartotekiWmiejscu[ind];
	}
	/**
	 * Pokaz stan kartoteki w magazynie (nie zwraca nic - uzywane
	 * jako informacja, na enter lub escape zamykane )
	 * @param stany
	 */
	private void pokazStany(StanKartMskl[] stany){
		// Only informs the user and returns nothing. Rows are appended to whatever the table
		// already holds. Enter or Escape ends it through the shared handlers.
		if(this.isDisposed())return;
		this.wybierzBtn.setEnabled(false);
		this.filtrujBtn.setEnabled(false);
		this.kol1.setText("Mag");
		this.kol2.setText("Mskl");
		this.kol3.setText("Ilość");
		this.kol4.setResizable(false);
		this.kol5.setResizable(false);
		for (int i = 0; i < stany.length; i++) {
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			item.setText(1,stany[i].kodMag);
			item.setText(2,stany[i].kodMskl);
			item.setText(3,UtilsM.formatDoubleIlosc(stany[i].ilosc));
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
		listaTable.setSelection(0);
		runUI(listaTable);			
	}
	/**
	 * Pokaz rozchody partii magazynowej (nie zwraca nic - uzywane
	 * jako informacja, na enter lub escape zamykane )
	 * @param dostawy
	 */
	private void pokazRozchody(Dostawa[] dostawy){
		// The title is set before the empty check. With no deliveries an alert is shown and runUI
		// is never entered. Column 4 joins sdd and nrdokwew with a space.
		if(this.isDisposed())return;
		this.tytulLab.setText("Lista dostaw pozycji:");
		if(dostawy==null || dostawy.length==0){
			SwtCommon.alert(getShell(),"brak informacji o rozchodach");
			return;
		}
		this.wybierzBtn.setEnabled(false);
		this.filtrujBtn.setEnabled(false);
		kol1.setText("Data");
		kol2.setText("Ilość");
		kol3.setText("Nr. dost.");
		kol4.setText("Dok");
		for (int i = 0; i < dostawy.length; i++) {
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			item.setText(1,dostawy[i].dataDost);			
			item.setText(2,UtilsM.formatDoubleIlosc(dostawy[i].ilosc));
			item.setText(3,dostawy[i].nrDost);
			item.setText(4,dostawy[i].sdd+" "+dostawy[i].nrdokwew);
		}
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);		
		listaTable.setSelection(0);
		runUI(listaTable);			
	}
	
	/**
	 * The order id is written into column 0, whose width is set to 0, so it stays hidden. Only the
	 * number and description columns are packed. The result is zlecenia[ind], chosen by position.
	 */
	private ZlecM wybierzZlecenie(ZlecM[] zlecenia){
		this.tytulLab.setText("Wybierz zlecenie:");
		this.filtrujBtn.setEnabled(false);
		this.listaTable.getColumn(KOL_ID_ZLEC).setWidth(0);
		this.listaTable.getColumn(3).setWidth(0);
		this.listaTable.getColumn(4).setWidth(0);
		for (int i = 0; i < zlecenia.length; i++) {
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			item.setText(KOL_ID_ZLEC,Integer.toString(zlecenia[i].id_zlec));
			item.setText(KOL_NR_ZLEC,zlecenia[i].nrzlec);
			item.setText(KOL_OPIS_ZLEC,zlecenia[i].opiszlec);
		}
		listaTable.getColumn(KOL_NR_ZLEC).pack();
		listaTable.getColumn(KOL_OPIS_ZLEC).pack();
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return zlecenia[ind];
	}
	
	
	/**
	 * A null array disposes the composite and returns null. A single entry disposes it and returns
	 * that entry without showing anything. Otherwise the table is filled once and the user
	 * chooses.
	 */
	private DefDokM wybierzDefdok(DefDokM[] defDokMs) {
		if(defDokMs==null){
			dispose();
			return null;
		}
		if(defDokMs.length == 1){
			dispose();
			return defDokMs[0];
		}
		if(!defdoksInitialized)
			initializeDefDoks(defDokMs);
		listaTable.setSelection(0);
		runUI(listaTable);
		if (isDisposed())
			return null;
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return null;
		return defDokMs[ind];
	}

	/**
	 * Reuses the product column indexes: column 0 is widened to show the shortcut and column 1
	 * shows the description. Columns 2 to 4 are hidden. The flag is set last, so the rows are only
	 * added on the first call.
	 */
	private void initializeDefDoks(DefDokM[] defDokMs) {
		this.tytulLab.setText("Wybierz dokument:");
		this.filtrujBtn.setEnabled(false);
		listaTable.getColumn(KOL_IDKARTOTEKA).setWidth(20);
		listaTable.getColumn(KOL_NAZWA).setWidth(70);
		listaTable.getColumn(KOL_STAN).setWidth(0);
		listaTable.getColumn(3).setWidth(0);
		listaTable.getColumn(4).setWidth(0);
		kol0.setText("Skrót");
		kol1.setText("Nazwa");
		for (int i = 0; i < defDokMs.length; i++) {
			TableItem item = new ExtendedTableItem(listaTable,SWT.NONE);
			item.setText(KOL_IDKARTOTEKA,defDokMs[i].skrot);
			item.setText(KOL_NAZWA,defDokMs[i].opis);
		}
		listaTable.getColumn(KOL_IDKARTOTEKA).pack();
		listaTable.getColumn(KOL_NAZWA).pack();
		defdoksInitialized=true;
	}

}
