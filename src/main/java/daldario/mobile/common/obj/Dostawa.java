/*
 * A delivery of stock with quantity, expiry and delivery dates held as strings, delivery number,
 * purchase price and extra fields for other delivery kinds.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class Dostawa implements JSONable{
    public int id;
    public double ilosc;
    public String dataWazn;
    public String nrDost;
    public String dataDost;
    public double cenaZak;
    public String nrdokwew;
    
    //do dostaw internetowych
    public String sdd;
    public String pole2;
    public String kontrah;
    public double stanAktDost;// stan aktualny dostawy uzyty tylko dla dostaw nadwyzkowych
    public Dostawa(){}
    
	public Dostawa(int id, double ilosc, String dataWaznosci, String nrDost, String dataDost) {
		super();
		this.id = id;
		this.ilosc = ilosc;
		this.dataWazn = dataWaznosci;
		this.nrDost = nrDost;
		// Every delivery whose id is not -1 must carry a delivery date. Id -1 is exempt, which
		// lets NADWYZKOWA be built with null dates. A violation throws InstantiationError, which
		// is an Error rather than an Exception.
		if(id!=-1 && dataDost==null){
			throw (new InstantiationError("data dostawy musi byc wypelniona"));
		}
		this.dataDost = dataDost;
	}

	@Override
	public String toString() {
		return "Dostawa [ID=" + id + ", ilosc=" + ilosc+ ", dataWaznosci=" + dataWazn
				+ ", nrDost=" + nrDost + ", dataDost=" + dataDost + ", cenaZak="
				+ cenaZak +"]";
	}
	 /**
	  * Shared surplus instance: id -1, quantity 0, number "nadwyzka" and no dates.
	  */
	 public static final Dostawa NADWYZKOWA = new Dostawa(-1,Double.valueOf(0),null,"nadwyzka",null);
  
}
