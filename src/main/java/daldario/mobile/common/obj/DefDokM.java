/*
 * Document definition record with a numeric id, a short code and a description; the static
 * constants are fixed definition ids.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class DefDokM implements JSONable {
	public static final int ID_DD_OPAK_PW 	= 490;
	public static final int ID_DD_OPAK_RW 	= 491;
	public static final int ID_DD_OPAK_MMi 	= 493;
	public static final int ID_DD_OPAK_WZ 	= 494;
	public static final int ID_DD_OPAK_PZ 	= 495;
	
	/**
	 * Collects the five ID_DD_OPAK_ constants in the order PW, RW, WZ, MMi, PZ, which differs from
	 * the declaration order, so code that indexes by position depends on this order.
	 */
	public static final int [] defdokiOpakowan = {ID_DD_OPAK_PW, ID_DD_OPAK_RW, ID_DD_OPAK_WZ, ID_DD_OPAK_MMi, ID_DD_OPAK_PZ};
	
	public int id;
	public String skrot;
	public String opis;
	
	public DefDokM(int id, String skrot, String opis){
		this.id=id;
		this.skrot=skrot;
		this.opis=opis;
	}
	
	public DefDokM(){
		
	}
}
