/*
 * Static helpers that build the extended label and text controls under a given parent and style.
 */
package base.controls;

import org.eclipse.swt.widgets.Composite;

public class ControlFactory
{
	public static ExtendedLabel createLabel(Composite parent, int style)
	{
		return new ExtendedLabel(parent, style);
	}

	public static ExtendedText createText(Composite parent, int style)
	{
		return new ExtendedText(parent, style);
	}
}
