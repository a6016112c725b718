/*
 * Stock quantity of one item at a warehouse and storage location identified by codes, optionally
 * with the full MSkl object.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class StanKartMskl implements JSONable {
	public String kodMag;
	public String kodMskl;
	public double ilosc;
	public MSkl mskl;
	
	public StanKartMskl(){
		
	}
	
	public StanKartMskl(String kodMagazynu, String kodMiejscaSkladowania,
			double ilosc) {
		super();
		this.kodMag = kodMagazynu;
		this.kodMskl = kodMiejscaSkladowania;
		this.ilosc = ilosc;
	}
	
	/**
	 * The nested mskl is printed through its own toString, or as null.
	 */
	public String toString() {
		return "StanKartMskl [kodMagazynu=" + kodMag
				+ ", kodMiejscaSkladowania=" + kodMskl + ", ilosc=" + ilosc
				+ ", mskl=" + mskl +"]";
	}
	
}
