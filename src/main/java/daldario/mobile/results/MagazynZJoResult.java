/*
 * Holds a MagS value and an error description as a JSONable result.
 */
package daldario.mobile.results;

import daldario.mobile.common.wpr.MagS;
import daldario.mobile.datamodel.json.JSONable;

public class MagazynZJoResult implements JSONable {
    public MagS magazyn;
    public String errorDesc;
}
