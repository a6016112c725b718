/*
 * An abstract menu panel that shows a title label and a column of push buttons, each tied to a
 * shortcut character by addButton. A button click or a matching key press stores that character in
 * result and sets the inherited zakonczUI flag. pseudoDialog resets result to POWROC, calls the
 * inherited runUI and returns whatever the listeners stored. The back button, '0' and ESC all
 * yield POWROC. Subclasses fill the panel through addButton, addPowroc and setTytul, and all of
 * them share the listener selAd.
 */
package daldario.mobile.common;

import base.controls.ControlFactory;

import daldario.mobile.Main;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class BtnMnuA_o extends CompositeDialog {
	public static final int DEF_WIDTH=150;
	private static final int DEF_HEIGHT=31;
	/**
	 * Result for the back button, the '0' key and ESC, and also the value pseudoDialog starts
	 * from, so an ending with no choice reads as "back".
	 */
	public static final char POWROC='-';

		private char result = POWROC;
		private Label tytul;
		protected Composite buttonPanel;
		protected ArrayList btnArray = new ArrayList();
		/**
		 * Grows by one character for each addButton call; commonKey searches it with indexOf to
		 * decide whether a key press is a menu choice.
		 */
		String shortcuts = "";
		private Button powrotBtn;
		private final String[] maska;

	public BtnMnuA_o(Composite parent, String[] maska) {
		super(parent, SWT.NONE);
		this.maska = maska;
		initGUI();
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent arg0) {
				commonKey(arg0);
			}
		});
	}

	protected void setTytul(String text) {
		tytul.setText(text);
	}

	/**
	 * This is static, so it is shared by every menu and read only when a button is created;
	 * changing it affects only buttons added afterwards.
	 */
	public static int btnH = DEF_HEIGHT;
	protected Button addButton(String opis, char skrot) {
		Button btn = new Button(buttonPanel,SWT.CENTER|SWT.PUSH);
		btn.setText(opis);
		// selAd reads the shortcut back from this Character, so a click and the matching key press
		// give the same result.
		btn.setData(new Character(skrot));
		btn.setLayoutData(new GridData(DEF_WIDTH, btnH));
		btn.addSelectionListener(selAd);
		btnArray.add(btn);
		shortcuts = shortcuts + skrot;
		return btn;
	}

	/**
	 * The back button gets no data and is not added to btnArray or shortcuts, so selAd recognises
	 * it by identity and commonKey handles it through '0' or ESC.
	 */
	protected void addPowroc() {
        powrotBtn = new Button(
                buttonPanel,
                SWT.CENTER | SWT.PUSH
        );
        powrotBtn.setText("0. Powróć");
        powrotBtn.setLayoutData(new GridData( DEF_WIDTH, btnH ));
        powrotBtn.addSelectionListener(selAd);
	}
	protected Button addButton(String opis, char skrot, boolean enabled) {
		Button btn = addButton(opis, skrot);
		btn.setEnabled(enabled);
		return btn;
	}

	protected void initGUI() {
		
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 2;
			thisLayout.makeColumnsEqualWidth = true;
			this.setLayout(thisLayout);

			{
				buttonPanel = new Composite(this, SWT.NONE);
				GridData c1LD = new GridData();
				c1LD.horizontalAlignment = GridData.CENTER;
				c1LD.widthHint = 160;
				c1LD.heightHint = 230;
				c1LD.grabExcessHorizontalSpace = true;
				c1LD.grabExcessVerticalSpace = true;
				GridLayout c1L = new GridLayout();
				c1L.marginHeight = 1;
				c1L.marginWidth = 0;
				c1L.verticalSpacing = 2;
				c1L.makeColumnsEqualWidth = true;
				buttonPanel.setLayout(c1L);
				buttonPanel.setLayoutData(c1LD);
				{
					tytul = ControlFactory.createLabel(buttonPanel, SWT.NONE);
					GridData tLD = new GridData();
					tLD.heightHint = 17;
					tLD.horizontalAlignment = GridData.CENTER;
					tytul.setLayoutData(tLD);
					tytul.setText("                     -- tytul --          ");
					// The panel takes the shared container size from Main, whatever its buttons
					// need.
					this.setSize(Main.shellWidth, Main.containerHeight);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			Object src = evt.getSource();
			// Checked before the data lookup because the back button carries no Character.
			if (src == powrotBtn) {
				result = POWROC;
			} else {
				Object data = ((Button)src).getData();
				// A button without data leaves result unchanged, but zakonczUI is still set below,
				// so the menu closes with the earlier value (POWROC right after pseudoDialog
				// starts).
				if(data==null) {
					SwtCommon.alert(getShell(),"nieznane zrodlo: "+src);
				} else {
					result = ((Character)data).charValue();
				}
			}
			zakonczUI = true;
		}
	};
	
	protected void commonKey(KeyEvent arg0) {
		// '0' or ESC act as the back button
		if (arg0.character == '0' || arg0.keyCode == SWT.ESC) {
            result = POWROC;
		} else {
			if (shortcuts.indexOf(arg0.character) > -1) {
				result = arg0.character;
			} else {
				// Keys that are not shortcuts return early and leave the UI running.
				return;
			}
		}
		zakonczUI = true;
	}

	/**
	 * Resetting result first keeps a choice from an earlier call from leaking into this one.
	 */
	public char pseudoDialog() {
		result = POWROC;
		runUI();
		return result;
	}
	
}
