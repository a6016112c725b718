/*
 * Declares one method taking nazwaPliku and trescPliku and returning a String; implementations
 * supply its behaviour.
 */
package daldario.mobile.common;

public interface UpIF {
	public String wyslijPlik(String nazwaPliku, String trescPliku);
}
