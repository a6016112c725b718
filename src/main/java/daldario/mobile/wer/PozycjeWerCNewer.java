/*
 * Runs an SWT screen that verifies one document's positions by scanning codes. The two public
 * entry methods set document or list mode, then load positions from the verification client. By
 * default, positions whose entered quantity already equals the ordered quantity are dropped, and
 * the rest are shown in a table coloured by quantity state. A scanned or typed code is matched to
 * a position, either among the loaded positions or through a goods search. The new entered
 * quantity comes from a dialog or a fast increment; it is saved through the client and written
 * into the local list. After each entry the screen checks whether everything is complete and
 * offers to finish, with the header feature, list and document completion steps shared with the
 * confirm button.
 */
package daldario.mobile.wer;

import base.classes.BaseUtils;
import base.controls.ControlFactory;
import base.data.ColumnDef;
import base.data.RowConfiguration;
import base.data.RowConfigurator;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.MultiRowCode;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.KodEan128Parser;
import daldario.mobile.common.KodEan128Result;
import daldario.mobile.common.PozycjeCNewer;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.wer.PozWerM;
import daldario.mobile.common.wer.StatMsgVal;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.common.wer.WerIF;
import daldario.mobile.datamodel.ManagedArray;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.util.Visitor;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PozycjeWerCNewer extends PozycjeCNewer {

	/**
	 * Receipt flag: it picks the server fetch variant and the "Prz."/"Wyd." column header, and it
	 * is passed inverted to the quantity dialog. When it is false, the fast path may block
	 * quantities above the ordered amount.
	 */
	protected boolean trybPrzyjecia;
	/**
	 * Stays null until the first successful load; the entry methods stop early while it is null.
	 * Completed positions are removed from it while ukryjPozycjeOk is set.
	 */
	protected ManagedArray positions;
	
	protected WerIF werClient;
	protected WerClientConfig conf;
	
	protected NaglM doWeryfikacji;
	protected KodEan128Parser parserE;
	/**
	 * Set by weryfikujDokument (false) or weryfikujListe (true) before loading. It selects the
	 * list or document client calls for fetching, saving and finishing, and the property file
	 * name.
	 */
	private boolean trybLP;
	/**
	 * Used only in list mode: passed to the list calls, and it decides whether a returned message
	 * is shown to the operator.
	 */
	private boolean trybAwi;
	
	/**
	 * Header feature values read from the client at construction. They are replaced and saved when
	 * the header feature dialog returns values.
	 */
	private String[] cechyNagl;
	
	protected PozycjeWerCNewer(Shell parent) {
		super(parent);
	}
	
	/**
	 * Dereferences doWeryfikacji and the client at once, so neither may be null. Positions are not
	 * loaded here; a caller must follow with weryfikujDokument or weryfikujListe.
	 */
	public PozycjeWerCNewer(ContC parent, NaglM doWeryfikacji,
			boolean trybPrzyjecia, Integer fSize, WerClientConfig conf) {
		super(parent);
		this.trybPrzyjecia = trybPrzyjecia;
		this.conf = conf;
		this.doWeryfikacji = doWeryfikacji;
		
		this.werClient = Common.getWerClient();
		this.cechyNagl = werClient.getCechyNagl(doWeryfikacji.id);
		
		this.parserE = new KodEan128Parser(Common.magClientConf.kodyEtykiet);
		
		// With this set, reloadRecords filters out fully entered positions, and
		// updatePositionWithinList removes positions as they become complete.
		dParams.ukryjPozycjeOk = true;
		dParams.moznaCechy = false;
		dParams.moznaUkrywac = true;
		dParams.moznaUwagi = false;
		getShell().setDefaultButton(wpisBtn);
		
		// The font size is applied only when it is given and the table exists.
		if(fSize != null && listaTable != null) {
			listaTable.setFontSize(fSize);
		}
		
		initGui2();
		cNaPodst.setVisible(true);
		setDokInfo(doWeryfikacji.nrDokW);
	}
	
	/**
	 * Adds a label with the contractor into cNaPodst, then lays out again so the new label gets
	 * space.
	 */
	protected void initGui2() {
		// kontrahent, w osobnym labelu
		Label l3a = ControlFactory.createLabel(cNaPodst, SWT.NONE );
		l3a.setText(doWeryfikacji.kontrah);
		
		cNaPodst.layout();
		this.layout();
	}

	@Override
	protected String getPropertyFileName() {
		String baseString = super.getPropertyFileName();
		// List mode appends "_Lp", so the resulting name depends on the mode set before this is
		// called.
		if(trybLP) {
			return baseString + "_Lp";
		}
		return baseString;
	}

	public void weryfikujDokument() {
		this.trybLP = false;
		reloadRecords();
		// reloadRecords leaves positions untouched on a failed fetch, so null here means nothing
		// was ever loaded.
		if(positions == null) { // pobranie z server sie nie powiodlo
			return;
		}
		runUI(skanujTxt);
	}
	
	public void weryfikujListe(boolean trybAwi) {
		this.trybLP = true;
		this.trybAwi = trybAwi;
		reloadRecords();
		if(positions == null) { // pobranie z server sie nie powiodlo
			return;
		}
		runUI(skanujTxt);
	}

	protected boolean czyNaPodstawie() {
		return false;	
	}

	/**
	 * A null fetch result counts as failure and keeps the previous positions. Otherwise completed
	 * positions may be filtered out, the missing-EAN warning is checked, and the table is rebuilt.
	 */
	protected void reloadRecords() {
		PozWerM[] pobranePoz = null;
		if(trybLP) {
			pobranePoz = werClient.otworzList(doWeryfikacji.id, true, trybAwi);
		} else {
			pobranePoz = werClient.pobierzPozycje(doWeryfikacji.id, trybPrzyjecia);
		}
		if(pobranePoz == null) { // pobranie z server sie nie powiodlo
			return;
		}
		PozWerM[] uzywanePoz = pobranePoz;
		
		// Counting uses the same test as the copy loop, so destIndex fills the smaller array
		// exactly. For example, 5 fetched with 2 complete gives 3 slots, filled in the original
		// order.
		int iloscPozycjiDoPominiecia = getIloscPozycjiDoPominiecia(pobranePoz);
		if(iloscPozycjiDoPominiecia > 0) {
			uzywanePoz = new PozWerM[pobranePoz.length - iloscPozycjiDoPominiecia];
			int destIndex = 0;
			for (int sourceIndex = 0; sourceIndex < pobranePoz.length; sourceIndex++) {
				final PozWerM tested = pobranePoz[sourceIndex];
				if( !czyPozycjaPoprawnieWpisana(tested)) {
					uzywanePoz[destIndex] = tested;
					destIndex++;
				}
			}
		}
		
		// The warning is shown at most once per load, if any kept position would be drawn yellow:
		// under-entered with no EAN codes.
		if(conf.ostrzegajBrakiEan) {
			for (int index = 0; index < uzywanePoz.length; index++) {
				if(MainWER.yellow.equals(getPozColor(uzywanePoz[index]))) {
					SwtCommon.alert(getShell(), "UWAGA!\nniekt\u00f3re pozycje nie maj\u0105 przypisanych kod\u00f3w ean,\nzaznaczone na \u017c\u00f3\u0142to");
					break;
				}
			}
		}
		
		positions = new ManagedArray(uzywanePoz);

		refreshShownRecords();
	}

	private void refreshShownRecords() {
		super.refreshShownRecords(positions);
	}

	/**
	 * Returns 0 for null input or when hiding is off, so reloadRecords keeps every fetched record.
	 */
	private int getIloscPozycjiDoPominiecia(PozWerM[] pobranePoz) {
		if(pobranePoz == null) {
			return 0;
		}
		if(!dParams.ukryjPozycjeOk) {
			return 0;
		}
		int ilosc = 0;
		for (int index = 0; index < pobranePoz.length; index++) {
			if( czyPozycjaPoprawnieWpisana(pobranePoz[index]) ) {
				ilosc++;
			}
		}
		return ilosc;
	}
	
	/**
	 * Uses exact double equality, so 2.0 against 2.0 passes but any rounding difference does not.
	 * A null record never counts as complete.
	 */
	protected boolean czyPozycjaPoprawnieWpisana(PozWerM poz) {
		return poz != null && poz.ilosc == poz.ilosc_wpisana;
	}
	
	/**
	 * The name column uses this or NAZWA_SKR_GETTER, chosen by magClientConf.pozNazwaDl when the
	 * columns are built.
	 */
	private static final StringDataGetter NAZWA_DL_GETTER;
	static {
		NAZWA_DL_GETTER = new StringDataGetter() {
			@Override
			public String getData(Object record) {
				PozWerM p = (PozWerM)record;
				return p.sz.nazwaDl;
			}
		};
	}
	private static final StringDataGetter NAZWA_SKR_GETTER;
	static {
		NAZWA_SKR_GETTER = new StringDataGetter() {
			@Override
			public String getData(Object record) {
				PozWerM p = (PozWerM)record;
				return p.sz.nazwaSkr;
			}
		};
	}
	
	@Override
	public String getMultiRowFormat() {
		return conf.formatPozycji;
	}
	
	/**
	 * Built on the first getColumnsDef call and reused afterwards, so conf and trybPrzyjecia are
	 * read only once for the columns.
	 */
	private ColumnDef[] columnDef = null;
	
	@Override
	protected ColumnDef[] getColumnsDef() {
		// Columns run name, index, ordered, entered, the optional feature columns, then Jm. The
		// packable flag is cleared on all of them.
		if(columnDef != null) return columnDef;
		
		final ArrayList cols = new ArrayList();
		
		cols.add(new ColumnDef(MultiRowCode.NAZWA, "Nazwa", 120, 
				Common.magClientConf.pozNazwaDl ? NAZWA_DL_GETTER : NAZWA_SKR_GETTER));
		cols.add(new ColumnDef(MultiRowCode.INDEKS, "Ind", 20, new StringDataGetter() {			
			@Override
			public String getData(Object record) {
				PozWerM poz = (PozWerM)record;
				return UtilsM.ifNull(poz.indeks);
			}
		}));
		cols.add(new ColumnDef(MultiRowCode.ILOSC, "Ile", 20, new StringDataGetter() {			
			@Override
			public String getData(Object record) {
				return UtilsM.formatDoubleIlosc( ((PozWerM)record).ilosc);
			}
		}));
		cols.add(new ColumnDef(MultiRowCode.ILOSC_ZAM, trybPrzyjecia ? "Prz." : "Wyd.", 20, new StringDataGetter() {			
			@Override
			public String getData(Object record) {
				return UtilsM.formatDoubleIlosc( ((PozWerM)record).ilosc_wpisana);
			}
		}));
		if(conf.nazwaCechy != null) {
			cols.add(new ColumnDef(MultiRowCode.CECHA, conf.nazwaCechy, 20, new StringDataGetter() {
				@Override
				public String getData(Object record) {
					return ((PozWerM)record).cecha;
				}
			}));
		}
		if(conf.nazwaCechySort != null) {
			cols.add(new ColumnDef(MultiRowCode.CECHA_SORT, conf.nazwaCechySort, 20, new StringDataGetter() {
				@Override
				public String getData(Object record) {
					return ((PozWerM)record).cechaSort;
				}
			}));
		}
		// The second feature column needs both a configured name and cecha2lista.
		if(conf.nazwaCechy2nr != null && conf.cecha2lista) {
			cols.add(new ColumnDef(MultiRowCode.CECHA2, conf.nazwaCechy2nr, 20, new StringDataGetter() {
				@Override
				public String getData(Object record) {
					return ((PozWerM)record).cecha2nr;
				}
			}));
		}
		
		if(hasMultiRowVersion()) {
			cols.add(new ColumnDef(MultiRowCode.JM, "Jm", 5, new StringDataGetter() {
				@Override
				public String getData(Object record) {
					PozWerM poz = (PozWerM)record;
					// Only this getter guards a null sz; the name getters dereference it directly.
					if(poz.sz == null) {
						return "";
					}
					return poz.sz.jm;
				}
			}));
		}
		
		columnDef = new ColumnDef[cols.size()];
		cols.toArray(columnDef);
		BaseUtils.updatePackableFlag(columnDef, false);
		
		return columnDef;
	}
	
	/**
	 * Red means entered more than ordered, blue means exactly entered. Under-entered is yellow
	 * when the goods have no EANs, otherwise black. Example: ilosc 5, ilosc_wpisana 3, empty eany
	 * gives yellow.
	 */
	private Color getPozColor(PozWerM pozWer) {
		if(pozWer.ilosc < pozWer.ilosc_wpisana) {
			return MainWER.red;
		} else if(pozWer.ilosc > pozWer.ilosc_wpisana) {
			if(pozWer.sz.eany.length == 0) {
				return MainWER.yellow;
			}
			return MainWER.black;
		}
		else {
			return MainWER.blue;
		}
	}
	
	/**
	 * One shared RowConfiguration serves every row; the colour is computed per record on each
	 * getForeground call.
	 */
	private RowConfigurator configurator = new RowConfigurator() {
		RowConfiguration configuration = new RowConfiguration() {
			@Override
			public Color getForeground(Object record) {
				final PozWerM pozWer = (PozWerM)record;
				return getPozColor(pozWer);
			}
		};
		
		@Override
		public RowConfiguration getConfiguration(Object record) {
			return configuration;
		}
	};
	
	protected RowConfigurator getRowConfigurator() {
		return configurator;
	}
	
	/**
	 * Asks before finishing with incomplete positions. Header features are checked only in
	 * document mode. List mode always sets zakonczUI, while document mode sets it from the server
	 * status handling.
	 */
	@Override
	protected void zatwierdzBtnWS() {
		if(!czyWszystkoWydanoOk()) {
			int res = SwtCommon.confirm(null, "NIE wszystkie pozycje zosta\u0142y zweryfikowane poprawnie.\n"
					+ "Czy zako\u0144czy\u0107 weryfikacj\u0119 dokumentu ?", "Komunikat");
			if(res != SWT.YES) {
				return;
			}
		}
		if( !trybLP ) {
			if(!sprawdzCechyNaglowka()) {
				return;
			}
		}
		if(trybLP) {
			String res2 = werClient.zakonczDokumentLP(doWeryfikacji.id, true, trybAwi);
			if(trybAwi && res2 != null && res2.length() > 0) {
				SwtCommon.alert(getShell(), res2);
			}
			zakonczUI = true;
		} else {
			zakonczUI = zakonczDokWer();
		}
	}
	
	/**
	 * True for an empty list. With hiding on, completed positions are removed, so this passes once
	 * the list is empty.
	 */
	private boolean czyWszystkoWydanoOk() {
		final int posCount = positions.getRecordCount();
		for(int i = 0; i<posCount; i++) {
			PozWerM current = (PozWerM)positions.getItem(i);
			if( !czyPozycjaPoprawnieWpisana(current) ) {
				return false;
			}
		}
		return true;
	}

	boolean zakonczDokWer() {
		return zakonczDokWer(false);
	} 
	
	/**
	 * A null result means failure. Status 0 or 1 shows any message and finishes; 10 shows the
	 * post-verification error and does not finish; 11 asks the operator and, on yes, retries with
	 * force set. Any other status returns false.
	 */
	boolean zakonczDokWer(boolean force) {
		StatMsgVal res = werClient.zakonczDokument(doWeryfikacji.id, true, force);
		if(res == null ) {
			return false;
		}
		// 0, 1 - zakonczono
		// 10 - blad postweryfikacji
		// 11 - trzeba potwierdzenie operatora
		if(res.status == 0 || res.status == 1) {
			if(res.msg != null && res.msg.length() > 0) {
				SwtCommon.info(getShell(), res.msg);
			}
			return true;
		} else if(res.status == 10) {
			if(res.msg != null && res.msg.length() > 0) {
				SwtCommon.alert(getShell(), "blad postweryfikacji: " + res.msg);
			}
			return false;
		} else if(res.status == 11) {
			int forceI = SwtCommon.confirm(getShell(), res.msg);
			if(forceI != SWT.YES) {
				return false;
			}
			return zakonczDokWer(true);
		}
		return false;
	}

	/**
	 * Returns true when no header features are configured. The dialog starts with the current
	 * values; null means cancel and stops finishing. If the screen was disposed meanwhile it
	 * returns true without saving. The dialog is disposed in every case.
	 */
	private boolean sprawdzCechyNaglowka() {
		if(conf.cechyNaglowka == null || conf.cechyNaglowka.length <= 0) {
			return true;
		}
		EdycjaCechCD dlg = new EdycjaCechCD(containerCo);
		try {
			final String[] resWartosci = dlg.open(conf.cechyNaglowka, cechyNagl);
			if(isDisposed()) return true;
			if(resWartosci == null) {
				return false;
			}
			cechyNagl = resWartosci;
			werClient.zapiszCechyNagl(doWeryfikacji.id, cechyNagl);
		} finally {
			SwtCommon.safeDispose(dlg);
		}
		return true;
	}

	/**
	 * Left without a body, so nothing is saved on this path.
	 */
	@Override
	protected void zapiszUwagiCechy(DialogParams params) {
		
	}
	
	
	/**
	 * Free text search treats the phrase as an index or name, never as an EAN.
	 */
	protected void szukaj(String fraza) {
		szukajIweryfikuj(fraza, false);
	}
	
	@Override
	protected void listaTableWDS() {
		// A table double-click opens editing only when the configuration allows editing positions.
		if(conf.pozwolEdytowacPozycje) {
			wpisBtnWS();
		}
	}

	@Override
	protected void usunBtnWS() {
		// usuwanie pozycji nie jest obslugiwane
	}

	@Override
	protected void dodajInneZamowienie() {
		// nie jest obslugiwane
	}

	@Override
	protected void wpisBtnWS() {
		// The scan field is cleared at once, so the next scan starts empty whatever happens below.
		String ean = skanujTxt.getText();
		skanujTxt.setText("");
		// An empty entry edits the selected position instead. The dialog then runs in edit mode,
		// where the entered quantity replaces the stored one rather than adding to it.
		if( UtilsM.napisPustyLubTylkoSpacje(ean) ) {
			if(!conf.pozwolEdytowacPozycje) {
				return;
			}
			PozWerM selectedPos = (PozWerM)listaTable.getSelectedRecord();
			if(selectedPos == null) return;
			pokazDialogWeryfikacji(new WyszukPozWer(selectedPos,0,null), true, null);
			if(isDisposed()) return;
			sprawdzKomplet();
			skanujTxt.setFocus();
            getShell().setDefaultButton(wpisBtn);
			return;
		}
		szukajIweryfikuj(ean, true);
		// Dialogs may end the screen, so it stops before touching widgets again.
		if(isDisposed()) return;
    	skanujTxt.setFocus();
    	getShell().setDefaultButton(wpisBtn);
	}
	
	/**
	 * There are three paths. A batch label is used when werDostawaJedna is set and the code is an
	 * EAN. A search among loaded positions is used when szukajEanWgPozycji is set. Otherwise a
	 * goods search is followed by matching on the document. sprawdzKomplet runs afterwards even
	 * when no position was chosen.
	 */
	private void szukajIweryfikuj(String ean, boolean jakoEan) {
		if(jakoEan && conf.werDostawaJedna) {
			werDostawa(ean);
			return;
		}
		WyszukPozWer wp = null;
		if(conf.szukajEanWgPozycji) {
			ArrayList wysz;
			if(jakoEan) {
				wysz = szukajEanWsrodPozycji(ean);
			} else {
				wysz = szukajIndeksNazwaWsrodPozycji(ean);
			}
			if(wysz.size() == 0) {
				SwtCommon.alert(this.getShell(),"ustawiono szukanie wsr\u00f3d pozycji dokumentu, brak kodu "+ean);
				return;
			}
			if(wysz.size() == 1) {
				wp = (WyszukPozWer) wysz.get(0);
			} else {
				WyborPozycjiWerC dlg = new WyborPozycjiWerC(containerCo);
				wp = dlg.wybierz(wysz);	
				if(isDisposed()) return;
			}
		} else {
			TowarSzukanie ktory;
			if(jakoEan) {
				ktory = znajdzTowarEan(ean);
			} else {
				ktory = znajdzTowarIndeksNazwa(ean);
			}
			if (ktory == null) {
				return;
			}
			// When the found goods have stan "DE", positions are reloaded from the server before
			// matching.
			if("DE".equals(ktory.stan)) {
				reloadRecords();
			}
			// Weighed goods are matched by goods id only, so the weighed quantity travels with the
			// match.
			if (ktory.hasFlag(TowarSzukanie.FLAG_KODY_WAZONE) ) {
				// towar wazony - szukanie pozycji bez dopasowania ean
				wp = szukajPozycjiNaDok(ean, false, ktory);
			} else {
				wp = szukajPozycjiNaDok(ean, jakoEan, ktory);
			}
		}
		if(wp != null) {
			pokazDialogWeryfikacji(wp, false, null);
		}
		if(isDisposed()) return;
		
		sprawdzKomplet();
	}
	
	/**
	 * The label must parse, and exactly one position must match it; several matches only raise an
	 * alert. The parsed batch number is passed on to the quantity dialog.
	 */
	private void werDostawa(String kod128) {
		KodEan128Result ean128 = parserE.parsuj(kod128);
		if(ean128 == null) {
			SwtCommon.alert(getShell(), "zeskanuj etykiete z numerem partii");
			return;
		}
		ArrayList wyszukane = szukajPartiiWsrodPozycji(ean128);
		if(wyszukane.size() == 0) {
			SwtCommon.alert(getShell(), "brak partii '" + ean128.partia + "' na pozycjach dokumentu");
			return;
		}
		if(wyszukane.size() > 1) {
			SwtCommon.alert(getShell(), "TODO obsluga wielu partii o jednym numerze");
			return;
		}
		WyszukPozWer wp = (WyszukPozWer)wyszukane.get(0);
		pokazDialogWeryfikacji(wp, false, ean128.partia);
	}
	
	/**
	 * When the label holds an EAN, the position must contain it. When it holds a batch, the
	 * position's batch must be non-null and equal ignoring case. A label holding neither matches
	 * every position.
	 */
	private ArrayList szukajPartiiWsrodPozycji(final KodEan128Result ean128) {
		final boolean containsEan = ean128.containsEan();
		final boolean containsNrPartii = ean128.containsNrPartii();
		final ArrayList wyszukane = new ArrayList();
		final Visitor v = new Visitor() {
			@Override
			public boolean visit(Object item) {
				PozWerM p = (PozWerM)item;
				if( containsEan && !p.containsEan(ean128.eanTowaru) ) {
					return true;
				}
				if( containsNrPartii ) {
					if(p.nrPartii == null) {
						return true;
					}
					if(!p.nrPartii.equalsIgnoreCase(ean128.partia)) {
						return true;
					}
				}
				wyszukane.add(new WyszukPozWer(p, 0, null));
				return true;
			}
		};
		positions.visitAll(v);
		return wyszukane;
	}
	
	/**
	 * Offers to finish only when every kept position is complete and the operator confirms. It
	 * then runs the same finishing sequence as zatwierdzBtnWS.
	 */
	private void sprawdzKomplet() {
		if( czyWszystkoWydanoOk() ) {
			int res = SwtCommon.confirm(this.getShell(), "Wszystkie pozycje zosta\u0142y zweryfikowane poprawnie.\n"
					+ "Czy zako\u0144czy\u0107 weryfikacj\u0119 dokumentu ?", "Komunikat");
			if(res == SWT.YES) {
				if( !trybLP ) {
					if(!sprawdzCechyNaglowka()) {
						return;
					}
				}
				if(trybLP) {
					String res2 = werClient.zakonczDokumentLP(doWeryfikacji.id, true, trybAwi);
					if(trybAwi && res2 != null && res2.length() > 0) {
						SwtCommon.alert(getShell(), res2);
					}
					zakonczUI = true;
				} else {
					zakonczUI = zakonczDokWer();
				}
			}
		}
	}
	
	private void pokazDialogWeryfikacji(WyszukPozWer wp, boolean jakoEdycja, String nrPartii) {
		// Warns when nothing remains to enter; any answer other than yes abandons the entry.
		if(wp.poz.ilosc <= wp.poz.ilosc_wpisana) {
			int ret = SwtCommon.confirm(this.getShell(), "wydano ju\u017c wszystko z tej pozycji,\n"
					+ "czy chcesz wyda\u0107 wi\u0119cej?");
			if(ret != SWT.YES) {
				return;
			}
		}

		boolean trybEAN = false;
		WeryfikujC.ResultWeryfikacji result = null;
		
		double iloscD;
		
		// This is the dialog path, used when trybSzybki is off or when editing. A null quantity
		// string means the dialog was cancelled.
		if( !conf.trybSzybki || jakoEdycja ) {
			WeryfikujC w = new WeryfikujC(containerCo);
			result = w.weryfikujPozycje(wp.poz, wp.iloscWazona, jakoEdycja, wp.o, !trybPrzyjecia, conf, nrPartii);
			if(isDisposed()) return;
			if(result.iloscStr == null) {
				return;
			}
			
			// A scanned EAN also parses as a number. The check below can therefore recognise a
			// code typed into the quantity field and treat it as quantity 1.
			iloscD = new Double(result.iloscStr);
			
			// wpisany kod ean zamiast ilosci - zatwierdz ilosc 1 i przekaz kod do skanowania
			if(conf.zatwierdzKolejnyEanJako1) {
				if(conf.szukajEanWgPozycji) {
					final ArrayList pozycje = szukajEanWsrodPozycji(result.iloscStr);
					if(pozycje.size()>0) {
						trybEAN = true;
						iloscD = 1;
					}
				} else {
					final TowarSzukanie[] tt = sprClient.szukajTowaruEan(result.iloscStr);
					if(tt.length>0) {
						trybEAN = true;
						iloscD = 1;
					}
				}
			}
			
			// The question asks whether to SKIP, so any answer except no reopens the dialog
			// recursively with the same arguments.
			if(!trybEAN && iloscD > conf.maxIloscOstrzegaj) {
				int res = SwtCommon.confirm(this.getShell(), "wprowadzono du\u017c\u0105 ilo\u015b\u0107 ("+ result.iloscStr + "), czy chcesz POMIN\u0104\u0106?");
				if(res != SWT.NO) {
					pokazDialogWeryfikacji(wp, jakoEdycja, nrPartii);
					return;
				}
			}
			
			// A package multiplies the quantity, then a normal entry adds it to what is already
			// entered. Example: 3 packages of 12 with 5 already entered gives 41; in edit mode it
			// gives 36.
			if(result.o != null) {
				iloscD *= result.o.ileWopak;
			}
			if(!jakoEdycja) {
				iloscD += wp.poz.ilosc_wpisana;
			}
			
			// Position features are edited only in document mode; a null dialog result keeps the
			// old values.
			if(!trybLP && conf.cechyPozycji != null && conf.cechyPozycji.length > 0) {
				EdycjaCechCD dlg = new EdycjaCechCD(containerCo);
				try {
					final String[] resWartosci = dlg.open(conf.cechyPozycji, wp.poz.cechyPoz);
					if(isDisposed()) return;
					if(resWartosci != null) {
						wp.poz.cechyPoz = resWartosci;
					}
				} finally {
					SwtCommon.safeDispose(dlg);
				}
			}
		}
		else {
			// This is the fast path: it adds one, or the package size, or a weighed quantity that
			// is not zero to two digits. Example: 4 entered with a package of 6 gives 10.
			double qtyDiff = 1;
			if(wp.o != null) {
				qtyDiff = wp.o.ileWopak;
			} else if(wp.iloscWazona > 0 && !UtilsM.eq2Digits(wp.iloscWazona, 0) ) {
				qtyDiff = wp.iloscWazona;
			}
			
			iloscD = wp.poz.ilosc_wpisana + qtyDiff;
			
			// Exceeding the ordered quantity is blocked only when issuing and blokadaIlosciPowyzej
			// is set.
			if(!trybPrzyjecia && wp.poz != null && wp.poz.ilosc < iloscD) {
				boolean blokadaWydanPowyzej = Common.getWerCC().blokadaIlosciPowyzej;
				if(blokadaWydanPowyzej) {
					SwtCommon.alert(getShell(), "Za du\u017ca ilo\u015b\u0107 !");
					return;
				}
			}			
		}

		

		// Saved through the list or document call; the local record is then updated and the table
		// refreshed.
		if(trybLP) {
			werClient.zapiszPozycjeLP(wp.poz.id_poz, iloscD);
		} else {
			werClient.zapiszPozycje(wp.poz.id_poz, wp.poz.cechyPoz, iloscD);
		}

		wp.poz.ilosc_wpisana = iloscD;
		updatePositionWithinList(wp.poz);

		// result is set only on the dialog path, which is the only place trybEAN becomes true. The
		// code goes back into the scan field, and synthetic Enter down and up events are posted so
		// it is processed as the next scan.
		if(trybEAN) {
			this.skanujTxt.setText(result.iloscStr);
			this.skanujTxt.forceFocus();
			final Event event = new Event();
			event.display = Display.getDefault();
			event.type = SWT.KeyDown;
			event.keyCode = SWT.CR;
			event.widget = this.skanujTxt;
			event.item = event.widget;
			event.count = 1;
			Display.getDefault().post(event);
			event.type = SWT.KeyUp;
			Display.getDefault().post(event);
		}

	}
	
	/** moze zwrocic null */
	protected PozWerM getPositionByIdPoz(final int id_poz) {
		int posCount = positions.getRecordCount();
		for (int index = 0; index < posCount; index++) {
			final PozWerM tested = (PozWerM)positions.getItem(index);
			if(tested.id_poz == id_poz) {
				return tested;
			}
		}
		return null;
	}
	
	/**
	 * A position that is now complete is removed when hiding is on; otherwise its entered quantity
	 * is copied. The table is refreshed only when the id was found.
	 */
	private void updatePositionWithinList(PozWerM newPos) {
		if(newPos == null) {
			return;
		}
		PozWerM foundPosition = getPositionByIdPoz(newPos.id_poz);
		if(foundPosition != null) {
			if( czyPozycjaPoprawnieWpisana(foundPosition) && dParams.ukryjPozycjeOk ) {
				positions.removeItem(foundPosition);
			} else {
				foundPosition.ilosc_wpisana = newPos.ilosc_wpisana;
			}
			refreshShownRecords();
		}
	}
	
	/**
	 * No match shows an alert with the goods name and code, and one match is used directly.
	 * Several matches open a selection dialog; null comes back if the screen was disposed.
	 */
	private WyszukPozWer szukajPozycjiNaDok(String ean, boolean jakoEan, TowarSzukanie ktory) {
		ArrayList pozycje = szukajPozycji(ktory, jakoEan, ean);
		if (pozycje.size() == 0) {
			SwtCommon.alert(this.getShell(), "nie znaleziono " + ktory.nazwa + "(" + ean + ") wsrod pozycji dokumentu");
			return null;
		} else {
			WyszukPozWer wp;
			if (pozycje.size() == 1) {
				wp = (WyszukPozWer) pozycje.get(0);
			} else {
				WyborPozycjiWerC dlg = new WyborPozycjiWerC(containerCo);
				wp = dlg.wybierz(pozycje);
				if(isDisposed()) return null;
			}
			return wp;
		}
	}

	/**
	 * Keeps positions whose goods id equals the found goods. With jakoEan they are further
	 * filtered by EAN. Otherwise each is added, carrying the weighed quantity for weighed goods,
	 * or 0 when that quantity is null.
	 */
	private ArrayList szukajPozycji(final TowarSzukanie towarSzukanie, final boolean jakoEan, final String ean) {
		final ArrayList wyszukane = new ArrayList();
		Visitor v = new Visitor() {
			@Override
			public boolean visit(Object item) {
				PozWerM poz = (PozWerM) item;
				if (poz.id_kartoteka == towarSzukanie.id) {
					if (jakoEan) {
						szukajEanNaPozycji(ean, wyszukane, poz);
					} else {
						double iloscWazono = 0;
						boolean saWazone = towarSzukanie.hasFlag(TowarSzukanie.FLAG_KODY_WAZONE);
						if (saWazone && towarSzukanie.ilosc != null) {
							iloscWazono = towarSzukanie.ilosc;
						}
						wyszukane.add(new WyszukPozWer(poz, saWazone ? iloscWazono : 0, null));
					}
				}
				return true;
			}
		};
		positions.visitAll(v);
		return wyszukane;
	}
	
	/**
	 * One position can be added several times: once for a base EAN match and once per matching
	 * package. A package entry carries the package, so its quantity is multiplied later.
	 */
	private void szukajEanNaPozycji(final String ean, final ArrayList wyszukane, PozWerM poz) {
		if (UtilsM.objInArr(ean, poz.sz.eany)) {
			wyszukane.add(new WyszukPozWer(poz, 0, null));
		}
		if (poz.sz.opakowania != null) {
			for (int j = 0; j < poz.sz.opakowania.length; j++) {
				if (UtilsM.objInArr(ean, poz.sz.opakowania[j].eany)) {
					wyszukane.add(new WyszukPozWer(poz, 0, poz.sz.opakowania[j]));
				}
			}
		}
	}
	
	private ArrayList szukajEanWsrodPozycji(final String ean) {
		final ArrayList wyszukane = new ArrayList();
		Visitor v = new Visitor() {
			@Override
			public boolean visit(Object item) {
				PozWerM poz = (PozWerM) item;
				szukajEanNaPozycji(ean, wyszukane, poz);
				return true;
			}
		};
		positions.visitAll(v);
		return wyszukane;
	}
	
	/** szukanie wsrod pozycji po indeksie i nazwie */
	private ArrayList szukajIndeksNazwaWsrodPozycji(final String co) {
		final ArrayList wyszukane = new ArrayList();
		Visitor v = new Visitor() {
			@Override
			public boolean visit(Object item) {
				PozWerM p = (PozWerM) item;
				if (co.equalsIgnoreCase(p.sz.indeks)||co.equalsIgnoreCase(p.sz.nazwaSkr)||p.sz.nazwaSkr.toUpperCase().indexOf(co.toUpperCase())>-1
					||co.equalsIgnoreCase(p.sz.nazwaDl)||p.sz.nazwaDl.toUpperCase().indexOf(co.toUpperCase())>-1) {
					wyszukane.add(new WyszukPozWer(p, 0, null));
				}
				return true;
			}
		};
		positions.visitAll(v);
		return wyszukane;
	}
	
	/**
	 * Ends the session without completing: the finish flag is false. In Awi list mode a returned
	 * message is shown, then the screen is closed.
	 */
	@Override
	protected void przerwijBtnWS() {
		if(trybLP) {
			String res = werClient.zakonczDokumentLP(doWeryfikacji.id, false, trybAwi);
			if(trybAwi && res != null && res.length() > 0) {
				SwtCommon.alert(getShell(), res);
			}
		} else {
			werClient.zakonczDokument(doWeryfikacji.id, false, false);
		}
		zakonczUI();
	}

}
