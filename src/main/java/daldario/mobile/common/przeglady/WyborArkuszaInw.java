/*
 * Lists the sheets of one DokInw for selection in three columns and returns the chosen sheet. The
 * title is set from the document before the list opens. The column definitions are built once and
 * reused.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.inw.ArkInw;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class WyborArkuszaInw extends RecordSelectionComposite {

	public WyborArkuszaInw(ContC containerC) {
		super(containerC);
	}

	protected String getTitle() {
		return "arkusze";
	}

	/**
	 * Replaces the default title with one built from dokInw.opisInw, so dokInw must not be null.
	 * The result of getChoosenRecord is cast to ArkInw.
	 */
	public ArkInw wybierzArkusz(final ArkInw[] arkInw, final DokInw dokInw) {
		setTitle("Arkusze: " + dokInw.opisInw);
		return (ArkInw)getChoosenRecord(arkInw);
	}

	/**
	 * Null until the first getColumnsDef call; after that it holds the same three-element array.
	 */
	private ColumnDef[] columnsDef;
	protected ColumnDef[] getColumnsDef() {
		if(columnsDef != null) {
			return columnsDef;
		}
		ColumnDef nrArkuszaColumnDef = new ColumnDef("Nr", 20, new StringDataGetter() {
			public String getData(Object record) {
				ArkInw arkInw = (ArkInw)record;
				return Integer.toString(arkInw.nr_arkusza);
			}
		});
		// Formats dataUtworzenia with the shared UtilsM.sdf_ymd formatter.
		ColumnDef dataColumnDef = new ColumnDef("Data", 20, new StringDataGetter() {
			public String getData(Object record) {
				ArkInw arkInw = (ArkInw)record;
				return UtilsM.sdf_ymd.format(arkInw.dataUtworzenia);
			}
		}); 
		ColumnDef opisColumnDef = new ColumnDef("Opis", 20, new StringDataGetter() {
			public String getData(Object record) {
				ArkInw arkInw = (ArkInw)record;
				return UtilsM.ifNull(arkInw.opis);
			}
		}); 
		columnsDef = new  ColumnDef[] {nrArkuszaColumnDef, dataColumnDef, opisColumnDef};
		return columnsDef;
	}

}
