/*
 * Wraps a ManagedArray, reporting zero records when it is null and passing record reads straight
 * to it.
 */
package daldario.mobile.datamodel;

public class MobileRecords {
	private ManagedArray data;

	public MobileRecords(ManagedArray data) {
		this.data = data;
	}
	
	public int getRecordCount(){
		if(data == null)
			return 0;
		return data.getRecordCount();
	}
	
	public Object getRecord(int n){
		return data.getItem(n);
	}

	public ManagedArray getManagedArray(){
		return this.data;
	}
	
	

}
