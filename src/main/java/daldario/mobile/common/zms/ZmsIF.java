package daldario.mobile.common.zms;

import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.wpr.OUZnaglM;

/**
 * Storage places are looked up by String code, documents by int ids; several methods return boxed
 * Integer, which may be null.
 */
public interface ZmsIF {

	/**
	 * Keyed by place code, unlike stanMskl2, which takes a card id; both return StanMskl arrays.
	 */
	public StanMskl[] stanMiejscaSkladowania(String kodMiejscaSkladowania); 
	
	/**
	 * Pobierz konfiguracje klienta ZMS: skład wydawczy, skład odkładczy itd..
	 */
	public ZmsClientConfig getClientConfig();

	/**
	 * @param withDetails true gdy wymaganie podanie szczegołow dla kartoteki (iloscna kracie, ilosc WZ do wydania
	 */
	public MSkl[] listaMiejscSkladowania(boolean withDetails);

	/**
	 * Quantity is a double, so fractional amounts pass through unchanged; the result comes back as
	 * text, not a number.
	 */
	public String przeniesTowarZmiejscaNaMiejsce(int idSkl, String indeks, int idSklNa, double ilosc);

	public MSkl[] szukajMiejsceSkladowania(String kodMiejscaSkladowania);

	public NaglM[] getDokumentyDoWydania();	

	public PozWzRzM[] pobierzPozycjeWZ(int id_nagl);
	
	/** Daj listę pozostałych do wydania pozycji ZAM, wpisanie na nagłówek ZMS id i pozycji ZAM */
	public PozWzRzM[] pobierzPozycjeZam(int id_zam, int _id_poz);
	
	/** stan towar na wszystkich magazynach dla podanej kartoteki */
	public StanKartMskl[] getStanyMskl(int id_kart);

	/**
	 * utworz nowy pusty dokument ZMS
	 * @param id_skl id skladu widocznego w nagonku
	 * @param conOuzStatus czy wypełnic pole status o status oczekiwania na udzielenie odpowiedzi
	 * @return numer dokumenty wstawiony do nagłówka
	 */	
	public String dodajNaglowekZMM(int id_skl, boolean conOuzStatus);
	
	/**
	 * Utwórz dokument ZMS o typie ZAM
	 * @return idZMS
	 */
	public String dodajNaglowekZMMdoZAM(int id_cont);

	/**
	 * Dodaj pozycję do ZMS
	 * @param conOuzIlosciStan czy w treści docelowa wpisać pole pre_info_o_ilosciach o status oczekiwania na udzielenie odpowiedzi
	 * @return 0 jesli wszystko OK
	 */	
	public String dodajPozZMM(int id_nagl, int id_kart, int nowySkl, int _id_cont_poz, double ilosc, int _id_poz, boolean conOuzIlosciStan);
	
	/**
	 * Dodaj pozycję do ZMS
	 * @return 0 jesli wszystko OK
	 */
	public String dodajPozZMMdoZam(int id_nagl, int id_kart, int nowySkl, int _id_cont_poz, double ilosc, int id_poz, int id_pos_cont);

	public NaglM[] getDokumentyDoPrzyjecia();
	
	/**
	 * Pobierz pozycje dokumentu PZ
	 */	
	public PozWzRzM[] pobierzPozycjePZ(int _id_nagl_lz);


	
	/** Zatwierdz PZ, by dokumenty rozrzutu się wygenerowały i by towar mogł być przydzielony do miejsc */
	public String zatwierdzRozrzutPZ(int id_nagl);

	/**
	 * Returns a boxed Integer: unboxing a null result into an int throws NullPointerException.
	 */
	public Integer dodajWZwgZMMSKL(int id_nagl, int id_skl_nowy, int attr_idcont);

	/** Daj MM SKLADANY */
	public Integer dodajMMwgZMMSKL(int id_nagl, int id_skl_nowy);
	
	// stara metoda do przenoszenia
	public Integer dodajMMwgZMMSKLBez(int id_nagl, int sklad);
		

	public String utworzRZnaPodstWZ(int id_skl, int id_nagl);

	/** Daj NAGL */
	public NaglM getNaglInfo(int id_nag);
	
	/** daj status oczekiwania na udzielenie odpowiedzi */
	public String getRealizacjaOUZ(int id_nag);

	/** Wylistuj do przyjecia MM bez */
	public NaglM[] pobierzZmBez(boolean withDetails);
		
	/** daj dokument OUZ */
	public OUZnaglM getOuzInfo(int id_nagl);

	/** Usun ZMS-a*/
	public Integer usunZMS(int id_nagl);

	/**
	 * Keyed by card id, like getStanyMskl, but returns StanMskl instead of StanKartMskl.
	 */
	public StanMskl [] stanMskl2(int id_kart);

	/** Wylistuj składy      */
	public MSkl[] szukajStareMiejscaSkladowania(String name);
	
	/** przesun towar PRZESUN2  */
	public void przenies2(int id_skl_od, int id_dost, int id_skl_do);


	
	
}
