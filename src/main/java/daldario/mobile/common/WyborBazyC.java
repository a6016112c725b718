/*
 * Dialog that lets the user pick one string from a list. wybierzBaze fills the list, centres the
 * dialog, calls runUI and then returns resultBaza. A default selection (double-click or Enter) in
 * the list, or a press of the Wybierz button, calls wybierzBtnWS, which stores the chosen item and
 * sets the inherited zakonczUI flag.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class WyborBazyC extends CompositeDialog {
	private Button wybierzBtn;
	/**
	 * Stays null until wybierzBtnWS accepts a selection.
	 */
	public String resultBaza = null;
	private List bazyList;
	private Label label3;
	
	public WyborBazyC(ContC parent) {
		super(parent,SWT.BORDER);
		initGUI();
	}
	
	private void initGUI() {
		try {
			FormLayout thisLayout = new FormLayout();
			this.setLayout(thisLayout);
			
			
			{
				
				bazyList = new List(this, SWT.BORDER | SWT.V_SCROLL);
				bazyList.addSelectionListener(selAd);
				FormData bazyListLData = new FormData();
				bazyListLData.width = 120;
				bazyListLData.height = 60;
				// A numerator of 0 out of 1000 plus the offset gives fixed pixel positions from
				// the top-left corner.
				bazyListLData.left =  new FormAttachment(0, 1000, 7);
				bazyListLData.top =  new FormAttachment(0, 1000, 25);
				bazyList.setLayoutData(bazyListLData);
			}
			{
				label3 = ControlFactory.createLabel(this, SWT.NULL);
				FormData label3LData = new FormData();
				label3LData.width = 27;
				label3LData.height = 14;
				// The label has no attachments, so FormLayout puts it at the top-left corner,
				// above the list that starts 25 px down.
				label3.setLayoutData(label3LData);
				label3.setText("Baza:");
			}
			{
				wybierzBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				FormData wybierzBtnLData = new FormData();
				wybierzBtnLData.width = 108;
				wybierzBtnLData.height = 33;
				wybierzBtnLData.top =  new FormAttachment(0, 1000, 98);
				wybierzBtnLData.left =  new FormAttachment(0, 1000, 27);
				wybierzBtn.setLayoutData(wybierzBtnLData);
				wybierzBtn.setText("Wybierz");
				wybierzBtn.addSelectionListener(selAd);
			}
			this.layout();
			this.pack();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * widgetSelected checks the source because a plain click in the list also fires it, and only
	 * the button should confirm on a single selection.
	 */
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			wybierzBtnWS();
		}
		public void widgetSelected(SelectionEvent evt) {
			if(evt.getSource()==wybierzBtn) wybierzBtnWS();
		}
	};
	public String wybierzBaze(String[] bazy) {
		bazyList.setItems(bazy);
		SwtCommon.centerOnParent(this);
		// With a default button, Enter in the shell triggers Wybierz.
		getShell().setDefaultButton(wybierzBtn);
		runUI(bazyList);
		return resultBaza;
	}
	private void wybierzBtnWS() {
		int ind = bazyList.getSelectionIndex();
		// Index -1 means nothing is selected, so an alert is shown and the dialog stays open.
		if(ind==-1) {
			SwtCommon.alert(getShell(),"musisz wybra\u0107 baz\u0119!");
			return;
		}
		resultBaza = bazyList.getItem(ind);
		zakonczUI=true;
	}
}
