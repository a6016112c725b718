/*
 * Document header with an id, a definition code, internal and external numbers, a date held as a
 * string, a total, a contractor name, a status and an attribute. The three string constants name
 * order kinds.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class NaglM implements JSONable {
	/**
	 * Zamówienia u dostawców zakupu
	 */
	public static final String ZAMODB = "ZAMODB";
	/**
	 * Zamówienia z dostawcą (z poziomu magazynu)
	 */
	public static final String ZAMDOST = "ZAMDOST";
	/**
	 * Zamówienia wewnetrzne
	 */
	public static final String ZAMWEW = "ZAMWEW";
	
	
	
	public NaglM(){
		
	}
	
	public NaglM(int idNagl,String skrotdefdok,String nrDokWew,String nrdokzew, String datadok,
			double sumaog, String nazwaSkrKontrahenta, String status) {
		super();
		this.id = idNagl;
		this.sdd = skrotdefdok;
		this.nrDokW = nrDokWew;
		this.nrDokZ = nrdokzew;
		this.data = datadok;
		this.sumaog = sumaog;
		this.kontrah = nazwaSkrKontrahenta;
		this.status = status;
	}
	
	
	public int id;
	public String sdd;
	public String nrDokW;
	public String nrDokZ;
	public String data;
	public double sumaog;
	public String kontrah = null;
	public String  status;
	public String cecha;

	
	/**
	 * Leaves status and cecha out of the output.
	 */
	public String toString() {
		return "NaglM [data=" + data 
				+ ", id=" + id+ ", kontra=" + kontrah + ", nrdokZ="
				+ nrDokZ + ", nrdokW=" + nrDokW + ", sdd=" + sdd + ", sumaog="
				+ sumaog +"]";
	}

	/**
	 * Copies an Object array into a NaglM array element by element. A null input gives null, a
	 * null element stays null, and an element of another type throws ClassCastException.
	 */
	public static NaglM[] cast(Object[] arr) {
		if(arr==null){return null;}
		NaglM[] res = new NaglM[arr.length];
		for(int i=0;i<arr.length;i++){
			res[i]=(NaglM) arr[i];
		}
		return res;
	}

	
	
}
