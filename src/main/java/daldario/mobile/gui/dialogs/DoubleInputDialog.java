/*
 * Reads a double from the user through the inherited input dialog. The start value is shown with 0
 * to 3 decimals, and either a comma or a dot is accepted as the separator. executed stores the
 * precision before formatting because getDecimalFormat reads it. The format is built on first use
 * and then kept, so later calls reuse the first pattern. getValue and isDataCorrect parse the same
 * normalized text.
 */
package daldario.mobile.gui.dialogs;

import daldario.mobile.UtilsM;

import java.text.DecimalFormat;

import org.eclipse.swt.widgets.Shell;

public class DoubleInputDialog extends CommonInputDialog {

    private int precision;

    public DoubleInputDialog(Shell parent) {
        super(parent);
    }

    public boolean executed(String title, String caption, double startValue, int precision) {
        this.precision = precision;
        // The precision is set first so the right pattern is built. A comma produced by the
        // default locale is turned into a dot, so 2.5 with precision 2 is shown as "2.50".
        return internalExecuted(title, caption, getDecimalFormat().format(startValue).replace(',', '.'));
    }

    public double getValue() {
        // The text is trimmed and commas become dots, so " 1,5 " parses as 1.5.
        String strValue = UtilsM.ifNull(internalGetValue()).trim().replace(',', '.');
        Double doubleValue = null;
        try {
            doubleValue = new Double(strValue);
        } catch (NumberFormatException e) {}
        // Text that cannot be parsed yields 0 rather than an exception.
        return doubleValue != null ? doubleValue.doubleValue() : 0;
    }

     protected boolean isDataCorrect() {
        String strValue = UtilsM.ifNull(internalGetValue()).trim().replace(',', '.');
        try {
            new Double(strValue);
            return true;
        } catch (NumberFormatException e) {}
        return false;
    }

    private DecimalFormat df;

    public DecimalFormat getDecimalFormat() {
        if (df != null) {
            return df;
        } else {
            switch (precision) {
            case 0:
                return df = new DecimalFormat("########0");
            case 1:
                return df = new DecimalFormat("########0.0");
            case 2:
                return df = new DecimalFormat("########0.00");
            case 3:
                return df = new DecimalFormat("########0.000");
            // Only precisions 0 to 3 are supported; any other value throws.
            default:
                throw new RuntimeException("nieobslugiwana ilosc miejsc po przecinku: " + precision);
            }
        }
    }

}
