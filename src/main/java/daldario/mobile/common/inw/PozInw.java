/*
 * One position of an inventory sheet, with short JSON-facing field names, passed through InwIF
 * when positions are listed, looked up or added.
 */
package daldario.mobile.common.inw;

import daldario.mobile.datamodel.json.JSONable;

public class PozInw implements JSONable {

	public int id;// id_arkSpInw
	public int nr;//nrpoz
	public String ind;
	public String nazwa;
	public double ilSp;//iloscspisana
	public double stan;
	public String c; //cena
	public double sIS;//s_isumspis
	public String mskl;//kodmscskl
	public String jm;
	public int idK; //id_kartoteka
	public int idD; //id_dostkart
	public String nrP; //nrpartii
	
	public PozInw(){}
	
	/**
	 * Leaves c, mskl, idK, idD and nrP unset, so these must be assigned directly after
	 * construction.
	 */
	public PozInw(int idArkPozInw, int nrPoz, String indeks, String nazwaSkr,
			double iloscSpisana, double stanWsMag, double sumaIloscSpisana,String jm) {
		super();
		this.id = idArkPozInw;
		this.nr = nrPoz;
		this.ind = indeks;
		this.nazwa = nazwaSkr;
		this.ilSp = iloscSpisana;
		this.stan = stanWsMag;
		this.sIS = sumaIloscSpisana;
		this.jm = jm;
	}

	@Override
	public String toString() {
		// The labels use long names such as id_ArkPozInw and nrPoz instead of the field names.
		// ind, nazwa, c, jm and the ids other than id are not printed.
		return "PozInw [id_ArkPozInw=" + id
				+ ", iloscSpisana=" + ilSp + ", nrPoz="
				+ nr + ", stanWsMag=" + stan + ", sumaIloscSpisana="
				+ sIS + " KODMSCSKLADOWANIA="+ mskl +"]";
	}
	
	
	
}
