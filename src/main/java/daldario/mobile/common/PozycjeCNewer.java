/*
 * Abstract base for SWT dialogs that list a document's lines. It lays out, top to bottom, a
 * document-info row, a row shown only when czyNaPodstawie returns true, an EAN scan row, the lines
 * table and three action buttons. Button presses, Enter in the scan field or table, and optional
 * digit keys are routed to handlers that subclasses implement. The inner TableComposite asks this
 * class for columns, row layout and settings file name. Shared helpers find goods by index, name,
 * EAN or label batch through sprClient, let the user pick when several match, and check activity
 * and block flags before receiving or issuing.
 */
package daldario.mobile.common;

import base.composites.BaseTableComposite;
import base.controls.ControlFactory;
import base.controls.ExtendedTable;
import base.controls.ExtendedTableCallback;
import base.data.ColumnDef;
import base.data.RowConfigurator;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.ButtonWithOuzPozM;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.datamodel.ManagedArray;
import daldario.mobile.datamodel.MobileRecords;
import daldario.mobile.dod.MainDOD;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.wpr.PozUwagiCechyC;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Subclasses supply the records, the column set and the reactions to scan, delete, search, confirm
 * and Enter on a row. Handlers that end the dialog set the inherited zakonczUI flag rather than
 * closing anything directly.
 */
public abstract class PozycjeCNewer extends CompositeDialog {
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
	private Composite c2;
	//edytorki  i kontrolki , kt\u00f3re zostaj\u0105 pokazane w tabelce
	protected ArrayList tableExtraEditors = new ArrayList();
	// to samo co wyzej
	protected ArrayList tableExtraControls = new ArrayList(); 
	
	protected final static boolean DEBUG = true;
	/**
	 * Set only by the ContC constructor. It is the parent passed to every child dialog and picker
	 * opened from here.
	 */
	protected ContC containerCo;
	protected BaseTableComposite listaTable;
	protected Composite cNaPodst;
	protected Color domyslny;
	protected Color szary; 

	/**
	 * Assigned after initGUI, so nothing reached from initGUI may use it.
	 */
	protected SprIF sprClient;
	
	/**
	 * Each getter forwards to the enclosing dialog, so subclass overrides decide columns, row
	 * configuration, multi-row mode and the settings file name.
	 */
	private class TableComposite extends BaseTableComposite {
		public TableComposite(Composite parent, int style) {
			super(parent, style);
		}

		public ColumnDef[] getColumnsDef() {
			return PozycjeCNewer.this.getColumnsDef();
		}

		public RowConfigurator getRowConfigurator() {
			return PozycjeCNewer.this.getRowConfigurator();
		}

		public boolean hasMultiRowVersion() {
			return PozycjeCNewer.this.hasMultiRowVersion();
		}
		
		public String getMultiRowFormat() {
			return PozycjeCNewer.this.getMultiRowFormat();
		}

		public String getPropertyFileName() {
			return PozycjeCNewer.this.getPropertyFileName();
		}
	}
	
	/**
	 * Field initializers such as selAd and keyAd run before this body, so they already exist when
	 * initGUI attaches them. initGUI calls the overridable czyNaPodstawie and hasMultiRowVersion
	 * while the subclass is still being constructed, so their overrides must not depend on
	 * subclass fields.
	 */
	public PozycjeCNewer(ContC parent) {
		super(parent, SWT.NULL);
		containerCo = parent;
		initGUI();
		sprClient = Common.getSprClient();
		// Digit shortcuts are attached to the table only when the client configuration enables
		// them.
		boolean allowKeyShortcuts =  Common.magClientConf.skroty;
		if (allowKeyShortcuts)
			listaTable.addKeyListener(keyAd);
		// Whenever the table drops all its rows, the per-row editors and buttons are disposed too,
		// so none stay drawn over rows that no longer exist.
		listaTable.addRemoveAllListener(new ExtendedTableCallback()
		{
			public void call(ExtendedTable table)
			{
				PozycjeCNewer.this.removeExtraEditorsAndControls();
			}
		});
	}
	
