/*
 * Copies a raw List into a ColumnDef array by casting each element in order.
 */
package base.composites;

import base.data.ColumnDef;

import java.util.List;

public class BaseTableUtils {

	public static ColumnDef[] castColumns(List columns) {
		ColumnDef[] cols = new ColumnDef[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			cols[i] = (ColumnDef) columns.get(i);
		}
		return cols;
	}

}
