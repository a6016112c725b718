/*
 * Holds a growable list of objects copied from an array, with indexed access, appending and
 * removal. It also has two scans that pass the items in index order to a callback.
 */
package daldario.mobile.datamodel;

import daldario.mobile.util.Matcher;
import daldario.mobile.util.Visitor;

import java.util.Vector;

/**
 * tablica rekordow: przeszukiwanie, odwiedzanie, dodawanie i usuwanie
 */
public class ManagedArray {
	private final Vector items;

	public ManagedArray(Object[] array) {
		items = new Vector();
		// A null array gives an empty list rather than an exception.
		if (array != null) {
			for (int i = 0; i < array.length; i++)
				items.addElement(array[i]);
		}
	}

	public int getRecordCount() {
		return items.size();
	}

	public Object getItem(int n) {
		// An index outside 0 to count minus 1 throws, as Vector.elementAt does.
		return items.elementAt(n);
	}

	public void addItem(Object item) {
		items.addElement(item);
	}

	public void removeItem(Object item) {
		// Removes only the first item equal to the argument by equals, and does nothing if there
		// is none.
		items.removeElement(item);
	}

	public Object findFirstMatched(Matcher matcher) {
		for (int i = 0; i < items.size(); i++) {
			if (matcher.matches(items.elementAt(i)))
				return items.elementAt(i);
		}
		// Null is returned both when nothing matches and when the matching item is itself null.
		return null;
	}

	public void visitAll(Visitor visitor) {
		for (int i = 0; i < items.size(); i++) {
			// A false result from the visitor stops the walk at that item.
			if (!visitor.visit(items.elementAt(i)))
				return;
		}
	}
}