	/**
	 * Uruchamia dialog, potem zapisuje ustawienia kolumn tabeli.
	 */
	protected void runUI(Control focusControl, boolean autoHide) {
		// puszcza wszystko normalnie
		super.runUI(focusControl, autoHide);
		// potem zapisuje ew. ostatnio wybrana liste kolumn
		listaTable.saveColumnSettings();
	}
	
	// domyslna implementacja nie obsluguje :
	public String getMultiRowFormat() {
		return null;
	}

	/**
	 * Only tblMode 1 gives the compact multi-row table. initTable reads this once to choose the
	 * table's style and width.
	 */
	public boolean hasMultiRowVersion() {
		return Common.magClientConf.tblMode == 1; 
	}
	
	
	// alternatywne rozwiazanie, nie uzywac normalnie
	public PozycjeCNewer(Shell parent) {
		this(parent, false);
	}
	
	// alternatywne rozwiazanie, nie uzywac normalnie
	public PozycjeCNewer(Shell parent, boolean allowKeyShortcuts) {
		super(parent, SWT.NULL);
		initGUI();
		System.out.println("nie uzywan normalnie !!!");
		System.err.println("nie uzywan normalnie !!!");
	}
	
	/**
	 * Disposes every collected editor and button, then empties both lists so disposed objects are
	 * not disposed again. The casts require tableExtraEditors to hold only TableEditor and
	 * tableExtraControls to hold only ButtonWithOuzPozM.
	 */
	protected void removeExtraEditorsAndControls() {
		for (int index = 0; index < tableExtraEditors.size(); ++index)
		{
			TableEditor e = (TableEditor)tableExtraEditors.get(index);
			e.dispose();
		}
		tableExtraEditors.clear();
		
		for (int index = 0; index < tableExtraControls.size(); ++index)
		{
			ButtonWithOuzPozM b = (ButtonWithOuzPozM)tableExtraControls.get(index);
			b.dispose();
		}
		tableExtraControls.clear();
	}

    /**
     * Konfigurator wierszy tabeli; domyslnie brak.
     */
    protected RowConfigurator getRowConfigurator() {
        return null;
    }

	protected abstract void reloadRecords();
	
	/**
	 * Podaje definicj\u0119 kolumn tabeli.
	 * @return definicja kolumn
	 */
	protected abstract ColumnDef[] getColumnsDef();
	protected abstract boolean czyNaPodstawie();

	/**
	 * Wraps the array in a new MobileRecords and replaces the table's whole data set with it.
	 */
	protected void refreshShownRecords(ManagedArray array) {
		MobileRecords tableDataSet = new MobileRecords(array);
		listaTable.setDataSet(tableDataSet);
	}

