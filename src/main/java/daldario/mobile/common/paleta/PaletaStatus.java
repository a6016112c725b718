/*
 * Status codes for Paleta.status; the default 0 matches none of them.
 */
package daldario.mobile.common.paleta;

public class PaletaStatus {

	public static final int AKTUALNA = 1;
	public static final int PELNA = 2;
	public static final int ZALADOWANA = 3;
	
}
