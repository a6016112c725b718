/*
 * Declares, without implementing, the remote operations on OUZ documents. They take and return
 * this package's data classes together with StatMsgVal, NaglM, ZlecM, CechaDokkM and
 * MagazynZJoResult. Headers are referenced by int ids and lines by their own ids. Several methods
 * return boxed Integer or Boolean, which must be checked for null before unboxing.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.ZlecM;
import daldario.mobile.common.wer.StatMsgVal;
import daldario.mobile.results.MagazynZJoResult;

public interface WprIF {
	/**
	 * An int marker of -1 placed next to the WAIT and INNE string markers.
	 */
	int LP_ID_BRAK = -1;
	/**
	 * The text includes a trailing space, so comparisons must keep it.
	 */
	public static final String  WAIT = "WAIT ";
	public static final String INNE_ZAM = "INNE";
	
	WprClientConfig getClientConfig();

	OUZnaglM[] getListaDokOUZ(String defdok);

	KontrahS[] szukajKontrahenta(String nazskroty);

	Integer dodajNaglowekOUZ(OUZnaglM naglowek_ouz);
	
	
	OUZnaglM pobierzNaglowekOUZ(int idnagl);

	String zapiszUwagiCechyDok(int idDok, String uwagi, String cecha1,
			String cecha2, String cecha3);
	
	OUZpozM[] pobierzPozycjeOUZ(int idnagl);
	/**
	 * Pobierz jednostki zastępcze (np. karton = 10szt.) dla pozycji
	 */
	JednZastepcze[] pobierzJednostiZastepczePozycji(int idOPCK);

	/**
	 * The noPrint flag is passed through with the line. The call returns an OUZpozM rather than a
	 * status string.
	 */
	OUZpozM dodajPozycjeOUZ(int idnagl,OUZpozM pozouz, boolean noPrint);

	String usunPozycjeOUZ(int idprz);

	/**
	 * Has the same signature as the _vPominDrukowanie variant below; only the method name differs.
	 */
	String aktualizujPozycjeOUZ(OUZpozM pozouz, int idprz);

	String aktualizujPozycjeOUZ_vPominDrukowanie(OUZpozM pozouz, int idprz);

	String zatwierdzDokument(int idnagl);

	MagS[] szukajMagazynu(Integer domyslny_mag);

	MagS szukajMagazynuId(int id_magazyn);

	
	NaglM[] getListaZam(String odbDod,boolean szybki);
	
	NaglM[] getListaZam2(String nrDok, boolean szybki,int id_kontrah);

	ZlecM[] getListaZlec();

	String ustawZlecenie(int idDok, ZlecM zlec);

	String przepiszPozycjeZam2Ouz(int idzam, int idnagl);
	
	/**
	 * The answer bundles an int status, a message and a double value in one StatMsgVal.
	 */
	StatMsgVal zarezerwujDostawe (int idnaglDod,int idprz,int id_dost,double ilosc);

	Rezerwacja[] pobierzRezerwacjePozzam(int idPozZam, int idKontrah);

	OUZnaglM dodajNaPodstawieZamodb(int id_pozzam);
	OUZnaglM dodajNaPodstawieZamwew(int id_pozzam,String nrdok, String data,Integer k);
	
	OUZnaglM dodajNaPodstawieZamdost(int id_pozzam);

	NaglM pobierzZamNr(String odbNrdok,String defdok);	

	Boolean usunOUZ(int id);
	
	NaglM getListDoZam(int id_listdod);
	NaglM dodajZamDoLp(int id_listdod,int idzam);
	
	String sprawdzMaxTerminWazn(int id_towar,String partia);

	Integer dodajNowyTerminWazn(int idnagl, int idprz);

	String getPozZamDostInfo(int idpozdost, int idpozzam);

	/**
	 * The only void operation, so the caller gets no return value to check.
	 */
	void przerwijOUZ(int id_nagl_do_przerwania);

	String przedDodaniemPoz(int idnagl, int idtowar);
	public CechaDokkM[] getCechyPerNagl(int idnagl);

	UrzZewDocsDef getUrzZewDocsDef(int id_urzadzenia);

	MagazynZJoResult getMagazynNaPodstawieJo(int id_magazynu);
	
}
