/*
 * Lets the user pick a substitute unit and returns it. Each row shows the unit's name, numerator
 * and denominator. getTitle is not overridden, so the base class supplies the title.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.common.wpr.JednZastepcze;

public class WyborZamiennejJednostki extends RecordSelectionComposite{
	
	public WyborZamiennejJednostki(final ContC parentComposite) {
		super(parentComposite);
	}

	public JednZastepcze wybierzZastepczeJednostki(JednZastepcze[] jednZastepcze)
	{
		
	    // The array goes straight to the base selection, and its result is cast back, so only
	    // JednZastepcze records or null are expected.
	    return (JednZastepcze) getChoosenRecord(jednZastepcze);
	}

	private ColumnDef[] columnsDef;
	@Override
	protected ColumnDef[] getColumnsDef() {
		if(columnsDef != null) return columnsDef;
		 
		ColumnDef nazwaFieldDef = new ColumnDef("Jednostka", 60, new StringDataGetter() {
			public String getData(Object record) {
				JednZastepcze jednZastepcze = (JednZastepcze) record;
				return jednZastepcze.nazwa;
			}
		});
		
		ColumnDef licznikFieldDef = new ColumnDef("Licznik", 40, new StringDataGetter() {
			public String getData(Object record) {
				JednZastepcze jednZastepcze = (JednZastepcze) record;
				// Appending the empty string turns the numeric field into display text. The
				// mianownik column does the same.
				return jednZastepcze.licznik+"";
			}
		});

		ColumnDef mianownikFieldDef = new ColumnDef("Mianownik", 40, new StringDataGetter() {
			public String getData(Object record) {
				JednZastepcze jednZastepcze = (JednZastepcze) record;
				return jednZastepcze.mianownik+"";
			}
		});
		
		// The array order sets the left-to-right order of the columns: name, numerator,
		// denominator.
		columnsDef = new ColumnDef[]{nazwaFieldDef, licznikFieldDef, mianownikFieldDef};
		
		return columnsDef;
	}
}
