/*
 * Shows a modal calendar dialog and yields the picked day as a yyyy-MM-dd string. open builds a
 * shell holding a calendar and a button, then runs its own event loop until the shell is disposed.
 * Both the calendar's default selection and the button call wybierz, which stores the formatted
 * date and closes the shell, ending the loop.
 */
package daldario.mobile.gui;

import daldario.mobile.UtilsM;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DateDialog extends Dialog
{
	private Shell dialogShell;
	public DateDialog(Shell parent, int style)
	{
		super(parent, style);
	}

	public static String showDateDialog(Shell parent, String title)
	{
			try
			{
				DateDialog inst = new DateDialog(parent, SWT.NULL);
				inst.open(title);
				// Stays empty if the shell was closed without a choice; null is returned only when
				// an exception was caught.
				return inst.wybrana_data;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		return null;
	}

	String wybrana_data="";
	public void open(String title)
	{
		try
		{
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			dialogShell.setText(title);
			
			RowLayout rl = new RowLayout(SWT.VERTICAL);
			rl.fill=true;
			dialogShell.setLayout(rl);
			final DateTime date_ctrl = new DateTime(dialogShell, SWT.CALENDAR|SWT.BORDER);
			
			date_ctrl.addSelectionListener(new SelectionAdapter()
			{
				public void widgetDefaultSelected(SelectionEvent e)
				{
					wybierz(date_ctrl);
				}
			});

			Button okBtn = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			okBtn.setText(" Wybierz ");
			okBtn.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					wybierz(date_ctrl);
				}
			});
			
			dialogShell.layout();
			dialogShell.pack();
			SwtCommon.centerOnParent(dialogShell);
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed())
			{
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void wybierz(DateTime date_ctrl)
	{
        SimpleDateFormat sdf=UtilsM.getSimpleDateFormat("yyyy-MM-dd");
        // SWT DateTime months are zero-based like GregorianCalendar's, so they pass straight
        // through: month 0, day 5 formats as -01-05.
        GregorianCalendar cal=new GregorianCalendar(date_ctrl.getYear(),date_ctrl.getMonth(),date_ctrl.getDay());
        wybrana_data=sdf.format(cal.getTime());
		System.out.println("wybrano date = "+wybrana_data);
		dialogShell.close();
	}
}
