/*
 * Base class for blocks that tie Swing controls to a WetModel. The constructor rejects a null
 * model and registers the block as a property listener on it. A "units" event whose source is
 * WetCtrl.class leads to model2View, an empty hook that subclasses may override. The class also
 * provides factories for sliders and read-only fields.
 */
package com.brinotia.ise.wetnotes;

import com.brinotia.gui.WetJSlider;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WetSimpleBlock implements PropertyChangeListener, ChangeListener 
{
    private WetModel model;
    public static final Font INPUTFIELD_FONT = new Font ("Dialog",Font.BOLD,15);
    
    public WetSimpleBlock (WetModel model)
    {
        super ();
        if (model == null)
        {
            throw new RuntimeException ("null model is not allowed");
        }
        this.model = model;
        model.addPropertyChangeListener(this);
    }
    
    public static DecimalFormat df = initDecimalFormat ();
    private static DecimalFormat initDecimalFormat ()
    {
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());

    decimalFormat.setGroupingSize(3);
    decimalFormat.setGroupingUsed(true);
    decimalFormat.applyPattern("###0.00");
    return decimalFormat;
    }
    
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Compares by identity with the WetCtrl Class object, so only events fired with that exact
        // source are handled.
        if (evt.getSource() == WetCtrl.class)
        {
            if ("units".equals(evt.getPropertyName()))
            {
                unitsChanged ();
            }
        }
    }
    /**
     * Tick spacing comes from the range by integer division; for example, 0 to 100 gives major
     * ticks every 20 and minor every 10. A range below 10 gives a minor spacing of 0.
     */
    public static WetJSlider createJSlider (int min, int max, int init)
    {
        WetJSlider jslider = new WetJSlider(JSlider.HORIZONTAL, min, max, init);
        jslider.setPreferredSize (WetPanel.JSLIDERSIZE);            
        int range = max-min;
        jslider.setMajorTickSpacing(range/5);
        jslider.setMinorTickSpacing(range/10);        
        jslider.setPaintTicks(true);
        jslider.setPaintLabels(false);        
        return jslider;
    }

    private void unitsChanged ()
    {
        model2View ();
    }
    
    protected void model2View ()
    {
        
    }

    public void stateChanged (ChangeEvent e)
    {
    
    }
    
    
    protected JTextField createJTextField ()
    {
        // Read-only field six columns wide.
        JTextField jtf= new JTextField (6);
        jtf.setEditable(false);
        return jtf;
    }
    
    /**
     * Same depth slider as in WetPanel, with its range taken from WetCtrl and labels painted every
     * 30.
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

    public WetModel getModel()
    {
        return model;
    }    
}
