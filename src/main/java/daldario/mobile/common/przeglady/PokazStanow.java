/*
 * Shows StanKartMskl stock rows through RecordSelectionComposite in Mag, Mskl and Ilość columns.
 * pokazStany hands the array to the base getChoosenRecord. getTitle, hasSelection returning false
 * and getColumnsDef supply what the base class displays.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class PokazStanow extends RecordSelectionComposite {

	public PokazStanow(ContC cont) {
		super(cont);
	}
	
	protected String getTitle() {
		return "Stany";
	}

	protected boolean hasSelection() {
		return false;
	}	
	
	public void pokazStany(StanKartMskl[] stany) {
		getChoosenRecord(stany);
	}
	
	/**
	 * Built on first call and cached, so later calls reuse the same three definitions.
	 */
	private ColumnDef[] columnsDef;
	protected ColumnDef[] getColumnsDef() {
		if(columnsDef != null) {
			return columnsDef;
		}
		ColumnDef magColumnDef = new ColumnDef("Mag", 20, new StringDataGetter() {
			public String getData(Object record) {
				// Each getter casts its record to StanKartMskl, so a row of another type throws
				// ClassCastException.
				StanKartMskl stan = (StanKartMskl)record;
				return stan.kodMag;
			}
		}); 
		ColumnDef mSklColumnDef = new ColumnDef("Mskl", 20, new StringDataGetter() {
			public String getData(Object record) {
				StanKartMskl stan = (StanKartMskl)record;
				return stan.kodMskl;
			}
		});
		ColumnDef iloscColumnDef = new ColumnDef("Ilość", 20, new StringDataGetter() {
			public String getData(Object record) {
				StanKartMskl stan = (StanKartMskl)record;
				// Quantity text comes from UtilsM.formatDoubleIlosc, not from default double
				// printing.
				return UtilsM.formatDoubleIlosc(stan.ilosc);
			}
		});
		
		columnsDef = new  ColumnDef[] {magColumnDef, mSklColumnDef, iloscColumnDef};
		return columnsDef;
	}

}
