package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

import java.util.Arrays;

public class Towar implements JSONable {
	
	public int id;
	public String indeks;
	/**
	 * Nazwa skrócona indeksowana
	 */
	public String nazwaSkr;
	public String nazwaDl;
	public String vat;
	public double cenaN;
	public double cenaB;
	public String jm;
	public OpakKartM defOpak;
	public OpakKartM[] opakowania;
	
	public int akt = 1; //boolean	1 - akt ;0 - archiwalne
	public int blPrz = 0; //boolean	1-blokada przyjecia
	public int blRoz = 0; //boolean	1-blokada rozchodu
	public int aktM = 1; //boolean	1 - akt magazynowa;0 - archiwalne
	public int blPrzM = 0; //boolean	1-blokada przyjecia magazynowy
	public int blRozM = 0; //boolean	1-blokada rozchodu magazynowy
	
	public String [] eany;
	
	
	public double stan; //stan akt towaru w magazynie
	public double stanDysp; // stan dyspozycyjny
	public double stanTotal;
	
	public String cecha;
	
	public String cecha2;
	
	public int obsTerminow;
	
	/**
	 * 1 -nie
	 * 2 - życzenie
	 * 3 - wymuś
	 */
	public int obsNrdostaw;
	
	public static final short TERMINY_NIE = 1;
	public static final short TERMINY_ZYCZENIE = 2;
	public static final short TERMINY_WYMUS = 3;
	
	public Towar(){
		
	}

public Towar(String nazwaDl, String vat,double cenaN, String jm,
			OpakKartM[] opakowania, OpakKartM defOpak,String[] eany) {
		super();
		this.nazwaDl = nazwaDl;
		this.vat = vat;
		this.cenaN = cenaN;
		this.jm = jm;
		this.defOpak = defOpak;
		this.eany = eany;
		this.opakowania = opakowania;
}

	@Override
	public String toString() {
		return "Towar [nazwaSkr=" + nazwaSkr + ", defOpak=" + defOpak + ", eany="
				+ (eany != null ? Arrays.asList(eany) : null) + ", stanDysp="+stanDysp+"]";
	}
	
	
	}
