/*
 * Packaging of a catalogue entry: an id, a name, the quantity per package and its EAN codes.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

import java.util.Arrays;

public class OpakKartM implements JSONable{
	public int id;
	public String nazwa;
	public double ileWopak;
	public String[] eany; //tablica eanow
	
	public OpakKartM(){
		
	}
	
	public OpakKartM(int id_defopak, String nazwa, double ileWopak,String[] eany) {
		super();
		this.id = id_defopak;
		this.nazwa = nazwa;
		this.ileWopak = ileWopak;
		this.eany = eany;
	}
	
	/**
	 * Do nowych opakowań
	 * @param nazwa
	 * @param ileWopak
	 * @param eany
	 */
	public OpakKartM(String nazwa, double ileWopak, String[] eany) {
		super();
		this.id = -1;
		this.nazwa = nazwa;
		this.ileWopak = ileWopak;
		this.eany = eany;
	}
	
	/**
	 * Matches by name only, case-sensitively, and returns true at the first equal name. It throws
	 * NullPointerException if the array, an element or an element's name is null. A null
	 * opak.nazwa simply yields false.
	 */
	public static boolean opakWarray(OpakKartM opak,OpakKartM[] opakowania){
		if(opakowania.length==0){
			return false;
		}
		for(int i=0;i<opakowania.length;i++){
			if(opakowania[i].nazwa.equals(opak.nazwa)){
				return true;
			}
		}
		return false;
	}
	
	public String toString() {
		// The id is not printed.
		return "OpakKartM [eany=" + (eany != null ? Arrays.asList(eany) : null)
				+ ", ileWopak=" + ileWopak + ", nazwa=" + nazwa + "]";
	}
	
	
	
}
