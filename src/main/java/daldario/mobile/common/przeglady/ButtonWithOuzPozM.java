/*
 * SWT button carrying an OUZpozM reference that callers set and read back.
 */
package daldario.mobile.common.przeglady;

import daldario.mobile.common.wpr.OUZpozM;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ButtonWithOuzPozM extends Button {
	private OUZpozM ouzPozM;

	public ButtonWithOuzPozM(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * The empty body lifts SWT's ban on subclassing Button.
	 */
	protected void checkSubclass() {}

	public void setOuzPozM(OUZpozM ouzPozM) {
		this.ouzPozM = ouzPozM;
	}

	public OUZpozM getOuzPozM() {
		return this.ouzPozM;
	}
}
