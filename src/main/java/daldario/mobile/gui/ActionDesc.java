/*
 * Describes one menu action: its caption, an optional one-character keyboard shortcut and the
 * callback run when the action fires. Setting a shortcut character also marks the action as having
 * one.
 */
package daldario.mobile.gui;

import daldario.mobile.util.SimpleCallback;

public class ActionDesc
{
	private boolean hasShortcut;
	private char keyShortcut = ' ';
	private String caption;
	private SimpleCallback callback;

	public ActionDesc(String caption,SimpleCallback callback)
	{
		this.caption=caption;
		this.callback=callback;
	}
	
	public void setHasShortcut(boolean hasShortcut)
	{
		this.hasShortcut=hasShortcut;
	}
	
	public void setKeyShortcut(char keyShortcut)
	{
		setHasShortcut(true);
		this.keyShortcut=keyShortcut;
	}
	
	public String getCaption()
	{
		return caption;
	}

	public boolean hasShortcut()
	{
		return hasShortcut;
	}

	public char getKeyShortcut()
	{
		return keyShortcut;
	}

	public void invokeCallback()
	{
		// With a null callback, invoking the action does nothing.
		if (callback!=null)
			callback.call();
	}
}
