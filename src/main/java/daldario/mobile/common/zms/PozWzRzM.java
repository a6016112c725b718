/*
 * Carries one record as public fields (integer ids, two double quantities and a Towar reference),
 * serializable and marked JSONable; cast turns a generic Object array of such records into a typed
 * array.
 */
package daldario.mobile.common.zms;

import daldario.mobile.common.obj.Towar;
import daldario.mobile.datamodel.json.JSONable;

import java.io.Serializable;

public class PozWzRzM  implements Serializable, JSONable{
	private static final long serialVersionUID = 1L;

	public PozWzRzM(int id_kartoteka, double ilosc, double ilosc_wydana, int id_poz) {
		this.id_kartoteka = id_kartoteka;
		this.ilosc = ilosc;
		this.ilosc_wydana = ilosc_wydana;
		this.id_poz = id_poz;
	}

	public PozWzRzM() {
	}

	public int id_kartoteka;
	public double ilosc;
	public int id_poz;
	public double ilosc_wydana;
	public int lpZam;

	public Towar sz;

	public String toString() {
		return "PozWzRzM [" + ", id_kartoteka=" + id_kartoteka + ", ilosc="
				+ ilosc + ", id_poz=" + id_poz + ", ilosc_wydana="
				+ ilosc_wydana + "]";
	}

	/**
	 * Returns null for null input; each element is cast one by one, so an element of another type
	 * throws ClassCastException, while null elements stay null.
	 */
	public static PozWzRzM[] cast(Object[] resultArr) {
		if(resultArr == null)
			return null;
		PozWzRzM[] resultPozArr = new PozWzRzM[resultArr.length]; 
		for(int i=0; i<resultArr.length; i++) {
			resultPozArr[i] = (PozWzRzM) resultArr[i]; 
		}
		return resultPozArr;
	}

}
