/*
 * A modal record picker: getChoosenRecord stores the given array, fills the table through
 * getFilteredRecords and setShownRecords, selects row 0 and runs the UI loop until a handler sets
 * zakonczUI. It then returns the selected row, or getRecordPretendingNoAction's result when none
 * is selected. Subclasses turn features on by overriding hooks that return null or false here
 * (insert, delete, refresh, direct update, filter, scan matcher), and initGUI reads these hooks to
 * decide which buttons to build. A single SelectionAdapter routes every button and table event by
 * comparing the event source with the button fields.
 */
package daldario.mobile.common.przeglady.base;

import base.classes.ScanMatcher;
import base.composites.BaseTableComposite;
import base.controls.ControlFactory;
import base.data.ColumnDef;
import base.data.RowConfigurator;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.datamodel.ManagedArray;
import daldario.mobile.datamodel.MobileRecords;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RecordSelectionComposite extends CompositeDialog {

	protected BaseTableComposite listaTable;
	/**
	 * Set only by getChoosenRecord; getFilteredRecords returns it unchanged unless overridden.
	 */
	private Object[] initialArray;
	protected Label tytulLab;
	protected Button powrocBtn;
	protected Button filtrujBtn;
	protected Button nowyBtn;
	protected Button wybierzBtn;
	protected Button refreshBtn;
	protected Composite dolC;
	protected Composite goraC;
	protected ContC contC;
	protected String frazaFiltru;
	protected Text scannedEan;
	/**
	 * Read once in the constructor; it chooses between the title label and the scan field, and
	 * which control gets focus.
	 */
	private ScanMatcher scanMatcher;

	/**
	 * Attached to the table only when magClientConf.skroty is set; Esc acts like Powrót, and the
	 * '2' key runs the insert action, matching the "2. Nowy" caption.
	 */
	protected KeyListener keyAd = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent event) {

			if (event.character == SWT.ESC) {
				powrocBtnWS();
			}

			if (event.character == '2' && hasInsertAction()) {
				performInsertAction();
			}

		}
	};

	/**
	 * Passes column definitions, row configurator, property file name and multi-row mode to the
	 * dialog's hooks, so subclasses set up the table by overriding methods on the dialog itself.
	 */
	private class TableComposite extends BaseTableComposite {

		public TableComposite(Composite parent, int style) {
			super(parent, style);
		}

		@Override
		public ColumnDef[] getColumnsDef() {
			return RecordSelectionComposite.this.getColumnsDef();
		}

		@Override
		public RowConfigurator getRowConfigurator() {
			return RecordSelectionComposite.this.getRowConfigurator();
		}

		@Override
		public String getPropertyFileName() {
			return RecordSelectionComposite.this.getPropertyFileName();
		}

		@Override
		public boolean hasMultiRowVersion() {
			return RecordSelectionComposite.this.hasMultiRowVersion();
		}

	}

	/**
	 * getScanMatcher and initGUI run from this constructor, so overrides of them and of the hooks
	 * initGUI calls run before a subclass's own field initializers and must not depend on its
	 * fields.
	 */
	public RecordSelectionComposite(ContC parent) {
		super(parent, SWT.BORDER);
		this.contC = parent;
		scanMatcher = getScanMatcher();
		initGUI();
	}

	protected void initGUI() {
		try {
			{
				GridLayout thisLayout = new GridLayout();
				// GridLayout keeps its default single column, so the title row, table and button
				// row stack vertically.
				thisLayout.makeColumnsEqualWidth = true;
				thisLayout.horizontalSpacing = 2;
				thisLayout.marginHeight = 2;
				thisLayout.marginWidth = 2;
				thisLayout.verticalSpacing = 2;
				this.setLayout(thisLayout);
			}
			{

				goraC = new Composite(this, SWT.NONE);
				RowLayout composite2Layout = new RowLayout(SWT.HORIZONTAL);
				composite2Layout.center = true;
				composite2Layout.marginBottom = 0;
				composite2Layout.marginRight = 0;
				composite2Layout.marginTop = 0;
				composite2Layout.marginLeft = 0;
				goraC.setLayout(composite2Layout);

				initTitleArea(goraC);
			}
			{
				listaTable = new TableComposite(this, SWT.FULL_SELECTION
						| SWT.BORDER | SWT.V_SCROLL);
				if (Common.magClientConf != null && Common.magClientConf.skroty) {
					listaTable.addKeyListener(keyAd);
				}

				GridData table1LData = new GridData();
				table1LData.horizontalAlignment = GridData.FILL;
				// The table takes the height left between the title row and the button row.
				table1LData.grabExcessVerticalSpace = true;
				table1LData.verticalAlignment = GridData.FILL;
				listaTable.setLayoutData(table1LData);
				listaTable.addSelectionListener(selAd);
			}
			{
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.FILL;

				dolC = new Composite(this, SWT.NONE);
				FillLayout composite1Layout = new FillLayout(SWT.HORIZONTAL);
				dolC.setLayout(composite1Layout);

				dolC.setLayoutData(composite1LData);
				{
					powrocBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
					powrocBtn.setText("Powr\u00f3\u0107");
					powrocBtn.addSelectionListener(selAd);
				}

				// FillLayout gives the buttons equal widths in creation order: Powrót, optional
				// Nowy, optional Odśwież, Filtruj/Usuń, Wybierz.
				if (hasInsertAction()) {
					nowyBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
					nowyBtn.setText("2. Nowy");
					nowyBtn.addSelectionListener(selAd);
				}
				if (hasRefreshAction()) {
					refreshBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
					refreshBtn.setText("Od\u015bwie\u017c");
					refreshBtn.addSelectionListener(selAd);
				}

				filtrujBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
				// When a delete action exists, this one button deletes instead of filtering; the
				// dispatch in selAd follows the same rule, so delete wins over filter.
				filtrujBtn.setText(hasDeleteAction() ? "Usu\u0144" : "Filtruj");
				filtrujBtn.addSelectionListener(selAd);
				filtrujBtn.setVisible(hasFilter() || hasDeleteAction());

				wybierzBtn = new Button(dolC, SWT.PUSH | SWT.CENTER);
				wybierzBtn.setText("Wybierz");
				wybierzBtn.addSelectionListener(selAd);
				// hasDirectUpdateAction holds only when hasSelection is false, so Wybierz is
				// disabled only when a subclass returns false from hasSelection and supplies no
				// direct update action.
				wybierzBtn.setEnabled(hasSelection() || hasDirectUpdateAction());
			}
			this.layout();
			this.pack();
			// pack computes a preferred size, but this call then replaces it with the fixed shell
			// width and container height.
			this.setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initTitleArea(Composite parent) {
		if (scanMatcher != null) {
			initTitleArea4Scanning(parent);
		} else {
			tytulLab = ControlFactory.createLabel(parent, SWT.NONE);
			tytulLab.setText(getTitle());
			RowData label3LData = new RowData();
			// Fixed 225 by 14 pixel slot for the title in the row layout.
			label3LData.width = 225;
			label3LData.height = 14;
			tytulLab.setLayoutData(label3LData);
		}
	}

	protected void initTitleArea4Scanning(Composite parent) {
		{
			Label lblEan = ControlFactory.createLabel(parent, SWT.NONE);
			lblEan.setText("Skan:");
			lblEan.setLayoutData(new RowData(25, SWT.DEFAULT));
		}
		{
			scannedEan = new Text(parent, SWT.BORDER);
			// selAd checks only the table and the buttons as sources, so for this field only
			// eanSelectionListener acts, when Enter raises widgetDefaultSelected.
			scannedEan.addSelectionListener(selAd);
			scannedEan.setLayoutData(new RowData(140, SWT.DEFAULT));
			SelectionListener eanSelectionListener = new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent evt) {
					if (scannedEan.equals(evt.getSource())) {
						performDefaultScanning(scannedEan.getText());
					}
				}
			};
			scannedEan.addSelectionListener(eanSelectionListener);
		}
		final Button btnSkanuj = new Button(parent, SWT.NONE);
		{
			btnSkanuj.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					if (btnSkanuj.equals(event.getSource())) {
						performDefaultScanning(scannedEan.getText());
					}
				}
			});
			btnSkanuj.setLayoutData(new RowData(50, SWT.DEFAULT));
			btnSkanuj.setText("Skanuj");
		}

	}

	/**
	 * Calls getScanMatcher again rather than using the field. Empty or spaces-only text reports
	 * not-found without searching; otherwise the first table row the matcher accepts goes to
	 * processFoundRecord, and this method leaves the selection and dialog state as they are.
	 */
	protected void performDefaultScanning(String enteredText) {
		ScanMatcher scanMatcher = getScanMatcher();
		if (UtilsM.napisPustyLubTylkoSpacje(enteredText)) {
			showScannedRecordNotFoundNotification(scanMatcher
					.getNotFoundMessage());
			return;
		}
		scanMatcher.initializeSearch(enteredText);
		Object foundRecord = listaTable.getFirstMatched(scanMatcher);
		if (foundRecord == null) {
			showScannedRecordNotFoundNotification(scanMatcher
					.getNotFoundMessage());
		} else {
			scanMatcher.processFoundRecord(foundRecord);
		}
	}

	protected void showScannedRecordNotFoundNotification(String message) {
		SwtCommon.alert(getShell(), message);
		// Selecting the text and forcing focus lets the next scan overwrite the failed input.
		scannedEan.selectAll();
		scannedEan.forceFocus();
	}

	/**
	 * Has no effect in scanning mode, because tytulLab is created only when there is no scan
	 * matcher.
	 */
	protected void setTitle(String title) {
		if (tytulLab != null) {
			tytulLab.setText(title);
		}
	}

	/**
	 * Blocks until the UI loop ends. A null array returns null without showing anything. For
	 * example, with three records and Wybierz pressed on row 1, it returns the record at index 1;
	 * after Powrót the table is deselected, so it returns getRecordPretendingNoAction, which is
	 * null by default.
	 */
	public Object getChoosenRecord(Object[] initialArray) {
		if (initialArray == null) {
			return null;
		}
		this.initialArray = initialArray;
		updateFilterButtonCaption();
		setShownRecords(getFilteredRecords());
		// Preselecting the first row lets Enter or Wybierz finish at once without touching the
		// table.
		listaTable.setSelection(0);

		runUI(getFocusableControl());
		// A disposed dialog means no selection can be read, so null is returned.
		if (isDisposed()) {
			return null;
		}
		Object record = getSelectedRecord();
		if (record == null) {
			return getRecordPretendingNoAction();
		}
		return record;
	}

	protected Control getFocusableControl() {
		return scanMatcher == null ? listaTable : scannedEan;
	}

	protected Object getSelectedRecord() {
		int ind = listaTable.getSelectionIndex();
		// -1 is the table's "no row selected" value.
		if (ind == -1) {
			return null;
		}
		return listaTable.getDataSet().getRecord(ind);
	}

	protected Object getRecordPretendingNoAction() {
		return null;
	}

	protected Object[] getInitialArray() {
		return initialArray;
	}

	/**
	 * Replaces the table's whole data set; refresh, delete, insert and direct update all reload
	 * through here.
	 */
	protected void setShownRecords(Object[] records) {
		MobileRecords tableDataSet = new MobileRecords(
				new ManagedArray(records));
		listaTable.setDataSet(tableDataSet);
	}

	protected boolean hasFilter() {
		return false;
	}

	protected boolean hasSelection() {
		return true;
	}

	private boolean hasRefreshAction() {
		return getRecordRefreshAction() != null;
	}

	private boolean hasDeleteAction() {
		return getDeleteAction() != null;
	}

	private boolean hasInsertAction() {
		return getInsertAction() != null;
	}

	private boolean hasDirectUpdateAction() {
		return getDirectUpdateAction() != null && !hasSelection();
	}

	protected RecordDeleteAction getDeleteAction() {
		return null;
	}

	protected RecordInsertAction getInsertAction() {
		return null;
	}

	protected RecordUpdateAction getDirectUpdateAction() {
		return null;
	}

	protected RecordDataProvider getRecordRefreshAction() {
		return null;
	}

	protected String getTitle() {
		return "Lista znalezionych:";
	}

	protected ColumnDef[] getColumnsDef() {
		return null;
	}

	protected RowConfigurator getRowConfigurator() {
		return null;
	}

	protected String getPropertyFileName() {
		// The runtime class name gives each subclass its own table settings file.
		return this.getClass().getName();
	}

	public boolean hasMultiRowVersion() {
		// tblMode 1 switches the table to its multi-row layout.
		return Common.magClientConf.tblMode == 1;
	}

	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			if (listaTable.equals(evt.getSource())) {
				listaTableWDS();
			}
		}

		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			if (src == null) {
				return;
			}
			// The checks are independent ifs; each source matches at most one button field, so
			// only one branch runs.
			if (src == powrocBtn) {
				powrocBtnWS();
			}
			if (src == refreshBtn) {
				performRefreshAction();
			}
			if (src == filtrujBtn) {
				if (hasDeleteAction()) {
					performDeleteAction();
				} else {
					performFilterAction();
				}
			}
			if (src == wybierzBtn) {
				wybierzBtnWS();
			}
			if (src == nowyBtn) {
				performInsertAction();
			}
		}

	};

	/**
	 * Clearing the selection makes getChoosenRecord find no record and fall back to
	 * getRecordPretendingNoAction.
	 */
	protected void powrocBtnWS() {
		listaTable.deselectAll();
		zakonczUI = true;
	}

	protected void performFilterAction() {
	}

	protected void updateFilterButtonCaption() {
	}

	protected void performRefreshAction() {
		RecordDataProvider recordRefreshAction = getRecordRefreshAction();
		if (recordRefreshAction != null) {
			setShownRecords(recordRefreshAction.getRecords());
		}
	}

	/**
	 * Does nothing without a selected row; the table reloads from getRecords only when
	 * recordDeleted reports success.
	 */
	protected void performDeleteAction() {
		Object selectedRecord = getSelectedRecord();
		RecordDeleteAction deleteAction = getDeleteAction();
		if (deleteAction != null && selectedRecord != null) {
			if (deleteAction.recordDeleted(selectedRecord)) {
				setShownRecords(deleteAction.getRecords());
			}
		}
	}

	protected void performDirectUpdateAction() {
		Object selectedRecord = getSelectedRecord();
		RecordUpdateAction directUpdateAction = getDirectUpdateAction();
		if (directUpdateAction != null && selectedRecord != null) {
			if (directUpdateAction.recordUpdated(selectedRecord)) {
				setShownRecords(directUpdateAction.getRecords());
			}
		}
	}

	/**
	 * The table reloads from getRecords only when recordInserted returns true.
	 */
	protected void performInsertAction() {
		RecordInsertAction insertAction = getInsertAction();
		if (insertAction != null) {
			if (insertAction.recordInserted()) {
				setShownRecords(insertAction.getRecords());
			}
		}
	}

	/**
	 * Double-click or Enter on a table row behaves like Wybierz.
	 */
	protected void listaTableWDS() {
		wybierzBtnWS();
	}

	/**
	 * In direct-update mode the dialog stays open and the selected record is updated in place;
	 * otherwise the loop ends only when a row is selected, and with none selected the click is
	 * ignored.
	 */
	protected void wybierzBtnWS() {
		if (hasDirectUpdateAction()) {
			performDirectUpdateAction();
			return;
		}
		int ind = listaTable.getSelectionIndex();
		if (ind == -1) {
			return;
		}

		zakonczUI = true;

	}

	/**
	 * Override point for narrowing the list; by default all records passed to getChoosenRecord are
	 * shown.
	 */
	protected Object[] getFilteredRecords() {
		return getInitialArray();
	}

	protected ScanMatcher getScanMatcher() {
		return null;
	}

}
