/*
 * Two int limits, 1 and 20, named for label counts.
 */
package daldario.mobile.common.paleta;

public class PaletaConsts {
	public static final int MIN_LABELS_COUNT = 1;
	public static final int MAX_LABELS_COUNT = 20;
}
