/*
 * Holds one line of a verification document as JSON data. It carries the product index, card id,
 * warehouse stock, document quantity, entered quantity, attribute strings, batch number and an
 * attached Towar. containsEan checks a code against that Towar's EAN list.
 */
package daldario.mobile.common.wer;

import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.datamodel.json.JSONable;

public class PozWerM implements JSONable {
	@Override
	public String toString() {
		return "PozWerM [" + ", id_kartoteka=" + id_kartoteka + ", id_poz="
				+ id_poz + ", ilosc=" + ilosc + ", ilosc_wpisana="
				+ ilosc_wpisana + ", stanwsmag=" + stanwsmag + ", towar=" + sz +", partia="+nrPartii
				+ "]";
	}

	public String indeks;
	public int id_kartoteka;
	public double stanwsmag;
	public double ilosc;
	public int id_poz;
	
	public double ilosc_wpisana;
	
	public String cecha;
	public String cecha2;
	public String cecha2nr;
	public String cechaSort;
	
	public Towar sz;
	public String[] cechyPoz;
	public String nrPartii;

	/**
	 * Copies only the index, card id, stock, document quantity, position id, entered quantity and
	 * cecha into fields. sz stays null until it is assigned, so containsEan returns false until
	 * then.
	 */
	public PozWerM(String NAZWASKR, String idtw, int id_towarkart,
			double stanmag, double iloscdok, int id_pozwydano, double wydane,
			int wydmj, String[]eany,Object[]opakOZdefiniowana,Object opakTwIlosc ,String jm, String cecha) {
		super();
		this.indeks = idtw;
		this.id_kartoteka = id_towarkart;
		this.stanwsmag = stanmag;
		this.ilosc = iloscdok;
		this.id_poz = id_pozwydano;
		this.ilosc_wpisana=wydane;
		this.cecha = cecha;
	}

	public PozWerM(){
	}

	/**
	 * A blank or spaces-only code gives false, as does a null sz or EAN list. Otherwise the match
	 * ignores case, so "abc123" finds "ABC123".
	 */
	public boolean containsEan(String ean){
		if(UtilsM.napisPustyLubTylkoSpacje(ean))return false;
		if(sz == null || sz.eany == null)return false;
		for (int i = 0; i < sz.eany.length; i++) {
			if(ean.equalsIgnoreCase(sz.eany[i]))return true;			
		}
		return false;
	}
}
