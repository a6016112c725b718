/*
 * Storage location with an id, code, name and barcode; toString leaves out the id.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class MSkl  implements JSONable{
	public int id;
	public String kod;
	public String nazwa;
	public String kodPaskowy;

	
	@Override
	public String toString() {
		return "MiejsceSkladowania [kod=" + kod + ", kodPaskowy=" + kodPaskowy
				+ ", nazwa=" + nazwa + "]";
	}


	public MSkl(){
		
	}


	public MSkl(String kod, String nazwa, String kodPaskowy) {
		super();
		this.kod = kod;
		this.nazwa = nazwa;
		this.kodPaskowy = kodPaskowy;
	}


	/**
	 * Sets only the id and leaves the three strings null.
	 */
	public MSkl(int id2) {
		id = id2;
	}
	
}
