/*
 * An SWT panel where the user enters the quantity for one document position, either in the item's
 * base unit or as a count of packages, and, for one configured document definition, also a storage
 * place. The constructor fixes whether the storage-place field exists and builds the widgets; the
 * caller then calls wpisz, which loads configuration and item details, fills the labels, suggests
 * a quantity and hands over to wpisz2. wpisz2 applies the package, may confirm at once in fast
 * mode, otherwise runs the UI loop, and then copies remarks and cecha3 back into the position. OK
 * goes through dataCanBeStored, which converts packages to base units, checks stock on issue,
 * resolves the storage place and enforces required features, date and batch. The caller reads
 * getResultIlosc, which is POWROC when the user went back, and getResultMiejsceSkladowania.
 */
package daldario.mobile.wpr;

import base.controls.ControlFactory;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.EditDataComposite;
import daldario.mobile.common.EditMode;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.common.wpr.JednZastepcze;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.gui.dialogs.DoubleInputDialog;
import daldario.mobile.spr.SprMainDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Panel do wpisywania ilosci pozycji dokumentu.
 */
public class WpiszIloscC extends EditDataComposite {

	private Button powrocBtn;
	private Label ilSztOpakL;
	private Label lMiejsceSkladowania;
	private Button okBtn;
	private Button opakJmBtn;
	private Label jmLab;
	private Label label1;
	private Button wiecejBtn;
	private Button jednZastBtn;
	private Label label2;
	private Label juzWpisano;
	private Label razemLab;
	private Text iloscTxt;
	private Text eMiejsceSkladowania;
	private Composite opakComp;
	private Label indeksLab;
	private Label label0;
	private Button stanyBtn;
	private Label razemOpisLab;
	private Label iloscWopakLab;
	private Label nazwaskrLab;
	private Label stanOpL;
	private Label stanLab;
	private Label ilDokOpL;
	private Label ilDokL;
	private Label label3;
	private Label nazwaOpakLab;
	private Composite stanComp;
	private Label lblZostalo;
	private Label zostL;
	/**
	 * Parent container that all child dialogs (item card, stock list, features) are opened on.
	 */
	private ContC contC;
	private Composite partiaComp;
	protected final WprClientConfig wprConf;
	protected final OUZnaglM editedNagl;
	protected final OUZpozM editedPoz;
	/**
	 * Fixed for the panel's lifetime; eMiejsceSkladowania is created only when this is true and
	 * stays null otherwise.
	 */
	protected final boolean pokazMiejsceSkladowania;

	public WpiszIloscC(ContC parent, EditMode editMode,
			WprClientConfig wprConf, OUZnaglM n, OUZpozM p) {
		super(parent, SWT.BORDER, editMode);
		this.contC = parent;
		this.wprConf = wprConf;
		this.editedNagl = n;
		this.editedPoz = p;
		// A configured value of 0 turns the feature off; e.g. with a configured value of 5, only
		// headers whose idDefDok is 5 show the field.
		boolean tmpCnd = false;
		if (wprConf.defdok_uzyj_stare_miejsca_sklad != 0) {
			tmpCnd = n.idDefDok == wprConf.defdok_uzyj_stare_miejsca_sklad;
		}
		this.pokazMiejsceSkladowania = tmpCnd;
		initGUI();
	}

