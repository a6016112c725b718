/*
 * Lets the user pick one stock row of a storage location from a list and returns that row.
 * wybierzMskl puts the location name in the title, then passes the array to the inherited
 * getChoosenRecord, which lays rows out with the three columns from getColumnsDef.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class WyborMskl extends RecordSelectionComposite{
	
	public WyborMskl(final ContC parentComposite) {
		super(parentComposite);
	}

	@Override
	protected String getTitle() {
		return "Miejsca składowania:";
	}

	public StanMskl wybierzMskl(StanMskl[] initList, MSkl sourceMskl)
	{
		// sourceMskl must not be null because its field is read here; a null nazwa still yields
		// the title "Mskl: null".
		final String title = "Mskl: "+sourceMskl.nazwa;
		if(!UtilsM.napisPustyLubTylkoSpacje(title)) setTitle(title);
	    // The cast only holds if getChoosenRecord returns null or one of the StanMskl records it
	    // was given.
	    return (StanMskl) getChoosenRecord(initList);
	}

	private ColumnDef[] columnsDef;
	@Override
	protected ColumnDef[] getColumnsDef() {
		// The columns are built on the first call and cached in the field. Each getter casts its
		// record to StanMskl, so records of another type throw ClassCastException.
		if(columnsDef != null) return columnsDef;
		 
		ColumnDef indeksColumnDef = new ColumnDef("Indeks", 20, new StringDataGetter() {
			public String getData(Object record) {
				StanMskl stanMskl = (StanMskl) record;
				return stanMskl.indeks;
			}
		});
		ColumnDef qtyColumnDef = new ColumnDef("Ilość", 20, new StringDataGetter() {
			public String getData(Object record) {
				StanMskl stanMskl = (StanMskl) record;
				return UtilsM.formatDoubleIlosc(stanMskl.ilosc);
			}
		});
		ColumnDef nameColumnDef = new ColumnDef("Nazwa", 20, new StringDataGetter() {
			public String getData(Object record) {
				StanMskl stanMskl = (StanMskl) record;
				return stanMskl.nazwaskr;
			}
		});
		
		columnsDef = new ColumnDef[]
	     {indeksColumnDef, qtyColumnDef, nameColumnDef};
		
		return columnsDef;
	}
	
}
