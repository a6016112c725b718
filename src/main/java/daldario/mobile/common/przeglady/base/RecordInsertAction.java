/*
 * Adds an insertion callback that reports success as a boolean.
 */
package daldario.mobile.common.przeglady.base;

public interface RecordInsertAction extends RecordDataProvider
{
	boolean recordInserted();
}
