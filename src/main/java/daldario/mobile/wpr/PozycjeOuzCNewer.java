/*
 * Drives a handheld screen that edits the positions of one stock document: scanning, searching,
 * editing and deleting lines, then approving the document. It does this against the WPR and spr
 * servers. edytujDokument must be called first, because setupOUZ sets the header, config and mode
 * flags that every other method reads. The flags are receipt (jakoPrzyjecie), order
 * (jakoZamowienie) and "based on a source document" (czyNaPodstawie). Scans and searches go
 * through obslugaWpisania, or through obslugaEtykiety for EAN-128 labels. Both open a WpiszIloscC
 * quantity dialog, send the change to the server, then call refreshOrReloadRecords. Positions live
 * in two ManagedArray lists, positions and initPositions. Both are loaded together and kept in
 * step by adding and removing, while only a filtered copy is shown.
 */
package daldario.mobile.wpr;

import base.composites.BaseTableComposite;
import base.composites.BaseTableUtils;
import base.controls.ControlFactory;
import base.data.ColumnDef;
import base.data.RowConfiguration;
import base.data.RowConfigurator;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.MobileUtils;
import daldario.mobile.MultiRowCode;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.EditMode;
import daldario.mobile.common.KodEan128Parser;
import daldario.mobile.common.KodEan128Result;
import daldario.mobile.common.PozycjeCNewer;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.obj.ZlecM;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaStatus;
import daldario.mobile.common.przeglady.ButtonWithOuzPozM;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wer.StatMsgVal;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.Rezerwacja;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.datamodel.ManagedArray;
import daldario.mobile.gui.ActionDesc;
import daldario.mobile.gui.ActionMatrix;
import daldario.mobile.gui.ProgressC;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.paleta.PaletaUtils;
import daldario.mobile.util.Matcher;
import daldario.mobile.util.SimpleCallback;
import daldario.mobile.util.Visitor;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

public abstract class PozycjeOuzCNewer extends PozycjeCNewer {
	/**
	 * Second copy of the server positions, loaded and updated together with positions;
	 * szukajPozycjiWedlugMatchera searches it when nothing in positions matches.
	 */
	private ManagedArray initPositions;
	/**
	 * Full list of document positions; the table shows only the subset left by getFilteredArray.
	 */
	private ManagedArray positions;
	/**
	 * True when the document type is listed in OUZnaglM.SKROTY_PRZYJECIA. Receipts skip
	 * stock-level checks and pallet handling, and they get the expiry-date column.
	 */
	boolean jakoPrzyjecie;
	private boolean jakoZamowienie;
	private OUZnaglM nagl;
	WprIF WPR;
	/**
	 * Recognises EAN-128 labels using the label codes from the client config; a null result from
	 * parsuj means the text is handled as a plain EAN.
	 */
	private KodEan128Parser parserE;
	public WprClientConfig conf;
	protected Color czerwony;
	protected Color niebieski;
	protected Color zolty;
	/**
	 * Pallet currently linked to the document header; stays null until czyPaletaPoprawnieWybrana
	 * or a "more" dialog action sets it.
	 */
	private Paleta aktualnaPaleta;
	private Label razemSzt;
	private Label dokOnInfo;

	public PozycjeOuzCNewer(final ContC parent) {
		super(parent); 
		parserE = new KodEan128Parser(Common.magClientConf.kodyEtykiet);
		aktualnaPaleta = null;
		czerwony = getDisplay().getSystemColor(SWT.COLOR_RED);
		niebieski = getDisplay().getSystemColor(SWT.COLOR_BLUE);
		szary = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		zolty = getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW);
		
