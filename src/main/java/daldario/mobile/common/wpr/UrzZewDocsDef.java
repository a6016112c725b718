/*
 * Links an external device and a purchase place to one document definition id for each document
 * kind. All fields are plain ints that read as zero when unset.
 */
package daldario.mobile.common.wpr;

import daldario.mobile.datamodel.json.JSONable;

public class UrzZewDocsDef implements JSONable {

	public int id_urzzew;
	public String kodurz;
	
	public int id_miejsczakupu;
	
	public int id_defdokpz;
	public int id_defdokpw;
	public int id_defdokfa;
	public int id_defdokpar;
	public int id_defdokmmm;
	public int id_defdokwz; 
	public int id_defdokrw;
	public int id_defdokzd;
	
}
