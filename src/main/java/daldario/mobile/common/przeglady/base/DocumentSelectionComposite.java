/*
 * A selection panel for document headers (NaglM) that adds a filter dialog and scan-to-select.
 * performFilterAction opens FiltrListaDokC with the current documentFilter. Depending on the
 * result, it restores the full list, jumps to a document whose id equals the scanned text and
 * finishes selection, or narrows the list through setFiltr. A document chosen by scan is stored in
 * selectedDocument and takes precedence in getSelectedRecord. The protected column factories are
 * not assembled into columns in this class. getNrDocColumnDef consults the client config to choose
 * between internal and external numbers.
 */
package daldario.mobile.common.przeglady.base;

import base.data.ColumnDef;
import base.data.RowConfiguration;
import base.data.RowConfigurator;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.FiltrListaDokC;
import daldario.mobile.common.PolaFiltruDok;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class DocumentSelectionComposite extends RecordSelectionComposite{
	
	protected boolean pokazujSDD;
	public DocumentSelectionComposite(final ContC parentComposite, String initTilte) {
		super(parentComposite);
		pokazujSDD = true;
		// Field initializers run once super() returns, so documentFilter already exists at this
		// point. Scanning is switched on by default.
		documentFilter.pozwolSkan = true;
		setTitle(initTilte);
	}

	protected PolaFiltruDok documentFilter = new PolaFiltruDok();
	
	private RowConfigurator rowConfigurator;
	
	@Override
	protected RowConfigurator getRowConfigurator() {
		if(rowConfigurator != null) return rowConfigurator;
		rowConfigurator = new RowConfigurator() {
		    // Grey is fetched once, when the configurator is first built. The same cfg is then
		    // returned for every record.
		    Color gray = DocumentSelectionComposite.this.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		    RowConfiguration cfg = new RowConfiguration() {
		    	public Color getForeground(Object record) {
		            NaglM dok =  (NaglM) record;
		            // Only rows whose status equals "..." get grey. All other rows get null
		            // instead of a colour.
		            if(dok.status.equals("...") ) return gray;
		            
		            return null;
		   	    }
		    };
		    public RowConfiguration getConfiguration(Object record) {
		        return cfg;
		    }
		    
		};
		return rowConfigurator;
	}
	
	
	protected ColumnDef getNrDocColumnDef() 
	{
		ColumnDef nrColumnDef = new ColumnDef("NrDok", 20, 
		            new StringDataGetter()
		        	{
		    			WprClientConfig wprCC;
		    			public String getData(Object record) {
		    				// The config is fetched on the first getData call and kept for the
		    				// life of this getter.
		    				if(wprCC==null) wprCC =  Common.getWprCC();
		    				NaglM dok =  (NaglM) record;
		    				String nr = (wprCC.nrDokWew) ? dok.nrDokW : dok.nrDokZ;  
		    				// pokazujSDD is true by default from the constructor. With it set, sdd
		    				// "X" and number "7" display as "X 7".
		    				if(pokazujSDD) nr = dok.sdd+" "+nr;
		    				return nr;
		    			}
		    		}
		    );
		return nrColumnDef;
	}	

	protected ColumnDef getDataDocColumnDef() {
	ColumnDef dataDocColumnDef = new ColumnDef("Data", 20, new StringDataGetter() {
	public String getData(Object record) {
	NaglM d = (NaglM) record;
	return  d.data;
	}});
	return dataDocColumnDef;}

	protected ColumnDef getKontrahColumnDef(String caption) {
	ColumnDef kontrahColumnDef = new ColumnDef(caption, 20, new StringDataGetter() {
	public String getData(Object record) {
	NaglM d = (NaglM) record;
	return d.kontrah;
	}});
	return kontrahColumnDef;}	
    
	protected ColumnDef getTypDocColumnDef() {
	ColumnDef typDocColumnDef = new ColumnDef("Typ", 0, new StringDataGetter() 
		{
	    	public String getData(Object record) 
	    	{
		    	NaglM d = (NaglM) record;
		    	return d.sdd;
	    	}
		});
	
	return typDocColumnDef;
	}
	
	protected boolean hasFilter() {
		return true;
	}	
	
	protected void performFilterAction() {
	    PolaFiltruDok newFilter = null;
	    System.out.println(getParent());
	    FiltrListaDokC f = new FiltrListaDokC(contC);
	    try
	    {
	    	SwtCommon.centerOnParent(f);
	    	// The bottom panel and the table stay disabled while the dialog is open. They are
	    	// re-enabled only if this composite survives the filtruj call.
	    	dolC.setEnabled(false);
	    	listaTable.setEnabled(false);
	    	newFilter = f.filtruj(documentFilter);
	    	
	    	// The panel may be disposed while the dialog runs, and touching its widgets then would
	    	// fail. The finally block still disposes the dialog.
	    	if(isDisposed()) return;
	    	dolC.setEnabled(true);
	    	listaTable.setEnabled(true);
	    	// A null result keeps the previous documentFilter untouched.
	    	if(newFilter==null) return;
	    }
	    finally
	    {
	    	// This runs on every path, including both early returns above.
	    	SwtCommon.safeDispose(f);
	    }
	    documentFilter = newFilter;
	    // An empty filter restores the full list, resets the caption and selects the first row.
	    if(documentFilter.isEmpty())
	    {
	    	setFiltr(null);
	    	filtrujBtn.setText("Filtruj");
	        listaTable.setFocus();
		    listaTable.select(0);
	    	return;
	    }
	    
	    //sprawdzamy, czy chodzi tez o to,zeby znalazl dokument w wyniku skanowania:
	    String scanned = documentFilter.skan;
	    int indexOfScannedDoc = getIndexOfScannedDocument(getInitialArray(), scanned);
	    if(indexOfScannedDoc >= 0)
	    {
	    	//idziemy dalej, chodzi tylko o to, zeby znalezc dokument
	    	setShownRecords(getInitialArray());
	        listaTable.select(indexOfScannedDoc);
		    filtrujBtn.setText("Filtruj");
		    // This is set before zakonczUI so that getSelectedRecord yields the scanned header.
		    // Nothing in this class clears it afterwards.
		    selectedDocument = (NaglM)getInitialArray()[indexOfScannedDoc];
		    zakonczUI();
	    }
	    else
	    {
	    	setFiltr(documentFilter);
	    	// The asterisk marks an active filter only when no scan text was entered. A scan that
	    	// found no id leaves the caption as it was.
	    	if(documentFilter.skan.length() == 0)
	    		filtrujBtn.setText("Filtruj *");
	        listaTable.setFocus();
		    listaTable.select(0);
	    }
		
	}
	
	private NaglM selectedDocument; 
	protected Object getSelectedRecord() {
		if(selectedDocument != null) return selectedDocument;
		return super.getSelectedRecord();
	}


	protected void setFiltr(PolaFiltruDok sourceFilter)
	{
		if(sourceFilter == null)
		{
			setShownRecords(getInitialArray());
		}
		else
		{
			Object[] initArray = getInitialArray();
			ArrayList<NaglM> filtrowanaLista = new ArrayList<NaglM>();
			for(int i=0; i< initArray.length; i++) 
			{
				NaglM naglM = (NaglM) initArray[i];
				// The number choice follows the nrDokWew setting, matching the number column. The
				// config is read once per row, and the fourth and fifth slots stay empty.
				if(sourceFilter.match(Common.getWprCC().nrDokWew ? naglM.nrDokW : naglM.nrDokZ, naglM.data, naglM.kontrah, "", ""))
					filtrowanaLista.add(naglM);
			}
			
			setShownRecords(NaglM.cast(filtrowanaLista.toArray()));
		}
	}	

	
	protected int getIndexOfScannedDocument(Object[] listaNagl, final String scanned)
	{
		// A null or empty scan never matches and yields -1.
		if(scanned == null) return -1;
		if(scanned.length() <= 0) return -1;
		
		int i=0;
		int scannedId = 0;
		try
		{
           // trim tolerates surrounding whitespace, so " 42 " becomes 42 and returns the index of
           // the header whose id is 42. Non-numeric text prints a stack trace and yields -1, as
           // does an id with no match.
           scannedId = Integer.parseInt(scanned.trim());
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
			return -1;
		}
		for(; i<listaNagl.length; i++)
		{
			if(scannedId == ((NaglM)listaNagl[i]).id) return i;
		}
		return -1;
	}
	
}