		// Runs after super(parent) because initGui2 adds its labels to cNaPodst, which must
		// already exist.
		initGui2();
	}

	@Override
	protected void reloadRecords() {
		// Both lists are rebuilt from the same server array, so any local edits since the last
		// load are discarded; a null reply leaves the old lists untouched.
		final OUZpozM[] readPositions = WPR.pobierzPozycjeOUZ(nagl.id);
		if (readPositions == null) return;
		positions = new ManagedArray(readPositions);
		initPositions = new ManagedArray(readPositions);
		// A position is yellow only when it has quantity 0, a non-zero ordered quantity and no EAN
		// codes (see getPozColor), so the warning fires only for unscanned ordered items with no
		// barcode.
		if (conf.ostrzegajBrakiEan) {
			Matcher m = new Matcher() {
				public boolean matches(Object item) {
					return zolty.equals(getPozColor((OUZpozM) item));
				}
			};
			if (positions.findFirstMatched(m) != null) {
				SwtCommon.alert(getShell(), "UWAGA!\nniektóre pozycje nie mają przypisanych kodów ean,\nzaznaczone na żółto");
			}
		}
		refreshShownRecords();
	}

	private void refreshShownRecords() {
		// Filtering is redone from the full list on each refresh, so toggling ukryjPozycjeOk in
		// dParams takes effect on the next refresh.
		final ManagedArray filteredArray = getFilteredArray(positions);
		super.refreshShownRecords(filteredArray);
	}

	private ManagedArray getFilteredArray(final ManagedArray srcArray) {
		// With neither hide option on, the source list itself is returned rather than a copy.
		if (! dParams.ukryjPozycjeOk && ! conf.ukryj_zerowe_stany_magazynowe) {
			return srcArray;
		}
		// Two passes, count then copy, size the result array exactly. For example, 10 positions
		// with 3 to hide give an array of 7. Both passes use the same predicate and config, so
		// they agree on which items to drop.
		final FilteredPosCounter posCounter = new FilteredPosCounter();
		srcArray.visitAll(posCounter);
		if (posCounter.count == 0) return srcArray;
		final OUZpozM[] destArray = new OUZpozM[srcArray.getRecordCount() - posCounter.count];
		final FilteredPosCopier copier = new FilteredPosCopier();
		copier.destArray = destArray;
		srcArray.visitAll(copier);
		return new ManagedArray(destArray);
	}

	private boolean czyPozycjaDoOdfiltrowania(final OUZpozM p) {
		final double stanMag = p.sz.stanTotal;
		boolean usun = false;
		// && binds tighter than ||, so a position is hidden when it has zero or negative stock in
		// a non-receipt based document with ukryj_zerowe_stany_magazynowe set. It is also hidden
		// when ukryjPozycjeOk is set and the position counts as correctly issued.
		if (conf.ukryj_zerowe_stany_magazynowe && stanMag <= 0 && ! jakoPrzyjecie && czyNaPodstawie() ||
				dParams.ukryjPozycjeOk && czyPozycjaPoprawnieWydana(p)) {
			usun = true;
		}
		return usun;
	}

	private class FilteredPosCounter implements Visitor {
		int count = 0;
		public boolean visit(final Object item) {
			final OUZpozM p = (OUZpozM) item;
			if (czyPozycjaDoOdfiltrowania(p)) {
				count++;				
			}
			return true;
		}
		
	}
	
	private class FilteredPosCopier implements Visitor {
		public OUZpozM[] destArray;
		/**
		 * Starts at 0 and advances only on kept items, so after visitAll it equals the number of
		 * positions copied.
		 */
		public int destIndex ;
		
		public boolean visit(final Object item) {
			final OUZpozM p = (OUZpozM) item;
			if (! czyPozycjaDoOdfiltrowania(p)) {
				destArray[destIndex] = p;
				destIndex++;
			}
			return true;
		}
		
	}

	/**
	 * Pallet handling applies only to issues made from a source document, and then follows the
	 * global WPR client config rather than conf.
	 */
	protected boolean czyPaletowanie() {
		if ( ! jakoPrzyjecie && czyNaPodstawie()) {
			return Common.getWprCC().paletowanie;
		}
		return false;
	}

	@Override
	public String getMultiRowFormat() {
		// The two layouts come from separate config strings, so the multi-row view can differ
		// between based and free documents.
		if (czyNaPodstawie()) {
			return conf.formatNP;
		} else {
			return conf.format;
		}
	}

	private static class nazwaDlGetter implements StringDataGetter {
		public String getData(final Object record) {
			return ((OUZpozM)record).sz.nazwaDl;
		}
		
	}
	
	private static class nazwaSkrGetter implements StringDataGetter {
		public String getData(final Object record) {
			return ((OUZpozM)record).sz.nazwaSkr;
		}
		
	}
	
	private ColumnDef[] columns = null;
	private static final String HKL_C3_TAK = "tak";

	@Override
	protected ColumnDef[] getColumnsDef() {
		// Columns are built once and cached, so the mode flags and conf must already be set by
		// setupOUZ before the first call; later changes to them do not alter the columns.
		if (columns != null) return columns;
		final ArrayList colList = new ArrayList();
		colList.add(new ColumnDef(MultiRowCode.LP, "Lp", 5, new StringDataGetter() {
			public String getData(final Object record) {
				return Integer.toString(((OUZpozM)record).lp);
			}
		}));

		colList.add(new ColumnDef(MultiRowCode.INDEKS, "Indeks", 15, new StringDataGetter() {
			public String getData(final Object record) {
				return ((OUZpozM)record).kodtow;
			}
		}));

		// The location column appears only in based documents, and only when conf.cechaLokacja
		// holds a non-blank caption, which also becomes its header.
		boolean showCechaLokacja = false;
		
		if (czyNaPodstawie()) {
			showCechaLokacja = ! UtilsM.napisPustyLubTylkoSpacje(conf.cechaLokacja); 
		}
		if (showCechaLokacja) {
			colList.add(new ColumnDef(MultiRowCode.CECHA, conf.cechaLokacja, 20, new StringDataGetter() {
				public String getData(final Object record) {
					return ((OUZpozM)record).lokacja;
				}
			}));
		} 
		
		colList.add(new ColumnDef(MultiRowCode.ILOSC, "Ilość", 15, new StringDataGetter() {
			public String getData(final Object record) {
				return UtilsM.formatDoubleIlosc(((OUZpozM)record).ilosc);
			}
		}));
		
		if (czyNaPodstawie()) {
			colList.add(new ColumnDef(MultiRowCode.ILOSC_ZAM, "IlZam", 20, new StringDataGetter() {
				public String getData(final Object record) {
					return UtilsM.formatDoubleIlosc(((OUZpozM)record).iloscZam);
				}
			}));
		}
		colList.add(new ColumnDef(MultiRowCode.NAZWA, "Nazwa", 20,  
				  Common.magClientConf.pozNazwaDl ? new nazwaDlGetter() : new nazwaSkrGetter()
		));

		if (jakoPrzyjecie) {
			colList.add(new ColumnDef(MultiRowCode.TERMIN, "Termin", 20, new StringDataGetter() {
				public String getData(final Object record) {
					return ((OUZpozM)record).dtWazn;
				}
			}));
		}
		
		if (! UtilsM.napisPustyLubTylkoSpacje(conf.pole2nazwa)) {
			colList.add(new ColumnDef(MultiRowCode.POLE_2, conf.pole2nazwa, 20, new StringDataGetter() {
				public String getData(final Object record) {
					return ((OUZpozM)record).pole2;
				}
			}));			
		}
		
		// Empty-header placeholder column whose cells are drawn by customizeTableItem as
		// checkboxes in hkl mode.
		if (czyNaPodstawie() && conf.hklMode) {
			colList.add(new ColumnDef( "", 30, new StringDataGetter() {
				public String getData(final Object record) {
					return "";
				}
			}));						
		}
		
		if (hasMultiRowVersion()) {
			colList.add(new ColumnDef(MultiRowCode.JM, "Jm", 5, new StringDataGetter() {
				public String getData(final Object record) {
					final OUZpozM poz = (OUZpozM)record;
					if (poz.sz == null) return "";
					return poz.sz.jm;
				}
			}));					
		}
		
		return columns = BaseTableUtils.castColumns(colList);
	}

	/**
	 * The first rule that matches decides the colour. Grey means correctly issued with a positive
	 * quantity; blue means not ordered (iloscZam 0). Red means partly or wrongly entered (any
	 * non-zero quantity). Yellow means nothing entered and no EAN codes, and null keeps the
	 * default colour. Example: ilosc 3, iloscZam 5, not within tolerance → red. Example: ilosc 0,
	 * iloscZam 5, no EANs → yellow. sz.eany is read only when the first three rules fail.
	 */
	private Color getPozColor(final OUZpozM p) {
		if (czyPozycjaPoprawnieWydana(p) && p.ilosc > 0) {
			return szary;
		} else if (p.iloscZam == 0) {
			return niebieski;
		} else if (p.ilosc != 0 ) {
			return czerwony;
		} else if (p.sz.eany.length == 0) {
			return zolty;
		} 
		return null;
	}

	private RowConfigurator rowConfigurator = new RowConfigurator() {
		
		private SelectionListener selAd2 = new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				// Each checkbox carries its own position, so one shared listener serves all rows.
				final ButtonWithOuzPozM b = (ButtonWithOuzPozM)arg0.getSource();
				final OUZpozM zam = b.getOuzPozM();
				// Ticking stores "tak" in cecha3, unticking stores "nie", and the row is saved at
				// once; the result is only logged and the table is not refreshed.
				zam.cecha3 = b.getSelection() ? HKL_C3_TAK : "nie";
				final String res = WPR.aktualizujPozycjeOUZ_vPominDrukowanie(zam,nagl.id);
				UtilsM.log("ptaszek "+ zam.cecha3+" res "+res);
			}
			
		}; 
		
		
		private RowConfiguration configuration = new RowConfiguration() {
			
			public Color getForeground(Object record) {
				final OUZpozM p = (OUZpozM) record;
				return getPozColor(p);
			}
			
			public void customizeTableItem(final BaseTableComposite table, final TableItem tableItem, final Object record) {
				// Checkboxes are added only in hkl mode for based documents, the same conditions
				// under which getColumnsDef adds the placeholder column.
				if ( ! conf.hklMode ) return;
				if ( ! czyNaPodstawie() ) return;
				OUZpozM p = (OUZpozM) record;
				final ButtonWithOuzPozM checkButton = new ButtonWithOuzPozM(listaTable,SWT.CHECK);
				checkButton.setOuzPozM(p);
				checkButton.pack();
				checkButton.addSelectionListener(selAd2);
				// The editor is attached to the table's last column.
				final int hklColIndex = table.getColumnCount() - 1;
				final TableEditor editor = new TableEditor(listaTable);
				editor.minimumWidth = checkButton.getSize().x + 20;
				editor.horizontalAlignment = SWT.CENTER;
				editor.setEditor(checkButton, tableItem, hklColIndex);
				
				// Editors and buttons are kept in the inherited tableExtraEditors and
				// tableExtraControls lists rather than owned by the row.
				tableExtraEditors.add(editor);
				tableExtraControls.add(checkButton);
				
				// Any cecha3 other than exactly "tak", including null, leaves the box unticked.
				if (p.cecha3 != null && p.cecha3.equals(HKL_C3_TAK)) {
					checkButton.setSelection(true);
				} else {
					checkButton.setSelection(false);
				}
			}
		};
		
		@Override
		public RowConfiguration getConfiguration(Object record) {
			return configuration;
		}
	};
	private ActionMatrix moreDialogOptions;

	@Override
	protected RowConfigurator getRowConfigurator() {
		// Free documents get no row configuration, so they have no colours or checkboxes.
		if ( ! czyNaPodstawie() ) return null;
		return rowConfigurator;
	}

	protected void initGui2() {
		final Label l3a = ControlFactory.createLabel(cNaPodst,SWT.NONE);
		l3a.setText("Na podst:");
		final RowData label3LData = new RowData();
		label3LData.width = 49;
		label3LData.height = 14;
		l3a.setLayoutData(label3LData);

		// Filled with the source document type and number by setupOuzNaPodst; stays blank for free
		// documents.
		dokOnInfo = ControlFactory.createLabel(cNaPodst,SWT.NONE);
		dokOnInfo.setLayoutData(new RowData(130,SWT.DEFAULT));
		dokOnInfo.setText("  ");

		final Label l4 = ControlFactory.createLabel(cNaPodst,SWT.NONE);
		l4.setLayoutData(new RowData(34,SWT.DEFAULT));
		l4.setText("R:");

		razemSzt = ControlFactory.createLabel(cNaPodst,SWT.NONE);
		razemSzt.setLayoutData(new RowData(20,14));
		razemSzt.setText("   ");

		cNaPodst.layout();
		layout();
	}

	@Override
	protected void listaTableWDS() {
		// Opens the edit flow for the selected row, then returns focus to the scan field unless
		// the screen was closed meanwhile.
		final OUZpozM p = (OUZpozM)listaTable.getSelectedRecord();
		if (p == null) return;
		edytujPozycje(p);
		if (isDisposed()) return;
		skanujTxt.setFocus();
	}

	@Override
	protected void wpisBtnWS() {
		final String wpisano = skanujTxt.getText();
		// The field is cleared before handling, so each scan is processed once. Empty input moves
		// focus to the table instead.
		skanujTxt.setText("");
		if (wpisano.length() == 0) {
			listaTable.setFocus();
			return;
		}
		final KodEan128Result ean128 = parserE.parsuj(wpisano);
		if (ean128 != null) {
			obslugaEtykiety(ean128);
		} else {
			final TowarSzukanie ktory = znajdzTowarEan(wpisano);
			if (ktory != null) {
				// For issues based on a supplier order, the server is asked whether the scanned
				// product sits on another order of the same customer.
				if (conf.wyszukInneZamDost && czyNaPodstawie() && ! jakoPrzyjecie) {
					final String info = WPR.getPozZamDostInfo(ktory.id, nagl.id);
					if (info == null) return;
					UtilsM.log(info);
					// A reply like "INNE 123 ..." means the product is on another order. The
					// second space-separated token ("123") is the order number, which is fetched
					// as a ZAMDOST order. The screen then closes with AKCJA_DODAJ_INNE_ZAMOWIENIE,
					// so edytujDokumentNaPodstawie can return that order to its caller. A null
					// info reply stops handling of the scan.
					if (info.startsWith("INNE")) {
						final int ret = SwtCommon.confirm(getShell(),"kartoteka "+ktory.nazwa+" " +
								"znajduje sie na innych zamowieniach kontrahenta:\n"+info+"\n" +
								" czy chcesz dodać?");
						if (ret != SWT.YES) return;
						final String[] parts = MobileUtils.splitPreserveAllTokens(info, ' ');
						final String nrZam = parts[1];
						dParams.akcja = DialogParams.AKCJA_DODAJ_INNE_ZAMOWIENIE;
						dParams.noweZamowienie = WPR.pobierzZamNr(nrZam, "ZAMDOST");
						zakonczUI = true;
						return;
					}
				}
				final Towar sz = sprClient.szczegolyTowaru(ktory.id);
				obslugaWpisania(wpisano, ktory.ilosc, sz);
			}
		}
		if (isDisposed()) return;
		skanujTxt.setFocus();
	}

	/**
	 * Chooses among three edit paths. An ordered line in a based document goes to
	 * obslugaWpisaniaNaPodstawie in EDIT mode. A delivery-based issue picks a delivery and asks
	 * for a new quantity starting from 0. Any other line asks with the current quantity prefilled.
	 * In the last two paths the entered quantity replaces the old one.
	 */
	private void edytujPozycje(final OUZpozM p) {
		final StanKartMskl[] stany = sprClient.getStanyMskl(p.sz.id);
		if (p.iloscZam > 0 && czyNaPodstawie()) {
			obslugaWpisaniaNaPodstawie(p,null,stany, new Double(p.ilosc), EditMode.EDIT);
		} else {
			if ( ! jakoZamowienie && ! jakoPrzyjecie && conf.rozchodWgDostaw ) {
				final Dostawa d = wybierzDostawe2(p.sz,p.ilosc, p);
				if (d == null) return;
				final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.EDIT, conf, nagl, p);
				try {
					iloscComposite.wpisz(p.sz, null,jakoPrzyjecie,stany, new Double(0), jakoZamowienie);
					if ( ! iloscComposite.dialogConfirmed()) return;
					p.ustawMiejsceSkladowania(iloscComposite.getResultMiejsceSkladowania());
					p.idDost = d.id;
					p.ilosc = iloscComposite.getResultIlosc();
				} finally {
					SwtCommon.safeDispose(iloscComposite);
				}
			} else {
				final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo,EditMode.EDIT,conf,nagl,p);
				try {
					iloscComposite.wpisz(p.sz, null,jakoPrzyjecie, stany,new Double(p.ilosc), jakoZamowienie);
					if ( ! iloscComposite.dialogConfirmed()) return;
					p.ustawMiejsceSkladowania(iloscComposite.getResultMiejsceSkladowania());
					final double nowaIlosc = iloscComposite.getResultIlosc();
					// Product details are reloaded for the position's order warehouse before the
					// stock check, so the check uses current stock for that warehouse.
					p.sz = sprClient.szczegolyTowaruMag(p.sz.id, p.idMagZam);
					if ( ! jakoPrzyjecie) {
						final String errorMessage = WprUtils.getStateControlErrorMessage(p.sz, czyNaPodstawie(), nowaIlosc);
						if ( ! UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
							SwtCommon.alert(getShell(), errorMessage);
							return;
						}
					}
					p.ilosc = nowaIlosc;
				} finally {
					iloscComposite.dispose();
				}
			}
			// Only a reply starting with "OK" refreshes the table; any other non-null reply is
			// shown to the user, and null is ignored.
			final String res = WPR.aktualizujPozycjeOUZ(p,nagl.id);
			if (res != null && res.startsWith("OK")) {
				refreshOrReloadRecords();
			} else {
				if (res != null) SwtCommon.alert(getShell(), res);
			}
		}
	}
	
	private void refreshOrReloadRecords() {
		// conf.refresh forces a full reload from the server, which also repeats the missing-EAN
		// warning. Otherwise only the local lists are filtered again and the column widths are
		// refitted.
		if (conf.refresh) {
			reloadRecords();
		} else {
			refreshShownRecords();
			if ( ! hasMultiRowVersion() )  {
				SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
			}
		}
		// In free documents new lines are appended, so selecting the last row points at the line
		// just added.
		if ( ! czyNaPodstawie()) {
			// na podstawie zostaw zaznaczenie takie, jakie dostalem
			listaTable.setSelection(listaTable.getItemCount()-1);
		}
	}

	@Override
	protected void szukaj(final String fraza) {
		// Search by index or name enters the product with a starting quantity of 0, then brings
		// this composite back to the top of the drawing order with moveAbove(null).
		final TowarSzukanie ktory = znajdzTowarIndeksNazwa(fraza);
		if (isDisposed()) return;
		if (ktory == null) return;
		final Towar szczegoly = sprClient.szczegolyTowaru(ktory.id);
		obslugaWpisania(fraza,new Double(0), szczegoly);
		if (isDisposed()) return;
		moveAbove(null);
		skanujTxt.setFocus();
	}

	@Override
	protected void zatwierdzBtnWS() {
		zatwierdzBtnWS(true);
	}
	
	protected void zatwierdzBtnWS(boolean ask) {
		// Required header features are checked first. If any are missing, the features dialog is
		// shown, its values are saved, and approval restarts through the no-argument version. That
		// version always asks for confirmation, even when this call had ask false.
		final WymagalnoscCech w = new WymagalnoscCech(getShell());
		if (! w.sprawdzWymagalnoscCechNagl(cechyDok, dParams)) {
			final PozUwagiCechyC d = new PozUwagiCechyC(containerCo);
			try {
				final DialogParams dParams1 = d.openDok(dParams, cechyDok, w);	
				if (isDisposed()) return;			
				if (dParams1 == null) return;
				dParams = dParams1;
				zapiszUwagiCechy(dParams);
				zatwierdzBtnWS();
			} finally {
				SwtCommon.safeDispose(d);
			}
			return;
		}
		// PW and RW documents can be configured to require a production order. The chosen order
		// must be stored on the server with an exact "OK" reply before approval continues.
		final boolean  forceOrderSelection = 
				conf.pwWymusZlec && nagl.nazwadok.equals("PW")
			||  conf.rwWymusZlec && nagl.nazwadok.equals("RW");
		if (forceOrderSelection) {
			final ZlecM[] zlecenia = WPR.getListaZlec();
			if (zlecenia == null) return;
			final ZlecM wybraneZlec = PrzegladyUtils.wybierzZlecenie(containerCo, zlecenia);
			if (isDisposed()) return;
			if (wybraneZlec == null) return;
			final String res = WPR.ustawZlecenie(nagl.id, wybraneZlec);
			if (res == null || ! res.equals("OK")) return;
		}
		if (ask) {
			final int ret = SwtCommon.confirm(getShell(), "Czy chcesz zatwierdzić dokument?");
			if (ret != SWT.YES) return;
		}
		// Any non-null reply except a "WAIT " one closes the screen.
		final String res = zatwierdzRetry();
		if (res == null) return;
		zakonczUI = true;
	}

	private String zatwierdzRetry() {
		final String res = WPR.zatwierdzDokument(nagl.id);
		// A reply starting with "WAIT " means the server is busy with other documents. The user is
		// told to retry, and null keeps the screen open.
		if (res != null && res.startsWith("WAIT ")) {
			SwtCommon.info(getShell(),"Trwa przetwarzanie innych dokumentów, spróbuj za chwilę\n"+res);
			return null;
		}
		return res;
	}

	@Override
	protected void usunBtnWS() {
		// Deleting is blocked for based documents, whose lines come from the source order.
		if (czyNaPodstawie()) return;
		final OUZpozM p = (OUZpozM)listaTable.getSelectedRecord();
		if (p == null) return;
		final int ret = SwtCommon.confirm(getShell(), "Czy chcesz usunąć pozycję "+p.kodtow+"' ?");
		if (ret != SWT.YES) return;
		final String res = WPR.usunPozycjeOUZ(p.id);
		if (res == null) return;
		SwtCommon.info(getShell(), "usunalem pozycje "+res);
		// The position is removed locally from both lists only after the server returns a non-null
		// reply.
		positions.removeItem(p);
		initPositions.removeItem(p);
		refreshOrReloadRecords();
	}

	@Override
	protected void przerwijBtnWS() {
		// Aborting marks the document interrupted on the server and closes the screen without
		// approving it.
		WPR.przerwijOUZ(nagl.id);
		zakonczUI = true;
	}

	public NaglM edytujDokument(final OUZnaglM nagl, final WprClientConfig conf, final WprIF wpr,
			final SprIF spr, final Integer fSize) {
		// setupOUZ must run before anything else because it sets nagl, conf, the servers and the
		// mode flags.
		setupOUZ(nagl, conf, wpr, spr, fSize);
		cechyDok = wpr.getCechyPerNagl(nagl.id);
		if (czyNaPodstawie()) {
			return edytujDokumentNaPodstawie();
		} else {
			reloadRecords();
			// A failed first load (null reply) leaves positions null, and the screen is not
			// opened.
			if (positions == null) return null;
			setupOuzBezPodst();
			listaTable.setSelection(listaTable.getItemCount()-1);
			runUI(skanujTxt);
		}
		// Free documents always return null. Only the based path can return another order to
		// continue with.
		return null;
	}

	void setupOuzBezPodst() {
		dParams.moznaUkrywac = false;
		dParams.moznaUsuwac = true;
		dParams.moznaCechy = true;
		dParams.moznaUwagi = true;
	}

	void setupOUZ(final OUZnaglM nagl, final WprClientConfig conf, final WprIF wpr,
			final SprIF spr, final Integer fSize) {
		setSprConf(Common.getSprCC());
		this.nagl = nagl;
		this.conf = conf;
		this.WPR = wpr;
		this.sprClient = spr;
		// Document type abbreviations decide the receipt and order modes. The header remarks and
		// features are copied into dParams so the "more" dialog starts with them.
		jakoPrzyjecie = UtilsM.objInArr(nagl.nazwadok, OUZnaglM.SKROTY_PRZYJECIA);
		jakoZamowienie = UtilsM.objInArr(nagl.nazwadok, OUZnaglM.SKROTY_ZAMOWIEN);
		dParams.uwagi = nagl.uwagi;
		dParams.cecha1 = nagl.cecha1;
		dParams.cecha2 = nagl.cecha2;	
		dParams.cecha3 = nagl.cecha3;
		ustawDokInfo(nagl);
		setFontSize(fSize);
		// Adding new product cards is possible only for receipts, and then only as conf.dodawKart
		// allows.
		if (jakoPrzyjecie) pozwolDodawacKartoteki = conf.dodawKart;
	}

	/**
	 * Steps run in this order: load the positions, then offer approval if everything is already
	 * issued, then require a pallet when palletising. Only after that does the scan UI run.
	 */
	private NaglM edytujDokumentNaPodstawie() {
		setupOuzNaPodst();
		reloadRecords();
		if (positions == null) return null;
		dParams.akcja = DialogParams.AKCJA_NIC;
		final boolean zakoncz = sprawdzWszystkiePozycje(jakoPrzyjecie);
		// True means the document was approved from the "all done" prompt and the screen closed,
		// so the UI is not started.
		if (zakoncz) return null;
		if ( ! czyPaletaPoprawnieWybrana()) return null;
		runUI(skanujTxt);
		if (isDisposed()) return null;
		// After runUI returns, a request to add another order is reported by returning that order;
		// any other outcome returns null.
		if (dParams.akcja == DialogParams.AKCJA_DODAJ_INNE_ZAMOWIENIE) {
			return dParams.noweZamowienie; 
		} else {
			return null;
		}
	}

	private boolean czyPaletaPoprawnieWybrana() {
		if ( ! czyPaletowanie()) return true;
		// Keeps asking until the user picks a pallet that is current (AKTUALNA) or special, which
		// is then linked to the header. Cancelling returns false and the screen is not opened.
		while (true) {
			final Paleta paleta = PrzegladyUtils.wybierzPalateKontrahenta(containerCo,nagl);
			if (paleta == null) return false;
			if (PaletaStatus.AKTUALNA == paleta.status || paleta.isSpecial()) {
				Common.getPaletaClient().powiazPaleteZUrzZewNagl(paleta.id_xxx_paleta, nagl.id);
				aktualnaPaleta = paleta;
				return true;
			} else {
				SwtCommon.alert(getShell(),"Niepoprawny status palety.");
			}
		}
	}

	@Override
	protected void customizeMoreDialogParams(final DialogParams params) {
		if (czyPaletowanie()) {
			// The action matrix is built once and reused for later openings of the "more" dialog.
			if (moreDialogOptions == null) {
				moreDialogOptions = new ActionMatrix();
				moreDialogOptions.setHasReturnAction(true);
				moreDialogOptions.addRowAction(new ActionDesc("Nowa paleta",new SimpleCallback() {

					public void call() {
						if (SwtCommon.confirm(getShell(), "Czy utworzyc paletę?") == SWT.YES) {
							// "Nowa paleta" marks the current pallet as full (PELNA) before
							// creating a new pallet for the customer and document.
							if (aktualnaPaleta != null) {
								Common.getPaletaClient().zmienStatusPalety(aktualnaPaleta.id_xxx_paleta, PaletaStatus.PELNA);
							}
							aktualnaPaleta = PaletaUtils.utworzNowaPaleta(nagl.nrKontrah,nagl.id);
							moreDialogOptions.closeOwnerComposite();
						}						
					}
				}));
				moreDialogOptions.addRowAction(new ActionDesc("Zmień paletę",new SimpleCallback() {

					public void call() {
						// "Zmień paletę" links the chosen pallet to the header; cancelling keeps
						// the current one.
						final Paleta paleta = PrzegladyUtils.wybierzPalateKontrahenta(containerCo, nagl);
						if (paleta != null) {	
							aktualnaPaleta = paleta;
							Common.getPaletaClient().powiazPaleteZUrzZewNagl(aktualnaPaleta.id_xxx_paleta, nagl.id);
						}						
					}
				}));
				
				moreDialogOptions.addRowAction(new ActionDesc("Wznów wydruk",new SimpleCallback() {

					public void call() {
						if (aktualnaPaleta == null) {
							SwtCommon.alert(getShell(), "Zadna z palet nie jest wybrana.");	
						} else {
							PaletaUtils.drukujEtykietePalety(aktualnaPaleta);
						}						
					}
				}));
				
				moreDialogOptions.reassignShortcuts(null);
			}
			params.extraActions = moreDialogOptions;
		}
	}

	@Override
	protected String getPropertyFileName() {
		// Based documents use a separate property file with "_Np" appended, e.g. base "X" →
		// "X_Np", so their settings are kept apart from free documents.
		final String baseName = super.getPropertyFileName();
		if (czyNaPodstawie()) {
			return baseName + "_Np";
		} else {
			return baseName;
		} 
	}

	void setupOuzNaPodst() {
		dParams.moznaUsuwac = false;
		dParams.moznaUkrywac = true;
		dParams.moznaUwagi = true;
		dParams.moznaCechy = true;
		// Correctly issued lines start hidden in based documents; deleting is off but hiding and
		// adding another order are on.
		dParams.ukryjPozycjeOk = true;
		dParams.dodajInneZamowienie = true;
		dokOnInfo.setText(nagl.dot_nazwadok+" "+nagl.dot_nrdok);
	}

	private void ustawDokInfo(final OUZnaglM nagl) {
		// Warehouse transfers (MM-) show the warehouse. RW, ZAWEW and PW show only the number, and
		// every other type shows the counterparty.
		if (nagl.nazwadok.equals("MM-")) {
			dokInfo.setText(nagl.nazwadok+" "+nagl.nrdok+" m:"+nagl.magazyn);
		} else if (nagl.nazwadok.equals("RW") || nagl.nazwadok.equals("ZAWEW") || nagl.nazwadok.equals("PW")) {
			dokInfo.setText(nagl.nazwadok+" "+nagl.nrdok);
		} else {
			dokInfo.setText(nagl.nazwadok+" "+nagl.nrdok+" k:"+nagl.kontrah);
		}
	}
	
	class OuzPozMap2Checkbox {
		private Map map = new HashMap();

		public Button findButtonForOuzPoz(OUZnaglM poz) {
			return (Button)map.get(poz);
		}	
	}

	private void obslugaWpisania(final String eanWpisany, Double iloscWazona, final Towar sz) {
		// An optional server check runs before adding a line, and a non-empty reply is a warning
		// to the user.
		if (conf.procPrzedPoz) {
			final String res = WPR.przedDodaniemPoz(sz.id, nagl.id);
			if (res != null && res.length() > 0) {
				// In hkl mode, pending UI events are processed first. The message is then shown as
				// a progress banner with a beep for 3 seconds instead of a dialog that needs a
				// tap.
				if (conf.hklMode) {
					while (getDisplay().readAndDispatch()) {
					// UWAGA!!!! """PROCESOWANIE ZDARZEN""" tu jest sie czego bac
					};
					final ProgressC p = ProgressC.showProgress(containerCo, " !!! "+res+"  !!! ");
					Toolkit.getDefaultToolkit().beep();
					UtilsM.sleep(3 * 1000);
					
					p.close();
				} else {
					SwtCommon.alert(getShell(),res); 
				}
			}
		}
		OUZpozM selectedPoz = szukajPozycji(sz);
		// In based documents the product must be on the order unless conf.naPodstSpoza allows
		// adding it after confirmation. If it is on the order, the line still short of its ordered
		// quantity is preferred. When every matching line is complete, the user may still edit the
		// completed one.
		if (czyNaPodstawie()) {
			if (selectedPoz == null) {
				if (! conf.naPodstSpoza) {
					SwtCommon.alert(getShell(),"na zamowieniu brak kartoteki "+sz.indeks+", nie mogę dodać!");					
					return;
				} else {
					final int ret = SwtCommon.confirm(getShell(),"na zamowieniu brak kartoteki "+sz.indeks+", czy chcesz dodać?");
					if (ret != SWT.YES) return;
				}
			} else {
				final OUZpozM zrealizowanaPoz = selectedPoz;
				selectedPoz = szukajPozycjiDoRealizacji(sz);
				if (selectedPoz == null) {
					final int ret = SwtCommon.confirm(getShell(),"pozycja "+sz.indeks+" juz zrealizowana. Czy edytować mimo to?");
					if (ret != SWT.YES) return;
					selectedPoz = zrealizowanaPoz; // bo czasem moze i tak trzeba by dodac z powrotem jak wyedytuje i sie odslonia
				}
			}
		}
		final OpakKartM opakowanieWpisanegoEan = eanZopakowania(eanWpisany, sz);
		final StanKartMskl[] stany = sprClient.getStanyMskl(sz.id);
		// A based document with a matching line delegates to obslugaWpisaniaNaPodstawie in INSERT
		// mode. Products added from outside the order continue below like in a free document.
		if (czyNaPodstawie() && selectedPoz != null) {
			obslugaWpisaniaNaPodstawie(selectedPoz,opakowanieWpisanegoEan,stany,iloscWazona,EditMode.INSERT);
			return;
		}

		if ( ! sprawdzBlokady(sz, jakoPrzyjecie, Common.magClientConf, null)) return;
		// For a delivery-based issue with no matching line, a new line is always created.
		// Otherwise conf.zbijaniePoz decides whether to add to an existing line: NOWA never does,
		// PYTAJ asks, and any other value merges.
		if (! jakoPrzyjecie && conf.rozchodWgDostaw && selectedPoz == null) {
			// przy rozchodzie wg dostaw bez znalezionej pozycji dodajemy nowa
		} else {
			if (selectedPoz != null) {
				if (conf.zbijaniePoz == WprClientConfig.NOWA) {
					selectedPoz = null;
				} else if (conf.zbijaniePoz == WprClientConfig.PYTAJ) {
					if ( ! SwtCommon.confirmed(getShell(),"Istnieje pozycja z kartoteką.\nCzy dopisać do niej?")) {
						selectedPoz = null;
					}
				}
			}
		}
		final OUZpozM poz;
		if (selectedPoz == null) {
			poz = new OUZpozM();
			poz.dtWazn = null;
			poz.kodtow = sz.indeks;
			poz.sz = sz;
			if (conf.autoNrDost) {
                poz.nrPartii = "<auto>";
			}
		} else {
			poz = selectedPoz;
		}
		double iloscWpisana;
		// A null starting quantity (nothing weighed) is treated as 0.
		if (iloscWazona == null) iloscWazona = new Double(0);
		if ( ! jakoZamowienie && ! jakoPrzyjecie && conf.rozchodWgDostaw ) {
			final Dostawa d = wybierzDostawe2(sz, iloscWazona, poz);
			if (d == null) return;
			// A delivery already used on another line only triggers a warning; the new line is
			// still created with this delivery.
			sprawdzDostaweNaPozycjach(d);
			poz.idDost = d.id;
			final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.EDIT, conf, nagl, poz);
			try {
				iloscComposite.wpisz(sz, null,jakoPrzyjecie,stany, iloscWazona == null ? new Double(0) : iloscWazona, jakoZamowienie);
				if ( ! iloscComposite.dialogConfirmed()) return;
				iloscWpisana = iloscComposite.getResultIlosc();
				poz.ustawMiejsceSkladowania(iloscComposite.getResultMiejsceSkladowania());
			} finally {
				SwtCommon.safeDispose(iloscComposite);
			}
		} else {
			final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.INSERT, conf, nagl, poz);
			try {
				iloscComposite.wpisz(sz, opakowanieWpisanegoEan, jakoPrzyjecie, stany, iloscWazona, jakoZamowienie);
				if ( ! iloscComposite.dialogConfirmed()) return;
				iloscWpisana = iloscComposite.getResultIlosc();
				poz.ustawMiejsceSkladowania(iloscComposite.getResultMiejsceSkladowania());
			} finally {
				SwtCommon.safeDispose(iloscComposite);
			}
		}
		if (isDisposed()) return;
		// A new line is created through the server. For an existing line the stock check uses the
		// summed quantity: 4 on the line plus 3 entered is checked as 7 before the total is saved.
		if (selectedPoz == null) {
			dodajNowaPozycje(sz, poz, iloscWpisana, true);
		} else {
			if (! jakoPrzyjecie) {
				final String errorMessage = WprUtils.getStateControlErrorMessage(sz, czyNaPodstawie(), poz.ilosc + iloscWpisana);
				if ( ! UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
					SwtCommon.alert(getShell(), errorMessage); 
					return;
				}
			} 
			poz.ilosc = poz.ilosc + iloscWpisana;
			final String res = WPR.aktualizujPozycjeOUZ(poz,nagl.id);
			if (res != null && res.startsWith("OK")) {
				refreshOrReloadRecords();
			} else {
				if (res != null) SwtCommon.alert(getShell(), res);					
				return;
			}
		}
	}
	
	private void sprawdzDostaweNaPozycjach(final Dostawa d) {
		// Stops at the first line using the same delivery and warns once; it does not stop the
		// caller.
		final Visitor v = new Visitor() {
			public boolean visit(final Object item) {
				final OUZpozM poz = (OUZpozM)item;
				if (poz.idDost == d.id) {
					SwtCommon.alert(getShell(), "dostawa "+d.nrDost+" juz istnieje na dokumencie");
					return false;
				} else {
					return true;
				}
			}
			
		};
		positions.visitAll(v);
	}

	/**
	 * The stock check runs before the server insert for non-receipts. The server-assigned id and
	 * lp are copied into the local object, which is then appended to both lists.
	 */
	private void dodajNowaPozycje(final Towar szczegoly, final OUZpozM poz, final double iloscWpisana, final boolean zakup) {
		poz.ilosc = iloscWpisana;
		if (! jakoPrzyjecie) {
			final String errorMessage = WprUtils.getStateControlErrorMessage(szczegoly, czyNaPodstawie(), poz.ilosc);
			if ( ! UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
				SwtCommon.alert(getShell(), errorMessage); 
				return;
			}
		} 
		final OUZpozM dodanaPoz = WPR.dodajPozycjeOUZ(nagl.id,poz,zakup);
		if (dodanaPoz == null) return;
		poz.id = dodanaPoz.id;
		poz.lp = dodanaPoz.lp;
		poz.sz = szczegoly;
		positions.addItem(poz);
		initPositions.addItem(poz);
		refreshOrReloadRecords();
	}

	private OUZpozM szukajPozycji(final Towar szczegoly) {
		// Matches on product index only, so the first line with the product is returned whatever
		// its quantity.
		final Matcher matcher = new Matcher() {

			public boolean matches(final Object item) {
				final OUZpozM poz = (OUZpozM)item;
				return poz.kodtow.equals(szczegoly.indeks);
			}};
		return szukajPozycjiWedlugMatchera(matcher);
	}

	private OUZpozM szukajPozycjiDoRealizacji(final Towar szczegoly) {
		final Matcher matcher = new Matcher() {

			public boolean matches(final Object item) {
				final OUZpozM poz = (OUZpozM)item;
				// Only lines with quantity still below the ordered quantity count as open for
				// fulfilment.
				return poz.kodtow.equals(szczegoly.indeks) && poz.ilosc < poz.iloscZam;
			}};
		return szukajPozycjiWedlugMatchera(matcher);
	}

	private OUZpozM szukajPozycjiWedlugMatchera(final Matcher matcher) {
		// positions is searched first, and initPositions only when positions has no match.
		Object matchedPoz = positions.findFirstMatched(matcher);
		if (matchedPoz == null) {
			matchedPoz = initPositions.findFirstMatched(matcher);
		}
		return (OUZpozM)matchedPoz;
	}

	/**
	 * return pozycja dokumentu o podanym id, lub null jak nie znalazl.
	 * @param id_poz
	 */
	protected OUZpozM getPositionByIdPoz(final int id_poz) {
		final int posCount = positions.getRecordCount();
		for (int index = 0; index < posCount; index++) {
			final OUZpozM tested = (OUZpozM)positions.getItem(index);
			if (tested.id == id_poz) {
				return tested;
			}
		}
		return null;
	}

	void obslugaEtykiety(final KodEan128Result ean128) {
		// Label data carries the product and, if present, the delivery. An error description is
		// shown and handling stops.
		final Ean128DataDesc daneZEtykiety = podajDaneZEtykiety(ean128);
		if (daneZEtykiety == null) return;
		if ( ! UtilsM.napisPustyLubTylkoSpacje(daneZEtykiety.errorDesc)) {
			SwtCommon.alert(getShell(), daneZEtykiety.errorDesc);			
			return;
		}
		if ( ! czyNaPodstawie() ) {
			obslugaEtykietyBezPodstawy(ean128, daneZEtykiety.towar, daneZEtykiety.dostawa);
			return;
		}
		// Based documents accept labels only for products that already have a line on the
		// document.
		final OUZpozM p = szukajPozycji(daneZEtykiety.towar);
		if (p == null) {
			SwtCommon.alert(getShell(), "brak pozycji na dokumencie"); 
			return;
		}
		if (conf.rozchodWgDostaw ) {
			final Rezerwacja[] rezerwacje = WPR.pobierzRezerwacjePozzam(p.id, p.idPozZam);
			final double sumaRez = sumaRezerwacji(rezerwacje);
			// Reservations already made for the line are summed. When they cover the ordered
			// quantity the label is refused, unless the label quantity option is on.
			if (sumaRez == p.iloscZam && ! conf.podpowiedzIloscZEtykietyDlaWydanNapodstawieWgDostaw) {
				SwtCommon.alert(getShell(), "juz wszystko wydano/zarezerwowano");
				return;
			}
			// The suggested quantity is the ordered amount left unreserved, e.g. 10 ordered and 4
			// reserved → 6. With podpowiedzIloscZEtykiety… set, the label's per-pallet quantity is
			// used instead.
			double proponowanaIlosc = p.iloscZam - sumaRez;
			if (conf.podpowiedzIloscZEtykietyDlaWydanNapodstawieWgDostaw) {
				proponowanaIlosc = ean128.ilosc_na_pal;
			}
			
			// A label with a batch number selects the delivery directly; without one, the user
			// picks deliveries through wybierajDostawy.
			if ( ean128.containsNrPartii() ) {
				final Dostawa[] dd = sprClient.pobierzDostawy(daneZEtykiety.towar.id);
				final Dostawa d = znajdzDostawe(dd, ean128.partia);
				if (d == null) {
					SwtCommon.alert(getShell(), "nie znaleziono dostawy o numerze "+ean128.partia);
					return;
				}
				sprawdzDostaweNaPozycjach(d);
				double iloscZdostawy = 0;
				final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.INSERT,conf,nagl,p);
				try {
					iloscComposite.wpisz(p.sz,null, jakoPrzyjecie,null,new Double(proponowanaIlosc ), jakoZamowienie);
					if ( ! iloscComposite.dialogConfirmed()) return;
					iloscZdostawy = iloscComposite.getResultIlosc(); 
				} finally {
					SwtCommon.safeDispose(iloscComposite);
				}

				final StatMsgVal res = zarezerwujDostawe(p, d, iloscZdostawy);
				if (res == null) return;
										
				final Rezerwacja[] rezerwacje1 = WPR.pobierzRezerwacjePozzam(p.id, p.idPozZam); 
				final double sumaRez1 = sumaRezerwacji(rezerwacje1);
				// The line quantity is set from the server's reservation total rather than the
				// typed amount, so it matches what was actually reserved.
				p.ilosc = sumaRez1;
				final String res1 = WPR.aktualizujPozycjeOUZ(p,nagl.id);
				if (res1 != null && res1.startsWith("OK")) {
					refreshOrReloadRecords();
				} else {
					if (res1 != null) SwtCommon.alert(getShell(), res1);
				}

				return;
			} else {
				wybierajDostawy(p,proponowanaIlosc, daneZEtykiety.towar );
			}
		}
		SwtCommon.alert(getShell(), "TODO nie ma wyboru wg dostaw");
	}

	public static Dostawa znajdzDostawe(final Dostawa[] dd, final String nrPartii) {
		Dostawa d = null;
		// The loop does not stop at a match, so with duplicate numbers the last matching delivery
		// wins; null means none matched.
		for (int i = 0; i < dd.length; i++) {
			if (dd[i].nrDost.equals(nrPartii)) d = dd[i];						
		}
		return d;
	}
	
	private void obslugaEtykietyBezPodstawy(final KodEan128Result ean128, final Towar szczegoly, final Dostawa partia) {
		// A new line is built from the label: product, and the delivery with its number and
		// quantity when the label carries a batch.
		final OUZpozM poz = new OUZpozM();
		poz.dtWazn = null;
		poz.kodtow = szczegoly.indeks;
		poz.sz = szczegoly;
		if (partia != null) {
			poz.idDost = partia.id;
            poz.nrPartii = partia.nrDost;
			poz.iloscZam = partia.ilosc;
		}
		// This condition is true exactly when the document is a receipt or the issue is not
		// delivery-based. The later block covers the opposite case, so exactly one of the two
		// runs.
		if (jakoPrzyjecie || ! jakoPrzyjecie && ! conf.rozchodWgDostaw) {
			double resultIlosc = 0;
			final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.INSERT, conf, nagl, poz);
			try {
				iloscComposite.wpisz(szczegoly, null, jakoPrzyjecie, null, new Double(0), jakoZamowienie);
				if ( ! iloscComposite.dialogConfirmed()) return;
				if (isDisposed()) return;
				resultIlosc = iloscComposite.getResultIlosc();
			} finally {
				SwtCommon.safeDispose(iloscComposite);
			}
			dodajNowaPozycje(szczegoly,poz,resultIlosc, false);
		}
		if ( ! jakoPrzyjecie && conf.rozchodWgDostaw) {
			if (partia != null) {
				sprawdzDostaweNaPozycjach(partia);
				final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.INSERT, conf, nagl, poz);
				iloscComposite.wpisz(szczegoly,null,jakoPrzyjecie, null, new Double(ean128.ilosc_na_pal), jakoZamowienie);
				SwtCommon.safeDispose(iloscComposite);
				if ( ! iloscComposite.dialogConfirmed()) return;	
				final double resultIlosc = iloscComposite.getResultIlosc();
				poz.idDost = partia.id;
				dodajNowaPozycje(szczegoly,poz,resultIlosc, false);
				return;
			} else {
				// etykieta bez partii: dostawa z wyboru, dalej jak z partii na etykiecie
				final Dostawa d = wybierzDostawe2(szczegoly, 0, poz);
				if (d != null) obslugaEtykietyBezPodstawy(ean128, szczegoly, d);
			}
		}
	}

	void obslugaWpisaniaNaPodstawie(OUZpozM editedPoz, final OpakKartM opakowanieWpisanegoEan, final StanKartMskl[] stany, 
			final Double ilosc, final EditMode editMode) {
		// Receipts with conf.przNowyTermWazn can split a line whose product requires expiry dates
		// and which already has a quantity. The server creates a second line for the new date, the
		// list is reloaded, and editing switches to that new line when it is found.
		if (editMode.isInsert() && jakoPrzyjecie && conf.przNowyTermWazn) {
			if (editedPoz.sz.obsTerminow == Towar.TERMINY_WYMUS && editedPoz.ilosc > 0.0) {
				final int ret = SwtCommon.confirm(getShell(),"pozycja już wpisana z terminem "+editedPoz.dtWazn+", czy chcesz wprowadzić nowy termin ważnosci?");
				if (ret == SWT.YES) {
					final Integer idPoz2 = WPR.dodajNowyTerminWazn(editedPoz.id, nagl.id);
					System.out.println("idPoz2 "+idPoz2);
					reloadRecords();
					final OUZpozM refreshedPoz = getPositionByIdPoz(idPoz2);
					if (refreshedPoz != null) {
						editedPoz = refreshedPoz;
					}
				}
			}
		}
		// Product details are reloaded for the line's order warehouse before the lock check and
		// the quantity dialog.
		editedPoz.sz = sprClient.szczegolyTowaruMag(editedPoz.sz.id, editedPoz.idMagZam);
		final Towar szczegoly = editedPoz.sz;
		if ( ! sprawdzBlokady(szczegoly, jakoPrzyjecie, Common.magClientConf, null)) return;
		if ( ! conf.rozchodWgDostaw || jakoPrzyjecie) {
			double iloscWpisana = 0;
			final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, editMode, conf, nagl, editedPoz);
			try {
				iloscComposite.wpisz(szczegoly, opakowanieWpisanegoEan, jakoPrzyjecie, stany,ilosc, jakoZamowienie);
				if ( ! iloscComposite.dialogConfirmed()) return;
				iloscWpisana = iloscComposite.getResultIlosc();
				if (isDisposed()) return;
			} finally {
				SwtCommon.safeDispose(iloscComposite);
			}
			if (! jakoPrzyjecie) { 
				final String errorMessage = WprUtils.getStateControlErrorMessage(szczegoly, czyNaPodstawie(), iloscWpisana);
				if ( ! UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
					SwtCommon.alert(getShell(), errorMessage); 
					return;
				}
			}
			// EDIT replaces the quantity and INSERT adds to it: with 2 on the line and 3 entered,
			// EDIT gives 3 and INSERT gives 5.
			if (editMode.isEdit()) {
				editedPoz.ilosc = iloscWpisana;
			} else {
				editedPoz.ilosc = editedPoz.ilosc + iloscWpisana;
			}
		} else {
			// Delivery-based issues reserve deliveries for the unreserved remainder instead of
			// taking a typed quantity; a fully reserved line is refused.
			final Rezerwacja[] rezerwacje = WPR.pobierzRezerwacjePozzam(editedPoz.id, editedPoz.idPozZam);
			final double sumaRez = sumaRezerwacji(rezerwacje);
			if (sumaRez >= editedPoz.iloscZam) {
				SwtCommon.alert(getShell(), "juz wszystko wydano/zarezerwowano");
				return;
			}
			wybierajDostawy(editedPoz,editedPoz.iloscZam - sumaRez,szczegoly);
			if (isDisposed()) return;
		}
		final String res = WPR.aktualizujPozycjeOUZ(editedPoz,nagl.id);
		if (res != null && res.startsWith("OK")) {
			refreshOrReloadRecords();
			// After a successful save the whole document is checked again, which can offer
			// approval once every line is complete.
			sprawdzWszystkiePozycje(jakoPrzyjecie);
		} else {
			if (res != null) SwtCommon.alert(getShell(), res);
		}
	}

	private double sumaRezerwacji(final Rezerwacja[] rezerwacje) {
		double suma = 0;
		for (int i = 0; i < rezerwacje.length; i++) {
			suma += rezerwacje[i].ilosc;
		}
		return suma;
	}

	/**
	 * Lets the user reserve deliveries one after another until the ordered quantity is covered.
	 * For example, 10 ordered with 6 taken from the first delivery prompts again for the remaining
	 * 4. The loop ends when the user cancels a choice or the dialog, or when nothing remains.
	 */
	void wybierajDostawy(final OUZpozM p, final double doWydania, final Towar szczegoly) {
		final Dostawa d = wybierzDostawe2(szczegoly, doWydania, p);
		if (d == null) return;
		sprawdzDostaweNaPozycjach(d);
		double iloscZdostawy = 0;
		final WpiszIloscC iloscComposite = new WpiszIloscC(containerCo, EditMode.INSERT, conf, nagl, p);
		try {
			iloscComposite.wpisz(p.sz, null, jakoPrzyjecie, null, new Double(doWydania), jakoZamowienie);
			if ( ! iloscComposite.dialogConfirmed()) return;
			iloscZdostawy = iloscComposite.getResultIlosc();
			if (isDisposed()) return;
		} finally {
			SwtCommon.safeDispose(iloscComposite);
		}
		// Taking more than the remainder is refused unless conf.wyddostPozwolWiecej allows it.
		if ( ! conf.wyddostPozwolWiecej && iloscZdostawy > doWydania) {
			SwtCommon.alert(getShell(), "nie mogę wydać więcej!!!");
			return;
		}
		final StatMsgVal res = zarezerwujDostawe(p, d, iloscZdostawy);

		if (res == null) return;
		final Rezerwacja[] rezerwacje = WPR.pobierzRezerwacjePozzam(p.id, p.idPozZam);
		final double sumaRez = sumaRezerwacji(rezerwacje);
		// The line quantity follows the server's reservation total after each reservation.
		p.ilosc = sumaRez;
		final double jeszczeDoWydania = p.iloscZam - sumaRez;
		if (jeszczeDoWydania > 0) {
			// wybor kolejnej dostawy na pozostala ilosc
			wybierajDostawy(p, jeszczeDoWydania, szczegoly);
		}
	}

	private StatMsgVal zarezerwujDostawe(final OUZpozM p, final Dostawa d, final double iloscZdostawy) {
		// The server reply carries an optional message to show and a value. A non-zero value is
		// added to the line's ordered quantity, and then the table is refreshed. A null reply is
		// returned as null so callers stop.
		final StatMsgVal res = WPR.zarezerwujDostawe(p.id, p.idPozZam, d.id, iloscZdostawy);

		if (res == null) return null;
		if (res.msg != null && res.msg.length() > 0) {
			SwtCommon.alert(getShell(), res.msg);
		}
		if (res.val != 0) {
			p.iloscZam += res.val;
			refreshOrReloadRecords();
		}
		return res;
	}

	private Dostawa wybierzDostawe2(final Towar szczegoly, final double iloscDoWydania, final OUZpozM poz) {
		// Deliveries are read for the order's warehouse of the line. A null reply returns
		// silently, while an empty list warns the user.
		final Dostawa[] dd = Common.getSprClient().pobierzDostawyMag(szczegoly.id, poz.idMagZam);
		if (dd == null) return null;
		if (dd.length == 0) {
			SwtCommon.alert(getShell(), "!!! brak dostaw na kartotece "+szczegoly.indeks);
			return null;
		} 
		// The quantity appears in the caption only when positive, e.g. 5.0 gives "Wydaj 5.0 z
		// dostaw " followed by the index.
		final String caption = "Wydaj "+(iloscDoWydania>0 ? Double.toString(iloscDoWydania) : "") + " z dostaw "+szczegoly.indeks;
		return PrzegladyUtils.wybierzDostawe(containerCo,dd, caption);
	}

	protected boolean czyPozycjaPoprawnieWydana(final OUZpozM poz) {
		// ukrywanieAkceptowanaRoznica is in hundredths of a unit, so 50 means a tolerance of 0.5.
		final boolean isZero = UtilsM.eq2Digits(poz.ilosc, 0);
		// With over-issue allowed, any non-zero quantity at or above the order minus the tolerance
		// counts: 9.6 or 12 against 10 with tolerance 0.5.
		if (conf.ukryjZrealizowaneWWiekszejIlosci && ! isZero) {
			return poz.ilosc + conf.ukrywanieAkceptowanaRoznica / 100.0  >= poz.iloscZam;
		} else if (conf.ukrywanieAkceptowanaRoznica > 0 && isZero != true) {
			double diff = poz.iloscZam - poz.ilosc;
			if (diff < 0) diff = -diff;
			return diff <= conf.ukrywanieAkceptowanaRoznica / 100.0;
		} else {
			// A zero quantity, or no tolerance, needs an exact match, so an empty line counts as
			// done only when nothing was ordered.
			return poz.ilosc == poz.iloscZam;
		}
	}

	private class IssuedVisitor implements Visitor {
		
		public boolean cnd = true;

		public boolean visit(final Object item) {
			// Stops at the first line that is not complete and records false.
			if ( ! czyPozycjaPoprawnieWydana((OUZpozM)item) ) {
				cnd = false;
				return false;
			}
			return true;
		}
		
	}
	
	private boolean sprawdzWszystkiePozycje(final boolean jakoPrzyjecie) {
		final IssuedVisitor issuedVisitor = new IssuedVisitor();
		positions.visitAll(issuedVisitor);
		final boolean wszystkie_ok = issuedVisitor.cnd;
		if ( ! wszystkie_ok) return false;
		// "wydane" (issued) is used only for WZ documents and "przyjęte" (received) for all
		// others.
		final String wydanePrzyjete = nagl.nazwadok.equals("WZ") ? "wydane" : "przyjęte";
		final int ret = SwtCommon.confirm(getShell(),"Wszystkie pozycje zamówienia zostały "+wydanePrzyjete+"\n" +
				"\n" +
				"Czy chcesz zatwierdzić dokument?");
		if (ret != SWT.YES) return false;
		// The user has already confirmed here, so approval runs without asking again. The return
		// value tells whether approval closed the screen.
		zatwierdzBtnWS(false);
		return zakonczUI;
	} 

    protected void zapiszUwagiCechy(final DialogParams params) {
		// The server write is skipped when the remarks and all three features are unchanged from
		// the header.
		if (nagl.uwagi != null  && nagl.uwagi.equals(params.uwagi) && 
				nagl.cecha1.equals(params.cecha1) && nagl.cecha2.equals(params.cecha2) &&
				nagl.cecha3.equals(params.cecha3)) {
			return;
		}
		final String res = WPR.zapiszUwagiCechyDok(nagl.id,params.uwagi,params.cecha1,params.cecha2,params.cecha3);
		// Anything other than an exact "OK" reply is shown, and the table is refreshed in either
		// case.
		if ( ! "OK".equals(res)) SwtCommon.alert(getShell(),res);
		refreshOrReloadRecords();
	}
	
	@Override
	protected void dodajInneZamowienie() {
		// akcja 6 - dodanie innego zamowienia
		dParams.akcja = DialogParams.AKCJA_DODAJ_INNE_ZAMOWIENIE;
		// Ends the UI with AKCJA_DODAJ_INNE_ZAMOWIENIE set, which edytujDokumentNaPodstawie checks
		// after runUI returns.
		zakonczUI = true;
	}

}
