/*
 * Shows a window listing the current pallets of the contractor on a given OUZ header, and lets the
 * user add a new pallet for it. Both the pallet list and the insert go through a single lazily
 * created RecordInsertAction. The list asks the pallet client for that contractor's pallets. An
 * insert creates a pallet for the contractor and header and stores it as the directly selected
 * record. When the insert succeeds, the window closes. Rows for full pallets are drawn in gray.
 */
package daldario.mobile.paleta;

import base.data.RowConfiguration;
import base.data.RowConfigurator;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaStatus;
import daldario.mobile.common.przeglady.base.RecordInsertAction;
import daldario.mobile.common.wpr.OUZnaglM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Okno wyboru palet kontrahenta dla ouz
 */
public class WyborPaletyKontrahenta extends PokazPalet {

	/**
	 * Set once in the constructor. Its contractor number drives both loading and creating pallets.
	 */
	protected OUZnaglM aktualnyOuz;
	
	/** Standardowy konstruktor okna
	 * 
	 * @param parent
	 * @param _aktualnyOuz
	 */
	public WyborPaletyKontrahenta(ContC parent, OUZnaglM _aktualnyOuz) {
		super(parent);
		aktualnyOuz = _aktualnyOuz;
		setTitle( "Palety "+UtilsM.ifNull(_aktualnyOuz.kontrah));
	}
	
	/** 
	 * Podaje zaladowane palety
	 */
	protected Paleta[] getReloadedData() {
		return (Paleta[]) getInsertAction().getRecords();
	}
	
	/** 
	 * Nie ma dodatkowego filtra
	 */	
	protected boolean hasFilter() {
		return false;
	}
	
	/** Akcja wstawiajaca nowa pozycje
	 * 
	 */	
	private RecordInsertAction insertAction;
	protected RecordInsertAction getInsertAction() {
		// The action is created only once, so reloading and inserting always work through the same
		// instance.
		if (insertAction != null) { return insertAction; }
		insertAction = new RecordInsertAction() {
			public Object[] getRecords() {
				return Common.getPaletaClient().getAktualnePaletyDlaKontrah(aktualnyOuz.nrKontrah);
			}
			public boolean recordInserted() {
				// The new pallet is tied to both the contractor number and the header id. A null
				// result makes the insert report false.
				directlySelectedRecord = PaletaUtils.utworzNowaPaleta(aktualnyOuz.nrKontrah,aktualnyOuz.id);
				return directlySelectedRecord != null;
			}
		};
		return insertAction;
	}
	
	protected void performInsertAction() {
		// The window closes only when a pallet was actually created. Otherwise it stays open.
		if (getInsertAction().recordInserted()) {
			zakonczUI();
		}
	}
	
	/** Konfigurator kolorów elementow listy
	 * 
	 */	
	class InnerRowConfigurator implements RowConfigurator {
		/**
		 * This is a system colour from the display, so it is shared and not created by this class.
		 */
		Color gray = WyborPaletyKontrahenta.this.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		RowConfiguration cfg = new RowConfiguration(){
			public Color getForeground(Object record) {
				Paleta paleta = (Paleta) record;
				// palety o statusie 2 wyszarzone
				if (PaletaStatus.PELNA == paleta.status) {
					return gray;
				} else {
					return null;
				}
			}
		};
		/**
		 * Every row gets the same configuration object. The colour is still chosen per record
		 * inside getForeground.
		 */
		public RowConfiguration getConfiguration(Object record) { return cfg; }
	}
	
	private RowConfigurator rowConfigurator;
	protected RowConfigurator getRowConfigurator() {
		if (rowConfigurator == null) {
			// The configurator is built on first request and then reused.
			return rowConfigurator = new InnerRowConfigurator();
		}
		return rowConfigurator;
	}

}
