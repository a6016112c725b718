/*
 * Adapts document selection to OUZnaglM headers. It defines number, date and counterparty columns,
 * and replaces the parent's filtering with one that matches on OUZnaglM fields, including the
 * warehouse. The column array is built once and cached. Subclasses can rename the counterparty
 * column through getKontrahColumnName or drop the name prefix through ukryjNazwaDok.
 * getRowConfigurator returns null instead of the parent's status-based configurator.
 */
package daldario.mobile.common.przeglady.base;

import base.data.ColumnDef;
import base.data.RowConfigurator;
import base.data.StringDataGetter;

import daldario.mobile.ContC;
import daldario.mobile.common.PolaFiltruDok;
import daldario.mobile.common.wpr.OUZnaglM;

import java.util.ArrayList;

public class DocumentOuzSelectionComposite extends DocumentSelectionComposite{
	
	public DocumentOuzSelectionComposite(final ContC parentComposite, String initTilte) {
		super(parentComposite, initTilte);
	}

	/**
	 * The getter reads this flag at render time. When it is false, nazwadok "ABC" and nrdok "12"
	 * display as "ABC 12". When it is true, only "12" is shown.
	 */
	protected boolean ukryjNazwaDok;
	protected ColumnDef getOuzNrDocColumnDef()
	{
	  ColumnDef nrDokColumnDef = new ColumnDef("NrDok", 20, new StringDataGetter() {
			public String getData(Object record) {
				OUZnaglM d = (OUZnaglM) record;
				if(ukryjNazwaDok) return d.nrdok;
				else return d.nazwadok+ " " +d.nrdok;
			}
	  });
	  return nrDokColumnDef;
	}

	protected ColumnDef getOuzDataDocColumnDef() {
	  ColumnDef dataDocColumnDef = new ColumnDef("Data", 20, new StringDataGetter() {
			public String getData(Object record) {
				OUZnaglM d = (OUZnaglM) record;
				return d.data;
			}
	  });
	  return dataDocColumnDef;
	}

	protected ColumnDef getOuzKontrahColumnDef(String caption) {
	  ColumnDef kontrahColumnDef = new ColumnDef(caption, 20, new StringDataGetter() {
			public String getData(Object record) {
				OUZnaglM d = (OUZnaglM) record;
				// MM- documents show their warehouse in this column. Other documents show the
				// counterparty only when wymagaKontrahenta() is true, and an empty cell otherwise.
				if(d.nazwadok.equals("MM-")) return d.magazyn;
				
				if(d.wymagaKontrahenta()) return d.kontrah;
				return "";
			}
	  });
	  return kontrahColumnDef;
	}	
	
	protected void setFiltr(final PolaFiltruDok sourceFilter)
	{
		if(sourceFilter == null)
		{
			setShownRecords(getInitialArray());
		}
		else
		{
			Object[] initArray = getInitialArray();
			ArrayList<OUZnaglM> filtrowanaLista = new ArrayList<OUZnaglM>();
			for(int i=0; i< initArray.length; i++) {
				OUZnaglM e = (OUZnaglM) initArray[i];
				// The warehouse goes in the fourth match slot, where the parent passes an empty
				// string. nrdok is used directly, with no check of the nrDokWew setting.
				if(sourceFilter.match(e.nrdok, e.data, e.kontrah, e.magazyn, ""))
					filtrowanaLista.add(e);
			}
			
			setShownRecords(OUZnaglM.cast(filtrowanaLista.toArray()));
		}
	}
	
	private ColumnDef[] columns;
	
	protected ColumnDef[] getColumnsDef()
	{
		// The array is cached on the first call, so getKontrahColumnName is consulted only once
		// per instance.
		if(columns != null) return columns;
		 
		columns = new ColumnDef[]
	     {  getOuzNrDocColumnDef(), 
			getOuzDataDocColumnDef(),
			getOuzKontrahColumnDef(getKontrahColumnName())};

		return columns;
		 
	}
	
    protected String getKontrahColumnName()
	{
		return "Kontrahent";
	}
    
    @Override
    protected RowConfigurator getRowConfigurator() {
    	return null;
    }
    
}
