/*
 * Describes one table column: caption, size, a StringDataGetter that turns a row object into its
 * display text, an SWT alignment style, movable and packable flags, and an optional MultiRowCode.
 * The three-argument constructor sets the defaults SWT.LEFT, movable and packable. The
 * four-argument constructor chains to it and then stores the MultiRowCode, which otherwise stays
 * null.
 */
package base.data;

import daldario.mobile.MultiRowCode;

import org.eclipse.swt.SWT;

public class ColumnDef
{
	private String caption;
	private int size;
	private StringDataGetter dataGetter;
	private int style;
	private boolean movable;
	private boolean packable;
	private MultiRowCode multiRowCode;

	public ColumnDef(String caption, int size, StringDataGetter dataGetter)
	{
		this.caption = caption;
		this.size = size;
		this.dataGetter = dataGetter;
		style = SWT.LEFT;
		movable = true;
		packable = true;
	}

	public ColumnDef(MultiRowCode mrc, String caption, int size, StringDataGetter dataGetter)
	{
		// Chaining first applies the defaults, so only the MultiRowCode differs between the two
		// constructors.
		this(caption, size, dataGetter);
		setMultiRowCode(mrc);
	}

	public void setMultiRowCode(MultiRowCode multiRowCode)
	{
		this.multiRowCode = multiRowCode;
	}

	public MultiRowCode getMultiRowCode()
	{
		return multiRowCode;
	}

	public void setPackable(boolean aPackable)
	{
		packable = aPackable;
	}

	public boolean isPackable()
	{
		return packable;
	}

	public String getCaption()
	{
		return caption;
	}

	public int getSize()
	{
		return size;
	}

	public StringDataGetter getDataGetter()
	{
		return dataGetter;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	public int getStyle()
	{
		return style;
	}

	public void setMovable(boolean movable)
	{
		this.movable = movable;
	}

	public boolean isMovable()
	{
		return movable;
	}
}
