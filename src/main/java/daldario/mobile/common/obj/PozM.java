/*
 * Position line of a document: catalogue link, names, unit, quantity, net price and value, bulk
 * packaging counts, warehouse and delivery number.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class PozM implements JSONable{

	public int id_poz;// id_poz
	public int id_kartoteka;
	public String KART_NAZWASKR;
	public String INDEKS;
	public String IDENT;
	public String JM;
	public double ilosc;// ilosc towaru
	public double CENANETTO;//cena netto
	public double WARTNETTO; //WARTOSC
	public double ILWOPAKZB; // ilosc  w opak zbiorczym
	public int ILOSCZB;		// ilosc opak zbiorczych
	public int id_magazyn;
	public String nrDost;
	
	public PozM(){}
	
	/**
	 * Fills only the id, short name, index and quantity. The other numbers stay 0 and the other
	 * strings stay null.
	 */
	public PozM(int idPoz, String kARTNAZWASKR, String iNDEKS, double ilosc) {
		super();
		this.id_poz = idPoz;
		this.KART_NAZWASKR = kARTNAZWASKR;
		this.INDEKS = iNDEKS;
		this.ilosc = ilosc;
	}
	
	
}
