/*
 * Opens the SPR dialogs. The constructor takes the client and config from Common, and warns on the
 * container's shell if the config is missing. Each main method builds one dialog, runs it with
 * that client and config, and disposes it even if the run throws.
 */
package daldario.mobile.spr;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;

public class MainSPR {
    public SprIF SPR;
    public ContC contC;

    public MainSPR(ContC container) {
        contC = container;
        SPR = Common.getSprClient();
        conf = Common.getSprCC();
        if (conf == null) {
            SwtCommon.alert(container.getShell(), "błąd pobierania konfiguracji!!!");
        }
    }

    /**
     * Field initializers run before the constructor body wherever they appear, so this null never
     * overwrites the value assigned there.
     */
    public SprClientConfig conf = null;

    public void mainLoop() {
        SprMainDialog w = new SprMainDialog(contC);
        try {
            w.sprawdzaj(SPR, conf);
        } finally {
            SwtCommon.safeDispose(w);
        }
    }

    public void mainLP() {
        SprLpMainDlg w = new SprLpMainDlg(contC, SWT.NONE);
        try {
            w.sprawdzajLP(SPR, conf);
        } finally {
            SwtCommon.safeDispose(w);
        }
    }
}
