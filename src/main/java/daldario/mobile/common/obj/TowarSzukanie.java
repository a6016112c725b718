/*
 * Search hit for a catalogue entry: id, name, stock as text, an optional quantity, status bits in
 * bl and a client-side flag word handled through UtilsM.
 */
package daldario.mobile.common.obj;

import daldario.mobile.UtilsM;
import daldario.mobile.datamodel.json.JSONable;

import java.util.List;

public class TowarSzukanie  implements JSONable{

	public static final int AKT = 32;
	public static final int AKT_MAG = 8;
	
	public static final int FLAG_KODY_WAZONE = 1;
	
	public int id;
	public String nazwa;
	public String stan;
	public Double ilosc;
	
	/**
	 * Bity aktywnosci i blokad towaru (m.in. AKT, AKT_MAG)
	 */
	public int bl;
	/**
	 * True only when both the AKT bit (32) and the AKT_MAG bit (8) are set. For example, bl 40
	 * gives true, while bl 32 gives false.
	 */
	public boolean aktMag() {
		return ((bl&AKT) == AKT &&  (bl&AKT_MAG)== AKT_MAG);
	}
	public TowarSzukanie(){}
	
	public String toString() {
		return "TowarSzukanie [id_kartoteka=" + id 
				+ ", nazwa=" + nazwa+ ", stan="
				+ stan + ", ilosc=" + ilosc + ", bl=" + Integer.toBinaryString(bl)
				+ "]";
	}
	public TowarSzukanie(int idKartoteka, String nazwa, String stan) {
		super();
		this.id = idKartoteka;
		this.nazwa = nazwa;
		this.stan = stan;
	}
	
	/**
	 * Copies a raw List into an array. A null list gives null, and an element of another type
	 * throws ClassCastException.
	 */
	public static TowarSzukanie[] cast(List resultArray) {
		if(resultArray==null){return null;}
		TowarSzukanie[] result = new TowarSzukanie[resultArray.size()];
		for(int i=0;i<resultArray.size();i++){
			result[i]=(TowarSzukanie) resultArray.get(i);
		}
		return result;
	}
	
	/**
	 * Flaga sluzy tylko do zastosowan client-side
	 */
	public int flag;
	
	public boolean hasFlag(int testedFlag){
		return UtilsM.hasFlag(flag, testedFlag);
	}
	
	/**
	 * Replaces flag with the value that UtilsM.setFlag returns for the current flag, the changed
	 * bit and the condition.
	 */
	public void setFlag(int changedFlag,boolean cnd){
		this.flag=UtilsM.setFlag(flag,changedFlag,cnd);
	}
	
}
