/*
 * JSON-mapped inventory document returned in arrays by InwIF.szukajDokInw.
 */
package daldario.mobile.common.inw;

import daldario.mobile.datamodel.json.JSONable;

import java.util.Date;

public class DokInw implements JSONable {
public int id_inwsp;
public Date dtInw;
public String opisInw;
public String nazwaMag;
public int id_magazyn;
public int id_mscprzygtowaru;
public DokInw(){}

/**
 * Leaves id_magazyn and id_mscprzygtowaru at 0, so callers must assign them directly.
 */
public DokInw(int idInwsp, Date dtInw, String opisInw,String nazwaMag) {
	super();
	id_inwsp = idInwsp;
	this.dtInw = dtInw;
	this.opisInw = opisInw;
	this.nazwaMag = nazwaMag;
}
}
