/*
 * Shows one pallet's details in a four-column grid: contractor, warehouse, creation date, status
 * and number/id. It offers buttons to go back, print the pallet's label, or set its status to full
 * or loaded. pokaz fills the value labels from a Paleta, keeps it in shownPalet and then calls
 * runUI. The button handlers read shownPalet, so they act on the pallet passed last and do nothing
 * if it was null. The two status buttons ask for confirmation, send the new status through the
 * pallet client and then call zakonczUI, as the back button does.
 */
package daldario.mobile.paleta;

import base.controls.ControlFactory;
import base.controls.ExtendedLabel;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaStatus;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

public class PaletaDetailComposite extends CompositeDialog {
  // controls
  private Button btnWroc;
  private Button btnPelna;
  private Label lKontrah;
  private Label lKontrahData;
  private Label lMagazyn;
  private Label lMagazynData;
  private Label lDataZal;
  private Label lDataZalData;
  private Label lStatus;
  private Label lStatusData;
  private Button btnZalad;
  private Button btnPrint;
  // props
	protected Paleta shownPalet;
	private Label lId;
	private ExtendedLabel lIdData;

  public PaletaDetailComposite(ContC parent) {
    super(parent, SWT.BORDER);
    initGUI();
  }

  private void initGUI() {
    try {
      // Columns are not of equal width. Each row below is a caption spanning two columns followed
      // by its value spanning two, so each pair fills exactly one row.
      GridLayout grid_layout = new GridLayout(4, false);
      setLayout(grid_layout);

      // row 1
      lId = ControlFactory.createLabel(this, SWT.NONE);
      GridData lId_LData = new GridData();
      lId_LData.horizontalSpan = 2;
			lId.setLayoutData(lId_LData);
      lId.setText("Nr / Id");

      lIdData = ControlFactory.createLabel(this, SWT.NONE);
      GridData lIdData_LData = new GridData();
      lIdData_LData.horizontalSpan = 2;
			lIdData.setLayoutData(lIdData_LData);
      // pack sizes labels from their text at that moment, so the trailing spaces in these
      // placeholder texts reserve width for the values pokaz sets later.
      lIdData.setText("Nr / Id       ");

      // row 2 - kontrahent
      lKontrah = ControlFactory.createLabel(this, SWT.NONE);
      GridData lKontrah_LData = new GridData();
      lKontrah_LData.horizontalSpan = 2;
			lKontrah.setLayoutData(lKontrah_LData);
      lKontrah.setText("Kontrahent");

      lKontrahData = ControlFactory.createLabel(this, SWT.NONE);
      GridData lKontrahData_LData = new GridData();
      lKontrahData_LData.horizontalSpan = 2;
			lKontrahData.setLayoutData(lKontrahData_LData);
      lKontrahData.setText("Kontrah - data        ");

      // row 3
      lMagazyn = ControlFactory.createLabel(this, SWT.NONE);
      GridData lMagazyn_LData = new GridData();
      lMagazyn_LData.horizontalSpan = 2;
			lMagazyn.setLayoutData(lMagazyn_LData);
      lMagazyn.setText("Magazyn");

      lMagazynData = ControlFactory.createLabel(this, SWT.NONE);
      GridData lMagazynData_LData = new GridData();
      lMagazynData_LData.horizontalSpan = 2;
			lMagazynData.setLayoutData(lMagazynData_LData);
      lMagazynData.setText("Magazyn - data       ");

      // row 4
      lDataZal = ControlFactory.createLabel(this, SWT.NONE);
      GridData lDataZal_LData = new GridData();
      lDataZal_LData.horizontalSpan = 2;
			lDataZal.setLayoutData(lDataZal_LData);
      lDataZal.setText("Data utw.");

      lDataZalData = ControlFactory.createLabel(this, SWT.NONE);
      GridData lDataZalData_LData = new GridData();
      lDataZalData_LData.horizontalSpan = 2;
			lDataZalData.setLayoutData(lDataZalData_LData);
      lDataZalData.setText("data            ");

      // row 5 - status
      lStatus = ControlFactory.createLabel(this, SWT.NONE);
      GridData lStatus_LData = new GridData();
      lStatus_LData.horizontalSpan = 2;
			lStatus.setLayoutData(lStatus_LData);
      lStatus.setText("Status");

      lStatusData = ControlFactory.createLabel(this, SWT.NONE);
      GridData lStatusData_LData = new GridData();
      lStatusData_LData.horizontalSpan = 2;
      // Only the status value grabs extra horizontal space, so the value columns widen to fill the
      // composite.
      lStatusData_LData.grabExcessHorizontalSpace = true;
			lStatusData.setLayoutData(lStatusData_LData);
      lStatusData.setText("status             ");

      // Four labels per pass over five passes make twenty empty cells, which fill five whole grid
      // rows and push the buttons further down.
      for (int i = 0; i < 5; i++) {
        new Label(this, SWT.NONE);
        new Label(this, SWT.NONE);
        new Label(this, SWT.NONE);
        new Label(this, SWT.NONE);
      }

      // buttons row
      btnWroc = new Button(this, SWT.PUSH | SWT.CENTER);
      btnWroc.setText("Powrót");
      btnWroc.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent evt) {
          zakonczUI();
        }
      });
      btnPrint = new Button(this, SWT.PUSH | SWT.CENTER);
			btnPrint.setText("Drukuj");
			btnPrint.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					// PaletaUtils asks for the label count before it sends the print request.
					if (shownPalet != null)
						PaletaUtils.drukujEtykietePalety(shownPalet);
				}
			});
      btnPelna = new Button(this, SWT.PUSH | SWT.CENTER);
      btnPelna.setText("Pełna");
      btnPelna.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent arg0) {
          if (shownPalet != null) {
            if (SwtCommon.confirmed(getShell(), "Czy zaznaczyć paletę jako pełna?")) {
            	// The view closes after this call whatever the client returns.
            	Common.getPaletaClient().zmienStatusPalety(shownPalet.id_xxx_paleta, PaletaStatus.PELNA);
							zakonczUI();
            }
          }
        }
      });
      btnZalad = new Button(this, SWT.PUSH | SWT.CENTER);
      btnZalad.setText("Załaduj");
      btnZalad.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent arg0) {
          if (shownPalet != null) {
            if (SwtCommon.confirmed(getShell(), "Czy zaznaczyć paletę jako załadowaną?")) {
            	Common.getPaletaClient().zmienStatusPalety(shownPalet.id_xxx_paleta, PaletaStatus.ZALADOWANA);
							zakonczUI();
            }
          }
        }
      });

      // layout and pack size the controls from their current text, and setSize then replaces the
      // packed size with the shell width and container height from Main.
      this.layout();
      pack();
      setSize(Main.shellWidth, Main.containerHeight);
    } catch (Exception e) {
    	// An exception while building controls is only printed, so the composite may be left
    	// partly built.
    	e.printStackTrace();
    }
  }
  
  /**
   * Shows a fixed alert; nothing in this class calls it.
   */
  protected void showNotImplementedYet() {
    SwtCommon.alert(getShell(), "Obsługa będzie wkrótce zaimplementowana");
  }

  public void pokaz(Paleta paleta) {
  	shownPalet = paleta;
  	
  	if(paleta == null) {
      lKontrahData.setText("");
      lMagazynData.setText("");
      lDataZalData.setText("");
      lStatusData.setText("");
      lIdData.setText("");
  	} else {
  		lKontrahData.setText(paleta.nazwaKtr);
      lMagazynData.setText(paleta.nazwaMag);
      lDataZalData.setText(paleta.dataZalozenia);
      lStatusData.setText(paleta.getPelenOpisStatusu());
      // The id label reads "nr / id"; for example, nr_palety 7 and id_xxx_paleta 1234 give "7 /
      // 1234".
      StringBuffer sb = new StringBuffer();
      sb.append(Integer.toString(paleta.nr_palety));
      sb.append(" / ");
      sb.append(Integer.toString(paleta.id_xxx_paleta));
      
      lIdData.setText(sb.toString());
  	}

    // Reached in both branches, so a null pallet still opens the view, with every value blank.
    runUI();
  }
}
