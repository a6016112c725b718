/*
 * Declares the verification contract that an implementation must provide: opening a document by
 * id, reading and saving header features and positions, closing with approve and remove flags, and
 * searching headers by number, extra text or date range, plus parallel LP list operations.
 */
package daldario.mobile.common.wer;

import daldario.mobile.common.obj.NaglM;

public interface WerIF{
	public static final int OPEN_OK = 0; 			// dokument otwarty do weryfikacji
	public static final int OPEN_ERR = 10; 		// dokument nie do weryfikacji
	/**
	 * Open and close codes reuse the same numbers (0 and 10), so a returned value only makes sense
	 * next to the operation that produced it.
	 */
	public static final int CLOSE_OK = 0; 			// zamknieto weryfikacje	
	public static final int CLOSE_OK_OUZ = 1;		// zamknięto weryfikacje, wygenerowano tez dokument OUZ
	public static final int CLOSE_ERR = 10; 		// błąd przy zamykaniu
	public static final int CLOSE_ERR_ASK = 11;	// nie mozna zamknac
	// konfiguracja dla klienta
	WerClientConfig getClientConfig();
	
	StatMsgVal otworzDokWer(int idDokument);

	PozWerM[] pobierzPozycje(int idKontrahent, boolean trybSzybki);

	// zapisuje cechy nagłówka
	String zapiszCechyNagl(int idDokument,String[] cechyNagl);
	
	public String zapiszPozycje(int idDokument,String[] pozycje, double ilosc);
	
	StatMsgVal zakonczDokument(int id_dokument,boolean czy_zatwierdzic,boolean remove);

	public NaglM[] szukajDokumentow2(String nrDok, String odbDod, boolean dlaSzybkiego);
	
	public NaglM[] szukajDokumentowNumer(String nrDok,boolean szybki);

	public NaglM[] szukajDokumentowDaty(String dataOd, String dataDo,boolean szybki);

	// zwraca cechy nagłówka
	String[] getCechyNagl(int id);

	NaglM[] listaLP();

	PozWerM[] otworzList(int idDokument,boolean trybSzybki,boolean remove);

	String zapiszPozycjeLP(int idDokument, double ilosc);
	
	/**
	 * Unlike zakonczDokument, the LP variant reports its outcome as a String rather than
	 * StatMsgVal.
	 */
	String zakonczDokumentLP(int id_dokument,boolean czy_zatwierdzic,boolean remove);
	
	String sprawdzZgodnoscLP(int id_dokument);
	
	void resetujLP(int id_dokument);	
	
	NaglM[] listaAwiLP();
	
	String[] otworzListAwi(int idDokument);
	
	String zapiszListAwi(int idDokument,String[] cechyNagl);

	NaglM[] listaAwiWerLP();
	

}
