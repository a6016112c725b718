/*
 * Small bordered popup that asks for either an index or a name and returns them as a two-element
 * array, or null when cancelled. open disables the parent's other children and runs the dialog
 * with focus in the name field, then re-enables them. Szukaj and Enter both run the same
 * validation. X and ESC reset the result to null. Every path ends the dialog only by setting
 * zakonczUI.
 */
package daldario.mobile.spr;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * wprowadzanie indeksu i nazwy
 *
 */
public class SprWiecejCD extends CompositeDialog {

    /**
     * Positions in the returned array: [0] is the index text and [1] the name text.
     */
    static final int INDEKS = 0;
    static final int NAZWA = 1;

    private Button closeBtn;
    private Composite composite;
    private Composite composite_1;
    private Label lblIndeks;
    private Text textIndeks;
    private Label lblNazwa;
    private Text textNazwa;
    private Button btnSzukaj;
    private String[] resultStrings;

    public SprWiecejCD(ContC parent) {
        super(parent, SWT.BORDER);
        initGUI();
    }

    /**
     * Two labelled fields sit above a bar with Szukaj on the left (73 px wide) and X on the right
     * (26 px). setSize after pack fixes the dialog at 200 by 100 px whatever the packed size was.
     * Any exception while building is printed and not rethrown.
     */
    private void initGUI() {
        try {
            RowLayout thisLayout = new RowLayout(SWT.VERTICAL);
            thisLayout.fill = true;
            this.setLayout(thisLayout);
            composite_1 = new Composite(this, SWT.NONE);
            composite_1.setLayout(new GridLayout(2, false));
            composite_1.setLayoutData(new RowData(187, 64));
            lblIndeks = ControlFactory.createLabel(composite_1, SWT.NONE);
            lblIndeks.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
            lblIndeks.setText("Indeks (=):");
            textIndeks = new Text(composite_1, SWT.BORDER);
            GridData gd_textIndeks = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
            gd_textIndeks.widthHint = 116;
            textIndeks.setLayoutData(gd_textIndeks);
            textIndeks.addKeyListener(keyList);
            lblNazwa = ControlFactory.createLabel(composite_1, SWT.NONE);
            lblNazwa.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
            lblNazwa.setText("Nazwa (~):");
            textNazwa = new Text(composite_1, SWT.BORDER);
            textNazwa.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            textNazwa.addKeyListener(keyList);
            composite = new Composite(this, SWT.NONE);
            composite.setLayout(new FormLayout());
            closeBtn = new Button(composite, SWT.CENTER);
            FormData fd_closeBtn = new FormData();
            fd_closeBtn.left = new FormAttachment(100, -26);
            fd_closeBtn.top = new FormAttachment(0);
            fd_closeBtn.right = new FormAttachment(100);
            closeBtn.setLayoutData(fd_closeBtn);
            closeBtn.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent arg0) {
                    closeBtnWidgetSelected(arg0);
                }
            });
            closeBtn.setText("X");
            btnSzukaj = new Button(composite, SWT.NONE);
            btnSzukaj.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent arg0) {
                    szukaj2BtnWidgetSelected(arg0);
                }
            });
            FormData fd_btnSzukaj = new FormData();
            fd_btnSzukaj.right = new FormAttachment(0, 73);
            fd_btnSzukaj.top = new FormAttachment(0);
            fd_btnSzukaj.left = new FormAttachment(0);
            btnSzukaj.setLayoutData(fd_btnSzukaj);
            btnSzukaj.setText("Szukaj");

            this.layout();
            pack();
            this.setSize(200, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields share this listener. ESC cancels with a null result, ARROW_UP focuses the index
     * field, ARROW_DOWN focuses the name field, and Enter or keypad Enter runs the same check as
     * Szukaj.
     */
    private KeyListener keyList = new KeyListener() {
        public void keyReleased(KeyEvent e) {
        }

        public void keyPressed(KeyEvent arg0) {
            if (arg0.keyCode == SWT.ESC) {
                resultStrings = null;
                zakonczUI = true;
            } else if (arg0.keyCode == SWT.ARROW_UP) {
                textIndeks.setFocus();
            } else if (arg0.keyCode == SWT.ARROW_DOWN) {
                textNazwa.setFocus();
            } else if (arg0.keyCode == SWT.CR || arg0.keyCode == SWT.KEYPAD_CR) {
                szukaj2BtnWidgetSelected(null);
            }
        }

    };

    protected void closeBtnWidgetSelected(SelectionEvent arg0) {
        resultStrings = null;
        zakonczUI = true;
    }

    /**
     * If the dialog was disposed while running, this returns null at once and does not re-enable
     * the parent's children. Otherwise it returns whatever the handlers left in resultStrings.
     */
    public String[] open() {
        ustawEnabledDzieciParenta(false);
        runUI(textNazwa);
        if (isDisposed()) {
            return null;
        }
        ustawEnabledDzieciParenta(true);
        return resultStrings;
    }

    /**
     * Exactly one field must be filled for the dialog to end. If both are empty it returns
     * silently and the dialog stays open. If both are filled it alerts and stays open. For
     * example, index "A12" with an empty name yields {"A12", ""} and ends the dialog. Length is
     * checked without trimming, so a field holding only spaces counts as filled. resultStrings is
     * filled before the checks, so a later ESC or X still resets it to null.
     */
    private void szukaj2BtnWidgetSelected(SelectionEvent evt) {
        resultStrings = new String[2];
        resultStrings[INDEKS] = textIndeks.getText();
        resultStrings[NAZWA] = textNazwa.getText();

        if (resultStrings[INDEKS].length() == 0 && resultStrings[NAZWA].length() == 0) {
            return;
        }
        if (resultStrings[INDEKS].length() > 0 && resultStrings[NAZWA].length() > 0) {
            SwtCommon.alert(getShell(), "wprowadź tylko jedną wartość");
            return;
        }
        zakonczUI = true;
    }
}
