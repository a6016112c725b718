/*
 * Carries one warehouse search result as JSON data: int id, nazwa, oznNrWydr and nazwaMS.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.datamodel.json.JSONable;

import java.util.List;

public class MagS implements JSONable {
	public int id_magazyn;
	public String nazwa;
	public String oznNrWydr;
	public String nazwaMS;
	public MagS(int id, String nazwa, String oznNrWydr,String nazwaMS) {
		this.id_magazyn = id;
		this.nazwa = nazwa;
		this.oznNrWydr = oznNrWydr;
		this.nazwaMS = nazwaMS;
	}
	public MagS() {}
	
	/**
	 * Rzutuje elementy listy na MagS[]
	 */
	public static MagS[] cast(List resultList1){
		// Returns null for a null list. Each element is cast in order, so a wrong type throws
		// ClassCastException and a null entry stays null.
		if(resultList1 == null)
			return null;
		MagS[] ret = new MagS[resultList1.size()];
		for (int i = 0; i < resultList1.size(); i++) {
			ret[i] = (MagS) resultList1.get(i);
		}
		return ret;
	}
	@Override
	public String toString() {
		return "MagazynSzukanie [id_magazyn=" + id_magazyn + ", nazwa=" + nazwa
				+ ", oznNrWydr=" + oznNrWydr +", nazwaMS="+ nazwaMS + "]";
	}

	
	
}
