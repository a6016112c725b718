/*
 * Counts stock on one inventory sheet. edytujArkusz must be called first: through setupINW it
 * stores the INW service, document, sheet and config, loads the sheet's positions into the table,
 * may force a storage place to be chosen, and only then runs the UI. Scans go through wpisBtnWS
 * (label code parsed by parserE, else a plain EAN lookup) and text searches go through szukaj.
 * Both end in pokazDialogSpisania, which picks a delivery when deliveries are tracked, asks
 * SpisujC for the counted quantity, posts a new position through INW and appends it to positions.
 * The current place in mskl is sent with every new position.
 */
package daldario.mobile.inw;

import base.composites.BaseTableUtils;
import base.controls.ControlFactory;
import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.KodEan128Parser;
import daldario.mobile.common.KodEan128Result;
import daldario.mobile.common.PozycjeCNewer;
import daldario.mobile.common.inw.ArkInw;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.InwIF;
import daldario.mobile.common.inw.PozInw;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.datamodel.ManagedArray;
import daldario.mobile.gui.ProgressC;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.zms.SzukajMsklC;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PozycjeInwCNewer extends PozycjeCNewer {
	
	/**
	 * Holds the records shown in listaTable; listaTableWDS uses the table's selection index
	 * directly as an index into this array, so both must stay in the same order.
	 */
	private ManagedArray positions;
	
    private ArkInw arkusz;
	private InwClientConfig conf;
	private MSkl mskl;
    private DokInw dok;

    private InwIF INW;

    private Button msklBtn;
	private Label mscOpisLab;
    private Label msklLab;
    private KodEan128Parser parserE;
	

	public PozycjeInwCNewer(Shell parent) {
		super(parent);
		
		initGUI2();
	}

	public PozycjeInwCNewer(ContC parent) {
        super(parent);
        parserE = new KodEan128Parser(Common.magClientConf.kodyEtykiet);
        initGUI2();  
    }
	
	protected boolean czyNaPodstawie() {
		return true;
	}

	
	/**
	 * Built on the first call from conf and dok, so those must already be set. Later changes to
	 * conf do not change the cached columns.
	 */
	private ColumnDef[] columns = null;
	
	protected ColumnDef[] getColumnsDef() {
		if (columns != null) {
			return columns;
		} else {
			ArrayList colList = new ArrayList();
			
	        colList.add(new ColumnDef("Nr", 10, new StringDataGetter() {
	            public String getData(Object record) {
	            	return Integer.toString(((PozInw) record).nr);
	            }
	        })); 
	        
	        colList.add(new ColumnDef("Spisano", 30, new StringDataGetter() {
	            public String getData(Object record) {
	            	return UtilsM.formatDoubleIlosc(((PozInw) record).ilSp);
	            }
	        })); 

	        colList.add(new ColumnDef("Indeks", 48, new StringDataGetter() {
	            public String getData(Object record) {
	            	return ((PozInw) record).ind;
	            }
	        }));   
	        
	        colList.add(new ColumnDef("Nazwa", 60, new StringDataGetter() {
	            public String getData(Object record) {
	            	return ((PozInw) record).nazwa;
	            }
	        }));   
        
	        
	        // These two columns are added only when conf.ukryjStanPrzed is true. "Suma Spis" shows
	        // sIS minus stan, e.g. sIS 12 and stan 10 give a difference of 2.
	        if (conf.ukryjStanPrzed) {
		        colList.add(new ColumnDef("Stan przed", 61, new StringDataGetter() {
		            public String getData(Object record) {
		            	return UtilsM.formatDoubleIlosc(((PozInw) record).stan);
		            }
		        }));
		        
		        colList.add(new ColumnDef("Suma Spis", 40, new StringDataGetter() {
		            public String getData(Object record) {
		            	PozInw pozInw = (PozInw) record;
		            	return UtilsM.formatDoubleIlosc(pozInw.sIS - pozInw.stan);
		            }
		        }));
	        }
	        
	        
	        // The place column appears only when places are handled and the document has a
	        // positive id_mscprzygtowaru.
	        if (conf.obslugaMskl && dok.id_mscprzygtowaru > 0) {
		        colList.add(new ColumnDef("Miejsce", 20, new StringDataGetter() {
		            public String getData(Object record) {
		            	PozInw pozInw = (PozInw) record;
		            	return  pozInw.mskl;
		            }
		        }));
	        }
	        
	        
	        if (conf.obslugaDostaw) {
		        colList.add(new ColumnDef("Nr dost.", 20, new StringDataGetter() {
		            public String getData(Object record) {
		            	PozInw pozInw = (PozInw) record;
		            	return pozInw.nrP;
		            }
		        }));
	        }

	        return columns = BaseTableUtils.castColumns(colList);
		} // else
	}
	
	/**
	 * Adds the place button, a caption and the label showing the current place code to cNaPodst.
	 * It then lays the panel out again and hooks the '3' key on the table.
	 */
	private void initGUI2() {
        
        msklBtn = new Button(cNaPodst, SWT.NONE);
        RowData msklBtnLData = new RowData();
        msklBtnLData.width = 54;
        msklBtnLData.height = 24;
        msklBtn.setLayoutData(msklBtnLData);
        msklBtn.setText("3. Mskl");
        msklBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                msklBtnWS();
            }
        });

        mscOpisLab = ControlFactory.createLabel(cNaPodst, SWT.NONE);
        mscOpisLab.setLayoutData(new RowData());
        mscOpisLab.setText("Mskl:");

        RowData msklLabLData = new RowData();
        msklLabLData.width = 146;
        msklLabLData.height = 14;
        msklLab = ControlFactory.createLabel(cNaPodst, SWT.NONE);
        msklLab.setLayoutData(msklLabLData);

        
        cNaPodst.layout();
        cNaPodst.pack();

        layout();

        listaTable.addKeyListener(keyAdapter);

        setSize(Main.shellWidth, Main.containerHeight);

	}

    /**
     * Key '3' on the table opens the same place search as the "3. Mskl" button.
     */
    private KeyListener keyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.character == '3') {
            	msklBtnWS();
            }
        }
    };
	

    protected void wpisBtnWS() {
        String ean = skanujTxt.getText();

        // Empty input does not search; it only moves focus to the list.
        if (ean.length() == 0) {
            //do listy
            listaTable.setFocus();
            return;
        }

        // The field is cleared before the lookup so the next scan starts empty even if the dialogs
        // below return early.
        skanujTxt.setText("");
        skanujTxt.setFocus();

        KodEan128Result ean128 = parserE.parsuj(ean);

        // A non-null result means the text parsed as a label code. The product and possibly a
        // delivery then come from podajDaneZEtykiety: a null result aborts silently and a
        // non-blank errorDesc is shown as an alert.
        if (ean128 != null) {

            Ean128DataDesc daneZEtykiety = podajDaneZEtykiety(ean128);

            if (daneZEtykiety == null) return;

            if (UtilsM.napisPustyLubTylkoSpacje(daneZEtykiety.errorDesc) == false) {
                SwtCommon.alert(getShell(), daneZEtykiety.errorDesc);
                return;
            }

            pokazDialogSpisania(daneZEtykiety.towar, daneZEtykiety.dostawa, ean);

        } else {

            // Otherwise the text is treated as an EAN, and full product details are fetched by the
            // found id.
            TowarSzukanie tt = znajdzTowarEan(ean);

            if (tt != null) {
                Towar wybranyTowar = sprClient.szczegolyTowaru(tt.id);
                pokazDialogSpisania(wybranyTowar, null, ean);
            }
        }

        // The dialogs above may dispose this screen, so widgets are touched only if it still
        // exists.
        if (isDisposed()) return;

        skanujTxt.setFocus();
        getShell().setDefaultButton(wpisBtn);
    }


    /**
     * pp is the sheet's existing position for the product; its ind is what gets posted with the
     * new count.
     */
    private void pokazDialogSpisania(Towar wybranyTowar, Dostawa wybranaDostawa, String eanWpisany) {
    	
        PozInw pp = INW.pobierzPozArkInwIdKart(arkusz.id_arkspinw,wybranyTowar.id);

        
        Dostawa d = null;
        if (conf.obslugaDostaw) {
        	
            Dostawa[] dostawy = INW.pobierzDostawyArk(arkusz.id_arkspinw, wybranyTowar.id);
            // A null delivery list aborts the count.
            if (dostawy == null) return;
            
            if (wybranaDostawa != null) {

                System.out.println("wybrana dostawa w inwentaryzacji");
            	
            	//dostawa z etykiety: spisujemy do niej bez wyboru
            	d = wybranaDostawa;
            }
            
            
            // With no delivery from the label and none on the sheet, the user may count into
            // Dostawa.NADWYZKOWA or cancel. With deliveries present, a picker is shown and
            // cancelling it ends the count.
            if (d == null && dostawy.length == 0) {

                int res = SwtCommon.confirm(getShell(), "Brak dostaw kartoteki "
                        + wybranyTowar.indeks
                        + " czy chcesz dodać dostawę nadwyżkową?" );

                if (res != SWT.YES) {
                	 return;
                }

                d = Dostawa.NADWYZKOWA;
            } else if (d == null) {

                d = PrzegladyUtils.wybierzDostawe(containerCo, dostawy, "Wybierz dostawę  " + wybranyTowar.indeks);

                if (d == null) return;
            }
        }

        SpisujC ss = new SpisujC(containerCo);

        // The entered EAN selects the packaging for the quantity; from a text search the EAN is
        // null.
        OpakKartM opakowanieWpisanegoEan = eanZopakowania(eanWpisany, wybranyTowar);

        // A return of -1 means the count was cancelled and nothing is posted.
        double iloscSpisana = ss.spisujPozycje(pp, mskl == null ? null : mskl.nazwa, 
                wybranyTowar, opakowanieWpisanegoEan, conf, d);

        if (iloscSpisana != -1 && !isDisposed()) {

            String kodMskl =  mskl == null ? null : mskl.kod;
            // Without a chosen delivery the id sent is 0, and without a place the code is null.
            int idDost =  d == null ? 0 : d.id;

            // Only the position returned by the service is appended, so the sheet is not reloaded
            // after each count. A null return leaves the list unchanged.
            PozInw newPoz = INW.dodajPozInw(this.arkusz.id_arkspinw, pp.ind, iloscSpisana, kodMskl, idDost);

            if (newPoz == null) return;

            positions.addItem(newPoz);
            
            refreshShownRecords(positions);

            // The confirmation stays up for 2000 ms on the UI thread. The finally block closes it
            // even if sleeping fails.
            ProgressC p = ProgressC.showProgress(this, "dodano pozycję do arkusza");

            try {
                skanujTxt.setFocus();
                UtilsM.sleep(2000);
            } finally {
                p.close();
            }
            skanujTxt.setFocus();

            // With conf.gc set, memory info is printed before and after an explicit garbage
            // collection.
            if (conf.gc) {
                UtilsM.showMemInfo();
                Runtime.getRuntime().gc();
                UtilsM.showMemInfo();
            }
 
        }
    }
	
    public void edytujArkusz(InwIF inw, DokInw dok, ArkInw arkusz, InwClientConfig conf, SprIF spr) {
    	
        setupINW(inw, dok, arkusz, conf, spr);
        
        if (positions == null) {
            return;
        }
        
        // If a required place is not chosen, or the screen is closed while choosing, the UI is not
        // run.
        if (setupMskl() == false) {
            return;
        }

        getShell().setDefaultButton(wpisBtn);
        runUI(skanujTxt);
    }
	
    /**
     * Replaces the whole list with the sheet's current positions from the service.
     */
    protected void reloadRecords() {
    	positions = new ManagedArray(INW.pobierzPozArkInw(arkusz.id_arkspinw));
    	refreshShownRecords(positions);
    }
    
	void setupINW(InwIF inw, DokInw dok, ArkInw arkusz, InwClientConfig conf, SprIF spr) {
    	this.arkusz = arkusz;
        this.INW = inw;
        this.sprClient = spr;
        this.setSprConf(Common.getSprCC());
        this.dok = dok;
        this.conf = conf;
                
        if (conf.gc) {
            UtilsM.showMemInfo();
            Runtime.getRuntime().gc();
            UtilsM.showMemInfo();
        }
        
        reloadRecords();

        skanujTxt.setFocus();
        
        // The place button and caption are hidden when places are not handled or the document has
        // a positive id_mscprzygtowaru. The place label itself stays visible.
        if (!conf.obslugaMskl || dok.id_mscprzygtowaru > 0) {
        	
            mscOpisLab.setVisible(false);
            msklBtn.setVisible(false);
        }
        
        
        dokInfo.setText("Ark: " + arkusz.nr_arkusza + " " + UtilsM.ifNull(arkusz.opis));
	} 
	
    
    private boolean setupMskl() {
        //wybor miejsca
        if (conf.obslugaMskl && dok.id_mscprzygtowaru != 0) {
            msklBtnWS();

            if (mskl == null) {
                return false;
            }

            if (isDisposed()) return false;
        }

        return true;
    }


    /**
     * Repeats until the user returns "-1" or a search in dok.id_magazyn finds at least one place.
     * On success the first match becomes the current place; a search with no result shows an alert
     * and asks again.
     */
    private void msklBtnWS() {
    	
        SzukajMsklC d = new SzukajMsklC(containerCo);
        
        String szukaj;
        
        while (true) {

            szukaj = d.wyszukajMskl(false, null, "");
            if (isDisposed()) return;
            
            if (szukaj == "-1") {
                skanujTxt.setFocus();
                return;
            }

            MSkl[] miejsca = INW.szukajMiejsceSkladowania(dok.id_magazyn, szukaj);

            if (miejsca != null && miejsca.length > 0) {
                setMskl(miejsca[0]);
                skanujTxt.setFocus();
                return;
            }
            
            SwtCommon.alert(getShell(), "nie znaleziono miejsca skladowania");
        }
    }
    
    /**
     * msc must not be null, because its kod is shown in the label.
     */
    void setMskl(MSkl msc) {
        this.mskl = msc;
        msklLab.setText(mskl.kod);
        msklLab.pack();
    }
	
    
    protected void szukaj(String fraza) {
        TowarSzukanie ktory = znajdzTowarIndeksNazwa(fraza);
        
        System.out.println(ktory);

        if (ktory != null) {

            // Products not active in the warehouse are rejected before details are fetched.
            if (!ktory.aktMag()) {
            	SwtCommon.alert(getShell(), ktory.nazwa
                    + "\nwybrany towar nie jest aktywny na magazynie.");
                return;
            }

            Towar wybranyTowar = sprClient.szczegolyTowaru(ktory.id);

            pokazDialogSpisania(wybranyTowar, null, null);
        }

        if (isDisposed()) return;

        skanujTxt.setFocus();
        getShell().setDefaultButton(wpisBtn);   
    }
	
    
    
	/**
	 * This screen does not support these inherited actions, so they do nothing.
	 */
	protected void dodajInneZamowienie() {
		
	}

	protected void usunBtnWS() {
		
	}


	protected void zapiszUwagiCechy(DialogParams params) {
		
	}


	protected void ukryjPozycjeOkBtnWS() {
		
	}
	
	
	protected void zatwierdzBtnWS() {
		// Only sets the inherited end flag; nothing is saved here, because each count was already
		// posted by pokazDialogSpisania.
		zakonczUI = true;
	}


	protected void listaTableWDS() {
		//otworz pozycje
        int ind = listaTable.getSelectionIndex();
        // -1 means no row is selected.
        if (ind == -1) return;

        PozInw poz = (PozInw) positions.getItem(ind);

        Towar tsz = sprClient.szczegolyTowaru(poz.idK);

       
        SpisujC ss = new SpisujC(containerCo);
        try {
        	
        	ss.pokazPozycje(poz, poz.mskl, tsz, conf);
        }
        finally {
        	// The dialog is disposed in finally even if pokazPozycje throws.
        	SwtCommon.safeDispose(ss);        	
        }
	}
	

}
