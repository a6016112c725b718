/*
 * Presents an array of DefDokM records in the inherited record-selection view and returns the
 * chosen one, cast back to DefDokM, under a fixed title. The table shows two 20-wide columns,
 * skrot and opis.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class WyborDefDok extends RecordSelectionComposite {

	private ColumnDef[] columnsDef;
	
	public WyborDefDok(ContC parent) {
		super(parent);
	}

	protected String getTitle() {
		return "Wybierz dokument:";
	}

	public DefDokM wybierzDefDok(DefDokM []initList) {
		return (DefDokM)getChoosenRecord(initList);
	}

	protected ColumnDef[] getColumnsDef() {
		// The column array is built on the first call and cached in columnsDef, so every later
		// call returns that same instance.
		if (columnsDef != null)
			return columnsDef;
		ColumnDef codeColumnDef = new ColumnDef
		("Skrót", 20, new StringDataGetter() {
			public String getData(Object record) {
				return ((DefDokM)record).skrot;
			}
		});
		ColumnDef nameColumnDef= new ColumnDef
		("Nazwa",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((DefDokM)record).opis;
			}
		});;
		return columnsDef = new ColumnDef[]{
			codeColumnDef, nameColumnDef
		};
	}
}
