/*
 * Shows a list of Dostawa records in a four-column table built on RecordSelectionComposite, for
 * display only. The caller passes the array to pokazRozchody. The column definitions are built on
 * first request and then reused.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class PokazRozchodow extends RecordSelectionComposite {

	public PokazRozchodow(ContC cont) {
		super(cont);
	}
	
	protected String getTitle() {
		return "Lista dostaw pozycji:";
	}
	
	/**
	 * Passes the records straight to getChoosenRecord and drops its return value, so the list is
	 * only shown.
	 */
	public void pokazRozchody(Dostawa[] rozchody) {
		getChoosenRecord(rozchody);
	}
	
	protected boolean hasSelection() {
		return false;
	}
	
	/**
	 * Cache for getColumnsDef; null until the first call, then holds the same four-element array
	 * for the life of this composite.
	 */
	private ColumnDef[] columnsDef;

	protected ColumnDef[] getColumnsDef() {
		if(columnsDef != null) {
			return columnsDef;
		}
		ColumnDef dataDostColumnDef = new ColumnDef("Data", 20, new StringDataGetter() {
			public String getData(Object record) {
				Dostawa rozchod = (Dostawa)record;
				return rozchod.dataDost;
			}
		}); 
		ColumnDef iloscColumnDef = new ColumnDef("Ilość", 20, new StringDataGetter() {
			public String getData(Object record) {
				Dostawa rozchod = (Dostawa)record;
				return UtilsM.formatDoubleIlosc(rozchod.ilosc);
			}
		}); 
		ColumnDef nrDostColumnDef = new ColumnDef("Nr. dost.", 20, new StringDataGetter() {
			public String getData(Object record) {
				Dostawa rozchod = (Dostawa)record;
				return rozchod.nrDost;
			}
		});
		// Joins sdd and nrdokwew with one space. The trim removes that space when one side yields
		// empty text, so "WZ" and "" gives "WZ " and then "WZ".
		ColumnDef DokColumnDef = new ColumnDef("Dok", 20, new StringDataGetter() {
			public String getData(Object record) {
				Dostawa rozchod = (Dostawa)record;
				String dok = UtilsM.ifNull(rozchod.sdd) + " " + UtilsM.ifNull(rozchod.nrdokwew);
				dok = dok.trim();
				return dok;
			}
		});
		
		columnsDef = new  ColumnDef[] {dataDostColumnDef, iloscColumnDef, nrDostColumnDef, DokColumnDef};
		return columnsDef;
	}
	
	
}
