/*
 * Runs the inventory workflow inside the container. The outer loop fetches documents and lets the
 * user pick one. The inner loop repeatedly fetches that document's sheets and opens the chosen
 * sheet for editing. Choosing no sheet returns to document selection. A null list, choosing no
 * document or a disposed container ends mainLoop.
 */
package daldario.mobile.inw;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.inw.ArkInw;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.InwIF;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprIF;

public class MainINW {
	
    public ContC containerComposite;

    public MainINW(ContC container) {
    	containerComposite = container;
    }
	
    public InwClientConfig conf = null;
    private InwIF INW;

	public void mainLoop() {
        INW = Common.getInwClient();
        conf = Common.getInwCC();
		      
        while (!containerComposite.isDisposed()) {
            // Fetched again on each pass so that the list reflects earlier edits; a null list ends
            // the workflow.
            DokInw[] dokumentyDzis = INW.szukajDokInw();
            if (dokumentyDzis == null) {
                return;
            }
            DokInw dok = PrzegladyUtils.wybierzDokumentInw(containerComposite, dokumentyDzis);
            // The container may have been disposed while the user was choosing, so nothing else is
            // shown on it.
            if (containerComposite.isDisposed()) {
                return;
            }
            if (dok == null) {
                return;
            }
            while (true) {
                if (containerComposite.isDisposed()) {
                    return;
                }
                // Fetched again after each edit so that the sheet list is current.
                ArkInw[] arkuszeDokumentu = INW.pobierzArkuszeInw(dok.id_inwsp);
                if (arkuszeDokumentu == null) {
                    return;
                }
                ArkInw ark = PrzegladyUtils.wybierzArkuszInw(containerComposite, arkuszeDokumentu, dok);
                // Breaking, rather than returning, goes back to choosing a document.
                if (ark == null) {
                    break;
                }
                SprIF sprC = Common.getSprClient();
                Common.getSprCC();
                PrzegladyUtils.edytujArkusz(containerComposite, INW, dok, ark, conf, sprC);
            }
        }
    }

}
