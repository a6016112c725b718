/*
 * Lets the user pick a package for an item and marks the item's default package in the list.
 * wybierzOpakowanie stores the default and sets the title before showing the records. The name
 * column reads that stored default later, when rows are rendered. setShownRecords swaps in a "no
 * packages" title when there is nothing to show.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class WyborOpakowania extends RecordSelectionComposite{
	
	public WyborOpakowania(final ContC parentComposite) {
		super(parentComposite);
	}

	@Override
	protected String getTitle() {
		return "Lista opakowań:";
	}

	/**
	 * Kept as a field, not a local, because the name getter runs after wybierzOpakowanie has
	 * handed the records to the base class.
	 */
	private OpakKartM defaultPackage;
	public OpakKartM wybierzOpakowanie(OpakKartM[] opakowania, 
			                           String indeks,
			                           OpakKartM defaultPackage)
	{
		this.defaultPackage = defaultPackage;
		final String title = "Lista opakowań dla "+indeks;
		if(!UtilsM.napisPustyLubTylkoSpacje(title)) setTitle(title);
	    return (OpakKartM) getChoosenRecord(opakowania);
	}

	private ColumnDef[] columnsDef;
	@Override
	protected ColumnDef[] getColumnsDef() {
		if(columnsDef != null) return columnsDef;
		 
		ColumnDef nameColumnDef = new ColumnDef("Nazwa", 20, new StringDataGetter() {
			public String getData(Object record) {
				OpakKartM opakKartM = (OpakKartM) record;
				boolean isDefault = false;
				// Packages are matched by id, not by reference. For example, a default with id 7
				// and a row with id 7 displays as "* " followed by the name. With a null default,
				// no row gets the mark.
				if(defaultPackage != null) isDefault = opakKartM.id == defaultPackage.id;
				return isDefault ? "* "+opakKartM.nazwa : opakKartM.nazwa;
			}
		});
		ColumnDef qtyColumnDef = new ColumnDef("Ilość", 80, new StringDataGetter() {
			public String getData(Object record) {
				OpakKartM opakKartM = (OpakKartM) record;
				return UtilsM.formatDoubleIlosc(opakKartM.ileWopak);
			}
		});
		
		columnsDef = new ColumnDef[]{nameColumnDef, qtyColumnDef};
		
		return columnsDef;
	}

	@Override
	protected void setShownRecords(Object[] recs) {
		super.setShownRecords(recs);
		boolean hasRecords=false;
		// A null array and a zero-length array are both treated as having no records, so either
		// one replaces the title.
		if(recs != null) hasRecords = recs.length > 0; 
		if(!hasRecords) setTitle("Kartoteka nie posiada opakowań");
	}
	
}
