/*
 * Declares the inventory-count operations. It finds documents, lists a document's sheets by
 * document id, and lists or looks up positions by sheet id. It also adds a counted position, lists
 * or searches a warehouse's storage locations, and lists deliveries for a sheet and a catalogue
 * entry.
 */
package daldario.mobile.common.inw;

import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.MSkl;

public interface InwIF  {
	
	public abstract InwClientConfig getClientConfig();

	
	public abstract DokInw[] szukajDokInw();
	
	public abstract ArkInw[] pobierzArkuszeInw(int idInwsp);
	
	public abstract PozInw[] pobierzPozArkInw(int idArkusza);

	public abstract PozInw pobierzPozArkInwIdKart(int idArkusza,int idKart);

	public abstract PozInw dodajPozInw(int idArkusza, String opis,
			double iloscSpisana, String kodMiejscaSkladowania, int idDostawy);

	public abstract MSkl[] listaMiejscSkladowania(final int idmagazynu);
	
	public abstract MSkl[] szukajMiejsceSkladowania(final int idmagazynu, String tekst);
	
	public abstract Dostawa[] pobierzDostawyArk(int idArkusza,int idKartoteki);
}
