/*
 * Names a substitute unit and stores its conversion as an int numerator and denominator.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.datamodel.json.JSONable;

/**
 * Jednostki zastępcze
 */
public class JednZastepcze implements JSONable{
 	public String nazwa;
	public int licznik;
	public int mianownik;
	
}
