/*
 * Lets one NaglM record be chosen from a given array under a caller-supplied title, showing the
 * inherited getNrDocColumnDef, getDataDocColumnDef, getKontrahColumnDef (captioned Kontrahent) and
 * getTypDocColumnDef columns.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;

import daldario.mobile.ContC;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.przeglady.base.DocumentSelectionComposite;

class WyborDokumentuDoDruku extends DocumentSelectionComposite {

	private ColumnDef[] columnsDef;

	public WyborDokumentuDoDruku(ContC parent, String initTitle) {
		super(parent, initTitle);
	}

	public NaglM wybierzDokumentDoDruku(NaglM []initList) {
		return (NaglM)super.getChoosenRecord(initList);
	}

	protected ColumnDef[] getColumnsDef() {
		// The columns are created once and then reused from columnsDef.
		if (columnsDef != null)
			return columnsDef;
			return columnsDef = new ColumnDef[] {
					getNrDocColumnDef(),
					getDataDocColumnDef(),
					getKontrahColumnDef("Kontrahent"),
					getTypDocColumnDef()
			};
	}
}