	/**
	* Initializes the GUI.
	*/
	private void initGUI(){
		// The outer GridLayout has a single column, so the children appear stacked in creation
		// order. Any exception is printed and swallowed, leaving a partly built dialog instead of
		// failing construction.
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.horizontalSpacing = 0;
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			this.setLayout(thisLayout);
			{
				GridData composite3LData = new GridData();
				composite3LData.widthHint = 240;
				composite3LData.grabExcessHorizontalSpace = true;
				composite3LData.verticalAlignment = SWT.TOP;
				composite3LData.heightHint = 15;
				// Two-column top row: a fixed-text label followed by dokInfo with a width hint of
				// 220.
				cTop = new Composite(this, SWT.NONE);
				GridLayout gl_composite3 = new GridLayout(2, false);
				gl_composite3.verticalSpacing = 0;
				gl_composite3.marginWidth = 0;
				gl_composite3.marginHeight = 0;
				gl_composite3.horizontalSpacing = 0;
				cTop.setLayout(gl_composite3);
				cTop.setLayoutData(composite3LData);
				{
					l1 = ControlFactory.createLabel(cTop, SWT.NULL);
					l1.setText("Dok:                             ");
					dokInfo = ControlFactory.createLabel(cTop, SWT.NULL);
					GridData gd_dokInfo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
					gd_dokInfo.widthHint = 220;
					dokInfo.setLayoutData(gd_dokInfo);
				}
			}
			{
				// Created empty here, for subclasses to fill. Hiding it does not free its grid
				// cell, because no exclude flag is set on its GridData.
				cNaPodst = new Composite(this, SWT.NONE);
				{
					GridData c4LD = new GridData();
					c4LD.heightHint = 14;
					c4LD.grabExcessHorizontalSpace = true;
					c4LD.verticalAlignment = SWT.TOP;
					c4LD.horizontalAlignment = GridData.FILL;
					cNaPodst.setLayoutData(c4LD);
					RowLayout c4L = new RowLayout(SWT.HORIZONTAL);
					c4L.center = true;
					c4L.marginTop = 0;
					cNaPodst.setLayout(c4L);
				}
			}
			{
				// Scan row: label, text field and button. Enter in the field and a click on the
				// button both reach selAd.
				c2 = new Composite(this, SWT.NONE);
				RowLayout c2Layout = new RowLayout(org.eclipse.swt.SWT.HORIZONTAL);
				c2Layout.marginTop = 0;
				c2Layout.center = true;
				c2Layout.marginBottom = 0;
				GridData c2LData = new GridData();
				c2LData.grabExcessHorizontalSpace = true;
				c2LData.verticalAlignment = SWT.TOP;
				c2LData.horizontalAlignment = GridData.FILL;
				c2.setLayoutData(c2LData);
				c2.setLayout(c2Layout);
				{
					labelEan = ControlFactory.createLabel(c2, SWT.NONE);
					RowData labelEanLData = new RowData();
					labelEan.setLayoutData(labelEanLData);
					labelEan.setText("Ean:");
				}
				{
					skanujTxt = new Text(c2, SWT.BORDER);
					RowData skanujTxtLData = new RowData();
					skanujTxtLData.width = 141;
					skanujTxtLData.height = 12;
					skanujTxt.setLayoutData(skanujTxtLData);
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
			}
			// Decided once during construction. Later changes to the subclass state are not
			// reflected unless the visibility is set again.
			cNaPodst.setVisible(czyNaPodstawie());
			// Must run between the scan row and the button row, because the single-column grid
			// places the table where it is created.
			initTable();
			{
				GridData composite1LData = new GridData();
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.verticalAlignment = SWT.BOTTOM;
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.heightHint = 24;
				composite1 = new Composite(this, SWT.NONE);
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

			// Takes its size from the static Main dimensions, then lays out the children.
			this.setSize(Main.shellWidth, Main.containerHeight);
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTable(){
		GridData table1LData = new GridData();
		// zawiera wersje multi < 1 kolumna > i normalna 
		if (hasMultiRowVersion()) {
			// Multi-row mode omits horizontal scrolling, uses a 230 width hint and font size 8.
			// The normal mode below scrolls horizontally, grabs extra width and uses a 216 width
			// hint.
			listaTable = new TableComposite(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
			table1LData.verticalAlignment = GridData.FILL;
			table1LData.grabExcessVerticalSpace = true;
			table1LData.widthHint = 230;
			SwtCommon.setConrolFontSize(listaTable, 8);
		} else {
			listaTable = new TableComposite(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			table1LData.grabExcessHorizontalSpace = true;
			table1LData.verticalAlignment = GridData.FILL;
			table1LData.grabExcessVerticalSpace = true;
			table1LData.widthHint = 216;
		}
		listaTable.setLayoutData(table1LData);
		listaTable.addSelectionListener(selAd);
	}

	protected void setDokInfo(String info) {
		l1.setText("Dok : "+UtilsM.ifNull(info));
	}
	/**
	 * Starts with default values. It is replaced by whatever non-null result the menu or features
	 * dialog returns, so choices carry over between openings.
	 */
	protected DialogParams dParams = new DialogParams();
	/**
	 * Forwarded to MainDOD when an EAN search finds nothing.
	 */
	protected boolean pozwolDodawacKartoteki = false;

	/**
	 * Handed to the goods picker. It stays null until setSprConf is called.
	 */
	private SprClientConfig sprConf;
	
	
	/**
	 * Dispatches by comparing the event source to each control. Default selection, meaning Enter
	 * or a double-click, covers the scan field and the table, while plain selection covers the
	 * four buttons.
	 */
	protected SelectionListener selAd = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == skanujTxt) skanujTxtWDS(); 
			if (src == listaTable) listaTableWDS();
		}

		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == wpisBtn) wpisBtnWS();
			if (src == przerwijBtn) przerwijBtnWS();
			if (src == wiecejBtn) wiecejBtnWS();
			if (src == zatwierdzBtn) zatwierdzBtnWS();
		}
	};


