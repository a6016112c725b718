package daldario.mobile.common.spr;

import daldario.mobile.datamodel.json.JSONable;

/**
 *<pre> Konfiguracja pobierana z serwera na poczatku polaczenia
 *</pre>
 */
public class SprClientConfig implements JSONable{
    public String nazwaCechy;
    public String nazwa2Cechy;
    /** jak interpretowac pole stanDrugi */
    public String stanDrugi;
    /** filtrowac po EAN OPAK innego indeksu? */
    public boolean DODAJ_EAN_INNY_INDEKS;
    /** interpretacja pola1 */
    public String pole1;
    /** interpretacja pola2 */
    public String pole2;
    /** sprawdzanie ceny: czy pokazac cene na rachunku dostawcy? */
    public boolean pokazujCeneDostawy;
    /** interpretacja pola2 dla rachunku dostawcy */
    public String dostPole2;
    /** sprawdzanie ceny: czy pokazac cene nett na rachunku dostawcy? */
    public boolean pokazCenaN;
    /** wartosc dla stanDrugi = ilosc dyspozycyjna */
    public static final String STAN_DYSPOZ = "D";
    /** wartosc dla stanDrugi = ilosc mozliwa */
    public static final String STAN_TOTAL = "T";
}
