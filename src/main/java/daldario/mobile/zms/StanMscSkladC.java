/*
 * Shows stock entries (indeks, quantity, short name) in a table above a return button, and keeps
 * the dialog running until Powrót sets zakonczUI. The constructor builds the widgets; pokazStany
 * fills the rows and then runs the UI loop.
 */
package daldario.mobile.zms;

import base.controls.ExtendedTableItem;

import daldario.mobile.ContC;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class StanMscSkladC extends CompositeDialog {
	private Button powrocBtn;
	private Table stanyTable;
	private TableColumn kartColumn;
	private TableColumn stanColumn;
	private TableColumn nazwaColumn;

	public StanMscSkladC(ContC containerCo, int style) {
		super(containerCo, style);
		initGUI();

	}

	/**
	 * A vertical RowLayout with fill and no wrap stacks the table and button at one width.
	 * Exceptions during setup are only printed, which can leave a partly built dialog.
	 */
	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(SWT.VERTICAL);
			thisLayout.type = SWT.VERTICAL;
			thisLayout.spacing = 0;
			thisLayout.wrap = false;
			thisLayout.fill = true;
			thisLayout.marginLeft = 0;
			thisLayout.marginTop = 0;
			thisLayout.marginRight = 0;
			thisLayout.marginBottom = 0;
			this.setLayout(thisLayout);
			{
				stanyTable = new Table(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
				stanyTable.setLinesVisible(true);
				stanyTable.setHeaderVisible(true);
				RowData table1LData = new RowData();
				table1LData.width = 210;
				table1LData.height = 147;
				stanyTable.setLayoutData(table1LData);
				{
					kartColumn = new TableColumn(stanyTable, SWT.LEFT);
					kartColumn.setText("Indeks");
					kartColumn.setWidth(80);
					kartColumn.addSelectionListener(new SelectionAdapter() {
						public void widgetDefaultSelected(SelectionEvent sortListener) {
							widgetSelected(sortListener);
						}
					});
				}
				{
					stanColumn = new TableColumn(stanyTable, SWT.LEFT);
					stanColumn.setText("Stan:");
					stanColumn.setWidth(20);
				}
				{
					nazwaColumn = new TableColumn(stanyTable, SWT.LEFT);
					nazwaColumn.setText("Nazwa:");
					nazwaColumn.setWidth(20);
				}
			}
			{
				powrocBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData szukajBtnLData = new RowData();
				szukajBtnLData.width = 72;
				szukajBtnLData.height = 28;
				powrocBtn.setLayoutData(szukajBtnLData);
				powrocBtn.setText("Powrót");
				powrocBtn.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent evt) {
						powrocBtnWidgetSelected(evt);
					}


				});
			}
			this.layout();
			this.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Ends the runUI loop started in pokazStany.
	 */
	protected void powrocBtnWidgetSelected(SelectionEvent evt) {
		zakonczUI = true;
	}
	
	/**
	 * Null or empty input only alerts and returns, without the UI loop. Rows are appended, not
	 * cleared, so a second call also shows the earlier rows. Quantities use Double.toString, so 5
	 * shows as "5.0". Column widths are recomputed after filling.
	 */
	public void pokazStany(StanMskl[] stany) {
		if (isDisposed())
			return;
		
		if (stany == null || stany.length == 0) {
			SwtCommon.alert(getShell(), "brak informacji o stanach");
			return;
		}
		
		for (int i=0; i< stany.length; i++) {
			TableItem item = new ExtendedTableItem(stanyTable, SWT.NONE);
			item.setText(0, stany[i].indeks);
			item.setText(1, Double.toString(stany[i].ilosc));
			item.setText(2, stany[i].nazwaskr);
		}

		SwtCommon.ustawAutoSzerokoscKolumn(stanyTable);
		
		this.setFocus();
		// Stays here until Powrót is pressed.
		runUI();
		

	}
}
