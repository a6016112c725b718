/*
 * Lists every package record fetched from the Dod client and lets the user delete, edit or add
 * packages from that list. A single InnerActions object serves as the delete, direct-update and
 * insert action handed to RecordSelectionComposite. Each action talks to the Dod client and
 * returns true only when a change was sent. Edits and inserts go through a DodOpakC editor that is
 * disposed once each action finishes.
 */
package daldario.mobile.common.przeglady;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import org.eclipse.swt.SWT;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.common.dod.DodIF;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.przeglady.base.RecordDeleteAction;
import daldario.mobile.common.przeglady.base.RecordInsertAction;
import daldario.mobile.common.przeglady.base.RecordSelectionComposite;
import daldario.mobile.common.przeglady.base.RecordUpdateAction;
import daldario.mobile.dod.DodOpakC;
import daldario.mobile.gui.SwtCommon;

class PokazWszystkichOpakowan extends RecordSelectionComposite {

	/**
	 * Implements all three action interfaces so one instance can be returned by each action getter
	 * below.
	 */
	private class InnerActions implements RecordDeleteAction, RecordUpdateAction, RecordInsertAction {
		/**
		 * Fetches the full package list from the Dod client on every call; nothing is cached here.
		 */
		@Override
		public Object[] getRecords() {
			DodIF Dod = Common.getDodClient();
			return Dod.pobierzWszystkieOpakowania();
		}

		/**
		 * Asks for confirmation first. On YES it sends the delete by id and returns true whether
		 * or not a result string comes back; the alert appears only for a non-null result. Any
		 * other answer returns false and sends nothing.
		 */
		@Override
		public boolean recordDeleted(Object record) {
			OpakKartM opak = (OpakKartM) record;
			int ret = SwtCommon.confirm(getShell(), "Czy chcesz usunąć opakowanie " + opak.nazwa + "?");
			if (ret == SWT.YES) {
				DodIF Dod = Common.getDodClient();
				String res = Dod.usunOpakowanie(opak.id);
				if(res != null) {
					SwtCommon.alert(getShell(), "opakowanie usuniete.");
				}
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Opens the editor prefilled with the record. A null result from the editor returns false
		 * with no server call; otherwise the edited copy is sent through poprawOpakowanie. The
		 * finally block disposes the editor on every path, including exceptions.
		 */
		@Override
		public boolean recordUpdated(Object record) {
			DodOpakC ddo = new DodOpakC(getParent());
			try {
				OpakKartM edn = (OpakKartM) record;
				OpakKartM res = ddo.dodOpak(edn);
				if(res == null) {
					return false;
				} else {
					DodIF Dod = Common.getDodClient();
					Dod.poprawOpakowanie(res);
					return true;
				}
			} finally {
				SwtCommon.safeDispose(ddo);
			}
		}
		/**
		 * Passing null opens the editor empty. A null result returns false before any server call;
		 * otherwise the new package is sent and the returned string is shown in an alert.
		 */
		@Override
		public boolean recordInserted() {
			DodOpakC d = new DodOpakC(getParent());
			try {
				OpakKartM o = d.dodOpak(null);
				if(o == null) {
					return false;
				}
				DodIF Dod = Common.getDodClient();
				String res = Dod.dodajOpakowanie(o);
				SwtCommon.alert(getShell(), "dodane opakowanie: " + res);
			} finally {
				SwtCommon.safeDispose(d);
			}
			return true;
		}
	}
	/**
	 * Created eagerly, so getActions normally returns this same instance; it rebuilds one only if
	 * the field has been set to null.
	 */
	private InnerActions actions = new InnerActions();
	
	private InnerActions getActions() {
		if (actions == null) {
			actions = new InnerActions();
			return actions;
		}
		return actions;
	}

	public PokazWszystkichOpakowan(ContC cont) {
		super(cont);
	}
	
	protected String getTitle() {
		return "lista opakowań: ";
	}

	@Override
	protected RecordDeleteAction getDeleteAction() {
		return getActions();
	}

	@Override
	protected boolean hasSelection() {
		return false;
	}
	
	@Override
	protected RecordUpdateAction getDirectUpdateAction() {
		return getActions();
	}
	
	@Override
	protected RecordInsertAction getInsertAction() {
		return getActions();
	}

	/**
	 * Loads the records through the actions object, so the list shows the server's current
	 * packages each time it opens.
	 */
	public void pokazOpakowania() {
		getChoosenRecord(actions.getRecords());
	}
	
	private ColumnDef[] columnsDef;
	protected ColumnDef[] getColumnsDef() {
		if(columnsDef != null) {
			return columnsDef;
		}
		ColumnDef nazwaColumnDef = new ColumnDef("Nazwa", 20, new StringDataGetter() {
			public String getData(Object record) {
				OpakKartM opak = (OpakKartM)record;
				return opak.nazwa;
			}
		}); 
		// Shows ileWopak through Double.toString, so 12 appears as "12.0".
		ColumnDef iloscColumnDef = new ColumnDef("Ilość", 35, new StringDataGetter() {
			public String getData(Object record) {
				OpakKartM opak = (OpakKartM)record;
				return Double.toString(opak.ileWopak);
			}
		});
		
		columnsDef = new  ColumnDef[] {nazwaColumnDef, iloscColumnDef};
		return columnsDef;
	}
	
	
}
