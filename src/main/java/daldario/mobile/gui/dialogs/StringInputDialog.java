/*
 * Text variant of the input dialog. Any input passes validation, and the value is returned as
 * entered.
 */
package daldario.mobile.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

public class StringInputDialog extends CommonInputDialog {

    public StringInputDialog(Shell parent) {
        super(parent);
    }

    /**
     * A null startValue shows an empty field.
     */
    public boolean executed(String title, String caption, String startValue) {
        return internalExecuted(title, caption, startValue);
    }

    public String getValue() {
        return internalGetValue();
    }

}
