/*
 * Shows a bordered panel with a table of session and configuration details, two version labels and
 * a bar of four buttons: exit, OK, "Okna" and "Ścieżka". The constructor builds the widgets, and
 * open fills the table and keeps the caller's LocalConfig and path stack for the "Ścieżka"
 * handler, so open must run before that button is pressed. One shared adapter sends every button
 * click to its handler. Only the exit and OK handlers set zakonczUI; open then returns result,
 * which is RESULT_EXIT after exit and RESULT_NONE after OK.
 */
package daldario.mobile;

import base.controls.ControlFactory;
import base.controls.ExtendedTableItem;

import daldario.mobile.common.MagClientConfig;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import java.io.File;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class MenuC extends CompositeDialog {
    
    /**
     * Default result, kept when the panel closes through OK; it is set before the constructor body
     * by the instance initializer below.
     */
    private static final int RESULT_NONE = -1;
    public static final int RESULT_EXIT = 1;
    public static final int RESULT_BAZA = 2;
    
    private Button okBtn;
    
    private Table table1;
    
    /**
     * Value returned by open; only the exit handler changes it after construction.
     */
    private int result;
    
    private Label verLab;
    
    /**
     * Assigned in open and used by sciezkaBtnSelected, so it is null until open has been called.
     */
    private LocalConfig lc;
    private TableColumn kol1;
    private TableColumn kol2;
    private TableItem magItem;
    private TableItem urzzewItem;
    private Composite composite;
    private Composite composite_1;
    private FormData fd_exitBtn;
	private Button oknaBtn;
	private Label verLab2;
    private Button exitBtn;

    {
        // Instance initializers run before the constructor body, so result is already RESULT_NONE
        // when initGUI runs.
        result = RESULT_NONE;
    }
    
    public MenuC(Composite parent) {
        super(parent, SWT.BORDER);
        initGUI();
    }
    
    /**
    * Uklad (GridLayout):
    *    - tabela z informacjami wlasciwymi
    *    - verLab, verLab2
    *    - panel z przyciskami
    */
    private void initGUI() {
        try {
            GridLayout thisLayout = new GridLayout();
            thisLayout.horizontalSpacing = 2;
			thisLayout.marginHeight = 2;
			thisLayout.marginWidth = 2;
			thisLayout.verticalSpacing = 2;
			this.setLayout(thisLayout);
			
		    this.composite = new Composite(this, SWT.NONE);
		    // The inner composite is centered and sized at 210 by 220, whatever size the outer
		    // panel has.
		    GridData gd_composite = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		    gd_composite.heightHint = 220;
			gd_composite.widthHint = 210;
			composite.setLayoutData(gd_composite);
			GridLayout gl_composite = new GridLayout(1, false);
			gl_composite.verticalSpacing = 2;
			gl_composite.marginHeight = 0;
			gl_composite.marginWidth = 0;
			composite.setLayout(gl_composite);

		    this.table1 = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		    table1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			table1.setLinesVisible(true);
			// Both columns start only 20 wide; open widens them with pack only when a
			// configuration is passed in.
			kol1 = new TableColumn(table1, SWT.LEFT);
			kol1.setWidth(20);
			kol2 = new TableColumn(table1, SWT.LEFT);
			kol2.setWidth(20);

			this.verLab = ControlFactory.createLabel(composite, SWT.NONE);
			GridData gd_verLab = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_verLab.widthHint = 210;
			verLab.setLayoutData(gd_verLab);
			verLab.setText("wersja");

			this.verLab2 = ControlFactory.createLabel(composite, SWT.NONE);
			GridData gd_verLab2 = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_verLab2.widthHint = 210;
			verLab2.setLayoutData(gd_verLab2);
			verLab2.setText("build");
		    
		    // A FormLayout bar lets the buttons be pinned to its edges and chained to each other.
		    this.composite_1 = new Composite(composite, SWT.NONE);
		    composite_1.setLayout(new FormLayout());
		    GridData gd_composite_1 = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_composite_1.widthHint = 210;
			composite_1.setLayoutData(gd_composite_1);
			
			this.exitBtn = new Button(composite_1, SWT.PUSH | SWT.CENTER);
			fd_exitBtn = new FormData();
			// Exit sits at the bottom-left corner of the bar.
			fd_exitBtn.bottom = new FormAttachment(100);
			fd_exitBtn.left = new FormAttachment(0);
			exitBtn.setLayoutData(fd_exitBtn);
			exitBtn.setText("Zakończ");
			// selectionAdapter is a field initializer, so it is already set when the constructor
			// body calls initGUI.
			exitBtn.addSelectionListener(selectionAdapter);

			this.okBtn = new Button(composite_1, SWT.PUSH | SWT.CENTER);
            FormData fd_okBtn = new FormData();
            // OK is pinned to the right edge and is 39 wide, from 39 left of the right edge to the
            // right edge.
            fd_okBtn.left = new FormAttachment(100, -39);
            fd_okBtn.bottom = new FormAttachment(100);
            fd_okBtn.right = new FormAttachment(100);
            okBtn.setLayoutData(fd_okBtn);
            okBtn.setText("OK");
			okBtn.addSelectionListener(selectionAdapter);
			
			this.sciezkaBtn = new Button(composite_1, SWT.CENTER);
			sciezkaBtn.setText("Ścieżka");
			FormData fd_btncieka = new FormData();
			// "Ścieżka" lines up with exit's top and ends 6 left of OK.
			fd_btncieka.top = new FormAttachment(exitBtn, 0, SWT.TOP);
			fd_btncieka.right = new FormAttachment(okBtn, -6);
			sciezkaBtn.setLayoutData(fd_btncieka);
			sciezkaBtn.addSelectionListener(selectionAdapter);
			
			this.oknaBtn = new Button(composite_1, SWT.CENTER);
			FormData fd_btnOkna = new FormData();
			fd_btnOkna.top = new FormAttachment(exitBtn, 0, SWT.TOP);
			// "Okna" ends 6 left of "Ścieżka", so these three buttons are chained from right to
			// left starting at OK.
			fd_btnOkna.right = new FormAttachment(sciezkaBtn, -6);
			oknaBtn.setLayoutData(fd_btnOkna);
			oknaBtn.addSelectionListener(selectionAdapter);
			oknaBtn.setText("Okna");

			this.layout();
            this.pack();
            // Setting the size after pack replaces the packed size with the Main dimensions.
            this.setSize(Main.shellWidth, Main.containerHeight);
        } catch (Exception e) {
            // Any exception here is only printed, so the panel can stay half-built.
            e.printStackTrace();
        }
    }

    SelectionAdapter selectionAdapter = new SelectionAdapter() {
        // Each click is routed by comparing its source with the four buttons stored in fields.
        public void widgetSelected(SelectionEvent evt) {
            if (evt.getSource().equals(oknaBtn)) {
            	oknaBtnWidgetSelected(evt);
            } else if (evt.getSource().equals(exitBtn)) {
            	exitBtnWidgetSelected(evt);
            } else if (evt.getSource().equals(sciezkaBtn)) {
            	sciezkaBtnSelected(evt);

            } else if (evt.getSource().equals(okBtn)) {
                okBtnWidgetSelected(evt);
            } else {
                // Any other source only raises an alert naming it.
                SwtCommon.alert(getShell(), "nieznane zrodlo: " + evt.getSource());
            }
        }
    };

	private TableItem sciezkaItem;

	private Button sciezkaBtn;

	/**
	 * Raw Stack of path elements, assigned in open and joined by sciezkaBtnSelected.
	 */
	private Stack biezacaSciezka;

	public static final String PROP_WAV = "wav";
    /**
     * zwraca
     *   - RESULT_NONE
     *   - RESULT_EXIT
     */
    public int open(LocalConfig lc, MagClientConfig conf, Stack biezacaSciezka) {
    	// Called after construction; it fills the table, runs runUI and returns result once runUI
    	// returns.
    	this.lc = lc;
    	this.biezacaSciezka = biezacaSciezka;
        // Two beeps with a UtilsM.sleep(200) pause between them.
        this.getDisplay().beep();
        UtilsM.sleep(200);
        this.getDisplay().beep();
        
        SwtCommon.setConrolFontSize(table1, 7);
        TableItem item;
        // Rows are added without clearing the table first, so each call to open adds another set
        // of rows.
        item= new ExtendedTableItem(table1, SWT.NONE);
        item.setText(new String[]{"Baza",Common.bazaRobocza});

        item= new ExtendedTableItem(table1, SWT.NONE);
        item.setText(new String[]{"zalogowany",Common.zalogowanyUser});

        item= new ExtendedTableItem(table1, SWT.NONE);
        String mac = System.getProperty("mac");
        item.setText(new String[]{"S/N", mac});

        // With a null conf, the config rows and column packing are skipped, and verLab keeps its
        // "wersja" text.
        if (conf != null) {
	        urzzewItem = new ExtendedTableItem(table1, SWT.NONE);
	        urzzewItem.setText(new String[]{"UrzZew", conf.kodUrzzew+": "+conf.nazwaUrzzew});
	        magItem = new ExtendedTableItem(table1, SWT.NONE);
	        magItem.setText(new String[]{"Magazyn", conf.kodMagazynu+": "+conf.nazwaMagazynu});
	        sciezkaItem = new ExtendedTableItem(table1, SWT.NONE);
	        sciezkaItem.setText(new String[] {"Scieżka",biezacaSciezka.toString()});
	        if (conf.mwdNazwa != null) {
		        item = new ExtendedTableItem(table1, SWT.NONE);
		        item.setText(new String[]{"MscWystDok", conf.mwdNazwa});
		        // When mwdNazwa is set, mwdMags must not be null; each of its entries gets its own
		        // row.
		        for (int i = 0; i < conf.mwdMags.length; i++) {
		            item = new ExtendedTableItem(table1, SWT.NONE);
		            item.setText(new String[]{" Mag dla MWD", conf.mwdMags[i]});
		        }
	        }
	        
	        kol1.pack();
	        kol2.pack();
	        
	        verLab.setText(conf.ver + " build " + BuildInfo2.revisionNumber);
        }
        verLab2.setText(BuildInfo2.timeStamp);
        
        // The parent's other children are disabled while runUI runs and are enabled again
        // afterwards.
        this.ustawEnabledDzieciParenta(false);
        this.runUI();
        this.ustawEnabledDzieciParenta(true);
        return result;
    }

	protected void sciezkaBtnSelected(SelectionEvent evt) {
		// Does nothing unless the user answers YES.
		int ret = SwtCommon.confirm(this.getShell(), "czy zapisać bieżącą ścieżkę?");
		if (ret != SWT.YES) {
			return;
		}
		String sciezkaStr = "";
		// Joins the stack from bottom to top, with a ";" after each element; for example, a stack
		// [A, B] gives "A;B;" and an empty stack gives "".
		for (int i = 0; i < biezacaSciezka.size(); i++) {
			sciezkaStr += biezacaSciezka.get(i)+";";
		}
		// The joined string is saved under the key "sciezka", and zapiszConfig persists it.
		lc.p.setProperty("sciezka", sciezkaStr);
		lc.zapiszConfig();
		System.out.println("sciezka zapisana: " +sciezkaStr);
	}

	protected void oknaBtnWidgetSelected(SelectionEvent evt) {
		int ret = SwtCommon.confirm(this.getShell(), "czy chcesz usunąć ustawienia kolumn?");
		if (ret != SWT.YES) {
			return;
		}
		// The path is relative, so the file is looked up in the working directory.
		File f = new File("window.properties");
		boolean res = f.delete();
		System.out.println("usunieto plik window.properties: "+res);
		// A false result, for example when the file does not exist, raises an alert showing the
		// absolute path.
		if (!res) {
			SwtCommon.alert(this.getShell(), "nie moglem usunac pliku "+f.getAbsolutePath());
		}
	}

    private void okBtnWidgetSelected(SelectionEvent evt) {
        // Leaves result unchanged, so open returns RESULT_NONE unless exit was pressed earlier.
        zakonczUI = true;
    }
    
    private void exitBtnWidgetSelected(SelectionEvent evt) {
        result = RESULT_EXIT;
        zakonczUI = true;
    }
    
    

}
