/*
 * Acts as a modal dialog drawn inside its parent composite. runUI shows it above its siblings,
 * disables those siblings and sets focus. It then spins a nested SWT event loop until zakonczUI()
 * is called or the widget or shell is disposed. If the loop ends normally and autoHide is true, it
 * hides itself and re-enables the siblings.
 */
package daldario.mobile.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CompositeDialog extends Composite {
	
	private Composite formParent;// parent w sensie taki composite na ktorym to mamy sobie

	@Override
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}

	public CompositeDialog(Composite parent, int style) {
		super(parent, style);
		formParent=parent;
	}
	public Composite getFormParent()
	{
		return formParent;
	}


	protected boolean zakonczUI;

	public void zakonczUI()
	{
		zakonczUI=true;
	}

	protected void runUI()
	{
		runUI(null);
	}

	protected void runUI(Control focusControl)
	{
		runUI(focusControl,true);
	}
	protected void runUI(Control focusControl,boolean autoHide)
	{
		// Reset on entry so that an earlier zakonczUI() call does not end this loop at once.
		zakonczUI=false;
		if (isDisposed())
			return;
		setVisible(true);
		moveAbove(null);
		ustawEnabledDzieciParenta(false);
		if (focusControl!=null)
			focusControl.forceFocus();
		else 
		{
			setFocus();
			forceFocus();
		}

		Shell shell = getShell();
		Display display = shell.getDisplay();
		while (!zakonczUI && !isDisposed())
		{
			if (shell.isDisposed())
				return;
			if (!display.readAndDispatch())
				display.sleep();
		}
		// After disposal the method returns without hiding the widget or re-enabling the siblings.
		if (shell.isDisposed() || isDisposed())
		{
			return;
		}
		if (autoHide)
		{
			setVisible(false);
			ustawEnabledDzieciParenta(true);
		}
	}

	protected void ustawEnabledDzieciParenta(boolean enabled)
	{
		if (isDisposed())
			return;
		Control ch[]=getParent().getChildren();
		for (int i=0;i<ch.length;i++)
		{
			if (ch[i]!=this)
				ch[i].setEnabled(enabled);
		}
	}
}