	/**
	 * Skroty klawiszowe.
	 */
	private KeyListener keyAd = new KeyAdapter() {
		// Digits 0, 1 and 2 act like the buttons of the same number in their captions. ESC sends
		// focus back to the scan field.
		public void keyPressed(KeyEvent e) {
			if (e.character == '0') przerwijBtnWS();
			else if (e.character == '1') zatwierdzBtnWS();
			else if (e.character == '2') wiecejBtnWS();
			else if (e.character == SWT.ESC) skanujTxt.setFocus();
		}
	};
	
	/**
	 * Enter w polu skanowania: pusty tekst przechodzi do tabeli, inaczej wpis.
	 */	
	protected void skanujTxtWDS() {
		// With an empty field, Enter moves focus into the table and selects its first row instead
		// of scanning.
		String wpisano = skanujTxt.getText();
		if (wpisano.length() == 0) {
			listaTable.setFocus();
			listaTable.select(0);
			return;
		}
		wpisBtnWS();
	}
	
	/**
	 * Passed as is to the features and remarks dialog in edytujCechy.
	 */
	protected CechaDokkM[] cechyDok;
	
	/**
	 * Menu dodatkowych akcji na pozycjach.
	 */
	protected void wiecejBtnWS() {
		// The finally block disposes this menu dialog on every exit path, including the early
		// returns.
		MenuPozycjeWiecejCD d = new MenuPozycjeWiecejCD(containerCo);
		try {
			// Remembered so that records are reloaded only when the menu changes the
			// hide-confirmed-lines option.
			boolean ukryjStateBefore = dParams.ukryjPozycjeOk;
			customizeMoreDialogParams(dParams);
			// A null result means the menu was cancelled, and the earlier dParams are kept.
			DialogParams dParams1 = d.open(dParams);
			// Each modal step can end with this dialog disposed, so every later step checks
			// isDisposed first.
			if (isDisposed()) return;
			if (dParams1 == null) return;
			dParams = dParams1;
			// Delete and search return right after their handler and refocus the scan field. They
			// skip the reload check below.
			if (dParams.akcja == DialogParams.AKCJA_USUN) { // usuniecie
				usunBtnWS();
				if (isDisposed()) return;
				skanujTxt.setFocus();
				return; 
			}
			if (dParams.akcja == DialogParams.AKCJA_SZUKAJ) { // szukaj
				szukaj(dParams.szukajFrazy);
				if (isDisposed()) return;
				skanujTxt.setFocus();
				return;
			}
			if (dParams.akcja == DialogParams.AKCJA_UWAGI_CECHY) { // cechy
				edytujCechy();
			} else if (dParams.akcja == DialogParams.AKCJA_DODAJ_INNE_ZAMOWIENIE) { // zakoncz
				// This choice only sets the end flag.
				zakonczUI = true;
			}
			// Example: ukryjPozycjeOk false before the menu and true after triggers reloadRecords,
			// while an unchanged value does not.
			if (ukryjStateBefore != dParams.ukryjPozycjeOk) {
				reloadRecords();
			}
			if (isDisposed()) return;
			skanujTxt.setFocus();
		} finally {
			SwtCommon.safeDispose(d);
		}
	}
	
	protected void customizeMoreDialogParams(DialogParams params) {
	}

