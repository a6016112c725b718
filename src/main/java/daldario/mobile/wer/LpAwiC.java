/*
 * Edits three values for a document, a pallet count, a carton count and a place, next to the
 * document's number and contractor. awizujLP fills the labels and fields from its arguments and
 * runs the UI loop. The shared listener sends OK to the checks and Cancel to a null result. OK
 * stops at the first field that fails: an alert is shown, focus moves to that field, and an
 * IllegalArgumentException returns control to okBtnWS with the dialog still open.
 */
package daldario.mobile.wer;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LpAwiC extends CompositeDialog {


        private Button okBtn;
	private Text paletT;
	private Label kL;
	private Label l2;
	private Label kontrahL;
	private Label pL;
	private Label maBycPalL;
	private Button cancelBtn;
	/**
	 * Null until a successful OK and reset to null by Cancel; otherwise holds the three field
	 * texts as typed.
	 */
	private String[] retIloscStr = null;
	private Label l1;
	private Label listL;
	private Text kartonowT;
	private Label maBycKartL;
	private Label stL;

	public LpAwiC( ContC parent ) {
		super( parent, SWT.BORDER );
		initGUI();
	}

	private void initGUI() {
		try {
		    // Two columns: the empty labels below act as fillers so that each Text lands in the
		    // second column, under its caption row.
		    final GridLayout thisLayout = new GridLayout();
		    thisLayout.verticalSpacing = 1;
		    thisLayout.marginWidth = 2;
		    thisLayout.marginHeight = 2;
		    thisLayout.horizontalSpacing = 0;
		    thisLayout.numColumns = 2;
		    this.setLayout(thisLayout);
		    
		    l1 = ControlFactory.createLabel( this, SWT.NONE );
		    l1.setText("List:");
		    
		    final GridData gd_listL = new GridData();
		    gd_listL.widthHint = 164;
		    gd_listL.heightHint = 14;
		    listL = ControlFactory.createLabel(this,SWT.WRAP);
		    listL.setLayoutData(gd_listL);
		    
		    l2 = ControlFactory.createLabel( this, SWT.NONE );
		    l2.setText("Kontrah:");
		    
		    final GridData gd_kontrahL = new GridData();
		    gd_kontrahL.widthHint = 92;
		    gd_kontrahL.heightHint = 14;
		    kontrahL = ControlFactory.createLabel( this, SWT.NONE );
		    kontrahL.setLayoutData(gd_kontrahL);
		    
		    pL = ControlFactory.createLabel( this, SWT.NONE );
		    pL.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		    pL.setText("Palet:");
		    
		    final GridData gd_maBycPalL = new GridData();
		    gd_maBycPalL.widthHint = 73;
		    gd_maBycPalL.heightHint = 14;
		    maBycPalL = ControlFactory.createLabel( this, SWT.NONE );
		    maBycPalL.setLayoutData(gd_maBycPalL);
		    
		    ControlFactory.createLabel( this, SWT.NONE );
		    
		    paletT = new Text( this, SWT.BORDER );
		    paletT.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		    
		    kL = ControlFactory.createLabel( this, SWT.NONE );
		    kL.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		    kL.setText("Karton\u00F3w:   ");
		    
		    maBycKartL = ControlFactory.createLabel( this, SWT.NONE );
		    final GridData gd_maBycKartL = new GridData();
		    gd_maBycKartL.widthHint = 133;
		    gd_maBycKartL.heightHint = 14;
		    maBycKartL.setLayoutData(gd_maBycKartL);
		    
		    ControlFactory.createLabel( this, SWT.NONE );
		    
		    kartonowT = new Text( this, SWT.BORDER );
		    kartonowT.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		    
		    stL = ControlFactory.createLabel( this, SWT.NONE );
		    stL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		    stL.setText("Miejsce:");
		    
		    ControlFactory.createLabel( this, SWT.NONE );
		    
		    ControlFactory.createLabel( this, SWT.NONE );
		    
		    miejsceT = new Text( this, SWT.BORDER );
		    miejsceT.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		    
		    ControlFactory.createLabel( this, SWT.NONE );
		    
		    l3 = ControlFactory.createLabel( this, SWT.NONE );

		    this.cancelBtn = new Button( this, SWT.PUSH | SWT.CENTER );
		    final GridData cancelBtnLData = new GridData();
		    cancelBtnLData.horizontalAlignment = SWT.LEFT;
		    cancelBtn.setLayoutData( cancelBtnLData );
		    cancelBtn.setText( "Anuluj" );
		    cancelBtn.addSelectionListener( selAd ) ;
		    
		    okBtn = new Button( this, SWT.PUSH | SWT.CENTER );
		    okBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		    okBtn.setText( "   OK   " );
		    okBtn.addSelectionListener( selAd ) ;
		    
			this.layout();
			pack();
			this.setSize( Main.shellWidth, Main.containerHeight );
			
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One listener serves both buttons and picks the handler by the event source. Being a field
	 * initializer, it is already set when the constructor calls initGUI.
	 */
	private SelectionListener selAd = new SelectionAdapter () {
		public void widgetSelected(SelectionEvent evt) {
			if ( evt.getSource() == cancelBtn )
				cancelBtnWS();
			else if ( evt.getSource() == okBtn )
				okBtnWS();
			
		}
	} ;
	private Text miejsceT;
	private Label l3;

	/**
	 * cechy must have at least three entries, read in the order pallets, cartons, place. The
	 * result has the same order, or is null after Cancel.
	 */
	public String[] awizujLP(final NaglM doAwi, final String[] cechy)
	{
		
		listL.setText( doAwi.nrDokZ );
		kontrahL.setText( doAwi.kontrah );
		paletT.setText( cechy [ 0 ] );
		kartonowT.setText( cechy [ 1 ] );
		miejsceT.setText( cechy [ 2 ] );
		
		layout();
		
		// With OK as the shell's default button, Enter in a field goes through the same checks as
		// clicking OK.
		getShell().setDefaultButton( okBtn );
		
		runUI( paletT ) ;
		return retIloscStr;
	}

	private void okBtnWS() {
		try
		{
			// Pallets are checked before cartons and the place, so only the first bad field is
			// reported.
			verifyInt( paletT ) ;
			verifyInt( kartonowT ) ;
			verifyNotEmpty( miejsceT ) ;
		}
		catch ( IllegalArgumentException e )
		{
			return ;
		}
			
		// The texts are stored unparsed, so the caller receives strings that passed the checks,
		// not numbers.
		retIloscStr = new String[]{ paletT.getText(), kartonowT.getText(), miejsceT.getText() };
		
		zakonczUI = true;
	}

	/**
	 * Only the empty string fails; a field holding spaces passes.
	 */
	private void verifyNotEmpty(final Text miejsceT2) {
		final String pal = miejsceT2.getText() ;
		if ( pal.length() == 0 )
		{
			SwtCommon.alert( this.getShell(), "wypelnij pole!" ) ;
			miejsceT2.setFocus() ;
			throw new IllegalArgumentException() ;
		}
		
		
	}

	/**
	 * Integer.parseInt accepts "12" and "-3" but rejects "", " 12" and "12a", and rejects values
	 * beyond int range.
	 */
	private int verifyInt(final Text paletT2) {
		try
		{
			final String pal = paletT2.getText() ;
			return Integer.parseInt( pal ) ;
		}
		catch ( NumberFormatException e )
		{
			SwtCommon.alert( this.getShell(), "b\u0142\u0119dna liczba!" ) ;
			paletT2.setFocus() ;
			throw new IllegalArgumentException() ;
		}
		
	}

	private void cancelBtnWS() {
		retIloscStr = null;
		zakonczUI = true;
	}
	

}