	private void initGUI() {
		// Any exception while building widgets is only printed, leaving a partly built panel.
		try {
			{
				RowLayout thisLayout = new RowLayout(SWT.HORIZONTAL);
				thisLayout.marginRight = 2;
				thisLayout.marginBottom = 2;
				thisLayout.marginTop = 2;
				thisLayout.marginLeft = 1;
				thisLayout.center = true;
				thisLayout.spacing = 1;
				this.setLayout(thisLayout);
			}

			label0 = ControlFactory.createLabel(this, SWT.NULL);
			{
				RowData label1LData = new RowData();
				label1LData.width = 68;
				label1LData.height = 14;
				label0.setLayoutData(label1LData);
				label0.setText("Dodawanie:");
			}
			{
				indeksLab = ControlFactory.createLabel(this, SWT.NULL);

				RowData label1LData = new RowData();
				label1LData.width = 135;
				label1LData.height = 14;
				indeksLab.setLayoutData(label1LData);
				// Dash and number texts set in this method are layout samples; wpisz/wpisz2
				// overwrite them or hide their controls.
				indeksLab.setText("-----------------");
			}
			{
				sprKartBtn = new Button(this, SWT.CENTER);

				sprKartBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						sprKartBtnWS();
					}
				});
				sprKartBtn.setLayoutData(new RowData(SWT.DEFAULT, 18));
				sprKartBtn.setText("...");
			}
			{
				nazwaskrLab = ControlFactory.createLabel(this, SWT.WRAP);

				RowData label1LData = new RowData();
				label1LData.width = 232;
				label1LData.height = 29;
				nazwaskrLab.setLayoutData(label1LData);
				nazwaskrLab.setText("-----------------");
			}
			partiaComp = new Composite(this, SWT.NONE);
			RowLayout rl_partiaComp = new RowLayout(SWT.HORIZONTAL);
			rl_partiaComp.marginTop = 0;
			rl_partiaComp.marginRight = 0;
			rl_partiaComp.marginLeft = 0;
			rl_partiaComp.marginBottom = 0;
			partiaComp.setLayout(rl_partiaComp);
			{
				partiaLL = ControlFactory.createLabel(partiaComp, SWT.NULL);
				partiaLL.setText("Partia:");
			}
			{
				partiaL = ControlFactory.createLabel(partiaComp, SWT.NONE);
				partiaL.setLayoutData(new RowData(197, SWT.DEFAULT));
				partiaL.setText("New Label");
			}
			{
				// Four-column grid holding label/value pairs; the empty label after stanyBtn fills
				// the last cell of the final row.
				stanComp = new Composite(this, SWT.NULL);
				GridLayout comp0L = new GridLayout();
				comp0L.numColumns = 4;
				comp0L.marginHeight = 0;
				comp0L.marginWidth = 0;
				comp0L.verticalSpacing = 1;
				RowData comp0LD = new RowData();
				comp0LD.width = 233;
				comp0LD.height = 38;
				stanComp.setLayoutData(comp0LD);
				stanComp.setLayout(comp0L);
				{
					ilDokOpL = ControlFactory.createLabel(stanComp, SWT.NULL);
					ilDokOpL.setText("Do wydania:");
				}
				{
					ilDokL = ControlFactory.createLabel(stanComp, SWT.RIGHT);
					GridData gd_ilDokL = new GridData(SWT.LEFT, SWT.CENTER,
							false, false, 1, 1);
					gd_ilDokL.widthHint = 44;
					ilDokL.setLayoutData(gd_ilDokL);
					ilDokL.setText("2400.000");
				}
				{
					stanOpL = ControlFactory.createLabel(stanComp, SWT.NULL);
					stanOpL.setText("Stan akt.:");
				}
				{
					stanLab = ControlFactory.createLabel(stanComp, SWT.NONE);
					GridData gd_stanLab = new GridData(SWT.LEFT, SWT.CENTER,
							false, false, 1, 1);
					gd_stanLab.widthHint = 56;
					stanLab.setLayoutData(gd_stanLab);
					stanLab.setText("3333.333");
				}
				{
					label2 = ControlFactory.createLabel(stanComp, SWT.NONE);
					label2.setText("wpisano:");
				}
				{
					juzWpisano = ControlFactory.createLabel(stanComp, SWT.RIGHT);
					juzWpisano.setLayoutData(new GridData(SWT.FILL,
							SWT.CENTER, false, false, 1, 1));
					juzWpisano.setText("20.00");
				}
				{
					stanyBtn = new Button(stanComp, SWT.PUSH);
					GridData gd_stanyBtn = new GridData(SWT.CENTER, SWT.CENTER,
							false, false, 1, 1);
					gd_stanyBtn.heightHint = 20;
					stanyBtn.setLayoutData(gd_stanyBtn);
					stanyBtn.setText("stany");
					// selAd is a field initializer, so it is already set when the constructor body
					// calls initGUI.
					stanyBtn.addSelectionListener(selAd);
					// Enabled in wpisz2 only when a stock array was passed in.
					stanyBtn.setEnabled(false);
				}
				ControlFactory.createLabel(stanComp, SWT.NONE);
			}
			{
				ilSztOpakL = ControlFactory.createLabel(this, SWT.NULL);
				RowData iloscSztOpakLD = new RowData();
				iloscSztOpakLD.width = 40;
				iloscSztOpakLD.height = 14;
				ilSztOpakL.setLayoutData(iloscSztOpakLD);
				ilSztOpakL.setText("Ilo\u015b\u0107:");
			}
			{
				RowData iloscTxtLData = new RowData();
				iloscTxtLData.width = 70;
				iloscTxtLData.height = 12;

				iloscTxt = new Text(this, SWT.BORDER | SWT.RIGHT);
				iloscTxt.setText("6543,210");
				iloscTxt.setLayoutData(iloscTxtLData);
				// Each edit recalculates the package total and the remaining quantity;
				// programmatic setText calls fire it too.
				iloscTxt.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent evt) {
						iloscTxtModifyText();
					}
				});
			}
			{
				label1 = ControlFactory.createLabel(this, SWT.NULL);
				RowData rd_label1 = new RowData();
				rd_label1.height = 14;
				rd_label1.width = 24;
				label1.setLayoutData(rd_label1);
				label1.setText("  JM:  ");
			}

			jmLab = ControlFactory.createLabel(this, SWT.NULL);
			RowData jmLabLData = new RowData();
			jmLabLData.width = 41;
			jmLabLData.height = 14;
			jmLab.setLayoutData(jmLabLData);
			jmLab.setText(" szt. ");
			{
				jednZastBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData button1LData = new RowData();
				button1LData.width = 20;
				button1LData.height = 18;
				jednZastBtn.setLayoutData(button1LData);
				jednZastBtn.setText("jz");
				jednZastBtn.addSelectionListener(selAd);
			}
			{
				opakJmBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData button1LData = new RowData();
				button1LData.width = 20;
				button1LData.height = 18;
				opakJmBtn.setLayoutData(button1LData);
				opakJmBtn.setText("...");
				opakJmBtn.addSelectionListener(selAd);
			}
			// Both storage-place controls exist only in this mode.
			if (pokazMiejsceSkladowania) {
				{
					lMiejsceSkladowania = ControlFactory.createLabel(this,
							SWT.NULL);
					RowData rd_lMiejsceSkladowania = new RowData();
					rd_lMiejsceSkladowania.width = 40;
					rd_lMiejsceSkladowania.height = 14;
					lMiejsceSkladowania.setLayoutData(rd_lMiejsceSkladowania);
					lMiejsceSkladowania.setText("Miejsce:");
				}
				{
					RowData rd_eMiejsceSkladowania = new RowData();
					rd_eMiejsceSkladowania.width = 70;
					rd_eMiejsceSkladowania.height = 12;

					eMiejsceSkladowania = new Text(this, SWT.BORDER | SWT.RIGHT);
					eMiejsceSkladowania.setLayoutData(rd_eMiejsceSkladowania);
				}
			}
			// Five-column grid: row one is amount per package plus the package name spanning three
			// cells, row two the total, row three the remaining quantity, row four empty, and row
			// five the pole2 caption and value spanning four cells.
			opakComp = new Composite(this, SWT.BORDER);
			GridLayout composite1Layout = new GridLayout();
			composite1Layout.numColumns = 5;
			composite1Layout.marginHeight = 0;
			composite1Layout.marginWidth = 0;
			composite1Layout.verticalSpacing = 1;
			RowData composite1LData = new RowData();
			composite1LData.width = 230;
			// The package box is 18 pixels lower when the storage-place row takes space above it.
			composite1LData.height = pokazMiejsceSkladowania ? 66 : 84;
			opakComp.setLayoutData(composite1LData);
			opakComp.setLayout(composite1Layout);
			{
				label3 = ControlFactory.createLabel(opakComp, SWT.NULL);
				label3.setText("w opak.:");
			}
			{
				iloscWopakLab = ControlFactory.createLabel(opakComp, SWT.RIGHT);
				GridData gd_iloscWopakLab = new GridData(SWT.FILL, SWT.CENTER,
						false, false, 1, 1);
				gd_iloscWopakLab.widthHint = 52;
				iloscWopakLab.setLayoutData(gd_iloscWopakLab);
				iloscWopakLab.setText("3.000");
			}
			{
				nazwaOpakLab = ControlFactory.createLabel(opakComp, SWT.NONE);
				GridData gd_nazwaOpakLab = new GridData(SWT.LEFT, SWT.CENTER,
						true, false, 3, 1);
				gd_nazwaOpakLab.widthHint = 111;
				nazwaOpakLab.setLayoutData(gd_nazwaOpakLab);
				nazwaOpakLab.setText("karton (3)");
			}
			{
				razemOpisLab = ControlFactory.createLabel(opakComp, SWT.NULL);
				razemOpisLab.setText("Razem:");
			}
			{
				razemLab = ControlFactory.createLabel(opakComp, SWT.RIGHT);
				razemLab.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
						false, false, 1, 1));
				razemLab.setText("6543.210");
			}
			// Fillers that complete the five-cell rows after razemLab and after zostL.
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			{
				lblZostalo = ControlFactory.createLabel(opakComp, SWT.NONE);
				lblZostalo.setText("zostalo");
			}
			{
				zostL = ControlFactory.createLabel(opakComp, SWT.RIGHT);
				zostL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
						false, 1, 1));
				zostL.setText("4.00");
			}
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			// Five fillers forming an empty row before the pole2 row.
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			ControlFactory.createLabel(opakComp, SWT.NONE);
			{
				pole2nazwaL = ControlFactory.createLabel(opakComp, SWT.NONE);
				GridData gd_pole2nazwaL = new GridData(SWT.FILL, SWT.CENTER,
						false, false, 1, 1);
				gd_pole2nazwaL.widthHint = 60;
				pole2nazwaL.setLayoutData(gd_pole2nazwaL);
			}
			{
				pole2L = ControlFactory.createLabel(opakComp, SWT.NONE);
				pole2L.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false, 4, 1));
			}

			{
				powrocBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData dodajKartotekeBtnLData = new GridData();
				dodajKartotekeBtnLData.widthHint = 142;
				dodajKartotekeBtnLData.horizontalSpan = 2;
				dodajKartotekeBtnLData.heightHint = 24;
				RowData powrocBtnLData = new RowData();
				powrocBtnLData.width = 61;
				powrocBtnLData.height = 24;
				powrocBtn.setLayoutData(powrocBtnLData);
				powrocBtn.setText("Powr\u00f3\u0107");
				powrocBtn.addSelectionListener(selAd);
			}
			{
				wiecejBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				wiecejBtn.setText("Wi\u0119cej...");
				RowData button1LData = new RowData();
				button1LData.width = 75;
				button1LData.height = 24;
				wiecejBtn.setLayoutData(button1LData);
				wiecejBtn.addSelectionListener(selAd);
			}
			{
				okBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData button1LData = new RowData();
				button1LData.width = 75;
				button1LData.height = 24;
				okBtn.setLayoutData(button1LData);
				okBtn.setText("OK");
				okBtn.addSelectionListener(selAd);
			}

			// Layout and pack first, then force the panel to the shell's fixed container size.
			this.layout();
			this.pack();
			this.setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener shared by all push buttons, dispatching on the event source.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == stanyBtn) {
				stanyBtnWS();
			} else if (src == opakJmBtn) {
				opakJmBtnWS();
			} else if (src == powrocBtn) {
				powrocBtnWidgetSelected();
			} else if (src == wiecejBtn) {
				wiecejBtnWS();
			} else if (src == okBtn) {
				okBtnWS();
			} else if (src == jednZastBtn) {
				wyborJednostekZast();
			}
		}
	};
	private Button sprKartBtn;
	private Label pole2nazwaL;
	private Label pole2L;
	private Label partiaLL;
	private Label partiaL;
	protected DialogParams dParams = new DialogParams();
	private OpakKartM wybranyOpak;
	private Towar szczegoly;
	private OUZpozM poz;
	private boolean trybNaPodstawie;
	private boolean trybPrzyjecia;
	private double resultIlosc;
	private MSkl resultMiejsceSkladowania;

	/**
	 * Sentinel result for "went back"; real quantities come from parsed input and converted
	 * amounts.
	 */
	static final double POWROC = -1;
	private StanKartMskl[] stany;

	private boolean jakoZamowienie;

	private WerClientConfig werConf;

	private WprIF wpr;

	/**
	 * Does nothing without stock data; the button is also disabled in that case.
	 */
	private void stanyBtnWS() {
		if (stany == null) {
			return;
		}
		PrzegladyUtils.pokazStany(contC, stany);
	}

	/**
	 * Opens the item-card dialog for the current item details and always disposes it, even if it
	 * throws.
	 */
	protected void sprKartBtnWS() {
		SprMainDialog w = new SprMainDialog(contC);
		try {
			SprClientConfig conf2 = Common.getSprCC();
			w.infoWpr(Common.getSprClient(), conf2, szczegoly);
		} finally {
			SwtCommon.safeDispose(w);
		}
	}

	/**
	 * Lets the user pick a substitute unit for the item and enter an amount in it, converted as
	 * qty * mianownik / licznik. E.g. mianownik 1000, licznik 1 and 2.5 entered gives 2500 written
	 * into the field. A zero mianownik leaves the field unchanged.
	 */
	protected void wyborJednostekZast() {
		JednZastepcze jednZast = PrzegladyUtils.wybierzJednostkiZastepcze(
				contC, wpr, szczegoly.id);
		if (jednZast != null) {
			DoubleInputDialog dialog = new DoubleInputDialog(getShell());
			if (dialog.executed(
					"Ilo\u015b\u0107  " + UtilsM.ifNull(jednZast.nazwa),
					"Podaj ilo\u015b\u0107", 0, 3)) {
				double qty = dialog.getValue();
				if (jednZast.mianownik != 0) {
					double newQty = qty * ((double) jednZast.mianownik / jednZast.licznik);
					iloscTxt.setText(UtilsM.formatDoubleIlosc(newQty));
					iloscTxt.selectAll();
				}
			}
		}
	}

	public double getResultIlosc() {
		return resultIlosc;
	}

	public MSkl getResultMiejsceSkladowania() {
		return resultMiejsceSkladowania;
	}

	/**
	 * Opens the remarks/features dialog. A null result means cancel and keeps the current dParams.
	 * The dispose check stops a panel closed during the dialog from touching its widgets.
	 */
	private void wiecejBtnWS() {
		PozUwagiCechyC w = new PozUwagiCechyC(contC);
		try {
			WymDatNr w2 = new WymDatNr(getShell(), poz, trybPrzyjecia,
					jakoZamowienie, wpr, wprConf);

			DialogParams dParams2 = w.open(dParams,
					Common.magClientConf.cechyPoz, null, w2);
			if (isDisposed()) {
				return;
			}
			if (dParams2 == null) {
				return;
			}
			this.dParams = dParams2;
			iloscTxt.setFocus();
		} finally {
			SwtCommon.safeDispose(w);
		}

	}

	/**
	 * Unparsable text counts as 0. With a package, the total is the count times ileWopak. The
	 * remainder shows only when an ordered quantity exists. In edit mode the typed value replaces
	 * poz.ilosc, so only it is subtracted; otherwise it adds to what is already entered. E.g.
	 * iloscZam 10, ilosc 4, typed 3 gives 3 left in insert mode and 7 in edit mode; with a 6-piece
	 * package and 1 typed, insert mode gives 10-4-6=0.
	 */
	private void iloscTxtModifyText() {
		double ileD;
		try {
			ileD = Double.parseDouble(iloscTxt.getText());
		} catch (NumberFormatException e) {
			ileD = 0;
		}

		if (wybranyOpak != null) {

			double ileOpakowan = ileD;
			razemLab.setText(UtilsM.formatDoubleIlosc(ileOpakowan
					* wybranyOpak.ileWopak));

			if (poz.iloscZam > 0) {
				double zostalo;
				if (isEditMode()) {
					zostalo = poz.iloscZam - ileOpakowan * wybranyOpak.ileWopak;
				} else {
					zostalo = poz.iloscZam - poz.ilosc
							- ileOpakowan * wybranyOpak.ileWopak;
				}
				zostL.setText(UtilsM.formatDoubleIlosc(zostalo));
			}

		} else if (poz.iloscZam > 0) {
			double zostalo;
			if (isEditMode()) {
				zostalo = poz.iloscZam - ileD;
			} else {
				zostalo = poz.iloscZam - poz.ilosc - ileD;
			}
			zostL.setText(UtilsM.formatDoubleIlosc(zostalo));
		}
	}

	/**
	 * Toggles between package and base unit, converting the typed amount; with no default package
	 * and none chosen, only the focus changes.
	 */
	private void opakJmBtnWS() {
		if (wybranyOpak != null) {
			ustawOpakowania(null);
		} else {
			if (szczegoly.defOpak != null)
				ustawOpakowania(szczegoly.defOpak);
		}
		iloscTxt.setFocus();
	}

	/**
	 * Returns false and refocuses the offending field on any failed check; on success resultIlosc
	 * (and, when shown, resultMiejsceSkladowania) hold the values to store.
	 */
	@Override
	protected boolean dataCanBeStored() {
		double ilD;
		try {
			ilD = Double.parseDouble(iloscTxt.getText());
		} catch (NumberFormatException e) {
			SwtCommon.alert(getShell(), "b\u0142\u0119dna liczba!");
			iloscTxt.setFocus();
			return false;
		}
		// The question asks whether to skip, so any answer other than NO aborts and only NO
		// continues with the large amount.
		if (ilD > werConf.maxIloscOstrzegaj) {
			int res = SwtCommon
					.confirm(getShell(),
							"wprowadzono du\u017c\u0105 ilo\u015b\u0107 ("
									+ ilD + "), czy chcesz POMINAC?");
			if (res != SWT.NO) {
				iloscTxt.setFocus();
				return false;
			}
		}
		if (wybranyOpak != null) {

			double ileOpakowan = ilD;
			// Packages are converted to base units, e.g. 2 packages of 12 give 24.
			resultIlosc = ileOpakowan * wybranyOpak.ileWopak;

		} else {
			resultIlosc = ilD;
		}

		// przy wydaniu sprawdza, czy stan pozwala na wpisana ilosc
		if (!trybPrzyjecia) {
			// Details are fetched fresh for the position's warehouse so the stock check uses the
			// current state; this also replaces szczegoly, which later unit and package actions
			// read. A blank message means the quantity is allowed.
			this.szczegoly = Common.getSprClient().szczegolyTowaruMag(
					poz.sz.id, poz.idMagZam);
			String errorMessage = WprUtils.getStateControlErrorMessage(
					this.szczegoly, trybNaPodstawie, this.resultIlosc);
			if (!UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
				SwtCommon.alert(getShell(), errorMessage);
				iloscTxt.setFocus();
				return false;
			}
		}

		MSkl miejsceSkladowania = null;
		if (pokazMiejsceSkladowania) {
			// Blank text or no match both count as invalid here.
			miejsceSkladowania = getCurrentMiejsceSkladowania();
			if (miejsceSkladowania == null) {
				eMiejsceSkladowania.setFocus();
				eMiejsceSkladowania.selectAll();
				SwtCommon.alert(getShell(),
						"Niepoprawne miejsce sk\u0142adowania");
				return false;
			}
			this.resultMiejsceSkladowania = miejsceSkladowania;
		}
		{
			WymagalnoscCech w = new WymagalnoscCech(getShell());
			WymDatNr w2 = new WymDatNr(getShell(), poz, trybPrzyjecia,
					jakoZamowienie, wpr, wprConf);
			// If features, date or batch are incomplete, the features dialog opens with both
			// validators. After a non-null result the whole method runs again with the new
			// dParams, repeating the number, size and stock checks until everything passes or the
			// user cancels.
			if (!w.sprawdzWymagalnoscCechPoz(Common.magClientConf.cechyPoz,
					dParams) || !w2.sprawdzDate(poz)
					|| !w2.sprawdzNrPartii(poz)) {
				PozUwagiCechyC p = new PozUwagiCechyC(contC);
				try {
					DialogParams dParams2 = p.open(dParams,
							Common.magClientConf.cechyPoz, w, w2);
					if (isDisposed()) {
						return false;
					}
					if (dParams2 == null) {
						return false;
					}
					this.dParams = dParams2;
				} finally {
					SwtCommon.safeDispose(p);
				}
				return dataCanBeStored();
			}
		}
		return true;
	}

	/**
	 * The dialog is confirmed only after full validation succeeds.
	 */
	private void okBtnWS() {
		if (!this.dataCanBeStored()) {
			return;
		}
		confirmDialog();
	}

	/**
	 * Returns the first place matching the typed code; null when the field was never created, is
	 * blank, or nothing matches.
	 */
	protected MSkl getCurrentMiejsceSkladowania() {
		if (this.eMiejsceSkladowania == null) {
			return null;
		}
		String wpisaneMiejsce = this.eMiejsceSkladowania.getText();
		if (UtilsM.napisPustyLubTylkoSpacje(wpisaneMiejsce)) {
			return null;
		}
		MSkl[] miejscaSklad = Common.getZMS().szukajStareMiejscaSkladowania(
				wpisaneMiejsce);
		if (miejscaSklad == null || miejscaSklad.length <= 0) {
			return null;
		}
		return miejscaSklad[0];
	}

	/**
	 * Ends the UI without validation, leaving the POWROC sentinel as the result.
	 */
	protected void powrocBtnWidgetSelected() {
		resultIlosc = POWROC;
		zakonczUI = true;
	}

	/**
	 * Converts the typed amount to the new unit. E.g. 24 with a 12-piece package becomes 2, and
	 * back again becomes 24. wybranyOpak is set before, and cleared before, the setText call so
	 * the modify listener sees the matching unit. A package with ileWopak 0 is refused, which also
	 * avoids dividing by zero.
	 */
	private void ustawOpakowania(OpakKartM o) {
		double iloscPrev;
		try {
			iloscPrev = Double.parseDouble(iloscTxt.getText());
		} catch (NumberFormatException e) {
			iloscPrev = 0;
		}
		if (o != null) {

			if (o.ileWopak == 0) {
				SwtCommon
						.alert(getShell(),
								"nie moge ustawic opakowania "
										+ o.nazwa
										+ " poniewaz ma ilosc 0");
				return;
			}
			pokazPolaOpakowania(true);
			wybranyOpak = o;
			nazwaOpakLab.setText(o.nazwa);
			iloscWopakLab.setText(UtilsM.formatDoubleIlosc(o.ileWopak));
			// Reset to 0 but recomputed at once by the modify listener fired by the setText below.
			razemLab.setText(UtilsM.formatDoubleIlosc(0));
			jmLab.setText("opak ");
			iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscPrev / o.ileWopak));
		} else {
			pokazPolaOpakowania(false);
			jmLab.setText(szczegoly.jm);
			// When no package was active, only the unit label changes and the typed amount stays
			// as is.
			if (wybranyOpak != null) {
				double ileW = wybranyOpak.ileWopak;
				wybranyOpak = null;
				iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscPrev * ileW));
			}
		}
		iloscTxt.selectAll();
	}

	/**
	 * Fills the quantity field with a starting value in base units; wpisz2 later converts it if a
	 * package applies.
	 */
	private void podpowiedzIlosc(OpakKartM opakowanieWpisanegoEan,
			OUZpozM poz, Double iloscWazona) {
		// An ordered quantity marks the position as based on another document; the suggestion is
		// empty when forced input is configured, else the weighed amount, else the remainder. E.g.
		// ordered 10 with 4 entered suggests 6.
		if (poz.iloscZam > 0) {
			trybNaPodstawie = true;
			double iloscWzorcowa = poz.iloscZam;
			ilDokL.setText(UtilsM.formatDoubleIlosc(iloscWzorcowa));

			if (wprConf.wymusIloscNaPodst) {
				iloscTxt.setText("");
			} else if (iloscWazona != null && iloscWazona > 0) {
				iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscWazona));
			} else {
				// podpowiada ilosc, ktora zostala do przyjecia lub wydania
				String sugestiaS = UtilsM
						.formatDoubleIlosc(iloscWzorcowa - poz.ilosc);
				iloscTxt.setText(sugestiaS);
			}

		} else {
			// Without an ordered quantity the order and remainder labels are hidden, and the field
			// ends up empty when input is forced, else the weighed amount, else poz.ilosc.
			trybNaPodstawie = false;
			ilDokL.setVisible(false);
			ilDokOpL.setVisible(false);
			zostL.setVisible(false);
			lblZostalo.setVisible(false);
			opakComp.layout();
			iloscTxt.setText(wprConf.wymusIlosc ? "" : "1");
			if (wprConf.wymusIlosc) {
				iloscTxt.setText("");
			} else if (iloscWazona != null) {
				iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscWazona));
			} else if (trybNaPodstawie) {
				double doWpisania = poz.iloscZam - poz.ilosc;
				iloscTxt.setText(UtilsM.formatDoubleIlosc(doWpisania));
			} else {
				iloscTxt.setText(UtilsM.formatDoubleIlosc(poz.ilosc));
			}
		}

		// Editing always starts from the position's current quantity, overriding any suggestion.
		if (isEditMode()) {
			iloscTxt.setText(UtilsM.formatDoubleIlosc(poz.ilosc));
		}
	}

	/**
	 * Hides or shows only the package amount, name and total; the remainder row is unaffected.
	 */
	private void pokazPolaOpakowania(boolean state) {
		iloscWopakLab.setVisible(state);
		razemLab.setVisible(state);
		razemOpisLab.setVisible(state);
		label3.setVisible(state);
		nazwaOpakLab.setVisible(state);
	}

	/**
	 * Entry point, called once after construction; it returns only after the interactive loop in
	 * wpisz2 has ended or fast mode has confirmed.
	 */
	public void wpisz(final Towar sz, final OpakKartM o,
			boolean jakoPrzyjecie, StanKartMskl[] stany, Double iloscWazona,
			boolean jakoZamowienie) {
		// Configuration and clients are loaded here, not in the constructor; dataCanBeStored needs
		// werConf and the dialogs need wpr.
		this.werConf = Common.getWerCC();
		this.wpr = Common.getWprClient();
		this.szczegoly = Common.getSprClient().szczegolyTowaruMag(sz.id,
				editedPoz.idMagZam);

		// poz must be set before podpowiedzIlosc, since its setText calls fire the modify
		// listener, which reads poz.
		this.poz = editedPoz;
		trybPrzyjecia = jakoPrzyjecie;
		this.jakoZamowienie = jakoZamowienie;
		// The batch line shows only for delivery-based issue and a position tied to a delivery;
		// otherwise the row is hidden.
		if (wprConf.rozchodWgDostaw && editedPoz.idDost > 0) {
			partiaL.setText(editedPoz.nrPartii);
		} else {
			partiaComp.setVisible(false);
		}
		if (jakoPrzyjecie) {
			ilDokOpL.setText("Do przyj\u0119cia:");
		}
		podpowiedzIlosc(o, poz, iloscWazona);

		if (wprConf.pole2nazwa != null) {
			pole2nazwaL.setText(wprConf.pole2nazwa);
			if (poz.pole2 != null) {
				pole2L.setText(poz.pole2);
			}
		}

		if (pokazMiejsceSkladowania) {
			this.eMiejsceSkladowania.setText(UtilsM
					.ifNull(this.poz.kodMiejscaSkl));
			this.eMiejsceSkladowania.selectAll();
		}

		wpisz2(sz, o, poz, stany, iloscWazona);
	}

	private void wpisz2(final Towar sz, final OpakKartM opakDoEan,
			final OUZpozM poz, StanKartMskl[] stany, Double iloscWazona) {
		// opakowanie moze byc nullem jak wpisuje go recznie
		stanyBtn.setEnabled(stany != null);
		indeksLab.setText(UtilsM.ifNull(sz.indeks));
		nazwaskrLab.setText(UtilsM.ifNull(sz.nazwaDl));
		this.stany = stany;
		double iloscJuzWpisana = poz.ilosc;
		juzWpisano.setText(UtilsM.ifNull(UtilsM
				.formatDoubleIlosc(iloscJuzWpisana)));
		// With no packages on the item, the unit toggle is disabled.
		if (sz.opakowania == null || sz.opakowania.length == 0) {
			opakJmBtn.setEnabled(false);
		}
		stanLab.setText(UtilsM.formatDoubleIlosc(sz.stan));
		dParams.uwagi = poz.uwagi;
		dParams.cecha3 = poz.cecha3;
		iloscTxt.selectAll();

		// Applies the package known from the scanned code, or switches to base units when it is
		// null.
		ustawOpakowania(opakDoEan);

		// In insert fast mode the weighed amount is used unless it is 0 to three decimals, else 1,
		// and OK is pressed; if validation confirms, the interactive loop is skipped entirely.
		if (isInsertMode() && wprConf.trybSzybki) {
			boolean executed = false;
			if (iloscWazona != null) {
				final double ilosc = iloscWazona;
				if (!UtilsM.eq3Digits(ilosc, 0)) {
					iloscTxt.setText(UtilsM.formatDoubleIlosc(ilosc));
					executed = true;
				}
			}
			if (!executed) {
				iloscTxt.setText("1");
			}
			okBtnWS();
			if (dialogConfirmed()) {
				dparams2poz(poz);
				return;
			}
		}

		// Otherwise Enter triggers OK and the panel runs interactively with focus on the quantity.
		getShell().setDefaultButton(okBtn);
		runUI(iloscTxt);
		if (isDisposed()) {
			return;
		}
		// Copies remarks back whenever the panel is still alive, including after Powróć.
		dparams2poz(poz);
	}

	/**
	 * Writes uwagi and cecha3 edited in the features dialog back into the position.
	 */
	private void dparams2poz(OUZpozM poz) {
		poz.uwagi = dParams.uwagi;
		poz.cecha3 = dParams.cecha3;
	}

	/**
	 * Preview only locks the quantity field.
	 */
	void podglad(OUZpozM p) {
		iloscTxt.setEnabled(false);
	}

}
