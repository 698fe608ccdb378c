/*
 * A Swing panel base class that shares locale-aware number formats and builds the GridBagLayout
 * grids used to show gas, tank and blending blocks. The formats are created once, when the class
 * loads, from the locale of WetNotes.RBA. The instance factories create sliders and read-only
 * fields, taking slider ranges from WetCtrl constants. The static builders share one grid plan.
 * Column 0 holds the renderer, and the column pairs 1-2, 3-4, 5-6 and 7-8 hold O2, He, N2 and
 * pressure. Row 0 holds legends, row 1 labels and units, row 2 text fields and row 3 vertical
 * sliders. addTankBlockToPanel and addBlendingGasBlockToPanel both reuse addGasBlockToPanel, then
 * add volume or fill-up parts around it.
 */
package com.brinotia.ise.wetnotes;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.blending.BlendingGasBlock;
import com.brinotia.ise.wetnotes.blending.BlendingGasPanel;
import com.brinotia.ise.wetnotes.mix.GasBlock;
import com.brinotia.ise.wetnotes.mix.TankBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class WetPanel extends JPanel
{
    /**
     * Shared two-decimal format; for example, 2.5 is shown as 2.50 and 3.14159 as 3.14, using the
     * locale's decimal separator.
     */
    public static DecimalFormat df = initDecimalFormat ();
    private static DecimalFormat initDecimalFormat ()
    {
    // The cast relies on getNumberInstance returning a DecimalFormat for this locale; any other
    // NumberFormat would throw a ClassCastException while the class loads.
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());

    decimalFormat.setGroupingSize(3);
    decimalFormat.setGroupingUsed(true);
    decimalFormat.applyPattern("###0.00");
    return decimalFormat;
    }    

    /**
     * One-decimal format for pressures; for example, 200 becomes 200.0.
     */
    public static DecimalFormat dfPressure = initDecimalFormatPressure ();
    private static DecimalFormat initDecimalFormatPressure ()
    {
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());

    decimalFormat.setGroupingSize(3);
    decimalFormat.setGroupingUsed(true);
    decimalFormat.applyPattern("###0.0");
    return decimalFormat;
    }    
    
    /**
     * Uses the same one-decimal pattern as dfPressure but is a separate instance, so changing one
     * format does not affect the other.
     */
    public static DecimalFormat dfGasComponent = initDecimalFormatGasComponent ();
    private static DecimalFormat initDecimalFormatGasComponent ()
    {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());

        decimalFormat.setGroupingSize(3);
        decimalFormat.setGroupingUsed(true);
        decimalFormat.applyPattern("###0.0");
        return decimalFormat;
    }
    
    /**
     * Three-decimal format for masses; for example, 1.5 becomes 1.500.
     */
    public static DecimalFormat dfMasse = initDecimalFormatMasse ();
    private static DecimalFormat initDecimalFormatMasse ()
    {
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());

    decimalFormat.setGroupingSize(3);
    decimalFormat.setGroupingUsed(true);
    decimalFormat.applyPattern("###0.000");
    return decimalFormat;
    }   
    
    // currency format (4 maximum digits after comma)
    public static NumberFormat currencyFormat = createCurrencyFormat ();
    /**
     * Keeps between two and four fraction digits; for example, 1.5 becomes 1.50 and 0.12346
     * becomes 0.1235, with the locale's separators.
     */
    private static NumberFormat createCurrencyFormat()
    {
        NumberFormat nf = NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());
        nf.setMaximumFractionDigits(4);        
        nf.setMinimumFractionDigits(2);
        return nf;
    }
    
    /**
     * Size for horizontal sliders, used by setJSliderSize and WetSimpleBlock.createJSlider.
     */
    public static final Dimension JSLIDERSIZE = new Dimension (185,30); 
    /**
     * Size for vertical sliders and for the empty placeholders that stand in their grid cells.
     */
    protected static Dimension VERT_JSLIDER_SIZE = new Dimension (25,145); 

    protected void setJSliderSize (JSlider slider)
    {
        setFixSize4Component (slider,JSLIDERSIZE);
    }
    
    /**
     * Setting the minimum, maximum and preferred size to one value stops layout managers that
     * honour these sizes from stretching or shrinking the component.
     */
    protected static void setFixSize4Component (JComponent comp, Dimension d)
    {
            comp.setMinimumSize(d);
            comp.setMaximumSize(d);
            comp.setPreferredSize(d);
    }
    /**
     * Keeps the current preferred height and replaces only the width.
     */
    protected void setPreferredWidth (JComponent comp, int width)
    {
            Dimension d = comp.getPreferredSize();
            d.width = width;
            comp.setPreferredSize (d);
    }
    
    public WetPanel (LayoutManager layout)
    {
        super (layout);
        initDecimalFormat ();
    }
       
    /**
     * Read-only display field four columns wide; the WetSimpleBlock version is six columns wide.
     */
    protected JTextField createJTextField ()
    {
        JTextField jtf = new JTextField (4);
        jtf.setEditable(false);
        return jtf;
    }
    /**
     * Range and start value come from WetCtrl; there are major ticks every 50 and minor ticks
     * every 10, without number labels.
     */
    protected JSlider createJSliderNarcoticEffectOfOxygenToNitrogen ()
    {
        JSlider jslider = new JSlider(JSlider.HORIZONTAL, WetCtrl.jSliderNarcoticEffectOfOxygenToNitrogenMin,
                                                WetCtrl.jSliderNarcoticEffectOfOxygenToNitrogenMax,
                                                WetCtrl.jSliderNarcoticEffectOfOxygenToNitrogenInit);
        jslider.setMajorTickSpacing(50);
        jslider.setMinorTickSpacing(10);        
        jslider.setPaintTicks(true);
        jslider.setPaintLabels(false);        
        return jslider;
    }
    
    /**
     * Depth slider with number labels painted at every major tick of 30.
     */
    protected JSlider createJSliderDeepth ()
    {
        JSlider jslider = new JSlider(JSlider.HORIZONTAL, WetCtrl.jSliderDeepthMinValue,
                                                WetCtrl.jSliderDeepthMaxValue,
                                                WetCtrl.jSliderDeepthInitValue);
        jslider.setMajorTickSpacing(30);
        jslider.setMinorTickSpacing(10);        
        jslider.setPaintTicks(true);
        jslider.setPaintLabels(true);        
        return jslider;
    }
    
    /** JSlider for the oxygen partial pressure. */
    protected JSlider createJSliderPpO2 ()
    {
        // Range and start value come from WetCtrl; ticks are painted every 20 and 10 without
        // labels.
        JSlider jslider = new JSlider(JSlider.HORIZONTAL, WetCtrl.jSliderPpO2MinValue,
                                                WetCtrl.jSliderPpO2MaxValue,
                                                WetCtrl.jSliderPpO2InitValue);
        jslider.setMajorTickSpacing(20);
        jslider.setMinorTickSpacing(10);        
        jslider.setPaintTicks(true);
        jslider.setPaintLabels(false);        
        return jslider;
    }

    /** JSlider for the minimum oxygen partial pressure. */
    protected JSlider createJSliderPpO2Min ()
    {
        // Reuses the PpO2 range and only moves the start value; JSlider clamps a value outside its
        // range to the nearest bound.
        JSlider jslider = createJSliderPpO2 ();
        jslider.setValue(WetCtrl.jSliderPpO2MinInitValue);
        return jslider;
    }

    /** JSlider for the oxygen content in percent. */
    protected JSlider createJsFO2inPercent ()
    {
        // O2 percentage slider with labelled major ticks every 20.
        JSlider jslider = new JSlider(JSlider.HORIZONTAL, WetCtrl.jSliderO2MinValue,
                                                WetCtrl.jSliderO2MaxValue,
                                                WetCtrl.jSliderO2InitValue);
        jslider.setMajorTickSpacing(20);
        jslider.setMinorTickSpacing(10);        
        jslider.setPaintTicks(true);
        jslider.setPaintLabels(true);        
        return jslider;
    }

    /** JSlider for the helium content. */
    protected JSlider createJsHe ()
    {
        // Helium slider with the same tick layout as the O2 slider.
        JSlider jslider = new JSlider(JSlider.HORIZONTAL, WetCtrl.jSliderHeMinValue,
                                                WetCtrl.jSliderHeMaxValue,
                                                WetCtrl.jSliderHeInitValue);        
        jslider.setMajorTickSpacing(20);
        jslider.setMinorTickSpacing(10);        
        jslider.setPaintTicks(true);
        jslider.setPaintLabels(true);        
        return jslider;
    }

