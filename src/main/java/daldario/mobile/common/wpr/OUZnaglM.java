/*
 * Holds a stock document header as JSON data: ids, dates, number, payment, sum, remarks, three
 * attributes, warehouse and short contractor name. Static codes name the document kinds and group
 * them into receipt, issue and order sets. wymagaKontrahenta and naPodst read header fields to
 * answer simple questions. The constructors chain so that any string left unset starts as ""
 * instead of null.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.datamodel.json.JSONable;

public class OUZnaglM implements JSONable {
	
	public static final String PZ = "PZ";
	public static final String WZ = "WZ";
	public static final String PW = "PW";
	public static final String RW = "RW";
	public static final String MMminus = "MM-";
	public static final String MMplus = "MM+";
	public static final String ZA 		 = "ZA";
	public static final String ZAWEW     = "ZAWEW";
	public static final String PAR       = "PAR";
	public static final String FA		 = "FA";
	public static final String ZD 		 = "ZD";
	public static final String ZAMDOST = "ZAMDOST";
	
	/**
	 * ZD and FA are in the issue group and ZA in the order group. Each code belongs to exactly one
	 * of the three arrays.
	 */
	public static final String[] SKROTY_PRZYJECIA = new String[] { PZ, PW, MMplus };
			
	public static final String[] SKROTY_WYDANIA = new String[] { WZ, RW, MMminus, PAR, ZD, FA }; 
					
	public static final String[] SKROTY_ZAMOWIEN = new String[] { ZAMDOST, ZA, ZAWEW };
						
	public static final String STR_WYDANIA = "WYDANIA";
	public static final String STR_PRZYJECIA = "PRZYJECIA";


	public int id;
	public int nrKontrah;
	public String data;
	public String nazwadok;
	public String nrdok;
	public String platnosc;
	public double suma;
	public int gotowka;
	/**
	 * Nazwa i numer dokumentu, na podstawie którego wystawiono dokument
	 */
	public String dot_nazwadok;
	public String dot_nrdok;
	public String uwagi;
	public String cecha1;
	public String cecha2;
	public String cecha3;
	
	public String magazyn;
	/**
	 * skrócona nazwa kontrahenta, może być null
	 */
	public String kontrah = null;
	public int idDefDok;

	/**
	 * Domyślnie puste napisy zamiast null
	 */
	public OUZnaglM() {
		this.data = "";
		this.nazwadok = "";
		this.nrdok =  "";
		this.platnosc = "";
		this.dot_nazwadok =  "";
		this.dot_nrdok =  "";
		this.uwagi =  "";
		this.cecha1 =  "";
		this.cecha2 =  "";
		this.cecha3 =  "";
		this.magazyn = "";
	}
	public OUZnaglM(int id,String nrdok,String data, String defdok,String kontrahskr
			,String magazyn) {
		// Runs the no-argument constructor first, so payment, remarks, attributes and reference
		// fields begin as "".
		this();
		this.id = id;
		this.nrdok = nrdok;
		// Only data is guarded against null. nrdok, defdok and magazyn are stored as passed.
		if(data == null)
			data = "";
		this.data = data;
		this.nazwadok = defdok;
		this.kontrah = kontrahskr;
		this.magazyn = magazyn;
	}
	public OUZnaglM(int id, String nrdok, String data, String defdok,
			String kontrahskr,String magazyn, 
			String dotNazwa,String dotNumer,
			String uwagi,String cecha1,String cecha2,String cecha3) {
		// Delegates first, then overwrites the remarks, attributes and reference fields, which can
		// set them back to null.
		this(id,nrdok,data,defdok,kontrahskr,magazyn);
		this.uwagi = uwagi;
		this.cecha1= cecha1;
		this.cecha2 = cecha2;
		this.cecha3 = cecha3;
		this.dot_nazwadok = dotNazwa;
		this.dot_nrdok = dotNumer;
	}

	/**
	 * Returns null for a null array. Otherwise each element must be an OUZnaglM or null, or the
	 * cast throws.
	 */
	public static OUZnaglM[] cast(Object[] arr) {
		if (arr==null) return null;
		OUZnaglM[] res = new OUZnaglM[arr.length]; 
		for (int i = 0; i < arr.length; i++) {
			res[i] = (OUZnaglM) arr[i];
		}
		return res;
	}

	
	@Override
	public String toString() {
		return "OUZnaglM [id=" + id + ", IDKONTRAH=" + nrKontrah + ", DATA=" + data + ", NAZWADOK="
				+ nazwadok + ", NRDOK=" + nrdok + ", PLATNOSC=" + platnosc
				+ ", SUMA=" + suma + ", GOTOWKA=" + gotowka
				+ ", DOT_NAZWADOK=" + dot_nazwadok + ", DOT_NRDOK=" + dot_nrdok
				+ ", UWAGI=" + uwagi + ", CECHA1=" + cecha1 + ", CECHA2="
				+ cecha2 + ", CECHA3=" + cecha3 + ", MAGAZYN=" + magazyn
				+ ", nazwaSkrKontrahenta=" + kontrah + "]";
	}
	/**
	 * Czy dokument wymaga kontrahenta - nie wymagają go MM-, RW, PW i ZAWEW
	 */
	public boolean wymagaKontrahenta() {
		// nazwadok must be non-null, or equals throws. The match is exact and case-sensitive: "WZ"
		// gives true, "RW" gives false, "rw" gives true.
		return 
			 !nazwadok.equals(OUZnaglM.MMminus) 
				&& !nazwadok.equals(OUZnaglM.RW)
				&& !nazwadok.equals(OUZnaglM.PW) 
				&& !nazwadok.equals(OUZnaglM.ZAWEW); 
	}
	public boolean naPodst() {
		// The default constructor sets dot_nazwadok to "", which gives false. Only a non-empty
		// reference name gives true.
		return this.dot_nazwadok != null && this.dot_nazwadok.length() > 0;
	}



}
