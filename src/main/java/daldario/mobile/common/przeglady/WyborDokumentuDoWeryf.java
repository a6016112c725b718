/*
 * Lets the user pick one NaglM document header for verification from a table. wybierzDokument
 * loads the starting list through the WerIF client and passes it to the inherited
 * getChoosenRecord, which returns the chosen record. While the table is open, the number field,
 * Szukaj and Daty query the same client again and replace the rows via setShownRecords.
 * trybPrzyjecia goes into every query and into the Nr column and the filter, choosing nrDokZ when
 * true and nrDokW otherwise. The row configurator colours rows by status.
 */
package daldario.mobile.common.przeglady;

import base.controls.ControlFactory;
import base.controls.ExtendedLabel;
import base.data.ColumnDef;
import base.data.RowConfiguration;
import base.data.RowConfigurator;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.PolaFiltruDok;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.przeglady.base.DocumentSelectionComposite;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.common.wer.WerIF;
import daldario.mobile.gui.DateDialog;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WyborDokumentuDoWeryf extends DocumentSelectionComposite {

	private boolean trybPrzyjecia;
	private ExtendedLabel label4;
	private Text numerDokTxt;
	private Button szukajBtn;
	private Button dateBtn;
	private ColumnDef []columnsDef;

	public WyborDokumentuDoWeryf(ContC parent, boolean trybPrzyjecia) {
		super(parent,"");
		this.trybPrzyjecia = trybPrzyjecia;
		// Sets pozwolCecha on the inherited documentFilter at construction, before any filtering
		// happens.
		documentFilter.pozwolCecha = true;
	}

	protected String getTitle() {
		return "Dokumenty do weryfikacji";
	}

	@Override
	protected boolean hasSelection() {
		return false;
	}

	@Override
	protected Control getFocusableControl() {
		return numerDokTxt;
	}

	@Override
	protected void initTitleArea(Composite parent) {
		// One listener serves all three controls and tells them apart by event source. Enter in
		// the number field arrives as a default selection and runs the same search as Szukaj.
		SelectionListener selAd2 = new SelectionAdapter() {

			@Override
			public void widgetDefaultSelected(SelectionEvent evt) {
				    if (evt.getSource() == numerDokTxt) {
						szukajBtnWidgetSelected();
					}
			}

			@Override
			public void widgetSelected(SelectionEvent evt) {
				    if (evt.getSource() == szukajBtn) {
						szukajBtnWidgetSelected();
					}
					else if (evt.getSource() == dateBtn) {
						datyBtnWidgetSelected();
					}
			}
		};
		label4 = ControlFactory.createLabel(parent, SWT.NONE);
		label4.setText("Nr dok.:");
		numerDokTxt = new Text(parent,SWT.BORDER);
		RowData numerDokTxtLData = new RowData();
		numerDokTxtLData.width = 65;
		numerDokTxtLData.height = 14;
		numerDokTxt.setLayoutData(numerDokTxtLData);
		numerDokTxt.addSelectionListener(selAd2);
		szukajBtn = new Button(parent,SWT.PUSH|SWT.CENTER);
		szukajBtn.setText("Szukaj");
		RowData button2LData = new RowData();
		button2LData.width = 52;
		button2LData.height = 24;
		szukajBtn.setLayoutData(button2LData);
		szukajBtn.addSelectionListener(selAd2);
		dateBtn = new Button(parent,SWT.PUSH|SWT.CENTER);
		RowData dateBtnLData = new RowData();
		dateBtnLData.width = 47;
		dateBtnLData.height = 24;
		dateBtn.setLayoutData(dateBtnLData);
		dateBtn.setText("Daty");
		dateBtn.addSelectionListener(selAd2);
	}
	
	/**
	 * An empty field becomes null, so the client gets no number criterion. The field is cleared
	 * before the query. A null result leaves the table unchanged. Exactly one hit is selected and
	 * chosen at once through wybierzBtnWS; zero or several hits are shown, and focus goes back to
	 * the field.
	 */
	protected void szukajBtnWidgetSelected() {
		String wpisano = numerDokTxt.getText();
		if (wpisano.length() == 0) 
			wpisano = null;
 		WerIF werClient = Common.getWerClient();
 		numerDokTxt.setText("");
 		NaglM []dokumenty = werClient.szukajDokumentow2(wpisano,null,trybPrzyjecia);
 		if (dokumenty == null)
 			return;
 		if (dokumenty.length == 1) {
 			setShownRecords(dokumenty);
 			listaTable.select(0);
 			wybierzBtnWS();
 			return;
 		}
 		setShownRecords(dokumenty);
        numerDokTxt.setFocus();
    }
	
	/**
	 * An empty date string cancels. A null result keeps the current rows, and an empty result only
	 * raises an alert without clearing the table.
	 */
	protected void datyBtnWidgetSelected() {
		String wybrana_data = DateDialog.showDateDialog(getShell(), "Podaj datę dokumentu");
		if (wybrana_data.length() == 0)
			return;
 		WerIF werClient = Common.getWerClient();
 		NaglM []zDaty = werClient.szukajDokumentow2(null,wybrana_data,trybPrzyjecia);
 		if(zDaty == null)
 			return;
 		if (zDaty.length == 0) {
 			SwtCommon.alert(getShell(), "brak dokumentów z wybranej daty");
 			return;
 		}
 		setShownRecords(zDaty);
 		numerDokTxt.setFocus();
	}
	/**
	 * When pominListeDokumentow is set, the table starts empty and the user must search. Returns
	 * null only if the initial query returns null; otherwise it returns whatever getChoosenRecord
	 * yields.
	 */
	public NaglM wybierzDokument(Integer fontSize) {
		boolean pominListeDokumentow = Common.getWerCC().pominListeDokumentow;
		if (fontSize != null)
			SwtCommon.setConrolFontSize(listaTable,fontSize);
		NaglM []initList = new NaglM[0];
		if (!pominListeDokumentow) {
			initList = Common.getWerClient().szukajDokumentow2(null,null,trybPrzyjecia);
			if (initList == null)
				return null;
			if (initList.length > 0) {
				NaglM ostatni = initList[initList.length-1];
				// A last element with id -1 is a marker, not a document: its status is shown as
				// the total in the alert, and the marker is dropped. For example, 101 elements
				// ending in the marker leave 100 shown documents.
				if (ostatni.id == -1) {
					SwtCommon.alert(getShell(),"wyświetlono pierwsze " + (initList.length-1) + " dokumentów z " + ostatni.status + ". Spróbuj wybrać dokumenty z jednego dnia.");
					NaglM[] newInitList = new NaglM[initList.length-1];
					System.arraycopy(initList, 0, newInitList, 0, newInitList.length);
					initList = newInitList;
				}
			}
		}
		return (NaglM)getChoosenRecord(initList);
	}

	/**
	 * The array is cached, so the Cecha column depends on jestDodatkowaCechaDok as read at the
	 * first call only.
	 */
	protected ColumnDef[] getColumnsDef() {
		if (columnsDef != null)
			return columnsDef;
		ArrayList<ColumnDef> cols = new ArrayList<ColumnDef>();
		cols
				.add(new ColumnDef("Dok", 21, new StringDataGetter() {
					public String getData(Object record) {
						return ((NaglM) record).sdd;
					}
				}));
		cols
				.add(new ColumnDef("Nr", 51, new StringDataGetter() {
					public String getData(Object record) {
						NaglM n = (NaglM) record;
						return trybPrzyjecia ? n.nrDokZ : n.nrDokW;
					}
				}));
		cols
				.add(new ColumnDef("Data", 63, new StringDataGetter() {
					public String getData(Object record) {
						return ((NaglM) record).data;
					}
				}));
		cols
				.add(new ColumnDef("St", 25, new StringDataGetter() {
					public String getData(Object record) {
						return ((NaglM) record).status;
					}
				}));
		cols
				.add(new ColumnDef("Kontr", 10, new StringDataGetter() {
					public String getData(Object record) {
						return ((NaglM) record).kontrah;
					}
				}));
		WerClientConfig conf = Common.getWerCC();
		if(conf.jestDodatkowaCechaDok) {
			cols.add(new ColumnDef("Cecha", 10, new StringDataGetter() {
				@Override
				public String getData(Object record) {
					return ((NaglM)record).cecha;
				}
			}));
		}
		columnsDef = cols.toArray(new ColumnDef[cols.size()]);
		return columnsDef;
	}

	/**
	 * This initializer runs during construction, after the superclass constructor, so getShell
	 * must already return the shell at that point.
	 */
	private RowConfigurator rowConfigurator = new RowConfigurator() {
		Color blue;
		Color red;
		Color green;
		RowConfiguration configuration;
		{
			Shell shell = getShell();
			Display display = shell.getDisplay();
			blue = display.getSystemColor(SWT.COLOR_BLUE);
			red = display.getSystemColor(SWT.COLOR_RED);
			green = display.getSystemColor(SWT.COLOR_GREEN);
			configuration = new RowConfiguration() {
				// Checks run in order, so a status containing both NZ and BW is blue. A null
				// status or no match returns null.
				public Color getForeground(Object record) {
					NaglM n =(NaglM)record;
					if (n.status != null) {
						if (n.status.indexOf("NZ") > -1)
							return blue;
						if (n.status.indexOf("BW") > -1)
							return red;
						if (n.status.indexOf("OK") > -1)
							return green;
					}
					return null;
				};
			};
		}
		// Every record gets the same configuration; only getForeground varies per record.
		public RowConfiguration getConfiguration(Object record) {
			return configuration;
		}
		
	};

	@Override
	protected RowConfigurator getRowConfigurator() {
		return rowConfigurator;
	}

	@Override
	protected void setFiltr(PolaFiltruDok newFilter) {
		if(newFilter == null) {
			setShownRecords(getInitialArray());
		}
		else {
			Object []initArray = getInitialArray();
			ArrayList<NaglM> filtrowanaLista = new ArrayList<NaglM>();
			for(int i = 0;i < initArray.length;i++) {
				final NaglM dok = (NaglM) initArray[i];
				if(newFilter.match(trybPrzyjecia ? dok.nrDokZ : dok.nrDokW, dok.data, dok.kontrah, "", dok.cecha))
					filtrowanaLista.add(dok);
			}
			setShownRecords(NaglM.cast(filtrowanaLista.toArray()));
		}
		
	}
}