/*******
 * addBlendingGasBlockToPanel - adds the gas block, the step arrow and the fill up components to the panel
 *
 * @param stepLabel
 * @param panel
 * @param bgb
 * @param fixedGas
 * @param borderTitleAddOn
 * @param flagFillUp
 * @param displayGasAmount
 */
protected static void addBlendingGasBlockToPanel (I18nLabel stepLabel, BlendingGasPanel panel, BlendingGasBlock bgb, boolean fixedGas, String borderTitleAddOn, boolean flagFillUp, boolean displayGasAmount)
{
    // Three subpanels are added to the blending panel in this order: the gas grid, the step label
    // with its arrow, and the fill-up form.
    JPanel gasPanel = new JPanel (new GridBagLayout());        
    JPanel arrowPanel = new JPanel (new BorderLayout());
    JPanel fillUpPanel = new JPanel (new GridBagLayout());

    // The float overload of deriveFont sets the size and the int overload sets the style, so this
    // gives a bold 16-point label.
    stepLabel.setFont(stepLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
    arrowPanel.add (stepLabel,BorderLayout.PAGE_START);

    panel.add(gasPanel);
    panel.add(arrowPanel);
    panel.add(fillUpPanel);

    // The gas grid is built without the pressure column.
    addGasBlockToPanel (gasPanel, bgb, false);

    arrowPanel.add(new JLabel(WetNotes.getImageIcon("arrow_right.png")),BorderLayout.CENTER);
    // The mix content label and value share one FlowLayout panel, so they take a single cell in
    // row 12 of the fill-up form.
    JPanel containerOfMixContent = new JPanel ();
    containerOfMixContent.add(panel.getLabelMixContent());
    containerOfMixContent.add(panel.getMixContent());
    
    addBlendingComponents(fillUpPanel,bgb, borderTitleAddOn, flagFillUp, displayGasAmount, containerOfMixContent); 

    // For a fixed gas, the gas grid and both sliders are hidden, and empty labels of the vertical
    // slider size fill the O2 and He slider cells (columns 1 and 3, row 3).
    if (fixedGas) {

        gasPanel.setVisible(false);
        bgb.getJsfO2().setVisible(false);
        bgb.getJsfHe().setVisible(false);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        // Spans two columns, matching the slider constraints in addGasBlockToPanel.
        c.gridwidth  =  2;
        c.gridx      = 1;
        c.gridy      = 3;
        JLabel l = new JLabel();
        setFixSize4Component (l, WetPanel.VERT_JSLIDER_SIZE);
        gasPanel.add(l,c);

        l = new JLabel();
        c.gridx      = 3;
        c.gridy      = 3;
        setFixSize4Component (l, WetPanel.VERT_JSLIDER_SIZE);
        gasPanel.add(l,c);



    }
}
    
// Build panel for blendingGasBlock where the Mixbar parts and filling cost can be entered
// precondition: the layout for panel is GridBag Layout
private static void addBlendingComponents (JPanel panel, BlendingGasBlock bgb,
                                            String titleAddOn,
                                             boolean flagFillUp, boolean displayGasAmount, JPanel containerOfMixContent)
{   
    // The title joins the translated fill-up caption with the translated titleAddOn; when
    // flagFillUp is false, it is replaced entirely by the translation of "drop".
    String fillUp = WetNotes.getTranslation("blending.border.fillup")+" "+ WetNotes.getTranslation(titleAddOn);
    if (!flagFillUp)
    fillUp = WetNotes.getTranslation("drop");
    // The empty titled border is wrapped in a second titled border that carries the centred title
    // in bold Dialog 12.
    Border border = BorderFactory.createTitledBorder("");
    Font f = new Font ("Dialog",Font.BOLD,12);
    border = BorderFactory.createTitledBorder(border,fillUp,TitledBorder.CENTER,TitledBorder.DEFAULT_POSITION,f);
    panel.setBorder(border);

    //GridBagConstraints (int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
    GridBagConstraints c = new GridBagConstraints(0,0,1,1,0.1,0.1,GridBagConstraints.CENTER,
                                                                       GridBagConstraints.NONE,
                                                                       new Insets(0,2,0,2),2,1);
    // add fillUpTo Label and units row
    JPanel jpl = new JPanel ();
    // Everything goes in column 0, centred and not stretched, one row per gridy. Rows 0-1 hold the
    // fill-up target, and rows 2-5 the mass and amount (only with displayGasAmount). Rows 6-11
    // hold bar-litre, price and costs (only when both flags are set). Rows that get no component
    // take no height in GridBagLayout, so skipped rows leave no gap.
    jpl.add(bgb.getLabelFillUpTo ());
    jpl.add(bgb.getUnitsFillUpTo ());
    panel.add(jpl, c);
    // add fillUpTo text field row
    c.gridy = 1;
    panel.add(bgb.getJtfFillUpTo(), c);
    if (displayGasAmount)    
    {
        // add gasMasse Label and units row
        c.gridy = 2;
        jpl = new JPanel ();
        jpl.add(bgb.getLabelGasMasse());
        jpl.add(bgb.getUnitsMasse());
        panel.add(jpl, c);
        // add gasMasse text field row
        c.gridy = 3;
        panel.add(bgb.getJtfGasMasse(), c);
        // add gasAmount Label and units row
        c.gridy = 4;
        jpl = new JPanel ();
        jpl.add(bgb.getLabelGasAmount());
        jpl.add(bgb.getUnitsGasAmount());
        panel.add(jpl, c);
        // add gasAmount text field row
        c.gridy = 5;
        panel.add(bgb.getJtfGasAmount(), c);                                                                
        // Because this check sits inside the displayGasAmount block, the cost rows appear only
        // when both flags are true.
        if (flagFillUp)
        {
            // add bar*Liter Label row
            c.gridy = 6;
            jpl = new JPanel ();
            jpl.add(bgb.getLabelBarLiter());
            panel.add(jpl, c);
            // add bar*Liter text field row
            c.gridy = 7;
            panel.add(bgb.getJtfBarLiter(), c);
            // add gasPrice Label
            c.gridy = 8;
            jpl = new JPanel ();
            jpl.add(bgb.getLabelGasPrice(), c);
            panel.add(jpl, c);
            // add gasPrice text field row
            c.gridy = 9;
            panel.add(bgb.getJtfGasPrice(), c);
            // add price Information
            c.gridy = 10;
            panel.add(bgb.getLabelFillCosts(), c);
            // add price value
            c.gridy = 11;
            panel.add (bgb.getJtfFillCosts(), c);
        }    
    }            

    // add the mix content row
    c.gridy = 12;
    // The fixed row 12 keeps the mix content last, whichever optional rows were added.
    panel.add(containerOfMixContent, c);    
    
}

/**
 * Replaces any existing layout of panel with BorderLayout. The gas grid and optional volume column
 * sit in the centre, and the info panel, if asked for, goes at the bottom. Column 9 is the first
 * column after the pressure pair 7-8.
 */
protected static void addTankBlockToPanel (JPanel panel, TankBlock tankBlock, boolean displayPressure, boolean displayVolume,
                                                            boolean displayInfoBlock)
{
    panel.setLayout(new BorderLayout());
    JPanel tankBlockPanel = new JPanel (new GridBagLayout());
    addGasBlockToPanel(tankBlockPanel,tankBlock,displayPressure);
    if (displayVolume)
        addVolumeToPanel (tankBlockPanel,tankBlock,9);
    panel.add(tankBlockPanel,BorderLayout.CENTER);
    /* put the infoPanel below the tank block */
    if (displayInfoBlock)
    panel.add (tankBlock.getInstanceInfoPanel(),BorderLayout.PAGE_END);
}
    
// column2Add is the column in the gridbag where the volume block should be inserted,
// there must be a blank space otherwise there are display problems
protected static void addVolumeToPanel (JPanel panel, TankBlock tankBlock, int column2Add)
{
        // Rows match the gas grid: the label and units go in row 1, the field in row 2 and the
        // slider in row 3. With column2Add 9, the label sits at 9, the units at 10, and the field
        // and slider span 9-10.
        GridBagConstraints c = new GridBagConstraints(column2Add,1, 1, 1, 0.1, 0.1, GridBagConstraints.LINE_END,
                                                                       GridBagConstraints.NONE, new Insets(0,2,0,2),2,2);
        panel.add(tankBlock.getLabelVolume(), c);

        c.gridx      = column2Add+1;
        c.gridy      = 1;
        panel.add(tankBlock.getUnitsVolume(), c);

        c.anchor     = GridBagConstraints.CENTER;
        c.gridwidth  = 2;
        c.gridx      = column2Add;
        c.gridy      = 3;
        tankBlock.getJsfVolume().setOrientation (SwingConstants.VERTICAL);
        setFixSize4Component (tankBlock.getJsfVolume(),WetPanel.VERT_JSLIDER_SIZE);
        panel.add(tankBlock.getJsfVolume(), c);

        // Lower horizontal weight for the field only; gridwidth is still 2, so the field spans
        // both columns.
        c.weightx    = 0.01;
        c.gridx      = column2Add;
        c.gridy      = 2;
        panel.add(tankBlock.getJtfVolume(), c);
    
}

/**********
 * addGasBlockToPanel - Used for Tanks and Mixes
 *
 * @param panel
 * @param gasBlock
 * @param displayPressure
 */
protected static void addGasBlockToPanel (JPanel panel, GasBlock gasBlock, boolean displayPressure)
{

        // The renderer spans rows 0-8 in column 0 and fills its cell horizontally.
        GridBagConstraints c = new GridBagConstraints(0,0, 1, 1, 0.1, 0.1, GridBagConstraints.PAGE_START,
                                                                       GridBagConstraints.HORIZONTAL, new Insets(0,2,0,2),2,2);

        c.gridheight = 9;
        c.anchor = GridBagConstraints.CENTER;
        
        panel.add (gasBlock.getGasRenderer (), c);
        // gridheight is reset so that every later item takes a single row.
        c.gridheight = 1;

        // add legend labels
        c.gridwidth = 2;
        // Each legend spans a column pair in row 0: O2 over 1-2, He over 3-4 and N2 over 5-6.
        c.anchor     = GridBagConstraints.PAGE_START;
        c.fill = GridBagConstraints.NONE;
        c.gridx  = 1;
        c.gridy  = 0;
        panel.add(gasBlock.getLegendO2(),c);

        c.gridx  = 3;
        c.gridy  = 0;
        panel.add(gasBlock.getLegendHe(),c);

        c.gridx  = 5;
        c.gridy  = 0;
        panel.add(gasBlock.getLegendN2(),c);

        // Labels go in odd columns anchored to the end, and units in the next even column anchored
        // to the start, so each label and its unit meet in the middle.
        c.gridwidth  = 1;
        c.anchor     = GridBagConstraints.LINE_END;
        c.gridx  = 1;
        c.gridy  = 1;
        panel.add(gasBlock.getLabelO2(),c);

        c.gridx  = 3;
        c.gridy  = 1;
        panel.add(gasBlock.getLabelHe(),c);

        c.gridx  = 5;
        c.gridy  = 1;
        panel.add(gasBlock.getLabelN2(),c);

        // The pressure label, units, field and slider use columns 7-8 and are added only when
        // displayPressure is true.
        if (displayPressure)
        {
            c.gridx  = 7;
            c.gridy  = 1;
            panel.add(gasBlock.getLabelPressure(),c);
        }

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx  = 2;
        c.gridy  = 1;
        panel.add(gasBlock.getUnitsO2(),c);

        c.gridx  = 4;
        c.gridy  = 1;
        panel.add(gasBlock.getUnitsHe(),c);

        c.gridx  = 6;
        c.gridy  = 1;
        panel.add(gasBlock.getUnitsN2(),c);

        if (displayPressure)
        {
            c.gridx  = 8;
            c.gridy  = 1;
            panel.add(gasBlock.getUnitsPressure(),c);
        }

        // Vertical, fixed-size sliders in row 3, each spanning its column pair; N2 gets a text
        // field but no slider.
        c.anchor     = GridBagConstraints.CENTER;
        c.gridwidth  = 2;
        c.gridx      = 1;
        c.gridy      = 3;
        gasBlock.getJsfO2().setOrientation (SwingConstants.VERTICAL);
        setFixSize4Component (gasBlock.getJsfO2(),WetPanel.VERT_JSLIDER_SIZE);
        panel.add(gasBlock.getJsfO2(), c);

        c.gridx      = 3;
        c.gridy      = 3;
        gasBlock.getJsfHe().setOrientation (SwingConstants.VERTICAL);
        setFixSize4Component (gasBlock.getJsfHe(),WetPanel.VERT_JSLIDER_SIZE);
        panel.add(gasBlock.getJsfHe(), c);

        if (displayPressure)
        {

            c.gridx      = 7;
            c.gridy      = 3;
            gasBlock.getJsfPressure().setOrientation (SwingConstants.VERTICAL);
            setFixSize4Component (gasBlock.getJsfPressure(),WetPanel.VERT_JSLIDER_SIZE);
            panel.add(gasBlock.getJsfPressure(), c);
        }

        
        // weightx 0.01 and gridwidth 2 carry over to every text field below and to the fillers.
        c.weightx    = 0.01;
        c.gridx      = 1;
        c.gridy      = 2;
        panel.add(gasBlock.getJtfO2(), c);

        c.gridx      = 3;
        c.gridy      = 2;
        panel.add(gasBlock.getJtfHe(), c);

        c.gridx      = 5;
        c.gridy      = 2;
        panel.add(gasBlock.getJtfN2(), c);

        if (displayPressure)
        {
            c.gridx  = 7;
            c.gridy  = 2;
            panel.add(gasBlock.getJtfPressure(), c);
        }

        // Empty labels in row 8 with fill BOTH and weighty 0.2 take the spare vertical space,
        // which keeps rows 0-3 packed at the top. The column-7 filler is added even without
        // pressure.
        c.fill = GridBagConstraints.BOTH;
        c.weighty    = 0.2;
        c.gridx = 1;
        c.gridy = 8;
        panel.add(new JLabel(""),c);
        
        c.gridx = 3;
        c.gridy = 8;
        panel.add(new JLabel(""),c);
        
        c.gridx = 5;
        c.gridy = 8;
        panel.add(new JLabel(""),c);
        
        c.gridx = 7;
        c.gridy = 8;
        panel.add(new JLabel(""),c);

        // A spacer at column 19 spanning rows 0-3, with weightx 0.9, takes most of the spare
        // width, so the blocks stay left. Columns 9-18 stay empty unless a volume block is
        // inserted there.
        c.gridx = 19;
        c.gridy = 0;        
        c.gridheight = 4;
        c.weightx = 0.9;
        // Spacer
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(""),c);
}

/**
 * Inner panel that lines up its controls at the trailing edge, with 5-pixel horizontal and 2-pixel
 * vertical gaps.
 */
protected class InputControls extends JPanel
{

    public InputControls ()
    {
        super (new FlowLayout(FlowLayout.TRAILING,5,2));
    }
    /**
     * Adds only the non-null components, first before second, so either one may be left out.
     */
    public InputControls (JComponent first, JComponent second)
    {
        this ();
        if (first != null)
        add (first);
        if (second != null)
        add (second);
    }

    /**
     * Reports at least 400 pixels of width: a preferred size of 250x30 gives 400x30, while 520x30
     * is returned unchanged. This matters only to layouts that read maximum sizes.
     */
    public Dimension getMaximumSize ()
    {
        Dimension d = this.getPreferredSize();
        if (d.width < 400)
        {
            d.width = 400;
        }
        return d;
    }
}

}
