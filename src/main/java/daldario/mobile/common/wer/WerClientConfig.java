/*
 * Groups the verification client's settings as public JSON fields. These are boolean switches, a
 * warning quantity threshold, attribute names, header and line attribute definitions and a line
 * format string. The static strings are shared markers and are not per-instance settings.
 */
package daldario.mobile.common.wer;

import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.datamodel.json.JSONable;

public class WerClientConfig implements JSONable {
	/**
	 * Prints only four of the flags, so log output leaves out the other settings.
	 */
	@Override
	public String toString() {
		return "WerClientConfig [trybSzybki=" + trybSzybki
				+ ", pominListeDokumentow=" + pominListeDokumentow
				+ ", pozwolEdytowacPozycje=" + pozwolEdytowacPozycje
				+ ", zatwierdzKolejnyEanJako1=" + zatwierdzKolejnyEanJako1
				+ "]";
	}
	public boolean trybSzybki;
	public boolean pominListeDokumentow;
	public boolean pozwolEdytowacPozycje;
	public boolean napodst_wer_wymus_wpisanie_ilosci;
	public boolean zatwierdzKolejnyEanJako1;
	/**
	 * A plain int, so it reads as zero when the sender never sets it.
	 */
	public int maxIloscOstrzegaj;
	public boolean szukajEanWgPozycji;
	
	
	/**
	 * nazwa cechy
	 */
	public String nazwaCechy;

	
	/**
	 * nazwa drugiej cechy
	 */
	public String nazwaCechy2;	

	/**
	 * nazwa cechy "do sortowania"
	 */
	public String nazwaCechySort;

	/**
	 * nazwa cechy z numerem drugiej cechy
	 */
	public String nazwaCechy2nr;	
	
	/**
	 * lista wartości do wyboru dla CECHA2
	 */
	public boolean cecha2lista;
	
	/**
	 * czy jest dodatkowa cecha dokumentu
	 */
	public boolean jestDodatkowaCechaDok;
	
	public CechaDokkM[] cechyPozycji;
	public CechaDokkM[] cechyNaglowka;
	public boolean ostrzegajBrakiEan;
	public boolean werDostawaJedna;
	public static final String STATUS_EDIT = "...";
	public static final String STATUS_OK = "OK";
	public static final String STATUS_BW = "BW";
	public static final String STATUS_NZ = "NZ";
	
	/**
	 * Compared as literal text, angle brackets included.
	 */
	public static final String NRDOST_AUTO = "<auto>";
	public boolean blokadaIlosciPowyzej;
	public String formatPozycji;

}
