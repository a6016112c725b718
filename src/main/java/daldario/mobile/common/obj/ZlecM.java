/*
 * Work order with an id, a number and a description.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class ZlecM implements JSONable{
	public int id_zlec; //id zlecenia
	public String nrzlec; //nr zlecenia
	public String opiszlec; //opis zlecenia
	
    @Override
    public String toString(){ 
        // There is no separator before nr_zlec, so the output reads like "id_zlec: 5nr_zlec: ...".
        // opiszlec is not printed.
        return "id_zlec: " + id_zlec + "nr_zlec: " + nrzlec;
    }
}