	private void edytujCechy() {
		// Opens the features dialog with the current params and cechyDok. A null result leaves
		// dParams untouched.
		PozUwagiCechyC d = new PozUwagiCechyC(containerCo);
		try {
			DialogParams dParams1 = d.openDok(dParams, cechyDok, null);
			if (isDisposed()) return;
			if (dParams1 == null) return;
			// The result replaces dParams even when the action is not OK. Only AKCJA_OK leads to
			// saving.
			dParams = dParams1;
			if (dParams.akcja == DialogParams.AKCJA_OK) {// cechy + uwagi
				zapiszUwagiCechy(dParams);
			}
		} finally {
			SwtCommon.safeDispose(d);
		}
	}

	protected abstract void dodajInneZamowienie();

	/**
	 * Usuwanie pozycji.
	 */
	protected abstract void usunBtnWS();
	
	/**
	 * Szukanie pozycji na dokumencie.
	 * @param fraza fraza szukana
	 */
	protected abstract void szukaj(String fraza);
	protected abstract void wpisBtnWS();
	protected abstract void zatwierdzBtnWS();
	
	
	/**
	 * Konczy dialog.
	 */
	protected void przerwijBtnWS() {
		zakonczUI = true;
		return;
	}

	/**
	 * Enter na liscie pozycji.
	 */
	protected abstract void listaTableWDS();
	
	/**
	 * Zapisuje uwagi i cechy dokumentu.
	 */
	protected abstract void zapiszUwagiCechy(DialogParams params); 
	
	protected void setFontSize(Integer fSize) {
		listaTable.setFontSize(fSize);
	}

	protected TowarSzukanie znajdzTowarIndeksNazwa(String wpisano) {
		// Returns null after an alert when the lookup yields null or no items. A single item is
		// returned without asking, and several open a picker.
		TowarSzukanie[] listaTowarow = sprClient.szukajTowaruIndeksNazwa(wpisano, false);
		if (listaTowarow == null) {
			SwtCommon.alert(getShell(), "b\u0142\u0105d pobierania listy towar\u00f3w");
			return null;
		}
		if (listaTowarow.length == 0) {
			SwtCommon.alert(getShell(), "nie znaleziono indeksu/nazwy.");
			return null;
		}
		TowarSzukanie ktory ;
		if (listaTowarow.length == 1) {
			// jeden towar
			ktory = listaTowarow[0];
		} else {
			// wiecej niz jeden towar
			ktory = PrzegladyUtils.wybierzTowar(containerCo, listaTowarow, getSprConf());
			// Cancelling the picker or choosing its back entry also returns null.
			if (ktory == null || ktory.equals(PrzegladyUtils.TOWAR_POWROC)) return null;
		}
		
		return ktory;
	}
	
	/**
	 * Dane odczytane z etykiety EAN 128.
	 */
	protected static class Ean128DataDesc {
		/**
		 * Holds the result of a label lookup. A non-null errorDesc marks a failure, with towar and
		 * dostawa left null.
		 */
		public Towar towar; 
		public Dostawa dostawa;
		public String errorDesc;
	}
	
	/**
	 * Callers must handle both a null result, when only an EAN is present and no goods are chosen,
	 * and a result with errorDesc set.
	 */
	protected Ean128DataDesc podajDaneZEtykiety(KodEan128Result parsedEan)
	{
		Ean128DataDesc res = new Ean128DataDesc();
		// A label with neither EAN nor batch fails at once.
		if (!parsedEan.containsEan() && !parsedEan.containsNrPartii())
		{
			res.errorDesc = "brak w kodzie ean lub partii";
			return res;
		}
		// Builds the message text. Batch "A7" with EAN "123" gives "A7 ean :123".
		String desc = parsedEan.partia;
		if (parsedEan.containsEan())
		{
			desc += " ean :"+parsedEan.eanTowaru;
		}
		// A batch number takes precedence. The first delivery is searched by EAN and batch
		// together, and the goods come from that delivery's id rather than from an EAN search.
		if (parsedEan.containsNrPartii())
		{	
			Dostawa dostawa = szukajPierwszejDostawy(parsedEan.eanTowaru, parsedEan.partia);
			if (dostawa == null)
			{
				res.errorDesc = "Brak partii :"+desc;
				return res;
			}
			else
			{
				res.dostawa = dostawa;
				res.towar = sprClient.szczegolyTowaruZDostawy(dostawa.id);
				return res;
			}
		}
		else
		{
			// Without a batch, the EAN alone goes through znajdzTowarEan, including its picker and
			// not-found handling.
			TowarSzukanie ktory = znajdzTowarEan(parsedEan.eanTowaru);
			if (ktory == null) {
				return null;
			} else {
				res.towar = sprClient.szczegolyTowaru(ktory.id);
				return res;
			}
		}
	}
	
