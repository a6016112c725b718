/*
 * Lets one NaglM record be chosen from a given array under a title that includes typDok. It shows
 * four document columns whose counterparty caption depends on typDok.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;

import daldario.mobile.ContC;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.przeglady.base.DocumentSelectionComposite;

class WyborDokumentuZam extends DocumentSelectionComposite {
	/**
	 * Kept because getColumnsDef runs after construction and needs typDok to pick the caption.
	 */
	private String typDok;

	private ColumnDef[] columnsDef;

	public WyborDokumentuZam(ContC parent,String typDok) {
		super(parent,"Lista zamówień do realizacji " + typDok+":");
		this.typDok = typDok;
		// Switches off the inherited pokazujSDD flag for every instance of this view.
		pokazujSDD = false;
	}

	public NaglM wybierzDokumentZam(NaglM []initList) {
		return (NaglM)super.getChoosenRecord(initList);
	}

	protected ColumnDef[] getColumnsDef() {
		if (columnsDef != null)
			return columnsDef;
		String caption = "Kontrahent";
		// For typDok "ZAMWEW" the caption becomes JednOrg. Any other value, including null, keeps
		// Kontrahent, since equals is called on the literal.
		if("ZAMWEW".equals(typDok)){
			caption = "JednOrg";
		}
			return columnsDef = new ColumnDef[] {
					getNrDocColumnDef(),
					getDataDocColumnDef(),
					getKontrahColumnDef(caption),
					getTypDocColumnDef()
			};
	}
}
