/*
 * Carries options and outcomes between a caller and a dialog. The extraActions and mozna* fields
 * describe what the dialog may offer, while akcja records the chosen action as one of the AKCJA_
 * codes. The text fields hold the search phrase, remarks and three feature values, and the last
 * two fields describe an extra order to add.
 */
package daldario.mobile.common;

import daldario.mobile.common.obj.NaglM;
import daldario.mobile.gui.ActionMatrix;

public class DialogParams {
	/**
	 * Default value of akcja, so -1 means no action was chosen.
	 */
	public static final int AKCJA_NIC = -1; 
	
	public static final int AKCJA_SZUKAJ = 1;
	public static final int AKCJA_USUN = 2;
	public static final int AKCJA_UKRYJ = 3;
	public static final int AKCJA_OK = 4;
	public static final int AKCJA_UWAGI_CECHY = 5;

	public static final int AKCJA_DODAJ_INNE_ZAMOWIENIE = 6;
	
	public ActionMatrix extraActions;
	
	public boolean moznaUsuwac = false;

	public boolean moznaUkrywac = false;
	
	public boolean moznaUwagi = false;
	public boolean moznaCechy = false;

	public boolean ukryjPozycjeOk = false;

	public String szukajFrazy = null; 

	public String uwagi = "";
	
	public String cecha1 = "";
	public String cecha2 = "";
	public String cecha3 = "";

	public int akcja = AKCJA_NIC;

	public boolean dodajInneZamowienie = false;
	public NaglM noweZamowienie;

	public DialogParams() {
	}

	/**
	 * A null extraActions means there are no extra actions.
	 */
	public boolean hasExtraActions() {
		return extraActions!=null;
	}

	/**
	 * Lists only the text fields, ukryjPozycjeOk and akcja; the permission flags, extraActions and
	 * the new-order fields are left out.
	 */
	public String toString() {
		return "DialogParams [ukryjPozycjeOk="+ukryjPozycjeOk+", szukajFrazy="+szukajFrazy+", uwagi="+uwagi+", cecha1="+cecha1+", cecha2="+cecha2+", cecha3="+cecha3+", akcja="+akcja+"]";
	}

}
