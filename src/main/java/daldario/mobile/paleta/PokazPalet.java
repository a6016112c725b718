/*
 * Pallet list view built on RecordSelectionComposite. It loads pallets from the pallet client and
 * defines the table columns. The user picks a pallet from the table or by scanning its id, and can
 * filter the list with PaletaFiltr. A scan match is stored in directlySelectedRecord and closes
 * the view, after which getSelectedRecord returns it instead of the table selection. Each filter
 * starts from the initial array, so a new filter replaces the previous one rather than narrowing
 * it.
 */
package daldario.mobile.paleta;

import base.classes.ScanMatcher;
import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

public class PokazPalet extends RecordSelectionComposite {
	// props
	protected PaletaFiltr paletaFiltr = new PaletaFiltr();
	/**
	 * Set by a scan match. Once set, it takes precedence over the table selection in
	 * getSelectedRecord.
	 */
	protected Paleta directlySelectedRecord;

	/**
	 * Built on the first call to getColumnsDef and reused after that.
	 */
	private ColumnDef[] columnsDef;

	public PokazPalet(ContC parent) {
		super(parent);
		setTitle("Lista palet");
	}

	protected Paleta[] getReloadedData() {
		return Common.getPaletaClient().getListaPalet();
	}

	/**
	 * Fetches a fresh list, passes it to the base class and returns the chosen record cast to
	 * Paleta.
	 */
	public Paleta wybierzPalete() {
		Paleta[] initList = getReloadedData();
		return (Paleta) getChoosenRecord(initList);
	}

	protected ColumnDef[] getColumnsDef() {
		if (null != columnsDef)
			return columnsDef;

		ColumnDef nrColumnDef = new ColumnDef("Nr", 10,
				new StringDataGetter() {
					public String getData(Object record) {
						Paleta paleta = (Paleta) record;
						return Integer.toString(paleta.nr_palety);
					}
				});

		ColumnDef idColumnDef = new ColumnDef("Id", 10,
				new StringDataGetter() {
					public String getData(Object record) {
						Paleta paleta = (Paleta) record;
						return Integer.toString(paleta.id_xxx_paleta);
					}
				});

		ColumnDef statusColumnDef = new ColumnDef("Status", 10,
				new StringDataGetter() {
					public String getData(Object record) {
						Paleta paleta = (Paleta) record;
						return paleta.getPelenOpisStatusu();
					}
				});

		ColumnDef nazwaMagColumnDef = new ColumnDef("Magazyn", 20,
				new StringDataGetter() {
					public String getData(Object record) {
						Paleta paleta = (Paleta) record;
						return paleta.nazwaMag;
					}
				});

		ColumnDef nazwaKtrColumnDef = new ColumnDef("Kontrahent", 20,
				new StringDataGetter() {
					public String getData(Object record) {
						Paleta paleta = (Paleta) record;
						return paleta.nazwaKtr;
					}
				});

		// The table order is Nr, Id, Status, Kontrahent, Magazyn, so the last two differ from the
		// order they are built in.
		return columnsDef = new ColumnDef[] { nrColumnDef, idColumnDef,
				statusColumnDef, nazwaKtrColumnDef, nazwaMagColumnDef };
	}

	
	protected class PaletaScanner implements ScanMatcher {
		boolean correct;
		int searchedId;

		public void initializeSearch(String text) {
			correct = false;

			// Text that is not a whole number after trimming, such as "A12", leaves correct false,
			// and matches then rejects every item. "  42 " searches for id 42.
			Integer boxedId = null;
			try {
				boxedId = new Integer(text.trim());
			} catch (Exception e) {
			}

			if (null != boxedId) {
				correct = true;
				searchedId = boxedId.intValue();
			}
		}

		public boolean matches(Object item) {
			if (!correct)
				return false;

			if (null == item)
				return false;

			Paleta paleta = (Paleta) item;

			return paleta.id_xxx_paleta == searchedId;
		}

		public String getNotFoundMessage() {
			return "Nie znaleziono palety.";
		}

		/**
		 * Stores the match and closes the view. PaletyDoZaladunku overrides this to mark the
		 * pallet without closing.
		 */
		public void processFoundRecord(Object item) {
			directlySelectedRecord = (Paleta) item;
			zakonczUI();
		}
	};

	protected ScanMatcher getScanMatcher() {
		return new PaletaScanner();
	}

	protected Object getSelectedRecord() {
		if (null != directlySelectedRecord) {
			return directlySelectedRecord;
		}
		return super.getSelectedRecord();
	}
	
	protected boolean hasFilter() {
		return true;
	}

	protected void performFilterAction() {
		PaletaFiltr nowyFiltr = null;
		PaletaFiltrComposite filtrComposite = new PaletaFiltrComposite(contC);
		SwtCommon.centerOnParent(filtrComposite);

		// tabela zablokowana na czas wyświetlania okna filtra
		listaTable.setEnabled(false);
		// The finally block re-enables the table and disposes the dialog even if filtruj throws.
		try {
			nowyFiltr = filtrComposite.filtruj(paletaFiltr);
		} finally {
			listaTable.setEnabled(true);
			SwtCommon.safeDispose(filtrComposite);
		}
		// okno filtra zostało zamknięte
		if (null == nowyFiltr)
			return;

		// Reached only with a non-null result. A null from filtruj returns above and keeps the
		// current filter and rows.
		paletaFiltr = nowyFiltr;
		// jeżeli filtr jest pusty
		if (paletaFiltr.isEmpty()) {
			// An empty filter shows the full initial list without calling matches.
			setShownRecords(getInitialArray());
			updateFilterButtonCaption();
			return;
		}

		updateFilterButtonCaption();
		setShownRecords(getFilteredRecords());
	}

	protected void updateFilterButtonCaption() {
		if (null != filtrujBtn && null != paletaFiltr) {
			// The asterisk marks a filter that is not empty.
			filtrujBtn.setText(paletaFiltr.isEmpty() ? "Filtruj" : "Filtruj *");
		}
	}

	protected Object[] getFilteredRecords() {
		ArrayList resList = new ArrayList();
		Object[] initArray = getInitialArray();

		for (int i = 0; i < initArray.length; i++) {
			Paleta paleta = (Paleta) initArray[i];
			if (paletaFiltr.matches(paleta))
				resList.add(paleta);
		}

		// Returns a Paleta[] under the Object[] return type. Rows keep the order of the initial
		// array.
		return (Paleta[]) resList.toArray(new Paleta[0]);
	}
}
