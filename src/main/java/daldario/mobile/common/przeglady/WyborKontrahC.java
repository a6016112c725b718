/*
 * Shows a caller-supplied array of KontrahS records in a table with Nr, Nazwa, NIP and Miejscowość
 * columns. It returns the record the user picks through the inherited getChoosenRecord.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.common.wpr.KontrahS;

public class WyborKontrahC extends RecordSelectionComposite {

	private ColumnDef[] columnsDef;

	public WyborKontrahC(ContC parent) {
		super(parent);
	}

	protected String getTitle() {
		return "Lista znalezionych kontrahentów:";
	}

	/**
	 * The result is cast to KontrahS, so every record in listaKontrah must be a KontrahS.
	 */
	public KontrahS wybierzKontrah(KontrahS []listaKontrah) {
		return (KontrahS)getChoosenRecord(listaKontrah);
	}

	protected ColumnDef[] getColumnsDef() {
		if (columnsDef != null)
			return columnsDef;

		//dataGetter przyporządkowuje konkretną wartość (danej pozycji na liscie i kolumnie) do rysowanego pola 
		ColumnDef nrKontrahieldDef = new ColumnDef
		("Nr", 20, new StringDataGetter() {
			public String getData(Object record) {
				return ((KontrahS)record).nrKontrah;
			}
		});
		ColumnDef nazwaFieldDef = new ColumnDef
		("Nazwa",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((KontrahS)record).nazwaskr;
			}
		});;
		ColumnDef nipFieldDef = new ColumnDef
		("NIP",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((KontrahS)record).nip;
			}
		});;
		ColumnDef miejscFieldDef = new ColumnDef
		("Miejscowość",20, new StringDataGetter() {
			public String getData(Object record) {
				return ((KontrahS)record).miasto;
			}
		});;
		// Built on the first call and kept in the field, so later calls return the same array.
		return columnsDef = new ColumnDef[]{
				nrKontrahieldDef, nazwaFieldDef, nipFieldDef, miejscFieldDef
		};
	}
	/**
	 * Supplies PrzegladyUtils.KONTRAH_POWROC to the base class as the record that stands for
	 * taking no action.
	 */
	@Override
	protected Object getRecordPretendingNoAction() {
		return PrzegladyUtils.KONTRAH_POWROC;
	}
}
