/*
 * Groups action descriptors into numbered rows and renders them as a grid of SWT push buttons
 * inside a composite of a BtnMnuA form. Each action is stored with its row index in one list.
 * Visitors walk that list to find the last row and each row's members, and a matcher finds an
 * action by its shortcut key. prepareComposite records the owner form that getOwnerForm and
 * closeOwnerComposite use.
 */
package daldario.mobile.gui;

import daldario.mobile.util.SimpleCallback;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ActionMatrix
{
	/**
	 * When set, prepareComposite appends a back action with shortcut '0' as a new last row.
	 */
	private boolean hasReturnAction;
	

	public void setHasReturnAction(boolean hasReturnAction)
	{
		this.hasReturnAction=hasReturnAction;
	}
	
	private ActionDesc getFirstMatchingAction(Matcher m)
	{
		InnerActionDesc resid=getFirstMatchingInnerActionDesc(m);
		if (resid==null)
			return null;
		else
			return resid.action;
	}

	/**
	 * One-slot static array, shared by all instances, that addRowAction refills so it can pass a
	 * single action to addRowActions.
	 */
	private static ActionDesc tmp1ItemArray[]=new ActionDesc[1];

	public void addRowAction(ActionDesc action)
	{
		tmp1ItemArray[0] = action;
		addRowActions(tmp1ItemArray);
	}
	
	public void addRowActions(ActionDesc addedActions[])
	{
		if (actions == null)
			return;

		// Every action passed in one call lands in the same new row just after the current last
		// one. On an empty list the max is -1, so the first row is 0.
		int maxRowIndex=getMaxRowIndex();
		for (int index=0;index<addedActions.length;index++)
		{
			addAction(maxRowIndex+1,addedActions[index]);
		}
	}
	
	private void addAction(int row,ActionDesc action)
	{
		actions.add(new InnerActionDesc(row,action));
	}
	
	private static class MaxRowVisitor implements Visitor
	{
		/**
		 * Stays -1 for an empty list, so the row loops that start at 0 run no times.
		 */
		int max=-1;
		
		public boolean visit(InnerActionDesc desc)
		{
			if (desc.row > max)
				max = desc.row;
			return true;
		}
	}
	
	private interface Matcher
	{
		public boolean matches(InnerActionDesc desc);
	}

	private interface Visitor
	{
		public boolean visit(InnerActionDesc desc);
	}

	private int getMaxRowIndex()
	{
		MaxRowVisitor maxRowVisitor=new MaxRowVisitor();
		visitAll(maxRowVisitor);
		return maxRowVisitor.max;
	}

    private InnerActionDesc[] getActionsOfSelectedRow(final int row)
	{
		final ArrayList actions=new ArrayList();
		Visitor v=new Visitor(){
			public boolean visit(InnerActionDesc desc)
			{
				if (desc.row==row)
					actions.add(desc);
				return true;
			}
		};
		visitAll(v);
		return (InnerActionDesc[]) actions.toArray(new InnerActionDesc[actions.size()]);
	}
	
	ArrayList actions = new ArrayList();

	private boolean returnActionAdded;

	private BtnMnuA ownerMenuForm;
	
	public void prepareComposite(BtnMnuA ownerMenuForm,Composite composite)
	{
		// The flag keeps repeated calls from appending a second back row.
		if (hasReturnAction && !returnActionAdded)
		{
			SimpleCallback backCallback= new SimpleCallback(){
				public void call()
				{
					// The owner form is read when the button is clicked, after prepareComposite
					// has stored it below.
					ActionMatrix.this.getOwnerForm().simulatePressingBackButton();
				}
			};
			ActionDesc action=new ActionDesc("Powr\u00f3\u0107",backCallback);
			action.setKeyShortcut('0');
			addRowAction(action);
			returnActionAdded=true;
		}
		
		this.ownerMenuForm = ownerMenuForm;
		final int buttonHeight = 31;
		int maxRow=getMaxRowIndex();
		// The column count is the largest number of actions in any row. For example, rows of 1, 3
		// and 2 actions give a 3-column grid.
		int maxColumns=getRowMaxColumnCount();
		GridLayout gridLayout=new GridLayout();
		composite.setLayout(gridLayout);
		gridLayout.numColumns=maxColumns;
		gridLayout.makeColumnsEqualWidth=true;
		for (int rowIndex=0;rowIndex<=maxRow;rowIndex++)
		{
			InnerActionDesc innerActions[]=getActionsOfSelectedRow(rowIndex);
			for (int actionIndex=0;actionIndex<innerActions.length;actionIndex++)
			{
				InnerActionDesc innerAction=innerActions[actionIndex];
				Button b=createButton(ownerMenuForm,composite,innerAction);
				if (b!=null)
				{
					GridData gd = new GridData();
					gd.horizontalAlignment=GridData.FILL;
					gd.heightHint=buttonHeight;
					// A lone action in a row spans every column. With five or more rows (max index
					// 4 or higher), such buttons also take spare vertical space.
					if (innerActions.length==1)
					{
						gd.horizontalSpan=maxColumns;
						gd.grabExcessHorizontalSpace=true;
						gd.grabExcessVerticalSpace=maxRow>=4;
					}
					b.setLayoutData(gd);
				}
			}
		}
		composite.layout();
	}

	public void closeOwnerComposite()
	{
		if (ownerMenuForm!=null)
			ownerMenuForm.closeCompositeViaBackButton();
	}

	public BtnMnuA getOwnerForm()
	{
		return ownerMenuForm;
	}

	private Button createButton(BtnMnuA ownerMenuForm,Composite parentComposite,InnerActionDesc innerAction)
	{
		// Only actions with a shortcut get a button, labelled as the key, a dot and a space, then
		// the caption. The others yield null and get no layout data.
		if (innerAction.action.hasShortcut())
		{
			final StringBuffer buffer = new StringBuffer();
			buffer.append(innerAction.action.getKeyShortcut()).append(". ");
			buffer.append(innerAction.action.getCaption());
			Button b = new Button(parentComposite, SWT.PUSH | SWT.CENTER);
			b.setText(buffer.toString());
			ownerMenuForm.prepareButtonsShortcutService(b, innerAction.action.getKeyShortcut());
			return b;
		}
		else
		{
			return null;
		}
	}

	private int getRowMaxColumnCount()
	{
		// Starting at 1 gives even an empty matrix a one-column layout.
		int max=1;
		int maxRowIndex=getMaxRowIndex();
		for (int rowIndex=0;rowIndex<=maxRowIndex;rowIndex++)
		{
			InnerActionDesc[]rowActions=getActionsOfSelectedRow(rowIndex);
			if (rowActions.length > max)
				max = rowActions.length;
		}
		return max;
	}

	public void reassignShortcuts(ActionDesc specialBackAction)
	{
		// Shortcuts are handed out in list order from these characters, skipping the given back
		// action. Actions beyond the last character keep their existing shortcut.
		String availableChars="1234567890ABCDEFGHIKL";
		int charIndex=0;
		for (int index=0;index<actions.size();index++)
		{
			InnerActionDesc actionDesc=(InnerActionDesc)actions.get(index);
			if (specialBackAction!=null && specialBackAction.equals(actionDesc.action))
				continue;
			
			if (charIndex < availableChars.length())
				actionDesc.action.setKeyShortcut(availableChars.charAt(charIndex));
			charIndex++;
		}
	}

	private void visitAll(Visitor v)
	{
		for (int index=0;index<actions.size();index++)
		{
			// A visitor that returns false ends the walk early.
			if (!v.visit((InnerActionDesc)actions.get(index)))
				break;
		}
	}
	
	private InnerActionDesc getFirstMatchingInnerActionDesc(Matcher m)
	{
		for (int index=0;index<actions.size();index++)
		{
			InnerActionDesc iad=(InnerActionDesc)actions.get(index);
			if (m.matches(iad))
				return iad;
		}
		return null;
	}

	public ActionDesc getActionHavingShortCut(final char shortcut)
	{
		return getFirstMatchingAction(new Matcher(){
			public boolean matches(InnerActionDesc desc)
			{
				return desc.action.getKeyShortcut()==shortcut; //ma skrót o zadanej wartosci
			}
		});
	}
}
