/*
 * Asks the operator for a storage location code, scanned or typed, and returns it as a string, or
 * POWROC when the operator backs out. wyszukajMskl prepares the widgets, disables the parent's
 * other children and hands control to runUI. The handlers set resultValue and then raise
 * zakonczUI; once runUI returns, the parent is re-enabled and resultValue is handed back. The
 * Wolne path asks the ZmsIF for free locations, lets the operator pick one from a WyborListaKodC
 * list and sends its code through the same search step.
 */
package daldario.mobile.zms;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.WyborListaKodC;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SzukajMsklC extends CompositeDialog
{
	/**
	 * Returned in place of a code when the operator leaves with Anuluj or ESC.
	 */
	public static final String POWROC="-1";
	
	private Label opisLab;
	private Text wprowadzTxt;
	private Button szukajBtn;
	private String resultValue;
	private Button wolneBtn;
	/**
	 * Set only by wyszukajMskl when free locations are to be offered; while it is null, wolneBtnWS
	 * does nothing.
	 */
	private ZmsIF ZMS;
	private Label preLab;
    private Composite composite;
    private Button anulujBtn;
    private ContC contC;
	
	public SzukajMsklC(ContC parent)
	{
		super(parent, SWT.BORDER);
		contC=parent;
		initGUI();
	}

	private void initGUI()
	{
		try
		{
			setLayout(new GridLayout(1, false));
			composite = new Composite(this, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			RowLayout rl_composite = new RowLayout(SWT.VERTICAL);
			rl_composite.center = true;
			composite.setLayout(rl_composite);
			{
				preLab = ControlFactory.createLabel(composite, SWT.NONE);
				preLab.setLayoutData(new RowData(151, 19));
				preLab.setText("pracujesz na pozycji :");
                preLab.setAlignment(SWT.CENTER);
			}
			{
				opisLab = ControlFactory.createLabel(composite, SWT.NONE);
				opisLab.setText("Zeskanuj EAN \nlub wprowadz kod\nmiejsca sk\u0142adowania:");
                opisLab.setAlignment(SWT.CENTER);
			}
			{
				wprowadzTxt = new Text(composite, SWT.BORDER);
				wprowadzTxt.setLayoutData(new RowData(119, SWT.DEFAULT));
				wprowadzTxt.addKeyListener(keyAd);
			}
			{
				szukajBtn = new Button(composite, SWT.PUSH | SWT.CENTER);
				szukajBtn.setLayoutData(new RowData(100, SWT.DEFAULT));
				szukajBtn.setText("Szukaj");
				szukajBtn.addSelectionListener(selAd);
			}
			{
				wolneBtn = new Button(composite, SWT.PUSH | SWT.CENTER);
				wolneBtn.setLayoutData(new RowData(100, SWT.DEFAULT));
				wolneBtn.setText("Wolne");
				wolneBtn.addSelectionListener(selAd);
			}
			{
                anulujBtn = new Button(composite, SWT.PUSH | SWT.CENTER);
                anulujBtn.setLayoutData(new RowData(100, SWT.DEFAULT));
                anulujBtn.setText("Anuluj");
                anulujBtn.addSelectionListener(selAd);
			}
			layout();
			pack();
			this.setSize(Main.shellWidth, Main.containerHeight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	KeyAdapter keyAd=new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			if(e.keyCode==SWT.ESC)powrocBtnWS();
		}
	};
	/**
	 * One listener is shared by all three buttons, and the event source decides which action runs.
	 */
	private SelectionListener selAd=new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent evt) 
		{
			Object src=evt.getSource();
			if(src==szukajBtn)szukajBtnWS();
			if(src==wolneBtn)wolneBtnWS();
			if(src==anulujBtn)powrocBtnWS();
		}
	};
	
	/**
	 * Lists only free locations (the true flag) and lets the operator choose one. A choice writes
	 * its code into the field and runs the search, which closes the dialog. The chooser is
	 * disposed in finally, so it does not stay behind if the choice throws.
	 */
	protected void wolneBtnWS()
	{
		if(ZMS==null)return;
		MSkl[] wolne=ZMS.listaMiejscSkladowania(true);
		WyborListaKodC wlk=new WyborListaKodC(contC);
		try
		{
			MSkl res=wlk.wybierzMiejsceSkladowania(wolne);
			if(res!=null)
			{
				wprowadzTxt.setText(res.kod);
				szukajBtnWS();
			}
		}
		finally 
		{
			SwtCommon.safeDispose(wlk); 
		}
	}

	private void powrocBtnWS()
	{
		resultValue=POWROC;
		zakonczUI=true;
	}

	/**
	 * An empty field does not close the dialog. It falls back to the free-location list, and if
	 * none is offered or none is chosen, focus returns to the field so the operator can scan
	 * again.
	 */
	protected void szukajBtnWS()
	{
        resultValue=wprowadzTxt.getText();
		if(resultValue.length()==0)
		{
			wolneBtnWS();
			wprowadzTxt.setFocus();
			return;
		}

		zakonczUI=true;
	}

	public String wyszukajMskl()
	{
		return wyszukajMskl(false,null,null);
	}
	/**
	 * pokazWolne both shows the Wolne button and installs zms, and preTytul replaces the caption
	 * when given. The field is cleared and szukajBtn becomes the default button, so Enter runs the
	 * search.
	 */
	public String wyszukajMskl(boolean pokazWolne,ZmsIF zms,String preTytul)
	{
		if(isDisposed()) return null;

		if(!pokazWolne)
		{
			wolneBtn.setVisible(false);			
		}
		else
		{
			this.ZMS=zms;
			wolneBtn.setVisible(true);
		}
		
		if(preTytul!=null)
		{
			preLab.setText(preTytul);
			preLab.pack();
		}
		wprowadzTxt.setText("");
		this.getShell().setDefaultButton(szukajBtn);

		SwtCommon.centerOnParent(this);

		// The parent's other children stay disabled while runUI waits. They are restored
		// afterwards only if the dialog still exists, because calls on a disposed widget fail.
		ustawEnabledDzieciParenta(false);
		runUI(wprowadzTxt);
		if(!this.isDisposed())ustawEnabledDzieciParenta(true);
		if(!this.isDisposed())this.getShell().setDefaultButton(null);
		
		return resultValue;
	}
}
