/*
 * A selection panel listing found goods (TowarSzukanie) in two columns, name and stock, with grey
 * text for rows whose aktMag() is false. wybierzTowar hands the array to the inherited
 * getChoosenRecord and casts what comes back. The overridden getColumnsDef and getRowConfigurator
 * build their objects on the first call and return the cached instance after that.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.RowConfiguration;
import base.data.RowConfigurator;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.common.spr.SprClientConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

class WyborTowaruC extends RecordSelectionComposite{
	
	public WyborTowaruC(final ContC parentComposite) {
		super(parentComposite);
	}

	@Override
	protected String getTitle() {
		return "Lista znalezionych towarów:";
	}

	public TowarSzukanie wybierzTowar(TowarSzukanie[] listaTowarow)
	{
		
	    return (TowarSzukanie) getChoosenRecord(listaTowarow);
	}

	private ColumnDef[] columnsDef;
	@Override
	protected ColumnDef[] getColumnsDef() {
		// The captions come from the client config on the first call only, so later changes to
		// pole1 or pole2 do not reach an existing column array.
		if(columnsDef != null) return columnsDef;
		 
		SprClientConfig sprConf = Common.getSprCC();
		
		// Widths 60 and 40 add up to 100. Each getter casts the row object, so every record shown
		// here must be a TowarSzukanie or a ClassCastException is thrown.
		ColumnDef nazwaFieldDef = new ColumnDef(sprConf.pole1, 60, new StringDataGetter() {
			public String getData(Object record) {
				TowarSzukanie towarSzukanie = (TowarSzukanie) record;
				return towarSzukanie.nazwa;
			}
		});
		
		ColumnDef stanFieldDef = new ColumnDef(sprConf.pole2, 40, new StringDataGetter() {
			public String getData(Object record) {
				TowarSzukanie towarSzukanie = (TowarSzukanie) record;
				return towarSzukanie.stan;
			}
		});
		
		columnsDef = new ColumnDef[]{nazwaFieldDef, stanFieldDef};
		
		return columnsDef;
	}
	
	class InnerRowConfiguration extends RowConfiguration {

	    /**
	     * The system colour is fetched once per configuration instance. SWT system colours belong
	     * to the display, so nothing here disposes it.
	     */
	    Color szary = WyborTowaruC.this.getDisplay().getSystemColor(SWT.COLOR_GRAY);

	    public Color getForeground(Object record) {

	         TowarSzukanie towarySzukanie= (TowarSzukanie) record;

	         // Rows whose aktMag() is false are drawn grey. Every other row keeps the default
	         // foreground inherited from RowConfiguration.
	         if(!towarySzukanie.aktMag()) return szary;
	         return super.getForeground(record);
	    }

	}

	private InnerRowConfigurator rowConfigurator;
	
	class InnerRowConfigurator implements RowConfigurator {

	    RowConfiguration rowConfiguration;

	    public RowConfiguration getConfiguration(Object record) {

	    	// One configuration object is shared by every record. The per-row colour is decided
	    	// later, inside getForeground, and not here.
	    	if(rowConfiguration!=null) return rowConfiguration;
	        rowConfiguration = new InnerRowConfiguration();
	        return rowConfiguration;
	    }
	}
	
	@Override
	protected RowConfigurator getRowConfigurator() {
		if(rowConfigurator != null) return rowConfigurator;
		rowConfigurator = new InnerRowConfigurator();
		return rowConfigurator;
	}
	
}
