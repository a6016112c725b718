package daldario.mobile.mnu;

import daldario.mobile.UtilsM;
import daldario.mobile.gui.BtnMnuA;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class MoBtnMnuA extends BtnMnuA
{
	protected String[] maska;

	public MoBtnMnuA(Composite parent)
	{
		super(parent);
	}

	/**
	 * Metoda disable'uje przyciski wg maski zarzadcy.
	 * Maska ma nastepujacy format:
	 *  1. {} - brak maski, dozwolone wszystko
	 *  2. {"1"} - zabroniony tylko przycisk komendy 1 (np. "1. ...")
	 *  3. {"*"} - dostep zabroniony, przyciski wyszarzone
	 * Elementy dluzsze niz jeden znak dotycza podmenu (patrz filterMask).
	 */
	protected void applyMask(String[] xmaska)
	{
		System.out.println("applyMask " + UtilsM.objArr2Str(xmaska));
		// The mask is stored before the empty check, so filterMask still sees it when it is empty.
		// A null mask fails at the length check.
		this.maska = xmaska;

		if (maska.length == 0)
			return;

		// "*" locks all buttons only as the sole element. Mixed with others, it is treated as a
		// plain one-character command.
		if (maska.length == 1 && "*".equals(maska[0]))
		{
			SwtCommon.alert(getShell(),"brak dostepu");

			for (int ix = 0; ix < btnArray.size(); ix++)
			{
			 Button btn = (Button) btnArray.get(ix);
			 btn.setEnabled(false);
			}
			return;
		}


		for (int ix = 0; ix < maska.length; ix++)
		{
			if (maska[ix].length() == 0)
				continue;

			if (maska[ix].length() == 1)
			{
				char ktoryBtn = maska[ix].charAt(0);
				for (int b = 0; b < btnArray.size(); b++)
				{
					Button btn = (Button) btnArray.get(b);
					// Every button's data must be a Character holding its command key, or this
					// cast fails.
					if (((Character) btn.getData()).charValue() == ktoryBtn)
						btn.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Odfiltrowuje maske dla komendy o konkretnej sygnaturze.
	 * Zwraca elementy maski zaczynajace sie od znaku komendy,
	 * bez dwoch pierwszych znakow. Elementy jednoznakowe sa pomijane.
	 * @param komenda komenda, dla ktorej zdejmujemy maske
	 * @return nowy wycinek maski
	 */
	protected String[] filterMask(char komenda)
	{
		System.out.println("filterMask " + komenda);

		if (maska.length == 0)
			return new String[0];


		ArrayList l = new ArrayList();
		for (int ix = 0; ix < maska.length; ix++)
		{
			if (maska[ix].length() == 0)
				continue;

			if (maska[ix].length() != 1)
			{
				//komenda komponowana
				char ktoryBtn = maska[ix].charAt(0);
				// substring(2) drops the command and its separator. From {"2", "5.1", "5.3.2"},
				// filterMask('5') gives {"1", "3.2"}.
				if (komenda == ktoryBtn)
					l.add(maska[ix].substring(2));
			}
		}

		return (String[]) l.toArray(new String[0]);
	}
}
