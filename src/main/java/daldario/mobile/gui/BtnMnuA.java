/*
 * An abstract menu screen that shows a title label over a single column of equal-size push
 * buttons, each tagged with a one-character shortcut. Button clicks, through the shared selAd
 * listener, and key presses, through commonKey, both store the chosen character in resultValue, or
 * POWROC for going back. pseudoDialog shows the menu, waits in runUI, then passes that character
 * to the subclass's handle and to an optional ActionMatrix. runMnu repeats this until pseudoDialog
 * returns false. When a Sciezka still has queued characters, they are replayed without showing
 * anything.
 */
package daldario.mobile.gui;

import daldario.mobile.Sciezka;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class BtnMnuA extends CompositeDialog {
	public static final char POWROC = '-';
	private static final boolean COLOR_DEBUG = false;
	public static final int DEF_WIDTH=150;
	private static final int DEF_HEIGHT=31;
	private Label tytul;
	protected Composite buttonComposite;
	/**
	 * Every button added with a shortcut lands here, in creation order; the back button from
	 * addPowroc does not.
	 */
	protected ArrayList btnArray=new ArrayList();
	private Button powrotBtn;
    /**
     * Shortcuts are appended as they are registered, so duplicates are kept. A lookup only needs
     * indexOf to find one occurrence.
     */
    private String allowedShortcuts="";
	/**
	 * Stays '\0' until addButtonExit is called; pseudoDialog treats this character like POWROC and
	 * disposes the menu.
	 */
	private char exitShortcut='\0';
	
	private char resultValue=POWROC;
	protected boolean escExits=true;
	protected Sciezka sciezka;
	
	public BtnMnuA(Composite parent)
	{
		super(parent,SWT.NONE);
		initGUI();
		SwtCommon.fixWinCE(this);
		if (usesActionMatrix())
		{
			ActionMatrix matrix=getActionMatrix();
		    if (matrix != null)
		  	  matrix.prepareComposite(this, buttonComposite);
		}
		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent arg0)
			{
				commonKey(arg0);
			}
		});
	}
	
	protected ActionMatrix getActionMatrix()
	{
		return null;
	}

	protected boolean usesActionMatrix()
	{
		return false;
	}

	public void closeCompositeViaBackButton()
	{
		resultValue = POWROC;
		zakonczUI();
	}
	
	public void setTitle(String string)
	{
		tytul.setText(string);
	}

	private void registerAllowedShortcut(char newShortCut)
	{
        if (allowedShortcuts==null)
			allowedShortcuts="";
		allowedShortcuts += newShortCut;
	}

	public boolean isShortcutAllowed(char testedChar)
	{
        if (allowedShortcuts==null)
			return false;
		return allowedShortcuts.indexOf(testedChar)>=0;
	}

	public void simulatePressingBackButton()
	{
		resultValue=POWROC;
		zakonczUI();
	}
	
	/**
	 * Public, static and mutable, so changing it affects the height of buttons added later by
	 * every menu instance.
	 */
	public static int btnH=31;

	protected Button addButton(String opis,char skrot)
	{
		Button btn = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
		btn.setLayoutData(new GridData(DEF_WIDTH, btnH));
		btn.setText(opis);
		prepareButtonsShortcutService(btn,skrot);
		return btn;
	}

	/**
	 * Stores the shortcut as the button's data so widgetSd can recover it from the event source.
	 */
	void prepareButtonsShortcutService(Button btn, char skrot)
	{
		btn.setData(new Character(skrot));
		btn.addSelectionListener(selAd);
		btnArray.add(btn);
		registerAllowedShortcut(skrot);
	}

	protected Button addButtonExit(String opis,char skrot)
	{
		Button btn=addButton(opis,skrot);
		exitShortcut = skrot;
		return btn;
	}
	
	/**
	 * The back button carries no data and no registered shortcut; widgetSd recognises it by
	 * identity instead.
	 */
	protected void addPowroc()
	{
		powrotBtn = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
		powrotBtn.setText("0. Powr\u00f3\u0107");
		powrotBtn.setLayoutData(new GridData(DEF_WIDTH, btnH));
		powrotBtn.addSelectionListener(selAd);
	}

	protected Button addButton(String opis,char skrot,boolean enabled)
	{
		Button btn = addButton(opis, skrot);
		btn.setEnabled(enabled);
		// Disabled buttons are shrunk to a 20-pixel height, against btnH (31 by default), so they
		// take less room in the column.
		if (!enabled)
		{
			GridData bLD=(GridData) btn.getLayoutData();
			bLD.heightHint=20;
			btn.redraw();
		}
		return btn;
	}

	protected void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.horizontalSpacing = 2;
			thisLayout.marginHeight = 2;
			thisLayout.marginWidth = 2;
			thisLayout.verticalSpacing = 2;
			thisLayout.makeColumnsEqualWidth=true;
			this.setLayout(thisLayout);

			tytul = new Label(this, SWT.NONE);
			GridData label1LData = new GridData();
			label1LData.heightHint = 14;
			label1LData.horizontalAlignment = GridData.CENTER;
			tytul.setLayoutData(label1LData);
			tytul.setText("              -- tytul --          ");

			buttonComposite = new Composite(this, SWT.NONE);

			GridData composite1LData = new GridData();
			composite1LData.horizontalAlignment = GridData.CENTER;
			composite1LData.minimumWidth=160;
			composite1LData.heightHint=250;
			composite1LData.grabExcessHorizontalSpace=true;
			composite1LData.grabExcessVerticalSpace=true;

			GridLayout composite1Layout = new GridLayout();
			composite1Layout.makeColumnsEqualWidth=true;
			buttonComposite.setLayout(composite1Layout);
			buttonComposite.setLayoutData(composite1LData);
            
			
			this.layout();
			// Fills the whole parent area, so the parent must already have its final size.
			this.setSize(getParent().getSize());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void runMnu()
	{
		runMnu(null);
	}

	public void runMnu(Sciezka sciezka)
	{
		// Each pass handles one choice; the loop ends once pseudoDialog disposes the menu or finds
		// it disposed.
		while (pseudoDialog(sciezka)) {;}
	}

	
	SelectionAdapter selAd=new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent evt)
		{
			widgetSd(evt.getSource());
		}
	};

	protected void commonKey(KeyEvent arg0)
	{
		// With escExits off, '0' is not a back key and counts only if it was registered as a
		// shortcut.
		if (escExits && (arg0.character=='0' || arg0.keyCode==SWT.ESC))
		{
			resultValue = POWROC;
		}
		else
		{
			// Unregistered characters are ignored and zakonczUI stays unset, so the menu keeps
			// waiting.
			if (!isShortcutAllowed(arg0.character))
				return;
			resultValue = arg0.character;
		}
		zakonczUI = true;
	}

	protected abstract void handle(char znak);
	
	protected void handleActionMatrix(char znak)
	{
		if (!usesActionMatrix())
			return;
	    ActionMatrix matrix=getActionMatrix();
	      if (matrix!=null)
	      {
	    	  ActionDesc foundAction=matrix.getActionHavingShortCut(znak);
	    	  if (foundAction!=null)
	    	  {
	    		  foundAction.invokeCallback();
	    	  }
	      }
	}
	
	public boolean pseudoDialog(Sciezka sciezka)
	{
		this.sciezka = sciezka;
		// Replay path: the popped character is handled directly, without the back or exit checks,
		// so a path of 'a','b' runs two handlers and the third call shows the menu.
		if (sciezka != null && sciezka.hasPop())
		{
			resultValue = sciezka.pop();
			handle(resultValue);
			handleActionMatrix(resultValue);
			if (isDisposed())
				return false;
			return true;
		}
		else 
		{
			// Reset first, so that if runUI ends without any choice being recorded, the menu is
			// treated as closed by going back.
			resultValue = POWROC;
			setVisible(true);
			runUI();
			if (isDisposed())
				return false;
			if (resultValue==POWROC || resultValue==exitShortcut)
			{
				dispose();
				return false;
			}
			handle(resultValue);
			handleActionMatrix(resultValue);
			if (isDisposed())
				return false;
			// Checked again because handle may call simulatePressingBackButton or
			// closeCompositeViaBackButton, which set resultValue to POWROC.
			if (resultValue==POWROC || resultValue==exitShortcut)
			{
				dispose();
				return false;			
			}
			// Hidden, not disposed, so the next runMnu pass can show it again.
			setVisible(false);
			return true;
		}
	}

	protected void widgetSd(Object src)
	{
		if (src.equals(powrotBtn)) //obsluga pszycisku powrot
			resultValue = POWROC;
		else
		{
			Object data=((Button)src).getData();
			// After the alert, resultValue keeps the POWROC set in pseudoDialog, so the menu still
			// ends as a back.
			if (data==null)
				SwtCommon.alert(getShell(),"nieznane zrodlo: "+src);
			else
				resultValue = ((Character)data).charValue();
		}
		zakonczUI = true;
	}
}
