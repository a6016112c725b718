/*
 * Carries one reservation as JSON data: reservation id, batch number, quantity and document text.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.datamodel.json.JSONable;

public class Rezerwacja implements JSONable {
	public  int id_rez;
	public  String numerPartii;
	public  double ilosc;
	public  String dokument;
	
	/**
	 * Returns null for a null array, otherwise an array of the same length. An element that is not
	 * a Rezerwacja throws ClassCastException.
	 */
	public static Rezerwacja[] cast(Object[] obj) {
		if (obj==null) return null;
		Rezerwacja[] res = new Rezerwacja[obj.length]; 
		for (int i = 0; i < obj.length; i++) {
			res[i] = (Rezerwacja) obj[i];
		}
		return res;
	}

	@Override
	public String toString() {
		return "Rezerwacja [id_rez=" + id_rez + ", numerPartii=" + numerPartii
				+ ", ilosc=" + ilosc + ", dokument=" + dokument + "]";
	}

	public Rezerwacja() {}
	public Rezerwacja(int id_rez, String numerPartii, double ilosc,
			String dokument) {
		this.id_rez = id_rez;
		this.numerPartii = numerPartii;
		this.ilosc = ilosc;
		this.dokument = dokument;
	}


}
