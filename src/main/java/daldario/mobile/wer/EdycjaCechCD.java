/*
 * Shows a two-column table of features, each name with an editable value, and returns the edited
 * values or null. open fills one row per entry of cechy and attaches a TableEditor whose selection
 * listener calls sel to place a Text over the value cell of the selected row. It then disables the
 * parent's other children and runs the UI loop until OK or Cancel sets zakonczUI. The OK handler
 * reads the values back from the table cells by row index, so the rows must stay in the order of
 * cechy.
 */
package daldario.mobile.wer;

import base.controls.ExtendedTableItem;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * EdycjaCech - dialog edycji wartosci cech.
 * 
 */
public class EdycjaCechCD extends CompositeDialog {

        private Button okBtn;
        private Group group3;
	private Button cancelBtn;
	/**
	 * Null after Cancel; after a successful OK, holds one cell text per feature in the order of
	 * cechy.
	 */
	private String[] returnWartosci;

	/**
	 * Kept by open so okBtnWidgetSelected can match row i to its feature and check its wymagana
	 * flag.
	 */
	private CechaDokkM[] cechy;

	private Table table;
	private TableColumn tblclmnCecha;
	private TableColumn tblclmnWarto;

        /**
         * Index of the value column; column 0 holds the feature name followed by a colon.
         */
        static final int EDITABLECOLUMN = 1;

	public EdycjaCechCD(ContC parent) {
		super(parent, SWT.BORDER);

		initGUI();

	}

