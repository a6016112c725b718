/*
 * Holds one size constant, CECHA_SIZE, set to 35.
 */
package daldario.mobile;

public class PCBFieldSizes {
	public static final int CECHA_SIZE = 35;
}
