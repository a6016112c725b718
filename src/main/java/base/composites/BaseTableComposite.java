/*
 * Shows the rows of a MobileRecords set in a virtual SWT table whose items are filled on demand by
 * a SetData listener. Subclasses supply the column definitions and the settings file name.
 * setDataSet rebuilds the columns and the item count, then reloads the saved column layout and
 * restores the selection. In multi-row mode, a single fixed-width, headerless column is used, and
 * custom measure, erase and paint listeners draw each item's text over several lines.
 */
package base.composites;

import base.controls.ExtendedTable;
import base.data.ColumnDef;
import base.data.RowConfigurator;

import daldario.mobile.UtilsM;
import daldario.mobile.common.UstawieniaOkna;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.datamodel.MobileRecords;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.util.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public abstract class BaseTableComposite extends ExtendedTable {

	/**
	 * Width in pixels of the single multi-row column, also reported as each item's width in
	 * MeasureItem.
	 */
	private static final int MULTI_ROW_1COL_WIDTH = 215;

	/**
	 * The empty override lets this SWT Table be subclassed; the default check would reject a
	 * subclass.
	 */
	@Override
	protected void checkSubclass() {
	}

	private MobileRecords dataSet;

	private BaseTableCompositeDataListener dataListener;

	public BaseTableComposite(Composite parent, int style) {
		// SWT.VIRTUAL is always added, so item text comes from the SetData listener only when a
		// row is shown.
		super(parent, style | SWT.VIRTUAL);
		dataListener = new BaseTableCompositeDataListener(this);
		addListener(SWT.SetData, dataListener);

		// This is called from the constructor, before subclass fields are initialised, so an
		// override must not depend on them.
		if (hasMultiRowVersion()) {
			addMultiRowListeners();

			setLinesVisible(true);
			setHeaderVisible(false);

			ScrollBar b = getVerticalBar();
			b.setVisible(true);
		} else {
			setLinesVisible(true);
			setHeaderVisible(true);
		}

	}

	private void addMultiRowListeners() {
		addListener(SWT.MeasureItem, new Listener() {
			private int minHi;
			private boolean minHiCalculated;

			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				String[] itemData = dataListener.getItemData(item);
				GC gc = new GC(BaseTableComposite.this);
				// The height of two text lines is measured once per listener and then reused as
				// the minimum row height.
				if (!minHiCalculated) {
					minHi = gc.textExtent("a\nb").y;
					minHiCalculated = true;
				}
				Point size = gc.textExtent(UtilsM.ifNull(itemData[0]));
				gc.dispose();

				// A one-line text shorter than minHi gets minHi; for example, a text measuring 40
				// high against a minHi of 30 gets 43.
				event.height = (size.y < minHi ? minHi : size.y + 3);
				event.width = MULTI_ROW_1COL_WIDTH;
			}
		});

		addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {
				// Clearing the foreground bit suppresses SWT's own text drawing, which the
				// PaintItem listener replaces so that newlines are honoured.
				event.detail &= ~SWT.FOREGROUND;
			}
		});

		addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				String text = item.getText(event.index);
				// also could force \n at the end, to reduce number of paints
				event.gc.drawText(text, event.x, event.y, true);
			}

		});
	}

	public void setFontSize(Integer fSize) {
		if (hasMultiRowVersion()) {
			// Multi-row mode always uses size 8 and ignores fSize.
			SwtCommon.setConrolFontSize(this, 8);
		} else {
			if (fSize != null) {
				SwtCommon.setConrolFontSize(this, fSize);
			}
		}
	}

	public abstract String getPropertyFileName();

	public abstract ColumnDef[] getColumnsDef();

	public RowConfigurator getRowConfigurator() {
		return null;
	}

	public boolean hasMultiRowVersion() {
		return false;
	}

	/**
	 * {FV}-nazwa pola {EL}-enter
	 */
	public String getMultiRowFormat() {
		return null;
	}

	public MobileRecords getDataSet() {
		return dataSet;
	}

	public void setDataSet(MobileRecords dataSet) {
		this.dataSet = dataSet;
		recreateColumns();
	}

	public void saveColumnSettings() {
		UstawieniaOkna.zapisz(getPropertyFileName(), this);
	}

	private void loadColumnSettings() {
		UstawieniaOkna.czytaj(getPropertyFileName(), this);
	}

	/**
	 * Zwraca prawde, jesli przy przeladowaniu danych nalezy przejsc na poprzedni rekord.
	 */
	protected boolean restoresCurrentPosition() {
		return true;
	}

	private int recreationCounter = 0;

	private void recreateColumns() {
		int prevPosition = getSelectionIndex();

		// Settings are saved only from the second rebuild on, so the first load isn't preceded by
		// writing default widths over the stored ones.
		if (!hasMultiRowVersion()) {
			if (recreationCounter > 0) {
				saveColumnSettings();
			}
			recreationCounter++;
		}

		setRedraw(false);
		try {
			// The first column is disposed repeatedly because each disposal shrinks the array
			// returned by getColumns.
			while (getColumnCount() > 0) {
				getColumns()[0].dispose();
			}
			this.removeAll();

			setItemCount(dataSet.getRecordCount());

			if (hasMultiRowVersion()) {
				TableColumn col = new TableColumn(this, SWT.LEFT);
				col.setWidth(MULTI_ROW_1COL_WIDTH);
			} else {
				ColumnDef[] fieldDefs = getColumnsDef();
				for (int i = 0; i < fieldDefs.length; i++) {
					ColumnDef colDef = fieldDefs[i];

					TableColumn col = new TableColumn(this, colDef.getStyle());
					col.setMoveable(colDef.isMovable());

					String caption = colDef.getCaption();
					if (caption != null) {
						col.setText(caption);
					}
					col.setWidth(colDef.getSize());
				}

				// pakowanie kolumn wedlug zawartosci

				TableColumn[] cols = this.getColumns();
				for (int i = 0; i < cols.length; i++) {
					// Columns and definitions are matched by index, so they must stay in the same
					// order.
					if (fieldDefs[i].isPackable()) {
						cols[i].pack();
					}
				}

				// Loading after packing lets stored widths override the packed ones.
				loadColumnSettings();
			}

			if (restoresCurrentPosition() && prevPosition >= 0 && dataSet.getRecordCount() > 0) {
				// With prevPosition 7 and 5 records, the selection is clamped to index 4.
				if (prevPosition >= dataSet.getRecordCount()) {
					this.setSelection(dataSet.getRecordCount() - 1);
				} else {
					this.setSelection(prevPosition);
				}

			}

		} finally {
			setRedraw(true);
		}
	}

	public Object getSelectedRecord() {
		int i = getSelectionIndex();
		if (i < 0) {
			return null;
		}

		MobileRecords ds = getDataSet();
		if (ds == null) {
			return null;
		}

		return ds.getRecord(i);
	}

	public void removeRecord(Paleta object) {
		int poz = getSelectionIndex();
		getDataSet().getManagedArray().removeItem(object);
		removeAll();
		setItemCount(getDataSet().getRecordCount());
		// With 4 items left and poz 4, index 3 is selected; recreateColumns then restores the
		// position again.
		setSelection(Math.min(poz, getItemCount() - 1));
		recreateColumns();
	}

	public Object getFirstMatched(Matcher matcher) {
		return getDataSet().getManagedArray().findFirstMatched(matcher);
	}

}
