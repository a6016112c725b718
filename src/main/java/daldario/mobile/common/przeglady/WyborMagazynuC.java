/*
 * Lets one MagS record be chosen from a given array after dropping each entry whose oznNrWydr
 * matches a code to skip, as judged by UtilsM.czyTeSameNapisy. A non-blank title replaces the
 * current one. The two columns, oznNrWydr at width 20 and nazwa at width 80, are built once and
 * cached.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.common.wpr.MagS;

import java.util.ArrayList;

class WyborMagazynuC extends RecordSelectionComposite {

	private ColumnDef[] columnsDef;
	
	public WyborMagazynuC(ContC parent) {
		super(parent);
	}

	protected String getTitle() {
		return "Lista znalezionych magazynów:";
	}

	public MagS wybierzMagazyn(MagS []initList,String title,String skippedWarehouseCode) {
		if(!UtilsM.napisPustyLubTylkoSpacje(title))
		    setTitle(title);
		// Only the filtered array is shown. For example, entries coded A, B and C with skip code B
		// leave A and C in their original order.
		MagS []executedList = getWarehousesWithoutSkiped(initList,skippedWarehouseCode);
		return (MagS)getChoosenRecord(executedList);
	}
	
	private MagS[] getWarehousesWithoutSkiped(MagS []sourceList,String skippedWarehouseCode) {
		ArrayList<MagS> resList = new ArrayList<MagS>();
		// sourceList must not be null, and each element is dereferenced for oznNrWydr.
		for(int i = 0;i < sourceList.length;i++) {
			if(!UtilsM.czyTeSameNapisy(sourceList[i].oznNrWydr,skippedWarehouseCode))
				resList.add(sourceList[i]);
		}
		return MagS.cast(resList);
	}

	protected ColumnDef[] getColumnsDef() {
		if (columnsDef != null)
			return columnsDef;

		//dataGetter przyporządkowuje konkretną wartość (danej pozycji na liscie i kolumnie) do rysowanego pola 
		ColumnDef codeColumnDef = new ColumnDef
		("Skrót", 20, new StringDataGetter() {
			public String getData(Object record) {
				return ((MagS)record).oznNrWydr;
			}
		});
		ColumnDef nameColumnDef= new ColumnDef
		("Nazwa",80, new StringDataGetter() {
			public String getData(Object record) {
				return ((MagS)record).nazwa;
			}
		});;
		return columnsDef = new ColumnDef[]{
			codeColumnDef, nameColumnDef
		};
	}
}
