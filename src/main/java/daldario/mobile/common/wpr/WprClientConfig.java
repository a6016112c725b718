/*
 * Groups the document client's settings as public JSON fields. These are switches, int modes and
 * limits, document type lists, format strings and pallet day counts. The static int constants give
 * values 0 to 2 for choice-style settings.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.datamodel.json.JSONable;

public class WprClientConfig implements JSONable{
	
	/**
	 * Prints only four of the settings, so log output leaves the rest out.
	 */
	@Override
	public String toString() {
		return "WprClientConfig [POZWOL_DODAWAC_KARTOTEKI="
				+ dodawKart + ", skonfigurowaneDomyslne="
				+ skonfigurowaneDomyslne
				+ ", NA_PODSTAWIE_POZWOL_DODAWAC_SPOZA_ZAM="
				+ naPodstSpoza + ", rozchodWgDostaw="
				+ rozchodWgDostaw + "]";
	}
	/**
	 * An unset int field reads as 0, the same value as DODAJ.
	 */
	public static final int DODAJ = 0;
	public static final int NOWA = 1;
	public static final int PYTAJ = 2;
	/**
	 * An unset int field reads as 0, which matches KONTROLA_STAN_MAG.
	 */
	public static final int KONTROLA_STAN_MAG = 0;
	public static final int KONTROLA_STAN_DYSP = 1;
	public static final int KONTROLA_STAN_BRAK = 2;
	/**
	 * czy pozwalasz dodawać kartoteki
	 */	
	public boolean dodawKart;
	
	public OpakKartM skonfigurowaneDomyslne;
	/**
	 * czy pozwalasz dodawać pozycje spoza zamówień
	 */
	public boolean naPodstSpoza;
	public boolean rozchodWgDostaw;
	public boolean podpowiedzIloscZEtykietyDlaWydanNapodstawieWgDostaw;  
	
	public boolean rwWymusZlec;
	public boolean pwWymusZlec;
	public boolean wymusIlosc;
	public boolean wymusIloscNaPodst;
	public int ukrywanieAkceptowanaRoznica;
	public DefDokM[] rodzajeWZ;
	public DefDokM[] rodzajePZ;
	
	public String cechaLokacja;
	public int zbijaniePoz;
	
	public int wydanieBezWzorcaKonrolaStanMag;
	public int wydanieZeWzorcemKonrolaStanMag;
	public boolean ostrzegajBrakiEan;
	public boolean ukryjZrealizowaneWWiekszejIlosci;
	public boolean nrDokWew;
	public boolean dodajZamDoLp;
	
	public boolean refresh;
	
	public String pole2nazwa;
	
	public boolean przNowyTermWazn;
	public boolean wyddostPozwolWiecej;
	public boolean autoNrDost;
	
	
	public boolean magJO;
	public boolean wyszukInneZamDost;
	public boolean trybSzybki;

	public DefDokM[] rodzajeMM;


	public boolean procPrzedPoz;

	public boolean hklMode;
	public String format;
	public String formatNP;
	
	public int defdok_uzyj_stare_miejsca_sklad;
	/**
	 * czy obsługujemy paletowanie
	 */
	public boolean paletowanie;
	
	public int paleta_ilosc_dni;
	
	public int paleta_zaladunek_ilosc_dni;
	
	/**
	 * Ukrywanie towarów ze stanem magazynowym = 0.
	 */
	public boolean ukryj_zerowe_stany_magazynowe;


}