	/**
	 * Pierwsza dostawa dla podanego eanu i partii.
	 */
	protected Dostawa szukajPierwszejDostawy(String eanTowaru, String partia) {
		// Kept as an overridable hook so subclasses can change how the delivery is found.
		return sprClient.szukajPierwszejDostawy(eanTowaru, partia);
	}

	
	protected TowarSzukanie znajdzTowarEan(String wpisano) {
		// Works like znajdzTowarIndeksNazwa, except for an empty result.
		TowarSzukanie[] listaTowarow = sprClient.szukajTowaruEan(wpisano);
		if (listaTowarow == null) {
			SwtCommon.alert(getShell(), "b\u0142\u0105d pobierania listy towar\u00f3w");
			return null;
		}
		TowarSzukanie ktory;
		if (listaTowarow.length == 0) {
			// No match hands the EAN to MainDOD together with pozwolDodawacKartoteki, and that
			// call's answer is returned unchanged.
			ktory = new MainDOD(sprClient, Common.getDodClient(), containerCo)
					.obslugaWpisanoNieZnaleziono(wpisano, pozwolDodawacKartoteki);
		} else if (listaTowarow.length == 1) {
			// jeden towar
			ktory = listaTowarow[0];
		} else {
			// wiecej niz jeden towar
			ktory = PrzegladyUtils.wybierzTowar(containerCo, listaTowarow, getSprConf());
			if (ktory == null || ktory.equals(PrzegladyUtils.TOWAR_POWROC)) return null;
		}
		return ktory;
	}
	
	protected OpakKartM eanZopakowania(String eanWpisany, Towar sz) {
		// Null input, a null packaging array or an empty one gives null with no dialog.
		if (eanWpisany == null) return null;
		OpakKartM[] opakowania = sz.opakowania;
		if (opakowania == null) return null;
		if (opakowania.length == 0) return null;
		
		String indeks = sz.indeks;
		ArrayList znalezioneOpakowania = new ArrayList();
		// Compares the EAN exactly against every EAN of every packaging, skipping packagings
		// without an EAN list. A packaging is added once per matching entry.
		for (int i = 0; i < opakowania.length; ++i) {
			if (opakowania[i].eany != null) {
				for (int j = 0; j < opakowania[i].eany.length; ++j) {
					if (opakowania[i].eany[j].equals(eanWpisany)) {
						znalezioneOpakowania.add(opakowania[i]);
					}
				}
			}
		}
		// No match gives null, one match is returned directly, and several open a packaging picker
		// labelled with the goods index.
		if (znalezioneOpakowania.size() == 0)  return null;
		if (znalezioneOpakowania.size() == 1) return (OpakKartM)znalezioneOpakowania.get(0);
		return PrzegladyUtils.wybierzOpakowanie(containerCo,((OpakKartM[])znalezioneOpakowania.toArray(new OpakKartM[0])), indeks, null);
	}
	
