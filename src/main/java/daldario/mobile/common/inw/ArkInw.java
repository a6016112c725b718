/*
 * JSON-mapped sheet of an inventory count, returned in arrays by InwIF.pobierzArkuszeInw. The
 * no-arg constructor leaves every field at its default, and the other constructor fills all four.
 */
package daldario.mobile.common.inw;

import daldario.mobile.datamodel.json.JSONable;

import java.util.Date;

public class ArkInw implements JSONable {
	public int id_arkspinw;
	public int nr_arkusza;
	public Date dataUtworzenia;
	public String opis;
	
	public ArkInw(){}
	
	public ArkInw(int idArkspInw, int nr_arkusza, Date dataUtworzenia, String opis) {
		super();
		this.id_arkspinw = idArkspInw;
		this.nr_arkusza = nr_arkusza;
		this.dataUtworzenia = dataUtworzenia;
		this.opis = opis;
	}
	
}
