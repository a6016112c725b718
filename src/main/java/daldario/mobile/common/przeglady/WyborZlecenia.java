/*
 * Lets the user pick an order from a list and returns it. Each row shows the order number and its
 * description, through columns built once and cached.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.common.obj.ZlecM;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class WyborZlecenia extends RecordSelectionComposite{
	
	public WyborZlecenia(final ContC parentComposite) {
		super(parentComposite);
	}

	@Override
	protected String getTitle() {
		return "Wybierz zlecenie:";
	}

	public ZlecM wybierzZlecenie(ZlecM[] zlecenia){
	    return (ZlecM) getChoosenRecord(zlecenia);
	}

	private ColumnDef[] columnsDef;
	@Override
	protected ColumnDef[] getColumnsDef() {
		// Once built, the cached array is reused, so the getters cast every record they render to
		// ZlecM.
		if(columnsDef != null) return columnsDef;
		 
		ColumnDef nrColumnDef = new ColumnDef("Nr", 20, new StringDataGetter() {
			public String getData(Object record) {
				ZlecM zlecM = (ZlecM) record;
				return zlecM.nrzlec;
			}
		});
		ColumnDef descColumnDef = new ColumnDef("Opis", 20, new StringDataGetter() {
			public String getData(Object record) {
				ZlecM zlecM = (ZlecM) record;
				return zlecM.opiszlec;
			}
		});
		
		columnsDef = new ColumnDef[]
	     {nrColumnDef, descColumnDef};
		
		return columnsDef;
	}
	
}
