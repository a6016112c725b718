/*
 * Integer variant of the input dialog. It shows the start value as decimal text and accepts OK
 * only when the trimmed text parses as an int, then converts the result back to an int.
 */
package daldario.mobile.gui.dialogs;

import daldario.mobile.UtilsM;

import org.eclipse.swt.widgets.Shell;

public class IntegerInputDialog extends CommonInputDialog {

    public IntegerInputDialog(Shell parent) {
        super(parent);
    }

    /**
     * For example, a startValue of -5 appears in the field as "-5".
     */
    public boolean executed(String title, String caption, int startValue) {
        return internalExecuted(title, caption, Integer.toString(startValue));
    }

    /**
     * Runs during OK and reads the live text: " 42 " trims to "42" and passes, while "4.2" or ""
     * throw, so the error message is shown.
     */
    protected boolean isDataCorrect() {
        try {
            String internalRes = UtilsM.ifNull(internalGetValue()).trim();
            new Integer(internalRes);
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Unparseable text gives 0; this includes the "" stored after cancel.
     */
    public int getValue() {
        String internalRes = UtilsM.ifNull(internalGetValue()).trim();
        Integer intRes = null;
        try {
            intRes = new Integer(internalRes);
        } catch (Exception e) {
        }
        return intRes != null ? intRes.intValue() : 0;
    }

}
