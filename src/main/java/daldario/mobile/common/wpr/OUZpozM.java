/*
 * Holds one document line as JSON data. It carries the product code, quantity, price, remarks,
 * attributes, expiry date, delivery and order links, batch, location, Towar and storage place.
 * Helper methods set the storage place and compare the issued and ordered quantities.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.datamodel.json.JSONable;

public class OUZpozM implements JSONable {
	public int id; 
	public String kodtow = "";
	public double ilosc;
	public double cena;
	public String uwagi="";
	public String cecha3="";
	public String dtWazn;
	public int idDost;
	public int lp;
	public int idPozZam;
	public double iloscZam;
	public int idMagZam;
	public String nrPartii;
	/**
	 * Pozycja "magazynowa" tzw. lokacja
	 */
	public String lokacja;	
	
	
	public String pole2;
	public Towar sz;
	public int idMiejsceSkl;
	public String kodMiejscaSkl;
	
	
	
	/**
	 * A null place resets both fields to 0 and "", so an earlier place cannot linger.
	 */
	public void ustawMiejsceSkladowania(MSkl miejsceSkl) {
		if (miejsceSkl==null) {
			idMiejsceSkl = 0;
			kodMiejscaSkl = "";
			return;
		}
		this.idMiejsceSkl = miejsceSkl.id;
		this.kodMiejscaSkl = miejsceSkl.kod;
	}

	public boolean czyWydanoTyleIleZamowiono() {
		// Uses exact double equality and needs a positive quantity. 5.0 issued against 5.0 ordered
		// gives true, 0 against 0 gives false, and 4.999 against 5.0 gives false.
		return ilosc == iloscZam && ilosc > 0d;
	}

	@Override
	public String toString() {
		return "OUZpozM [id=" + id + ", kodtow=" + kodtow + ", ilosc=" + ilosc
				+ ", cena=" + cena + ", uwagi=" + uwagi + ", Cecha3=" + cecha3
				+ ", dataWazn=" + dtWazn + ", sz=" + sz + "]";
	}

}
