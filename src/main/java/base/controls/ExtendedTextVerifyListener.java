/*
 * Cancels a text edit whose result would be longer than the control's maximum length.
 */
package base.controls;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ExtendedTextVerifyListener implements Listener
{
	private ExtendedText text;

	public ExtendedTextVerifyListener(ExtendedText aText)
	{
		text = aText;
	}

	public void handleEvent(Event e)
	{
		if(!maxLengthVerified(e))
		{
			e.doit = false;
		}
	}

	private boolean maxLengthVerified(Event e)
	{
		int maxLength = text.getMaxLength();
		// A limit of zero or below means no limit.
		if(maxLength <= 0) return true;
		if(e.text == null) return true;
		String oldString = text.getText();
		// Builds the text as it would look after the edit: "abcd" with start 1, end 3 and text "X"
		// gives "aXd", length 3.
		String newString = oldString.substring(0, e.start) + e.text + oldString.substring(e.end);
		return newString.length() <= maxLength;
	}
}
