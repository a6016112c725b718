/*
 * Client settings for inventory counting, returned by InwIF.getClientConfig.
 */
package daldario.mobile.common.inw;

import daldario.mobile.datamodel.json.JSONable;

public class InwClientConfig implements JSONable{
	public boolean obslugaMskl;
	public boolean ukryjStanPrzed;
	public boolean gc;
	/**
	 * Cecha do wyszukiwania towarów spisywanych (zamiast defaultowej strategii)
	 */
	public String cecha;
	public boolean obslugaDostaw;
	@Override
	public String toString() {
		// Only the first two flags are printed; gc, cecha and obslugaDostaw do not appear in the
		// text.
		return "InwClientConfig [obslugaMskl=" + obslugaMskl
				+ ", ukryjStanPrzed=" + ukryjStanPrzed + "]";
	}
	
}
