package com.brinotia.ise.wetnotes;

import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.i18n.I18nLabel;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * This panel is rendered to modify settings, which are common to all gas models/gas phases 
 *
 */
public class GasModeSettingsPanel extends JPanel {
    /**
     * The checkbox is initialised from the settings once, at construction.
     */
    private JCheckBox jcbRealGasModel = new JCheckBox("", WetNotes.SETTINGS.isRealGasModel());

    /**
     * Depending on the "units" jtfTemperatur will be set
     */
    private JFormattedTextField jtfTemperatur;

    private I18nLabel labelUseRealGasLabel = new I18nLabel("use.real.gas.model");

    /**
     * Depending on the "units" labelTemperatur takes the "imperial" or "metric" text
     */
    private I18nLabel labelTemperatur = new I18nLabel(WetCtrl.MEASURE.Temperatur.getI18n());

    public GasModeSettingsPanel() {
        super(new FlowLayout(FlowLayout.LEADING, 5, 0));
        // Set before addControls so the label already shows the text for the current units.
        labelTemperatur.setUnitsSwitchable(true);
        // addControls creates jtfTemperatur, which addListeners needs. The initial value is set
        // before the listener exists, so it is not written back to the settings.
        addControls();
        addListeners();
    }
    
    private void addListeners() {
        // Registered for every SETTINGS property. pcl filters by source and name.
        WetNotes.SETTINGS.addPropertyChangeListener(pcl);
        jcbRealGasModel.addChangeListener(cl);
        jtfTemperatur.addPropertyChangeListener("value", pcl);
    }

    private void addControls() {
        // the order of the controls and labels on the JPanel is determined by the called order of add
        createAndConfigJTFTemperatur();
        // add jcb and label
        add(jcbRealGasModel);
        add(labelUseRealGasLabel);
        add(labelTemperatur);
        add(jtfTemperatur);
        
        // set initial values for controls
        temperaturModel2View();
    }

    private void temperaturModel2View() {
        /**
         * use the MEASURE.Temperatur class to provide the value
         * adjusted to the current units
         */
        jtfTemperatur.setValue(
                WetCtrl.MEASURE.Temperatur.getAdjustedValue(
                        WetNotes.SETTINGS.getTemperatureC()
                ));
    }

    private void createAndConfigJTFTemperatur() {
        // The same number format is used for the default, display and edit formatters.
        jtfTemperatur = new WetJFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(WetPanel.df), new NumberFormatter(WetPanel.df),new NumberFormatter(WetPanel.df)));
        jtfTemperatur.setHorizontalAlignment(SwingConstants.CENTER);
        // Depending on the Metric/Imperial setting one can live with 4 ImPerial columns "95.35"
        // But 5 columns may required for Degrees Celsius: "+23.2"
        jtfTemperatur.setColumns(5);
    }

    /**
     * implements ChangeListener
     */
    private ChangeListener cl = new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
            // Only the checkbox's own changes reach the settings.
            if (jcbRealGasModel == e.getSource()) {
                WetNotes.SETTINGS.setRealGasModel(jcbRealGasModel.isSelected());
            }
        }
    };

    /**
     * implements PropertyChangeListener
     */
    private PropertyChangeListener pcl = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == WetNotes.SETTINGS && "model_mode".equals(evt.getPropertyName())) {
                // Keeps the checkbox in step when the real gas model is changed elsewhere.
                jcbRealGasModel.setSelected(WetNotes.SETTINGS.isRealGasModel());
            } else
            if (evt.getSource() == jtfTemperatur) {
                if (("editValid".equalsIgnoreCase(evt.getPropertyName()))) {
                    if (!(Boolean) evt.getNewValue()) {
                        jtfTemperatur.setText(WetPanel.df.format(WetNotes.SETTINGS.getTemperatureC()));
                    }
                }
                if (("value".equals(evt.getPropertyName()))) {
                    if (jtfTemperatur.getValue() != null &&jtfTemperatur.getValue() instanceof Number) {
                        // this condition stands for the edit on jtfTemperatur
                        Number n = (Number) jtfTemperatur.getValue();
                        
                        double dn = n.doubleValue();
                        // The temperature is stored in Celsius, so an imperial entry is converted
                        // before the Celsius limits apply.
                        if(!WetNotes.SETTINGS.isMetricSystem()) {
                            dn = WetCtrl.MEASURE.Temperatur.convert2Metric(dn);
                        }
                        
                        // Entries outside the limits are clamped to them, not rejected.
                        if (dn > WetNotes.SETTINGS.getTemperatureCMax()) {
                            dn = WetNotes.SETTINGS.getTemperatureCMax();
                        }
                        if (dn < WetNotes.SETTINGS.getTemperatureCMin()) {
                            dn = WetNotes.SETTINGS.getTemperatureCMin();
                        }

                        WetNotes.SETTINGS.setTemperatureC(dn);
                    }
                    // The field is always rewritten from the stored Celsius value, so clamped or
                    // non-numeric input is replaced by what was stored. If the shown value
                    // changes, this fires another "value" event.
                    jtfTemperatur.setValue(
                            WetCtrl.MEASURE.Temperatur.getAdjustedValue(
                                    WetNotes.SETTINGS.getTemperatureC()));
                }
            } else if (evt.getSource() == WetNotes.SETTINGS  && 
                    ("tempK".equals(evt.getPropertyName())
                    ||"units".equals(evt.getPropertyName()))
                    ) {
                // A new temperature or a units switch redraws the field in the current units.
                jtfTemperatur.setValue(
                        WetCtrl.MEASURE.Temperatur.getAdjustedValue(
                                WetNotes.SETTINGS.getTemperatureC()));
            }
        }
    };

}
