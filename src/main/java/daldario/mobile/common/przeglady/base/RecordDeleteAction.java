/*
 * Adds a deletion callback that reports success as a boolean.
 */
package daldario.mobile.common.przeglady.base;

public interface RecordDeleteAction extends RecordDataProvider
{
	boolean recordDeleted(Object o);
}