	private void initGUI() {
		try {

			RowLayout thisLayout = new RowLayout(SWT.HORIZONTAL);
			this.setLayout(thisLayout);

			this.group3 = new Group(this, SWT.NONE);
			GridLayout group3Layout = new GridLayout();
			group3Layout.horizontalSpacing = 2;
			group3Layout.marginHeight = 0;
			group3Layout.marginWidth = 0;
			group3Layout.verticalSpacing = 2;
			group3.setLayout(group3Layout);
			this.group3.setText("Cechy");
			RowData group3LData = new RowData();
			group3LData.width = 226;
			group3LData.height = 186;
			this.group3.setLayoutData(group3LData);

			table = new Table(this.group3, SWT.BORDER | SWT.FULL_SELECTION);

			final GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			gd_table.heightHint = 187;
			table.setLayoutData(gd_table);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			tblclmnCecha = new TableColumn(table, SWT.NONE);
			tblclmnCecha.setWidth(100);
			tblclmnCecha.setText("Cecha");

			tblclmnWarto = new TableColumn(table, SWT.NONE);
			tblclmnWarto.setWidth(100);
			tblclmnWarto.setText("Warto\u015b\u0107");

			{
				okBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				okBtn.setText(" OK ");
				RowData okBtnLData = new RowData();
				okBtnLData.width = 59;
				okBtnLData.height = 24;
				okBtn.setLayoutData(okBtnLData);
				okBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						okBtnWidgetSelected(evt);
					}
				});
			}
			{
				cancelBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				cancelBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cancelBtnWidgetSelected(evt);
					}
				});
				cancelBtn.setLayoutData(new RowData(59, SWT.DEFAULT));
				cancelBtn.setText("Anuluj");
			}

			this.layout();
			pack();
			this.setSize(Main.shellWidth, Main.containerHeight);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ending with returnWartosci null makes open hand null back to the caller.
	 */
	protected void cancelBtnWidgetSelected(SelectionEvent evt) {
		returnWartosci = null;
		zakonczUI = true;
	}

	/**
	 * Returns null at once for a null or empty cechy; wartosci must not be null and must have at
	 * least cechy.length entries, since each row reads wartosci[i]. A null name or value leaves
	 * that cell empty.
	 */
	public String[] open(CechaDokkM[] cechy, String[] wartosci) {

		if (cechy == null)
			return null;
		if (cechy.length == 0)
			return null;

		for (int i = 0; i < cechy.length; i++) {
			TableItem item = new ExtendedTableItem(table, SWT.NONE);

			if (cechy[i].nazwa != null)
				item.setText(0, cechy[i].nazwa + ":");
			if (wartosci[i] != null)
				item.setText(EDITABLECOLUMN, wartosci[i]);
		}

		// A single editor is shared by every row; sel moves it by disposing the old Text and
		// creating a new one.
		final TableEditor editor = new TableEditor(table);
		// The editor must have the same size as the cell and must
		// not be any smaller than 50 pixels.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
		// editing the second column
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sel(table, editor, e);
			}
		});

		this.cechy = cechy;
		ustawEnabledDzieciParenta(false);

		SwtCommon.centerOnParent(this);
		runUI(table);

		// If the dialog was disposed while the loop ran, the parent's children are not re-enabled
		// here and null is returned.
		if (isDisposed())
			return null;

		ustawEnabledDzieciParenta(true);
		return returnWartosci;

	}

	/**
	 * Edits the value cell of the row in e.item; a null item only removes the previous editor.
	 */
	private static void sel(final Table table, final TableEditor editor, SelectionEvent e)
	{
		// Clean up any previous editor control
		Control oldEditor = editor.getEditor();
		if (oldEditor != null)
			oldEditor.dispose();

		// Identify the selected row
		TableItem item = (TableItem) e.item;
		if (item == null)
			return;

		// The control that will be the editor must be a child of the Table
		final Text newEditor = new Text(table, SWT.NONE);

		newEditor.setText(item.getText(EDITABLECOLUMN));
		// Every keystroke is copied into the cell at once, so the table, not the Text, is the
		// source the OK handler reads.
		newEditor.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent me) {
				Text text = (Text) editor.getEditor();
				editor.getItem().setText(EDITABLECOLUMN, text.getText());
			}
		});

		newEditor.addKeyListener(new KeyListener() {

			public void keyReleased(final KeyEvent evt) {
			}

			public void keyPressed(final KeyEvent e) {
				// Enter and Down move to the next row, Up to the previous one; any other key is
				// left to the Text.
				if (e.character == SWT.CR || e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {

					TableItem nextItem = null;

					if (e.keyCode == SWT.ARROW_UP) {
						// At the first row Up does nothing; likewise at the last row Down or Enter
						// does nothing. With 3 rows and index 2 selected, Down finds 2 == 3 - 1
						// and returns.
						if (table.getSelectionIndex() == 0)
							return;
						nextItem = table.getItem(table.getSelectionIndex() - 1);
					} else {
						if (table.getSelectionIndex() == table.getItemCount() - 1)
							return;
						nextItem = table.getItem(table.getSelectionIndex() + 1);
					}

					// move the editor to the neighbouring row via a synthetic selection event
					Event ee = new Event();
					ee.display = Display.getDefault();
					ee.type = SWT.Selection;
					ee.widget = table;
					ee.item = ee.widget;
					ee.count = 1;

					SelectionEvent e2 = new SelectionEvent(ee);
					e2.item = nextItem;
					// Table.setSelection sends no selection event, so sel is called directly with
					// a built event carrying the neighbouring row.
					table.setSelection(nextItem);

					sel(table, editor, e2);

				}
			}

		});

		newEditor.selectAll();
		newEditor.setFocus();

		// Set the control into the editor
		editor.setEditor(newEditor, item, EDITABLECOLUMN);
	}

	/**
	 * Stops at the first required feature whose cell is empty: with three features and the second
	 * required but blank, the alert names it, row 1 is selected and the dialog stays open. Only
	 * when every check passes is zakonczUI set.
	 */
	private void okBtnWidgetSelected(SelectionEvent evt) {
		String value;
		// verify inputs
		returnWartosci = new String[cechy.length];
		for (int i = 0; i < cechy.length; i++) {
			value = table.getItem(i).getText(EDITABLECOLUMN);
			returnWartosci[i] = value;
			if (cechy[i].wymagana && returnWartosci[i].length() == 0) {
				SwtCommon.alert(this.getShell(), "wype\u0142nij wymagan\u0105 cech\u0119: " + cechy[i].nazwa);

				table.setSelection(i);

				return;
			}
		}

		zakonczUI = true;
	}

}
