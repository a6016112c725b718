/*
 * Declares print operations: a print test, fetching documents by module code and positions by
 * id_nagl, and printing labels for goods, positions, LP records and pallets. Label counts are
 * passed in, and most calls return a String.
 */
package daldario.mobile.common.print;

import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.PozM;

public interface PrnIF {
	public static final String WYD = "WYD";
	public static final String PRZ = "PRZ";
	public static final String LP = "LP";
	
	public PrnClientConfig getClientConfig();
	public String testDruku();
	public NaglM[] pobierzDokumentyDoDruku(String modulKod);
	public String  drukujEtykiete(int idTowaru, int lot, int iloscEtykiet, String modulFirma);
	public PozM[]  pobierzPozycjeDoDruku(int id_nagl);
	public String  drukujEtykieteKart(int id_pozycji);
	public String  drukujEtykieteLP(int id_lp);
	public String  drukujEtykietePalety(int id_paleta, int iloscEtykiet);
}
