/*
 * SWT composite base class whose empty checkSubclass override lets SWT accept subclasses of it.
 */
package base.composites;

import org.eclipse.swt.widgets.Composite;

public class BaseComposite extends Composite {

	public BaseComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
	
}
