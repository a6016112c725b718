/*
 * Supplies the records a list shows, as a plain Object array.
 */
package daldario.mobile.common.przeglady.base;

public interface RecordDataProvider
{
	Object[] getRecords();
}
