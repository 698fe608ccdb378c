/*
 * Builds the blending settings panel and keeps its controls and WetNotes.SETTINGS in step in both
 * directions. The constructor lays out the controls, loads their values from SETTINGS, and only
 * then attaches listeners. The shared property listener pcl handles two kinds of source: SETTINGS
 * events refresh the matching control, and "value" events from the three price fields convert the
 * entered number and store it. Outside metric mode a stored price is shown after LiterCuft's
 * revert and scaling by PhysicsCore.BAR_IN_ONE_ATA, and entries go through the inverse steps,
 * while a flat top-off price is never converted.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.GasModeSettingsPanel;
import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.SettingsModel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BlendingSettingsPanel extends JPanel
{
    /**
     * Order matters: configureControls sets the combo index, the check box and the price values
     * before addListeners runs, so those initial sets fire no listener that would push the same
     * values back into SETTINGS.
     */
    public BlendingSettingsPanel()
    {
        super(new BorderLayout(0, 5));
        setBorder(BorderFactory.createTitledBorder(null, WetNotes.getTranslation("blending.settings"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD)));
       
        addControls();
        configureControls();
        addListeners();
    }
   
    private void configureControls()
    {
        // Combo index and BlendingMode ordinal are used interchangeably here and in al and pcl, so
        // the combo's items must stay in the same order as the enum constants.
        jcbFillOrder.setSelectedIndex(WetNotes.SETTINGS.getBlendingMode().ordinal());

        jtfPriceHe.setHorizontalAlignment(SwingConstants.CENTER);
        jtfPriceO2.setHorizontalAlignment(SwingConstants.CENTER);
        jtfPriceTopOFF.setHorizontalAlignment(SwingConstants.CENTER);

        jcbFlatPriceTopOff.setSelected(WetNotes.SETTINGS.isFlatPriceTopOFF());

        prices2View();

        jtfPriceHe.setColumns(5);
        jtfPriceO2.setColumns(5);
        jtfPriceTopOFF.setColumns(5);

        labelPriceHe.setUnitsSwitchable(true);
        labelPriceO2.setUnitsSwitchable(true);
        labelPriceTopOFF.setUnitsSwitchable(true);
    }

    private void addListeners()
    {
        // The same pcl is registered on SETTINGS and on the three price fields; it tells them
        // apart by event source.
        WetNotes.SETTINGS.addPropertyChangeListener(pcl);
        jcbFlatPriceTopOff.addChangeListener(cl);
       
        jcbFillOrder.addActionListener(al);
       
        jtfPriceHe.addPropertyChangeListener(pcl);
        jtfPriceO2.addPropertyChangeListener(pcl);
        jtfPriceTopOFF.addPropertyChangeListener(pcl);     
    }

    JPanel modelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 15, 0));
    JPanel pricePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 15, 0));

    /**
     * Items are He then O2, O2 then He, and He with automatic top-off; the third label fills in
     * the auto top-off O2 range from SETTINGS, formatted with BlendingGasBlock.df, once when this
     * field is initialized, so the label text is fixed after that.
     */
    JComboBox jcbFillOrder = new JComboBox(new String[]{
            WetNotes.getTranslation("fill.order.he.o2"),
            WetNotes.getTranslation("fill.order.o2.he"),
            WetNotes.getTranslation("fill.order.he.autotopoff", "He, auto EAN(21.0-45.0)", new String[]{BlendingGasBlock.df.format(WetNotes.SETTINGS.getAutoTopOffO2Min()), BlendingGasBlock.df.format(WetNotes.SETTINGS.getAutoTopOffO2Max())})
    });
   
    JLabel labelFillOrder = new JLabel(WetNotes.getTranslation("fill.order.label"));
    JComboBox jcbGasCollection = WetNotes.SETTINGS.createJComboBoxGasCollection();

    I18nLabel labelPriceHe = new I18nLabel("price.he");
    I18nLabel labelPriceO2 = new I18nLabel("price.o2");
    I18nLabel labelPriceTopOFF = new I18nLabel("price.topoff");

    /**
     * currencyFormat is static, so it is set when the class loads, before these instance
     * initializers run even though it is declared further down; all three fields share that one
     * NumberFormat.
     */
    JFormattedTextField jtfPriceHe = new WetJFormattedTextField(currencyFormat);
    JFormattedTextField jtfPriceO2 = new WetJFormattedTextField(currencyFormat);
    JFormattedTextField jtfPriceTopOFF = new WetJFormattedTextField(currencyFormat);

    JCheckBox jcbFlatPriceTopOff = new JCheckBox(WetNotes.getTranslation("price.topoff.flat"));
   
    static NumberFormat currencyFormat = createCurrencyFormat();

    /**
     * Shows at least two and at most four decimals in the locale of WetNotes.RBA: in an English
     * locale 3.5 shows as 3.50 and 1.23456 as 1.2346.
     */
    private static NumberFormat createCurrencyFormat()
    {
        NumberFormat nf = NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());
        nf.setMaximumFractionDigits(4);
        nf.setMinimumFractionDigits(2);
        return nf;
    }

    /**
     * Added to the layout but given no listener in this class; other code reaches it through
     * getJcbResultDetails.
     */
    private JCheckBox jcbResultDetails = new JCheckBox(WetNotes.getTranslation("details"));
   
    private JPanel gasModeSettings = new GasModeSettingsPanel();
   
    /**
     * modelPanel gets fill order, details box, gas mode settings and gas collection in a
     * left-aligned flow; pricePanel gets the three labelled price inputs, with the flat check box
     * between the top-off label and its field.
     */
    private void addControls()
    {
        this.modelPanel.add(this.labelFillOrder);
        this.modelPanel.add(this.jcbFillOrder);
        this.modelPanel.add(this.jcbResultDetails);

        this.pricePanel.add(this.labelPriceHe);
        this.pricePanel.add(this.jtfPriceHe);
        this.pricePanel.add(this.labelPriceO2);
        this.pricePanel.add(this.jtfPriceO2);
        this.pricePanel.add(this.labelPriceTopOFF);
        this.pricePanel.add(this.jcbFlatPriceTopOff);
        this.pricePanel.add(this.jtfPriceTopOFF);

        this.modelPanel.add(gasModeSettings);

        this.modelPanel.add(new I18nLabel("gascollection.label"));
        this.modelPanel.add(jcbGasCollection);
       
        this.add(modelPanel, BorderLayout.PAGE_START);
        this.add(pricePanel, BorderLayout.PAGE_END);
    }

    /**
     * ChangeListener also fires on rollover and press of the check box, not only on toggling, so
     * setFlatPriceTopOFF can be called several times with the same value.
     */
    private ChangeListener cl = new ChangeListener()
    {
        @Override
        public void stateChanged(ChangeEvent e)
        {
            if (jcbFlatPriceTopOff == e.getSource())
            {
                WetNotes.SETTINGS.setFlatPriceTopOFF(jcbFlatPriceTopOff.isSelected());
            }
        }
    };

   
    private ActionListener al = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == jcbFillOrder)
            {
                // Index 0 maps to the first BlendingMode constant, 1 to the second, and so on.
                WetNotes.SETTINGS.setBlendingMode(SettingsModel.BlendingMode.values()[jcbFillOrder.getSelectedIndex()]);
            }
        }
    };

    /**
     * For display each stored price passes through LiterCuft.getAdjustedValueRevert and, outside
     * metric mode, is multiplied by BAR_IN_ONE_ATA; a flat top-off price is shown as stored, with
     * neither step.
     */
    private void prices2View()
    {
        double unitsFactor = WetNotes.SETTINGS.isMetricSystem() ? 1.0 : PhysicsCore.BAR_IN_ONE_ATA;
        jtfPriceHe.setValue(unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(WetNotes.SETTINGS.getPriceHe()));
        jtfPriceO2.setValue(unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(WetNotes.SETTINGS.getPriceO2()));
        if (!WetNotes.SETTINGS.isFlatPriceTopOFF())
        {
            jtfPriceTopOFF.setValue(unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(WetNotes.SETTINGS.getPriceTopOFF()));
        }
        else
        {
            jtfPriceTopOFF.setValue(WetNotes.SETTINGS.getPriceTopOFF());
        }
    }
   
    private PropertyChangeListener pcl = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Computed once per event from the current unit mode; display branches multiply by it
            // and input branches divide by it before convert2Imperial, mirroring the display path.
            double unitsFactor = WetNotes.SETTINGS.isMetricSystem() ? 1.0 : PhysicsCore.BAR_IN_ONE_ATA;
            // Property names are matched as literal strings, so they must equal the names SETTINGS
            // uses when it fires its events.
            if (evt.getSource() == WetNotes.SETTINGS && "prop_blending_mode".equals(evt.getPropertyName()))
            {
                jcbFillOrder.setSelectedIndex(WetNotes.SETTINGS.getBlendingMode().ordinal());
            }
            else if (evt.getSource() == WetNotes.SETTINGS && "prop_topOff_flat_price".equals(evt.getPropertyName()))
            {
                jcbFlatPriceTopOff.setSelected(WetNotes.SETTINGS.isFlatPriceTopOFF());
            }
            else if (evt.getSource() == WetNotes.SETTINGS && "units".equals(evt.getPropertyName()))
            {
                // A unit switch changes both the factor and the conversion for every price, so all
                // three fields are redrawn.
                prices2View();
            }
            else if (evt.getSource() == WetNotes.SETTINGS && "prop_priceHe".equals(evt.getPropertyName()))
            {
                jtfPriceHe.setValue(unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(WetNotes.SETTINGS.getPriceHe()));
            }
            else if (evt.getSource() == WetNotes.SETTINGS && "prop_priceO2".equals(evt.getPropertyName()))
            {
                jtfPriceO2.setValue(unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(WetNotes.SETTINGS.getPriceO2()));
            }
            else if (evt.getSource() == WetNotes.SETTINGS && "prop_priceTopOFF".equals(evt.getPropertyName()))
            {
                // The flat flag is read at event time, so the field follows whatever mode SETTINGS
                // holds when the price changes.
                if (!WetNotes.SETTINGS.isFlatPriceTopOFF())
                {
                    jtfPriceTopOFF.setValue(unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(WetNotes.SETTINGS.getPriceTopOFF()));
                }
                else
                {
                    jtfPriceTopOFF.setValue(WetNotes.SETTINGS.getPriceTopOFF());
                }
            }
            else if (evt.getSource() == jtfPriceHe)
            {
                // JFormattedTextField fires "value" when an edit is committed and also on
                // setValue, so the SETTINGS branches above also lead back here; other property
                // events from the field are ignored.
                if ("value".equals(evt.getPropertyName()))
                {
                    // Requires a non-null Number value, as the NumberFormat-based formatter yields
                    // for parsed input.
                    Number n = (Number) jtfPriceHe.getValue();
                    double d = n.doubleValue();
                    if (!WetNotes.SETTINGS.isMetricSystem())
                    {
                        // Dividing by BAR_IN_ONE_ATA undoes the display multiplication before
                        // convert2Imperial turns the price back into the stored form.
                        d = WetCtrl.MEASURE.LiterCuft.convert2Imperial(d / unitsFactor);
                    }
                    WetNotes.SETTINGS.setPriceHe(d);
                }
            }
            else if (evt.getSource() == jtfPriceO2)
            {
                if ("value".equals(evt.getPropertyName()))
                {
                    Number n = (Number) jtfPriceO2.getValue();
                    double d = n.doubleValue();
                    if (!WetNotes.SETTINGS.isMetricSystem())
                    {
                        d = WetCtrl.MEASURE.LiterCuft.convert2Imperial(d / unitsFactor);
                    }
                    WetNotes.SETTINGS.setPriceO2(d);
                }
            }
            else if (evt.getSource() == jtfPriceTopOFF)
            {
                if ("value".equals(evt.getPropertyName()))
                {
                    Number n = (Number) jtfPriceTopOFF.getValue();
                    double d = n.doubleValue();
                    // A flat top-off price is stored exactly as typed in either unit mode; only a
                    // per-unit price is converted.
                    if (!WetNotes.SETTINGS.isFlatPriceTopOFF() && !WetNotes.SETTINGS.isMetricSystem()) 
                    {
                        d = WetCtrl.MEASURE.LiterCuft.convert2Imperial(d / unitsFactor);
                    }
                    WetNotes.SETTINGS.setPriceTopOFF(d);
                }
            }
        }

    };

    /**
     * Protected, so classes in this package and subclasses can read or listen to the details check
     * box.
     */
    protected JCheckBox getJcbResultDetails()
    {
        return jcbResultDetails;
    }
   
}
