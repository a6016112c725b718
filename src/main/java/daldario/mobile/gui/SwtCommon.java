package daldario.mobile.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class SwtCommon {
	
	/**
	 * umozliwia bezpieczne zabicie kontrolki, ktora moze juz byc zabita
	 * @param composite
	 */
	public static void safeDispose(Composite composite) {
		// Accepts null and already-disposed controls, so repeated calls do nothing.
		if(composite!=null && !composite.isDisposed()) composite.dispose();		
	}
	
	
	
	
	public static void orzechSetMaximize(Shell shell) {
		Rectangle rec = shell.getDisplay().getClientArea();
		int shellHeight = rec.height;
		int shellWidth = rec.width;
		// Bounds take the display's client area, which includes its position as well as its size.
		shell.setBounds(rec); // ustaw rozmiar
		shell.setSize(shellWidth, shellHeight);//ustaw rozmiar
	}
	
	/**
	 * ustawia nowa czcionke o podanym rozmiarze
	 * a stylu takim jak aktualny font
	 * (tworzy nowa instancje, zajmuje pamiec)
	 * 
	 * @param table - control, który dostanie nowy rozmiar fontu
	 * @param fontSize
	 */
	public static void setConrolFontSize(Control table, int fontSize) {
		// Only the first FontData is used. Name and style are kept and only the height changes.
		FontData fd = table.getFont().getFontData()[0];
		System.out.println("stary font: "+fd.getHeight()+" ustawiam na "+fontSize);
		fd.setHeight(fontSize);
		Font f = new Font(Display.getDefault(), fd);
		table.setFont(f);
	}

  	
	/**
	 * ustawia nowa czcionke o rozmiarze takim jak aktualny font 
	 * ale pogrubiony 
	 * (tworzy nowa instancje, zajmuje pamiec)
	 * 
	 * @param table
	 */
	public static void setConrolFontBold(Control table) {
		FontData fd = table.getFont().getFontData()[0];
		System.out.println("stary font: "+fd.getStyle()+" ustawiam na bold");
		// setStyle replaces the style bits, so an italic font becomes plain bold.
		fd.setStyle(SWT.BOLD);
		Font f = new Font(Display.getDefault(), fd);
		table.setFont(f);
	}
	
	
	
	
	
	 /**
	  * Cached separately from SwtCmm's cursor and created once on first use.
	  */
	 static Cursor cursor_busy = null;

	 public static void setCursorBusy(Shell shell)
	 {
	   if (cursor_busy==null)
	     cursor_busy= new Cursor(Display.getDefault(), SWT.CURSOR_WAIT);
	   shell.setCursor(cursor_busy);
	 }


	 static public void setCursorRestore(Shell shell)
	 {
	   shell.setCursor(null);//restore
	 }






	

	public static void ustawNaSrodkuEkranu(Shell shell) {
	  // To put the shell in the center of the primary screen:
	  Point size = shell.getSize();
	  // computeTrim turns the client size into the outer size including decorations. Centring then
	  // uses that outer size, for example 1024x768 display and 400x300 shell give 312,234.
	  Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
	  shell.setSize(shellBounds.width, shellBounds.height);
	  Rectangle pDisplayBounds = shell.getDisplay().getBounds();
	  int nLeft = (pDisplayBounds.width - shellBounds.width) / 2;
	  int nTop = (pDisplayBounds.height- shellBounds.height) / 2;
	  shell.setLocation(nLeft, nTop);		
	}
	
	/**
	 * ustawia na srodku parenta (musi juz byc 
	 * ustawiony (assigned to shell tree)
	 *
	 */
	public static void centerOnParent(Composite ten) {
		// The control must already have its size (pack first). A Shell is positioned in display
		// coordinates, so the parent's x,y is added. Other composites are placed relative to their
		// parent, for example parent 240x320 and box 100x20 give 70,150.
		Point size = ten.getSize();
    final Rectangle pParentBounds = ten.getParent().getBounds();
    int nLeft = (pParentBounds.width- size.x) / 2;
	  int nTop = (pParentBounds.height- size.y) / 2;
	  if(ten instanceof Shell) {
	    ten.setLocation(pParentBounds.x + nLeft, pParentBounds.y + nTop);		  
	  }
	  else ten.setLocation(nLeft, nTop);
	}



	/**
	 * ustawia wszystkich braci (sibling) na enabled
	 * oczywiscie sam nie jest ustawiany
	 *
	 */
	public static void ustawDzieciParentaEnabled(Composite ten, boolean enabled) {
		if(ten.isDisposed()) return;
		// Changes all siblings and every control nested in them. ten and its own children are left
		// as they are.
		Control[] ch = ten.getParent().getChildren();
		ustawEnabled(ch, ten, enabled);
	}
	
	private static void ustawEnabled(Control [] ch, Composite skip, boolean enabled) {
		for(int i=0;i<ch.length;i++) {
			if(ch[i]==skip) continue;
			ch[i].setEnabled(enabled);
			// Passing null as skip means nothing is skipped in nested composites.
			if(ch[i] instanceof Composite) ustawEnabled(((Composite)ch[i]).getChildren(),null, enabled);
		}
	}

	
	//--------------------------

	static public void info(Shell parent, String msg)
	{
    message(parent,msg,"",SWT.ICON_INFORMATION);
	}
	
	static public void alert(Shell parent, String msg)
	{
    alert(parent,msg,"");
	}
	
	static public void alert(Shell parent, String msg,String title)
	{
    message(parent,msg,title,SWT.ICON_WARNING);
	}
	
	public static void message(Shell parent, String msg, String title, int ICON)
	{
		Shell wlasny = null;
		// Without a parent a temporary shell is created and disposed again after the box,
		// including in testing mode.
		if(parent==null) {
			System.err.println("WARN: SwtCommon.alert: default_shell is null!");
			Display display = Display.getDefault();
			parent = wlasny = new Shell(display) ;
		}
		// In testing mode the text is stored in lastMsg and no box is shown.
		if(testing) {
			lastMsg = msg;
			safeDispose(wlasny);
			return;
		}
		MessageBox messageBox = new MessageBox(parent, SWT.OK | ICON);
	  messageBox.setMessage(msg);
	  messageBox.setText(title);
	  messageBox.open();	  
		safeDispose(wlasny);
	}
	
	/**
	 * /return: SWT.YES lub SWT.NO
	 */
	static public int confirm(Shell parent, String msg)
	{
		return confirm(parent,msg,"");
	}
	
	
	/**
	 * /return: true gdy odpowiedz to SWT.YES
	 */
	static public boolean confirmed(Shell parent, String msg)
	{
		// Any answer other than SWT.YES, including closing the box, counts as false.
		int res = confirm(parent,msg,"Komunikat");
		return res==SWT.YES;
	}
	
	
	/**
	 * dla testdow: ustaw true zeby nie pokazywac message_boxa
	 * ale zapamietywac co bedzie test
	 */
	public static boolean testing;
	
	public static String lastMsg;
	
							
	/**
	 * ustaw na nextAnswer ustawi reczna odpowiedz (zeby nie pytac usera)
	 * 
	 */
	public static Integer nextAnswer;
							/**							 
							 * 
							 * /return: SWT.YES lub SWT.NO
							 */
	static public int confirm(Shell parent, String msg, String title)
	{
		// nextAnswer is not cleared, so it answers every later confirm while testing is on. If it
		// is null, the real dialog opens even in testing mode.
		if(testing) {  
			if (nextAnswer != null) {
				return nextAnswer;
			}
		}
		
		Shell wlasny = null;
		if(parent==null)
			parent = wlasny = new Shell(Display.getDefault());
		MessageBox messageBox = new MessageBox(parent, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
	  messageBox.setMessage(msg);
	  messageBox.setText(title);
	  int odp = messageBox.open();
		safeDispose(wlasny);
		return odp;
	}



	public static void ustawAutoSzerokoscKolumn(Table table) {
		// Redraw is suspended so packing several columns repaints once.
		table.setRedraw(false);
		for(int i=0; i<table.getColumnCount(); i++) {
			// Width 0 marks a hidden column. Packing it would make it visible again.
			if(table.getColumn(i).getWidth()==0) continue; //ukryte
			table.getColumn(i).pack();
		}
		table.layout();
		table.setRedraw(true);
	}




	/**
	 * Workaround dla SWT WinCE:
	 * labele dostaja tlo swojego rodzica
	 * @param composite
	 */
  static public void fixWinCE(Composite composite) {
    // Only Labels get a new background, always taken from their direct parent. Nested composites
    // are walked recursively.
    Control [] ch = composite.getChildren();
    for(int i=0;i<ch.length;i++) {
    	if(ch[i] instanceof Label) {
    		ch[i].setBackground(composite.getBackground());
    	}
      else if(ch[i] instanceof Composite) fixWinCE((Composite)ch[i]);
    			
    }	        	
  }
	




}
