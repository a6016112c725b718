/*
 * Holds client settings for adding catalogue entries and is returned by DodIF.getClientConfig. It
 * is Serializable and JSONable. toString prints the two string arrays through Arrays.asList, so a
 * null array shows as null instead of throwing.
 */
package daldario.mobile.common.dod;

import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.datamodel.json.JSONable;

import java.io.Serializable;
import java.util.Arrays;

public class DodClientConfig implements Serializable, JSONable {

	
	private static final long serialVersionUID = 1L;
	public OpakKartM skonfigurowaneDomyslne;
	public boolean pozwolDodawacKartoteki;
	public boolean pozwolWieleEan;
	
	/**
	 * jesli null wszystkie sa ok
	 */
	public String[] jednostkiMiar;
	
	public String[] stawkiVat;

	@Override
	public String toString() {
		return "DodClientConfig [skonfigurowaneDomyslne="
				+ skonfigurowaneDomyslne + ", pozwolDodawacKartoteki="
				+ pozwolDodawacKartoteki + ", pozwolWieleEan=" + pozwolWieleEan
				+ ", jednostkiMiar=" + (jednostkiMiar != null ? Arrays.asList(jednostkiMiar) : null)
				+ ", stawkiVat=" + (stawkiVat != null ? Arrays.asList(stawkiVat) : null) + "]";
	}
}
