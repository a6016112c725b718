package daldario.mobile.common.spr;

import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;

/**
 *<pre> Warstwa sprawdzania towaru dzialajaca po stronie serwera.
 *</pre>
 */
public interface SprIF {
  /** id dokumentu dla partii nie przypisanej */
  public static final int ID_NO_PART=-3;
  /** konfiguracja pobierana z serwera na poczatku pracy */
  SprClientConfig getClientConfig();
  /**
   * Returns an array, so one EAN can yield several matching products.
   */
  TowarSzukanie[] szukajTowaruEan(String ean);
  /** wyszukuje opakowania zwrotne po EAN */
  TowarSzukanie[] szukajOpakZwrotEAN(String ean);
  /** wyszukuje opakowania zwrotne po indeksie lub nazwie */
  TowarSzukanie[] szukajOpakZwrotIndeksNazwa(String indeksLubNazwa);
  
  TowarSzukanie[] szukajTowaruIndeksNazwa(String indeksLubNazwa, boolean globalny);
  /**
   * Takes an exact index and returns a single result instead of an array.
   */
  TowarSzukanie szukajTowaruIndeks(String indeksDokladny);
  Towar szczegolyTowaru(int idTowaru);
  /**
   * Same lookup as szczegolyTowaru with an added idMagazynu argument.
   */
  Towar szczegolyTowaruMag(int idTowaru, int idMagazynu);
  StanKartMskl[] getStanyMskl(int idTowaru);
  Dostawa[] getRozchodyDostawPozycji(int idPozycji);
  Dostawa[] pobierzDostawy(int idTowaru);
  Dostawa[] pobierzDostawyMag(int idTowaru, int idMagazynu);

  String zapiszCeche(int idTowaru, String nazwaCechy, String nowaWartCechy);
  NaglM szukajLP(String lp);
  NaglM[] pobierzDokumentyLP(int idTowaru);
  Towar szukajTowarNrPartii(String nrPartii);
  Dostawa szukajNrPartii(String nrPartii);
  Dostawa szukajPierwszejDostawy(String podfiltrujPoIndeks, String podfiltrujPoNrPartii);
  Towar szczegolyTowaruZDostawy(int idDostawy);
  String dostawaInfo(int idDostawy);
  int szukajIdMSKL(String kodMSKL);
  void zmienIdMSKLDostawy(int regId, int id_mskl);
  String szukajKodMSKLDostawy(int i_regId);
}
