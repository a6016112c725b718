/*
 * Shows a countdown dialog while an external warehouse system processes a document, then reports
 * the resulting header id or the cancel value POWROC. czekajNa stores the document and ZmsIF
 * client, starts a java.util.Timer task that counts down once per second, and blocks in runUI. The
 * dialog ends either when the user presses "Anuluj" or when a status check, run by the "Sprawdz"
 * button or automatically when the countdown runs out, returns an "OK" status. Both paths cancel
 * the timer, set resultIdNagl and set zakonczUI.
 */
package daldario.mobile.zms;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

/** tzw. kręciołek: widget ukazywany podczas czekania przez użytkownika
 * na realizację dokumentu w zewnętrznym systemie magazynowym
 */
public class KreciolCzekanieC extends CompositeDialog {

	/** stała opisująca przerwanie (powrót z wyjściem z dialogu) */
	public final static int POWROC = -1;

	private Label opisLab;
	private Label numerLab;
	private Button sprawdzBtn;
	private Label timeLab;

	/** wynikiem działania funkcji czekajNa: id nagłówka dokumentu magazynowego */
	private int resultIdNagl = -1;

	private OUZnaglM urzzewNagl;
	private ZmsIF ZMS;
	private Timer timer;

	public KreciolCzekanieC(ContC mainContainer, int style) {
		super(mainContainer, style);
		initGUI();
	}

	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(SWT.VERTICAL);
			thisLayout.marginTop = 30;
			thisLayout.marginLeft = 50;
			thisLayout.type = SWT.VERTICAL;
			thisLayout.center = true;
			this.setLayout(thisLayout);

			opisLab = ControlFactory.createLabel(this, SWT.NONE);
			opisLab.setLayoutData(new RowData());
			opisLab.setText("Czekanie na \nrealizację dokumentu");
			opisLab.setAlignment(SWT.CENTER);

			RowData numerLabLData = new RowData();
			numerLabLData.width = 126;
			numerLabLData.height = 14;
			numerLab = ControlFactory.createLabel(this, SWT.NONE);
			numerLab.setLayoutData(numerLabLData);

			timeLab = ControlFactory.createLabel(this, SWT.BORDER);
			timeLab.setLayoutData(new RowData(57, 27));

			{
				sprawdzBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData sprawdzBtnLData = new RowData();
				sprawdzBtnLData.width = 92;
				sprawdzBtnLData.height = 24;
				sprawdzBtn.setLayoutData(sprawdzBtnLData);
				sprawdzBtn.setText("Sprawdz");
				sprawdzBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						sprawdzBtnWidgetSelected(evt);
					}
				});
			}
			{
				Button anulujBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				RowData szukajBtnLData = new RowData();
				szukajBtnLData.width = 116;
				szukajBtnLData.height = 24;
				anulujBtn.setLayoutData(szukajBtnLData);
				anulujBtn.setText("Anuluj");
				anulujBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						anulujBtnWidgetSelected(evt);
					}
				});
			}
			this.layout();
			this.pack();
			this.setSize(Main.shellWidth, Main.containerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** "anuluj": zatrzymuje odliczanie i kończy dialog z wynikiem POWROC */
	private void anulujBtnWidgetSelected(SelectionEvent evt) {
		resultIdNagl = POWROC;
		// timer is always set here, because czekajNa creates it before runUI shows the buttons.
		timer.cancel();
		zakonczUI = true;
	}

	/** sprawdza status realizacji dokumentu w zewn. syst. magaz.;
	 * przy statusie "OK" zapamiętuje id nagłówka i kończy dialog.
	 * == button sprawdz
	 */
	protected void sprawdzBtnWidgetSelected(SelectionEvent evt) {
		final int TRWA = 1;
		String status = ZMS.getRealizacjaOUZ(urzzewNagl.id);
		// A null status leaves the dialog open with no message.
		if (status == null) return;
		// Both prefixes are followed by substring(3), which drops the two prefix characters plus
		// one more; for example "OK=123" yields "123", which parses to 123.
		if (status.startsWith("--")) {
			SwtCommon.alert(getShell(), "nadal czeka: "+status.substring(TRWA+2));
			return;
		}
		if (status.startsWith("ERR")) {
			SwtCommon.alert(getShell(), "blad przetwarzania:\n"+status);
			return;
		}
		if (status.startsWith("OK")) { //przerwij czekanie - wychodzimy z petli
			timer.cancel();
			resultIdNagl = Integer.parseInt(status.substring(TRWA+2));
			zakonczUI = true;
			return;
		}
	}

	public int czekajNa(OUZnaglM urzzewNagl_, ZmsClientConfig conf, ZmsIF zms) {
		this.urzzewNagl = urzzewNagl_;
		this.ZMS = zms;
		timeLab.setText(conf.czasKreciola+" s");
		numerLab.setText(urzzewNagl_.nazwadok+" "+urzzewNagl_.nrdok);

		timer = new Timer();
		// The task runs on the timer thread, so each widget access is passed to the display thread
		// with syncExec.
		final class MyTimerTask extends TimerTask {
			private int counter;

			public MyTimerTask(int czasKreciola) {
				this.counter = czasKreciola;
			}

			/**
			 * The counter starts at conf.czasKreciola and is decremented before use; with 3 the
			 * label shows 2, 1, 0, and the fourth tick (counter -1) runs one check. The timer is
			 * already cancelled at that point, so any further checks come only from the button.
			 */
			public final void run() {
				counter--;
				if (counter<0) {
					timer.cancel();
					getDisplay().syncExec(new Runnable() { //wywolac sprawdzBtn, w uiThread
						public void run() {
							sprawdzBtnWidgetSelected(null);
						}
					});
					return;
				}
				getDisplay().syncExec(new Runnable() {
					public void run() {
						timeLab.setText(counter+"s");
					}
					});
			}
		}
		MyTimerTask mTT = new MyTimerTask(conf.czasKreciola);
		// First tick after 1 ms, then one tick every 1000 ms.
		timer.schedule(mTT, 1, 1000);
		
		runUI(sprawdzBtn);
		// Read only after runUI returns, once a button handler has set the result.
		return resultIdNagl;
	}

}
