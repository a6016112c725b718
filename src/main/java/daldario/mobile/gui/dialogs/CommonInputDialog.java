/*
 * Shows a modal dialog with a caption, one single-line text field and two buttons, then blocks in
 * its own event loop until the shell is disposed. internalExecuted builds and opens the shell, and
 * the shared selAd listener sends each button press to doOkAction or doCancelAction. Each of these
 * stores internalResult, sets okSelected and disposes the shell, which ends the loop. Subclasses
 * add checks by overriding isDataCorrect, which getValidationError consults before OK is accepted.
 * They can also override onAfterConfirmation, which runs once the text is stored but while the
 * widgets still exist.
 */
package daldario.mobile.gui.dialogs;

import daldario.mobile.UtilsM;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class CommonInputDialog extends Dialog {

    private Text inputText;
    private Button buttonOK, buttonCancel;
    private Shell shell;
    /**
     * Set only by the button actions; internalExecuted returns it.
     */
    private boolean okSelected;
    /**
     * Text captured when a button closes the dialog: the field contents on OK, "" on cancel.
     */
    private String internalResult;

    public CommonInputDialog(Shell parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Must run on the UI thread of the parent's display, as SWT requires. It returns true only
     * when OK passed validation.
     */
    protected boolean internalExecuted(String title, String caption, String startValue) {
        // Reset so that reusing the instance cannot report an earlier OK.
        okSelected = false;
        Shell parent = getParent();
        shell = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
        shell.setText(title);

        FormLayout fl = new FormLayout();
        shell.setLayout(fl);

        Composite captionComposite = new Composite(shell, SWT.NONE); {
            FormData fd = new FormData();
            fd.top = new FormAttachment(0, 5);
            fd.left = new FormAttachment(0, 5);
            captionComposite.setLayoutData(fd);
        }
        RowLayout rrl = new RowLayout(SWT.HORIZONTAL); {
            rrl.center = true;
            rrl.wrap = false;
            captionComposite.setLayout(rrl);
        }
        Label captionLabel = new Label(captionComposite, SWT.NONE);
        captionLabel.setText(caption);

        new Label(shell, SWT.NONE);

        // With numerator 0 each attachment is a fixed pixel offset, so this row spans x 5 to 200
        // and y 40 to 60.
        Composite inputComposite = new Composite(shell, SWT.NONE); {
            FormData fd = new FormData();
            fd.bottom = new FormAttachment(0, 60);
            fd.right = new FormAttachment(0, 200);
            fd.top = new FormAttachment(0, 40);
            fd.left = new FormAttachment(0, 5);
            inputComposite.setLayoutData(fd);
        }
        RowLayout ll = new RowLayout(SWT.HORIZONTAL); {
            ll.marginLeft = 0;
            ll.marginTop = 0;
            ll.center = true;
            inputComposite.setLayout(ll);
        }
        Label valueLabel = new Label(inputComposite, SWT.NONE);
        valueLabel.setText("Wartość:");

        inputText = new Text(inputComposite, SWT.BORDER | SWT.SINGLE); {
            RowData rd = new RowData();
            rd.width = 80;
            inputText.setLayoutData(rd);
        }
        // A null start value shows an empty field instead of failing in setText.
        if (startValue != null) {
            inputText.setText(startValue);
        } else {
            inputText.setText("");
        }
        // The start value is selected so that typing replaces it.
        inputText.selectAll();

        // Fixed band at x 5 to 200 and y 70 to 100, below the input row.
        Composite buttonsComposite = new Composite(shell, SWT.NONE); {
            FormData fd = new FormData();
            fd.bottom = new FormAttachment(0, 100);
            fd.right = new FormAttachment(0, 200);
            fd.top = new FormAttachment(0, 70);
            fd.left = new FormAttachment(0, 5);
            buttonsComposite.setLayoutData(fd);
        }
        RowLayout ll2 = new RowLayout(SWT.HORIZONTAL); {
            ll2.marginLeft = 0;
            ll2.marginTop = 0;
            ll2.center = true;
            buttonsComposite.setLayout(ll2);
        }
        buttonOK = new Button(buttonsComposite, SWT.PUSH);
        buttonOK.setText("Ok");
        // Both buttons share one adapter, which tells them apart by event source.
        buttonOK.addSelectionListener(selAd);

        buttonCancel = new Button(buttonsComposite, SWT.PUSH);
        buttonCancel.setText("Wróć");
        buttonCancel.addSelectionListener(selAd);

        // Cancelling the Escape traversal stops Escape from closing the shell, so the result
        // always comes from one of the buttons.
        shell.addListener(SWT.Traverse, new Listener() {

            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                }
            }
        });
        // Enter triggers OK through the default button, so validation still runs.
        shell.setDefaultButton(buttonOK);
        // Sizes the shell to fit the form attachments before it is shown.
        shell.pack();
        shell.open();

        // Nested event loop; it exits when doOkAction or doCancelAction disposes the shell.
        Display display = parent.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return okSelected;
    }

    /**
     * Returns the stored result once a button has closed the dialog, otherwise the live field
     * text. Validation during OK reads the text through this before internalResult is assigned.
     */
    protected String internalGetValue() {
        if (internalResult != null) {
            return internalResult;
        }
        // Reading a disposed widget throws in SWT, so "" is returned instead.
        if (shell.isDisposed() || inputText.isDisposed()) {
            return "";
        }
        return UtilsM.ifNull(inputText.getText());
    }

    /**
     * Default accepts any text; subclasses narrow it.
     */
    protected boolean isDataCorrect() {
        return true;
    }

    /**
     * A non-empty message blocks OK and is shown to the user.
     */
    protected String getValidationError() {
        if (!isDataCorrect()) {
            return "Niepoprawny format danych.";
        }
        return "";
    }

    private SelectionAdapter selAd = new SelectionAdapter() {

        public void widgetSelected(SelectionEvent evt) {
            if (evt.getSource() == buttonOK) {
                doOkAction();
                evt.doit = false;
            } else if (evt.getSource() == buttonCancel) {
                doCancelAction();
                evt.doit = false;
            }
        }
    };

    /**
     * Storing "" makes the value read after cancel empty rather than whatever was typed.
     */
    private void doCancelAction() {
        internalResult = "";
        okSelected = false;
        shell.dispose();
    }

    /**
     * Hook that runs after internalResult is set and before the shell is disposed, so the widgets
     * are still readable.
     */
    protected void onAfterConfirmation() {
    }

    /**
     * On a validation failure the dialog stays open, and the text is reselected and focused so the
     * user can retype.
     */
    private void doOkAction() {
        String errorDesc = getValidationError();
        if (!UtilsM.napisPustyLubTylkoSpacje(errorDesc)) {
            SwtCommon.alert(getParent(), errorDesc);
            inputText.selectAll();
            inputText.forceFocus();
            return;
        }
        // Captured before dispose, because the text widget cannot be read afterwards.
        internalResult = UtilsM.ifNull(inputText.getText());
        onAfterConfirmation();
        // Set after the hook, so if the hook throws, the dialog stays open and okSelected stays
        // false.
        okSelected = true;
        shell.dispose();
    }

}
