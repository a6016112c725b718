/*
 * Sends the factory's retry prompts, error alerts, busy cursor and progress text to an SWT parent
 * shell, or to the console when the shell is null; the progress dialog opened by _pokazOpis is
 * kept so _zamknijOpis can close it.
 */
package daldario.mobile.common.tra;

import daldario.mobile.Http401Exc;
import daldario.mobile.gui.ProgressC;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class MemOpt_JClientFactorySWT extends MemOpt_JClientFactory {

	private final Shell parentShell;
	private ProgressC progress;
	public MemOpt_JClientFactorySWT(MemOpt_JRpcClientE pClient, Shell shell, String plikOpisy) {
		super(pClient, plikOpisy);
		parentShell = shell;
	}
	/**
	 * Retries unless the user answers NO; with no shell it only prints and returns false.
	 */
	protected boolean _alert2(String msg) {
		if (parentShell == null) {
			System.err.println(msg);
			return false;
		}
		int ret = SwtCommon.confirm(parentShell, msg+"Czy chcesz ponowic?");
		if (ret == SWT.NO) {
			return false;
		}
		return true;
	}
	protected void _alert(Exception e, String msg) {
		if (parentShell == null) {
			System.err.println(msg);
		} else {
			// HTTP 401 errors show no dialog.
			if (!(e instanceof Http401Exc)) {
				SwtCommon.alert(parentShell, msg);
			}
		}
	}
	protected void _nieBusy() {
		if (parentShell != null) {
			if (!parentShell.isDisposed()) {
				SwtCommon.setCursorRestore(parentShell);
			}
		}
	}
	protected void _busy() {
		if (parentShell != null) {
			if (!parentShell.isDisposed()) {
				SwtCommon.setCursorBusy(parentShell);
			}
		}
	}
	protected void _pokazOpis(String opis) {
		if (parentShell != null && !parentShell.isDisposed()) {
			progress = ProgressC.showProgress(parentShell, opis);
		} else {
			System.out.println(opis);
		}
	}
	/**
	 * The field is never cleared, so the disposed check lets repeated calls pass harmlessly.
	 */
	protected void _zamknijOpis() {
		if (progress!=null) {
			if (!progress.isDisposed()) {
				progress.close();
			}
		}
	}
}
