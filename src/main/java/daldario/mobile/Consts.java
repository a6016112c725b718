/*
 * Holds two string constants, each equal to its own field name.
 */
package daldario.mobile;

public class Consts {

    public final static String XXX_URZZEWPOZ_MIEJSCESKL = 
	"XXX_URZZEWPOZ_MIEJSCESKL";

    public final static String GEN_XXX_URZZEWPOZ_MIEJSCESKL =
	"GEN_XXX_URZZEWPOZ_MIEJSCESKL";
}
