/*
 * Carries one contractor search result as JSON data: id, short name, tax number, number and city.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.datamodel.json.JSONable;

import java.util.List;

public class KontrahS implements JSONable {
	public String id_kontrah;
	public String nazwaskr;
	public String nip;
	public String nrKontrah;
	public String miasto;
	
	public KontrahS(String idkntr,String skroty,String nip,String nr,String miasto) {
		this.id_kontrah = idkntr;
		this.nazwaskr = skroty;
		this.nip = nip;
		this.nrKontrah = nr;
		this.miasto = miasto;
	}
	public KontrahS() {
	}
	/**
	 * Rzutuje elementy listy na KontrahS[]
	 */
	public static KontrahS[] cast(List resultList1){
		// Returns null for a null list, and otherwise an array of the same length. A non-KontrahS
		// element throws ClassCastException, and a null element stays null.
		if(resultList1 == null)
			return null;
		KontrahS[] ret = new KontrahS[resultList1.size()];
		for (int i = 0; i < resultList1.size(); i++) {
			ret[i] = (KontrahS) resultList1.get(i);
		}
		return ret;
	}
	@Override
	public String toString() {
		return "KontrahentSzukanie [id_kontrah=" + id_kontrah + ", nazwaskr="
				+ nazwaskr + ", nip=" + nip + ", nrKontrah=" + nrKontrah
				+ ", miasto=" + miasto + "]";
	}
	
	
	
	
}
