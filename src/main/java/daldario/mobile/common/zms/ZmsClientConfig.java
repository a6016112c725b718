/*
 * Groups client settings as public fields, namely two MSkl references, an int and a boolean,
 * serializable and marked JSONable.
 */
package daldario.mobile.common.zms;

import daldario.mobile.common.obj.MSkl;
import daldario.mobile.datamodel.json.JSONable;

import java.io.Serializable;

public class ZmsClientConfig implements Serializable, JSONable{
	private static final long serialVersionUID = 1L;
	public MSkl wydawcze;
	public MSkl odkladcze;
	public int czasKreciola;
	public boolean kreciolZalogowany;
}
