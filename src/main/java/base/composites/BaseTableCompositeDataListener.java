/*
 * Supplies the cell texts and row styling for items of a BaseTableComposite. The table is read
 * through its data set, column definitions and optional row configurator. handleEvent builds the
 * texts with getItemData, applies any row configuration, then sets the texts on the item. In
 * multi-row mode each row becomes one cell. That cell holds either the column values joined by
 * spaces or text built by a MultiRowParser, then word-wrapped to the cell width.
 */
package base.composites;

import base.data.ColumnDef;
import base.data.RowConfiguration;
import base.data.RowConfigurator;

import daldario.mobile.UtilsM;
import daldario.mobile.common.WordWrap2;
import daldario.mobile.datamodel.MobileRecords;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

public class BaseTableCompositeDataListener implements Listener {

	private BaseTableComposite tableComposite;

	public BaseTableCompositeDataListener(BaseTableComposite tc) {
		this.tableComposite = tc;
	}

	/**
	 * Returned when a row cannot be shown, so the item gets a single blank first cell.
	 */
	private static final String[] EMPTY_ARRAY = {""};

	/**
	 * Built from the first format passed to getParser and reused for every later row.
	 */
	private MultiRowParser parser;

	/**
	 * Zwraca teksty komorek dla podanego wiersza tabeli.
	 */
	public String[] getItemData(TableItem item) {
		int tableIndex = tableComposite.indexOf(item);
		if (!canDisplayTableIndexData(tableIndex))
			return EMPTY_ARRAY;

		MobileRecords dataSet = tableComposite.getDataSet();

		ColumnDef[] columnDefs = tableComposite.getColumnsDef();
		int recordCount = dataSet.getRecordCount();
		if (tableIndex < 0 || tableIndex >= recordCount) {
			return EMPTY_ARRAY;
		}

		int columnsCount = columnDefs.length;
		// In multi-row mode every column is merged into the single first cell, so only one text is
		// produced.
		if (tableComposite.hasMultiRowVersion()) {
			columnsCount = 1;
		}

		Object record = dataSet.getRecord(tableIndex);
		String[] resArray = new String[columnsCount];

		if (tableComposite.hasMultiRowVersion()) {
			/* obsranie 1 pola */

			String text = getMultiRowText(record);

			// The GC measures the text so wrap2 can break it to the pixel width of cell 0. It is
			// disposed at once because it holds a native resource.
			GC gc = new GC(tableComposite);
			text = WordWrap2.wrap2(text, item.getTextBounds(0).width, gc);

			gc.dispose();

			resArray[0] = text;

		} else {
			for (int i = 0; i < resArray.length; i++) {
				String itemData = columnDefs[i].getDataGetter().getData(
						record);
				// A null value from the getter becomes an empty string, so every array entry is
				// non-null.
				if (itemData == null) {
					itemData = "";
				}
				resArray[i] = itemData;
			}

		}
		return resArray;
	}

	public void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		String[] dataArray = getItemData(item);

		int tableIndex = tableComposite.indexOf(item);

		// Row configuration is optional, and it is skipped when the row's record cannot be shown.
		RowConfigurator rowConfigurator = tableComposite.getRowConfigurator();
		if (rowConfigurator != null) {
			if (canDisplayTableIndexData(tableIndex)) {
				MobileRecords dataSet = tableComposite.getDataSet();
				Object record = dataSet.getRecord(tableIndex);
				RowConfiguration cfg = rowConfigurator.getConfiguration(record);
				if (cfg != null) {
					/* ustawianie koloru wiersza */
					Color foreground = cfg.getForeground(record);
					if (foreground != null) {
						item.setForeground(foreground);
					}
					// This customization runs before setText below, so any cell texts it writes
					// for the same columns are replaced by dataArray.
					cfg.customizeTableItem(tableComposite, item, record);
				}
			}
		}

		item.setText(dataArray);
	}

	/**
	 * With a blank format, the values of all columns are passed through UtilsM.ifNull and joined
	 * with one space. For example, values "A" and "B" give "A B". Otherwise the cached parser
	 * builds the text.
	 */
	private String getMultiRowText(Object record) {
		StringBuffer sb = new StringBuffer();
		String format = tableComposite.getMultiRowFormat();
		if (UtilsM.napisPustyLubTylkoSpacje(format)) {
			ColumnDef[] columnsDef = tableComposite.getColumnsDef();

			for (int i = 0; i < columnsDef.length; i++) {
				String text = UtilsM.ifNull(columnsDef[i].getDataGetter().getData(record));
				if (i > 0) {
					sb.append(" ");
				}
				sb.append(text);
			}
			return sb.toString();
		}

		MultiRowParser parser = getParser(format);

		return parser.getFormattedText(tableComposite.getColumnsDef(), record);
	}

	/**
	 * Returns the cached parser whenever one exists, so the format argument only matters on the
	 * first call.
	 */
	MultiRowParser getParser(String format) {
		if (parser != null) {
			return parser;
		}
		return (parser = new MultiRowParser(format));
	}

	/**
	 * True only when the data set and column definitions are non-null and the index lies in the
	 * range 0 to recordCount minus 1.
	 */
	private boolean canDisplayTableIndexData(int tableIndex) {
		MobileRecords dataSet = tableComposite.getDataSet();
		if (dataSet == null) {
			return false;
		}

		if (tableComposite.getColumnsDef() == null) {
			return false;
		}

		int recordCount = dataSet.getRecordCount();
		if (tableIndex < 0 || tableIndex >= recordCount) {
			return false;
		}
		return true;
	}

}
