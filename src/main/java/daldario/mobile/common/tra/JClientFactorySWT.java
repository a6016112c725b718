/*
 * Implements the JClientFactory hooks for an SWT GUI. With a live shell, messages go to confirm or
 * alert dialogs, the shell cursor switches between busy and normal, and descriptions appear in a
 * progress dialog. Without a shell, text is printed instead. _pokazOpis stores the dialog that
 * _zamknijOpis later closes.
 */
package daldario.mobile.common.tra;

import daldario.mobile.Http401Exc;
import daldario.mobile.gui.ProgressC;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class JClientFactorySWT extends JClientFactory {
  private final Shell parentShell;
  /**
   * Holds only the most recently opened dialog, so each _pokazOpis should be matched by a
   * _zamknijOpis.
   */
  private ProgressC progressDialog;
  
  public JClientFactorySWT(JRpcClientE pClient, Shell shell, String plikOpisy) {
    super(pClient, plikOpisy);
    parentShell=shell;
  }
  
  protected boolean _alert2(String msg) {
    if(parentShell==null) {
      System.err.println(msg);
      return false;
    }
    // Returns true for any answer other than SWT.NO. With no shell, the message is printed and
    // false is returned.
    int ret=SwtCommon.confirm(parentShell, msg+"Czy chcesz ponowic?");
    if(ret==SWT.NO) {
      return false;
    }else {
      return true;
    }
  }
  protected void _alert(Exception e, String msg) {
    if(parentShell==null) {
      System.err.println(msg);
    }else if( !(e instanceof Http401Exc)) {
      SwtCommon.alert(parentShell, msg);
    }
  }
  protected void _nieBusy() {
    if(parentShell==null || parentShell.isDisposed()) {
      return;
    }
    SwtCommon.setCursorRestore(parentShell);
  }
  protected void _busy() {
    if(parentShell==null || parentShell.isDisposed()) {
      return;
    }
    SwtCommon.setCursorBusy(parentShell);
  }
  
  protected void _pokazOpis(String opis) {
    // A disposed shell also falls back to printing.
    if( parentShell==null || parentShell.isDisposed() ) {
      System.out.println(opis);
    }else{
      progressDialog = ProgressC.showProgress(parentShell,
          opis);      
    }
  }
  protected void _zamknijOpis() {
    if( progressDialog!=null && !progressDialog.isDisposed() ) {
      progressDialog.close();
    }
  }

}
