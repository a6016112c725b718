/*
 * Stock of one item at a storage location: short name, index, quantity, EAN codes and a delivery
 * id.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

import java.util.Arrays;

public class StanMskl implements JSONable {
	
	/**
	 * Nazwa skrócona indeksowana
	 */
	public String nazwaskr;
	/**
	 * Indeks towaru
	 * Indeksowane
	 */
	public String indeks;
	public double ilosc;
	
	public String[] eany;
	
	public int idDost;
	
	/**
	 * Leaves idDost at 0.
	 */
	public StanMskl(String nazwaskr,String indeks,double ilosc,String[] eany){
		super();
		this.nazwaskr = nazwaskr;
		this.indeks = indeks;
		this.ilosc = ilosc;
		this.eany = eany;
	}
	
	public StanMskl(){}

	public String toString() {
		// A null eany is printed as null instead of throwing.
		return "StanMskl [nazwaskr=" + nazwaskr 
				+ ", indeks=" + indeks+ ", ilosc="
				+ ilosc + ", eany=" + (eany != null ? Arrays.asList(eany) : null) +"]";
	}

}
