/*
 * JSONable config holding one int; toString returns a fixed name.
 */
package daldario.mobile.common.print;

import daldario.mobile.datamodel.json.JSONable;

public class PrnClientConfig implements JSONable  {
	public int pole1;
	
	public String toString() {
		return "PrnClientConfig";
	}
	
}
