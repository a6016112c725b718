/*
 * Asks how much of an item to move from a source storage location to a destination, or how much to
 * issue from the source when no destination is given. It returns the quantity in the item's base
 * unit, or POWROC on cancel. przeniesZMMSKL fills the labels, records the source stock in stanSrc
 * and runs the dialog loop through runUI until a handler sets zakonczUI. The amount can be typed
 * in base units or in packages: ustawOpakowania switches between the two and rescales the typed
 * figure, and okBtnWidgetSelected converts packages back to base units before checking the amount
 * against the source stock.
 */
package daldario.mobile.zms;

import base.controls.ControlFactory;

import daldario.mobile.ContC;
import daldario.mobile.Main;
import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.gui.CompositeDialog;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ZmmsklIloscC extends CompositeDialog
{
    private static final String ZMIANA_MSKL="Zmiana Miejsca Sk\u0142adowania:";
    private static final String WYDANIE_Z_MIEJSCA="Wydanie z miejsca:";
    /**
     * Returned on cancel. okBtnWidgetSelected accepts only amounts above zero, so an accepted
     * quantity can never equal this value.
     */
    static final double POWROC=-1;
	/**
	 * Starts as POWROC and is overwritten by every OK attempt that parses, even one that is later
	 * rejected; only an accepted OK or a cancel ends the dialog.
	 */
	private double resultIlosc=POWROC;
	
	private Button powrocBtn;
	private Label iloscSztOpakLab;
	private Button okBtn;
	private Label label2;
	private Label indeksLab;
	private Label miejsceDstLab;
	private Text iloscTxt;
	private Composite c1;
	private Label tytulLab;
	private Label label5;
	private Label miejsceSrcLab;
	private Label label3;
	/**
	 * Source location stock, copied from the chosen record before the dialog runs; the OK check
	 * rejects any amount larger than it.
	 */
	private double stanSrc;
    private Label label4;
    private Label stanSrcLab;
    private Label label6;
    private Label stanDstLab;
    private Label opakJmOpisLab;
    private Label opakJmLab;
    private Composite composite;
    private Button opakJmBtn;
	/**
	 * Package currently used for input. Null means the field holds base units and the labels show
	 * the item's unit.
	 */
	private OpakKartM wybranyOpak;
    /**
     * Item being moved; its defOpak is the only package offered, and its jm labels base-unit mode.
     */
    private Towar sz;

	public ZmmsklIloscC(ContC parent)
	{
		super(parent, SWT.NONE);
		initGUI();
	}
	
	private void initGUI()
	{
		try
		{
			GridLayout thisLayout = new GridLayout();
			thisLayout.horizontalSpacing = 0;
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 2;
			thisLayout.verticalSpacing = 2;
			thisLayout.makeColumnsEqualWidth = true;
			this.setLayout(thisLayout);
			{
				c1 = new Composite(this,SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 2;
				composite1Layout.marginHeight = 0;
				composite1Layout.marginWidth = 0;
				composite1Layout.verticalSpacing = 1;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.CENTER;
				composite1LData.grabExcessVerticalSpace = true;
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.widthHint = 200;
				composite1LData.heightHint = 178;
				c1.setLayoutData(composite1LData);
				c1.setLayout(composite1Layout);
				{
					tytulLab = ControlFactory.createLabel(c1, SWT.NONE);
					GridData label1LData = new GridData();
					label1LData.widthHint = 153;
					label1LData.heightHint = 22;
					label1LData.horizontalSpan = 2;
					tytulLab.setLayoutData(label1LData);
					tytulLab.setText(ZMIANA_MSKL);
				}
				{
					label2 = ControlFactory.createLabel(c1, SWT.NONE);
					label2.setText("Indeks:");
					GridData label2LData1 = new GridData();
					label2LData1.widthHint = 52;
					label2LData1.heightHint = 15;
					label2.setLayoutData(label2LData1);
				}
				{
					indeksLab = ControlFactory.createLabel(c1, SWT.NONE);
					GridData label1LData = new GridData();
					label1LData.widthHint = 102;
					label1LData.heightHint = 15;
					indeksLab.setLayoutData(label1LData);
				}
				{
					label3 = ControlFactory.createLabel(c1, SWT.NONE);
					label3.setText("Z miejsca:");
				}
				{
					miejsceSrcLab = ControlFactory.createLabel(c1, SWT.NONE);
					GridData iloscWopakLabLData = new GridData();
					iloscWopakLabLData.widthHint = 102;
					iloscWopakLabLData.heightHint = 14;
					miejsceSrcLab.setLayoutData(iloscWopakLabLData);
					miejsceSrcLab.setText("--");
				}
				{
					label4 = ControlFactory.createLabel(c1, SWT.NONE);
					label4.setText("     stan:");
				}
				{
					stanSrcLab = ControlFactory.createLabel(c1, SWT.NONE);
					GridData iloscWopakLabLData = new GridData();
					iloscWopakLabLData.widthHint = 102;
					iloscWopakLabLData.heightHint = 14;
					stanSrcLab.setLayoutData(iloscWopakLabLData);
					stanSrcLab.setText("--");
				}
				{
					label5 = ControlFactory.createLabel(c1, SWT.NONE);
					label5.setText("Na miejsce:");
				}
				{
					miejsceDstLab = ControlFactory.createLabel(c1, SWT.NONE);
					GridData razemLabLData = new GridData();
					razemLabLData.widthHint = 102;
					razemLabLData.heightHint = 14;
					miejsceDstLab.setLayoutData(razemLabLData);
					miejsceDstLab.setText("--");
				}
				{
					label6 = ControlFactory.createLabel(c1, SWT.NONE);
					label6.setText("     stan:");
				}
				{
					stanDstLab = ControlFactory.createLabel(c1, SWT.NONE);
					GridData razemLabLData = new GridData();
					razemLabLData.widthHint = 102;
					razemLabLData.heightHint = 14;
					stanDstLab.setLayoutData(razemLabLData);
					stanDstLab.setText("--");
				}
				{
				    iloscSztOpakLab = ControlFactory.createLabel(c1, SWT.NONE);
                    GridData label1LData = new GridData();
                    label1LData.widthHint = 51;
                    label1LData.heightHint = 14;
                    iloscSztOpakLab.setLayoutData(label1LData);
                    iloscSztOpakLab.setText("Ilo\u015b\u0107:");
				}
				{
					composite = new Composite(c1, SWT.NONE);
					RowLayout rl_composite = new RowLayout(SWT.HORIZONTAL);
					rl_composite.marginBottom = 0;
					rl_composite.marginRight = 0;
					rl_composite.center = true;
					rl_composite.marginTop = 0;
					rl_composite.marginLeft = 0;
					composite.setLayout(rl_composite);
					GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
					gd_composite.heightHint = 24;
					composite.setLayoutData(gd_composite);
					iloscTxt = new Text(composite, SWT.BORDER);
					iloscTxt.setLayoutData(new RowData(57, SWT.DEFAULT));
					opakJmBtn = new Button(composite, SWT.CENTER | SWT.PUSH);
					opakJmBtn.setLayoutData(new RowData(57, SWT.DEFAULT));
					opakJmBtn.setText("Opak/JM");
					opakJmBtn.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt)
						{
							opakJmBtnWidgetSelected(evt);
						}
					});
					iloscTxt.addSelectionListener(new SelectionAdapter()
					{
						public void widgetDefaultSelected(SelectionEvent evt)
						{
							iloscTxtWidgetDefaultSelected(evt);
						}
					});
					iloscTxt.addKeyListener(listener);
				}
				{
                    opakJmOpisLab = ControlFactory.createLabel(c1, SWT.NONE);
                    opakJmOpisLab.setText("Opak./JM:");
                    // This layout data is given to the value label opakJmLab created below, not to
                    // the caption label.
                    GridData OpakKartMLabLData = new GridData();
                    OpakKartMLabLData.widthHint = 92;
                    OpakKartMLabLData.heightHint = 14;
                    
                    opakJmLab = ControlFactory.createLabel(c1, SWT.NONE);
                    opakJmLab.setLayoutData(OpakKartMLabLData);
				}
				{
					powrocBtn = new Button(c1, SWT.PUSH | SWT.CENTER);
					GridData dodajKartotekeBtnLData = new GridData();
					dodajKartotekeBtnLData.widthHint = 142;
					dodajKartotekeBtnLData.horizontalSpan = 2;
					dodajKartotekeBtnLData.heightHint = 24;
					GridData powrocBtnLData = new GridData();
					powrocBtnLData.widthHint = 58;
					powrocBtnLData.heightHint = 24;
					powrocBtn.setLayoutData(powrocBtnLData);
					powrocBtn.setText("Powr\u00f3\u0107");
					powrocBtn.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt)
						{
							powrocBtnWidgetSelected(evt);
						}
					});
				}
				{
					okBtn = new Button(c1, SWT.PUSH | SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.widthHint = 84;
					button1LData.heightHint = 24;
					button1LData.grabExcessHorizontalSpace = true;
					okBtn.setLayoutData(button1LData);
					okBtn.setText("OK");
					okBtn.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt)
						{
							okBtnWidgetSelected(evt);
						}
					});
				}
			}
			layout();
			pack();
			this.setSize(Main.shellWidth, Main.containerHeight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
    
    
    /**
     * Up or down arrow in the quantity field toggles package mode like the Opak/JM button, and ESC
     * acts as Powrót.
     */
    private KeyListener listener=new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
          if(e.keyCode==SWT.ARROW_UP||e.keyCode==SWT.ARROW_DOWN)
            opakJmBtnWidgetSelected(null);
          else
            if(e.character==SWT.ESC)powrocBtnWidgetSelected(null);
        }
    };
    
    /**
     * Toggles from package mode back to base units, or otherwise into the item's default package
     * if it has one; with neither, nothing changes. This check also covers the arrow-key path,
     * which bypasses the disabled button.
     */
    private void opakJmBtnWidgetSelected(SelectionEvent evt)
    {
      if(wybranyOpak!=null)ustawOpakowania(null);
      else	 if(sz.defOpak!=null)ustawOpakowania(sz.defOpak);	//TODO WIELE OPAKOWAN!!!!!	
    }
	
	protected void iloscTxtWidgetDefaultSelected(SelectionEvent evt)
	{
	}
	
	/**
	 * Reads the field in the current mode; in package mode the count is multiplied by the package
	 * size, so 2 packages of 12 give 24. Text that does not parse, a result of zero or less, or an
	 * amount above stanSrc keeps the dialog open. Only the last case shows an alert; the others
	 * just return focus to the field.
	 */
	private void okBtnWidgetSelected(SelectionEvent evt)
	{
		try
		{
            if(wybranyOpak!=null)
              {
                double ileOpakowan=Double.parseDouble(iloscTxt.getText());
                resultIlosc=ileOpakowan*wybranyOpak.ileWopak;
              }
              else
                resultIlosc=Double.parseDouble(iloscTxt.getText());
		}
		catch(NumberFormatException e)
		{
			iloscTxt.setFocus();
			return;
		}
		
		if(resultIlosc <= 0)
		{
			iloscTxt.setFocus();
			return;
		}
		
		if(stanSrc < resultIlosc)
		{
			SwtCommon.alert(getShell(), "przekroczony stan miejsca sk\u0142adowania\nwpisz mniejsz\u0105 ilo\u015b\u0107");
            return;
		}
		
		zakonczUI=true;
	}
	
	protected void powrocBtnWidgetSelected(SelectionEvent evt)
	{
		resultIlosc=POWROC;
		zakonczUI=true;
	}
	
	/**
	 * wybranaKartoteka supplies the index and source stock, and m_src supplies the source code;
	 * both are read without a null check. An iloscSugerowana of -1 means no suggestion. Returns
	 * resultIlosc after runUI comes back.
	 */
	public double przeniesZMMSKL(MSkl m_src,StanMskl wybranaKartoteka,
			MSkl m_dst,double stanDst,double iloscSugerowana,Towar sz)
	{
		// A missing item is replaced by a new Towar, so the later reads of sz.defOpak and sz.jm do
		// not go through a null reference.
		if(sz==null)sz=new Towar();
        // Without a default package the button is disabled. The arrow-key toggle still reaches
        // opakJmBtnWidgetSelected, whose own defOpak check makes it do nothing.
        if(sz.defOpak==null)opakJmBtn.setEnabled(false);
        this.sz=sz;
        
        indeksLab.setText(wybranaKartoteka.indeks);
		
		miejsceSrcLab.setText(m_src.kod);
		stanSrcLab.setText(Double.toString(wybranaKartoteka.ilosc));
		
		if(m_dst!=null)
		{
			miejsceDstLab.setText(m_dst.kod);
			stanDstLab.setText(Double.toString(stanDst));
		} 
		else
		{
		    // With no destination, the dialog becomes an issue from the location: the title
		    // changes and the four destination rows are hidden.
		    tytulLab.setText(WYDANIE_Z_MIEJSCA);
			label5.setVisible(false);
			miejsceDstLab.setVisible(false);
			label6.setVisible(false);
			stanDstLab.setVisible(false);
		}
				
		// Puts the dialog in base-unit mode and shows sz.jm before the suggested amount is
		// written, so the suggestion is entered as base units.
		ustawOpakowania(null);
        stanSrc=wybranaKartoteka.ilosc;
		
		// With a suggestion of -1 the field keeps its current text. Selecting all lets the first
		// keystroke or scan replace it.
		if(iloscSugerowana!=-1)iloscTxt.setText(UtilsM.formatDoubleIlosc(iloscSugerowana));
		iloscTxt.selectAll();
		// OK becomes the default button so Enter confirms; it is cleared afterwards unless the
		// dialog was disposed in the meantime.
		getShell().setDefaultButton(okBtn);
		runUI(iloscTxt);
		if (!isDisposed()) getShell().setDefaultButton(null);
		return resultIlosc;
	}

	/**
	 * Switches input mode and rescales the field so it still shows the same physical amount. Going
	 * into a package of 12 from 24 base units, the field shows 2; going back out, 2 becomes 24.
	 * Text that does not parse counts as 1, so switching into that package shows 1/12 as formatted
	 * by UtilsM.
	 */
	private void ustawOpakowania(OpakKartM o)
    {
      double iloscPrev;
      try
      {
        iloscPrev=Double.parseDouble(iloscTxt.getText());
      } catch(NumberFormatException e)
      {
        iloscPrev=1;
      }
        
      if(o!=null)
      {
          // A package size of zero is refused with an alert before it is stored, because the
          // conversion divides by it.
          if(o.ileWopak==0)
          {
            SwtCommon.alert(getShell(), "nie moge ustawic opakowania "+o.nazwa+" poniewaz ma ilosc 0");
            return;
          }
          wybranyOpak=o;
          opakJmLab.setText(o.ileWopak+" "+o.nazwa);
          iloscSztOpakLab.setText("Ilo\u015b\u0107 opak.:");
          opakJmOpisLab.setText("Opakowanie/JM:");
          iloscTxt.setText(UtilsM.formatDoubleIlosc((iloscPrev/o.ileWopak)));
      }
      else	//ustawienie bazowe
      {
      	// Only a switch from package to base units rescales; when the dialog is already in base
      	// units the text is left as it is.
      	if(wybranyOpak!=null)iloscTxt.setText(UtilsM.formatDoubleIlosc((iloscPrev*wybranyOpak.ileWopak)));
        wybranyOpak=null;
        opakJmLab.setText(sz.jm);
        iloscSztOpakLab.setText("Ilo\u015b\u0107 JM:");
        opakJmOpisLab.setText("JM:");
      }
    }

}
