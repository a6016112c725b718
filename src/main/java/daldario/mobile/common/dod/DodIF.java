/*
 * Declares the operations for adding catalogue entries: reading the client config, listing,
 * adding, correcting, linking, defaulting and removing packaging, attaching an EAN to an entry,
 * adding a Towar, and checking or suggesting an index. Every mutating call returns a String, and
 * the interface leaves its content to implementations.
 */
package daldario.mobile.common.dod;

import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;

public interface DodIF  {
	
	public abstract DodClientConfig getClientConfig();


	public abstract String dodajEanDoKartoteki(int idKartoteki,int idopakowania,String ean);

	public abstract OpakKartM[] pobierzWszystkieOpakowania();

	public abstract String dodajOpakowanie(OpakKartM o);
	
	public abstract String poprawOpakowanie(OpakKartM o);
		
	public abstract String dowiazOpakowanieDoKartoteki(int idkart,OpakKartM o);

	
	public abstract String dodajKartoteke(Towar towar);
	
	/**
	 * Sprawdza czy podany indeks jest zajęty przez inną kartotekę
	 */
	public abstract Boolean sprawdzDuplikatIndeksu(String indeks);
	
	/**
	 * Zwraca rekomendowany format indeksu
	 */
	public abstract String getIndeks();
	
	public abstract String ustawDomyslneOpakowanie(int idDefOpak,OpakKartM o);
	
	public abstract String usunOpakowanie(int id);
}
