/*
 * A version of the pallet list that shows pallets waiting to be loaded and marks them as loaded. A
 * pallet can come from the selected row, through the renamed button, or from a scanned pallet id.
 * A pallet is removed from the table once its status change succeeds, and filtering is turned off.
 */
package daldario.mobile.paleta;

import base.classes.ScanMatcher;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaStatus;
import daldario.mobile.gui.SwtCommon;

public class PaletyDoZaladunku extends PokazPalet {
	public PaletyDoZaladunku(ContC parent) {
		super(parent);

		wybierzBtn.setText("Załaduj");
	}

	protected String getTitle() {
		return "Palety do załadunku";
	}

	protected ScanMatcher getScanMatcher() {
		return new PaletaScanner() {
			public void processFoundRecord(Object item) {
				// Unlike the base scanner, this does not close the view. It asks for confirmation
				// and clears the scan field only on success, then always reselects and refocuses
				// the field for the next scan.
				if (markPaletAsLoaded((Paleta) item, true)) {
					scannedEan.setText("");
				}
				scannedEan.selectAll();
				scannedEan.forceFocus();
			}
		};
	}

	protected void wybierzBtnWS() {
		Paleta paleta = (Paleta) listaTable.getSelectedRecord();
		if (paleta == null)
			return;

		markPaletAsLoaded(paleta, true);
	}

	/**
	 * Returns true only when the client gives a non-null result for the status change. A refused
	 * confirmation or a null result leaves the table unchanged and returns false.
	 */
	protected boolean markPaletAsLoaded(Paleta paleta, boolean showDialog) {
		if (showDialog
				&& !SwtCommon.confirmed(getShell(), "Czy załadować paletę?"))
			return false;

		// status 3 - załadowana
		if (Common.getPaletaClient().zmienStatusPalety(paleta.id_xxx_paleta,
				PaletaStatus.ZALADOWANA) != null) {
			listaTable.removeRecord(paleta);
			return true;
		}

		return false;
	}

	/**
	 * @see daldario.mobile.paleta.PokazPalet#getReloadedData()
	 */
	protected Paleta[] getReloadedData() {
		return Common.getPaletaClient().getListaPaletDoZaladowania();
	}
	
	protected boolean hasFilter() {
		return false;
	}

	protected boolean needDefaultEanScanning() {
		return true;
	}
	
	/**
	 * Follows the same path as the scanner, but without the confirmation dialog.
	 */
	protected void analiseFoundPalet(Paleta paleta) {
		if (markPaletAsLoaded(paleta, false)) {
			scannedEan.setText("");
		}
		scannedEan.selectAll();
		scannedEan.forceFocus();
	}
}
