/*
 * Presents DokInw records in the inherited record-selection view and returns the chosen one, cast
 * back to DokInw. Three 20-wide columns show dtInw formatted by UtilsM.sdf_ymd, opisInw and
 * nazwaMag. They are built on the first request and cached.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;

class WyborDokumentuInw extends RecordSelectionComposite {

	private ColumnDef[] columnsDef;

	public WyborDokumentuInw(ContC parent) {
		super(parent);
	}

	protected String getTitle() {
		return "dokumenty Inwentaryzacji";
	}

	public DokInw wybierzDokument(DokInw []initList) {
		return (DokInw)getChoosenRecord(initList);
	}

	protected ColumnDef[] getColumnsDef() {
		// After the first call the cached array is returned, so all three getters are created only
		// once per instance.
		if (columnsDef != null)
			return columnsDef;

		//dataGetter przyporządkowuje konkretną wartość (danej pozycji na liscie i kolumnie) do rysowanego pola 
		ColumnDef dataColumnDef = new ColumnDef
		("Data", 20, new StringDataGetter() {
			public String getData(Object record) {
				DokInw d = (DokInw)record;
				// Every row's date goes through the one shared sdf_ymd formatter, so all rows show
				// dtInw in the same pattern.
				return UtilsM.sdf_ymd.format(d.dtInw);
			}
		});
		ColumnDef descColumnDef= new ColumnDef
		("Opis",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((DokInw)record).opisInw;
			}
		});;
		ColumnDef nazwaMagColumnDef= new ColumnDef
		("Magazyn",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((DokInw)record).nazwaMag;
			}
		});;
		return columnsDef = new ColumnDef[]{
				dataColumnDef, descColumnDef, nazwaMagColumnDef
		};
	}
}