	/**
	 * Blokady dostepu do towaru.
	 * @param szczegoly szczegolowe info o towarze
	 * @param jakoPrzyjecie czy sprawdzac jako przyjecie (inaczej jako wydanie)
	 * @param conf config magazynu 
	 */
	protected boolean sprawdzBlokady(Towar szczegoly, boolean jakoPrzyjecie, MagClientConfig conf, OUZpozM poz) {
		// A given line overrides the passed goods details with the line's own.
		if (poz != null) {
			szczegoly = poz.sz;
		}
		// Checks run in a fixed order: general activity, general blocks, stock, then warehouse
		// activity and blocks. The first failure shows an alert and returns false.
		if (szczegoly == null) {
			SwtCommon.alert(getShell(), "brak danych szczegolowych kartoteki!");
			return false;
		}
		if (szczegoly.akt == 0) {
			SwtCommon.alert(getShell(), "kartoteka "+szczegoly.nazwaSkr+" jest nieaktywna!");
			return false;
		}
		boolean jakoWydanie = !jakoPrzyjecie;
		if (jakoWydanie && (szczegoly.blRoz == 1)) {
			SwtCommon.alert(getShell(), "nie mog\u0119 wyda\u0107 "+szczegoly.nazwaSkr+", blokada rozchodu!");
			return false;
		}
		WprClientConfig wprConf = Common.getWprCC();
		// Stock control is skipped when the configuration for the current mode, with or without a
		// template as czyNaPodstawie reports, is KONTROLA_STAN_BRAK.
		boolean skipStateControl = czyNaPodstawie()
				?(wprConf.wydanieZeWzorcemKonrolaStanMag == WprClientConfig.KONTROLA_STAN_BRAK)
				:(wprConf.wydanieBezWzorcaKonrolaStanMag == WprClientConfig.KONTROLA_STAN_BRAK);
		// Only a stock of exactly 0 stops an issue. Receipts never check stock.
		if (!skipStateControl && jakoWydanie && (szczegoly.stan == 0)) {
			SwtCommon.alert(getShell(), "nie mog\u0119 wyda\u0107 "+szczegoly.nazwaSkr+", brak stanu na magazynie!");
			return false;
		}
		if (jakoPrzyjecie && (szczegoly.blPrz == 1)) {
			SwtCommon.alert(getShell(), "nie mog\u0119 przyj\u0105\u0107 "+szczegoly.nazwaSkr+", blokada przychodu!");
			return false;
		}
		
		// The warehouse named in messages comes from conf, or from the line's order warehouse
		// looked up by id when a line is given.
		String nazwaMagazynu = conf.nazwaMagazynu;
		if (poz != null) {
			szczegoly = poz.sz;
			MagS m = Common.getWprClient().szukajMagazynuId(poz.idMagZam); 
			nazwaMagazynu = m.nazwa;
		}
		// Example: a receipt with akt 1, blPrz 0, aktM 1 and blPrzM 0 passes every check and
		// returns true, since issue-only checks are skipped.
		if (szczegoly.aktM == 0) {
			SwtCommon.alert(getShell(), "kartoteka "+szczegoly.nazwaSkr+" NIE jest aktywna w biezacym magazynie "+nazwaMagazynu);
			return false;
		}
		if (jakoWydanie && (szczegoly.blRozM == 1)) {
			SwtCommon.alert(getShell(), "nie mog\u0119 wyda\u0107 "+szczegoly.nazwaSkr+", blokada rozchodu w biezacym magazynie "+nazwaMagazynu);
			return false;
		}
		if (jakoPrzyjecie && (szczegoly.blPrzM == 1)) {
			SwtCommon.alert(getShell(), "nie mog\u0119 przyj\u0105\u0107 "+szczegoly.nazwaSkr+", blokada przychodu w biezacym magazynie "+nazwaMagazynu);
			return false;
		}
		return true;
	}
	
	protected String getPropertyFileName() {
		// Uses the runtime class name, so each concrete subclass keeps its own column settings
		// rather than sharing one file under this class's name.
		return PozycjeCNewer.this.getClass().getName();
	}

	protected SprClientConfig getSprConf() {
		// Returns null until setSprConf has been called.
		return sprConf;
	}

	protected void setSprConf(SprClientConfig sprConf) {
		this.sprConf = sprConf;
	}
}
