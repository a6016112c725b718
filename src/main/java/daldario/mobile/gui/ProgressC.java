/*
 * Shows a small red panel with a centred label over a parent composite while work runs, and logs
 * how long each message stayed on screen. The static showProgress creates the panel, sets the
 * parent shell's busy cursor and shows the first message. Each later setMessage logs the time of
 * the previous message before restarting the timer. close logs the last one, restores the cursor
 * and disposes the panel. The constructor is private, so the static methods are the only way to
 * create one.
 */
package daldario.mobile.gui;

import daldario.mobile.UtilsM;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * okienko na czas ładowania/zapisywania
 */
public class ProgressC extends Composite {
	private Label opisLab;
	

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	private ProgressC(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			FillLayout thisLayout = new FillLayout(SWT.HORIZONTAL);
			thisLayout.marginHeight = 2;
			thisLayout.marginWidth = 2;
			this.setLayout(thisLayout);

			opisLab = new Label(this, SWT.NONE);
			opisLab.setText("\u0141\u0105czenie...");
			opisLab.setAlignment(SWT.CENTER);
			layout();
			pack();
			this.setBackground(getDisplay().getSystemColor(SWT.COLOR_RED));
			SwtCommon.centerOnParent(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * -1 means no message has been shown yet, so the first setMessage logs nothing.
	 */
	private long startTime = -1;
	private String msg;
	
	public void setMessage(String msg) {
		if(startTime>-1) printTime();							
		startTime = new Date().getTime();
		// Raising the panel to the top of its siblings' stacking order makes it paint over the
		// parent's other controls.
		moveAbove(null);
		setVisible(true);
		opisLab.setText("  " + msg + "  ");   
		this.msg = msg;
		// The label and the panel are re-packed to fit the new text, then re-centred because their
		// size has changed.
		opisLab.pack();
		layout();
		pack();
		SwtCommon.centerOnParent(this);
		redraw();
		// update() processes pending paint events, so the text appears even when the caller keeps
		// the UI thread busy right after this call.
		update();
	}
	
	
	public void close() {
		printTime();
        SwtCommon.setCursorRestore(getParent().getShell());
		SwtCommon.safeDispose(this);		
	}

	SimpleDateFormat sdf = UtilsM.getSimpleDateFormat("mm:ss.SSS");
	
	private void printTime() {		
		long stopTime = new Date().getTime();
		Date czasTransferu = new Date(stopTime - startTime);
		UtilsM.log(msg + ": " + sdf.format(czasTransferu));
	}
	
	
	public static ProgressC showProgress(Composite parent, String message) {
		ProgressC progress = new ProgressC(parent, SWT.NONE);
        SwtCommon.setCursorBusy(parent.getShell());
		progress.moveAbove(null);
		progress.setMessage(message);
		return progress;
	}

	/**
	 * okienko na ms milisekund
	 * @param parent
	 * @param message
	 * @param ms
	 */
	public static void showProgressPause(Composite parent, String message, int ms) {
		// This blocks the calling thread for ms milliseconds; the panel is already painted because
		// setMessage called update().
		ProgressC progress = showProgress(parent, message);
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
		progress.close();
	}


}
