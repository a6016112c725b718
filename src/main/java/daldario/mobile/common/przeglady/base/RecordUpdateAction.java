/*
 * Adds to RecordDataProvider one method that receives a record and returns a boolean.
 */
package daldario.mobile.common.przeglady.base;

public interface RecordUpdateAction extends RecordDataProvider {

	/**
	 * The record is typed as Object, so implementations must check and cast it themselves.
	 */
	public boolean recordUpdated(Object record);

}
