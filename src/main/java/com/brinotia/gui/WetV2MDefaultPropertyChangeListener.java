package com.brinotia.gui;

import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;

import javax.swing.JFormattedTextField;
import javax.swing.JSlider;

/**
 * Text field listener that clamps entries to the range of a JSlider. Subclasses still supply
 * value2Model and model2View.
 */
abstract public class WetV2MDefaultPropertyChangeListener extends
        View2Model4JFormattedTextField {
    private JSlider jslider;

    private Double modelJSliderFactor = 1.0;

    private boolean unitsSwitchable;

    /**
     * measure used to convert between metric and non-metric values
     * if the units are switchable
     */
    private WetCtrl.MEASURE measure = null;


    /**
     * uses factors of 1 for text field and J-Slider
     * 
     * @param jftf
     * @param jslider
     * @param unitsSwitchable
     * @param measure
     */
    public WetV2MDefaultPropertyChangeListener(
            JFormattedTextField jftf,
            JSlider jslider, 
            boolean unitsSwitchable,
            WetCtrl.MEASURE measure) {
        // measure must be non-null when unitsSwitchable is true, because validateValue calls it.
        this(jftf, jslider, 1.0, 1.0, unitsSwitchable, measure);
    }

    public WetV2MDefaultPropertyChangeListener(
            JFormattedTextField jftf,
            JSlider jslider) {
        // Not switchable and no measure, so values are clamped in the units they are entered in.
        this(jftf, jslider, 1.0, 1.0, false, null);
    }
    

    /**
     * sets J-Slider, the text field factor and a factor, which converts the model value
     * to the J-Slider value.
     * If the units are switchable, the listener is registered for "units" changes.
     */
    public WetV2MDefaultPropertyChangeListener(
            JFormattedTextField jftf,
            JSlider jslider,
            Double modelTextFieldFactor, 
            Double modelJSliderFactor, 
            boolean unitsSwitchable, 
            WetCtrl.MEASURE measure) {
        super(jftf);
        setModelTextFieldFactor(modelTextFieldFactor);
        this.jslider = jslider;
        this.measure = measure;
        this.modelJSliderFactor = modelJSliderFactor;
        this.unitsSwitchable = unitsSwitchable;
        // Registration with SETTINGS lets the inherited propertyChange redraw the field when the
        // units change.
        if(unitsSwitchable) {
            WetNotes.SETTINGS.addPropertyChangeListener("units", this);
        }
    }

    /**
     * returns the value limited to the range of the JSlider, reflecting
     * the metric system or the Non-Metric system depending
     * on the "units" setting
     */
    @Override
    protected Double validateValue(Double dn) {
        // Clamping is done in metric units. Imperial entries are converted first and converted
        // back afterwards.
        double dnMetric = unitsSwitchable? measure.getMetricAdjusted(dn.doubleValue()) : dn.doubleValue();
        // The model range is the slider range divided by the factor. A slider maximum of 500 with
        // factor 10 caps the model at 50.0.
        if (dnMetric > ((double) jslider.getMaximum()) / modelJSliderFactor) {
            dnMetric = jslider.getMaximum() / modelJSliderFactor;
        }
        if (dnMetric < ((double)jslider.getMinimum())/ modelJSliderFactor) {
            dnMetric = jslider.getMinimum()/ modelJSliderFactor;
        }
        // Returns the clamped value in the units currently shown.
        return unitsSwitchable ? measure.getAdjustedValue(dnMetric) : dnMetric;
    }


    public Double getModelJSliderFactor() {
        return modelJSliderFactor;
    }

    public void setModelJSliderFactor(Double modelJSliderFactor) {
        this.modelJSliderFactor = modelJSliderFactor;
    }

}
