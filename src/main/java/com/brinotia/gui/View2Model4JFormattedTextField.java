package com.brinotia.gui;

import com.brinotia.ise.wetnotes.WetNotes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

/** transfers the values from a JFormattedTextField to its model.
 * The model is abstractly inspected by implementing some methods:
 * - value2model: store the new value to the model
 * - validateValue: apply validation/limitation to the value and return the modified value;
 * throw RuntimeException if the value is not acceptable
 * - model2view: adjust the view to the state of the model
 */
abstract public class View2Model4JFormattedTextField implements PropertyChangeListener {
    JFormattedTextField jftf;
    
    static final private String _editValid = "editValid", _value="value";

    private Double modelTextFieldFactor = 1d;

    public View2Model4JFormattedTextField(JFormattedTextField jftf) {
        super();
        this.jftf = jftf;
    }
    
    /**
     * Handles two sources: "units" events from WetNotes.SETTINGS, and "editValid"/"value" events
     * from the text field. Events from any other source are ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {
        // A switch between metric and imperial only redraws the view from the model. Nothing is
        // written to the model.
        if(e.getSource() == WetNotes.SETTINGS && "units".equals(e.getPropertyName())) {
            model2View();
        }
            
        // SETTINGS events stop here, so a units event never reaches the value handling below.
        if (e.getSource() != jftf) return;
        if (_editValid.equalsIgnoreCase(e.getPropertyName()) ) {
            // A false editValid means the typed text does not parse with the field's formatter.
            // The view is then reset from the model.
            if(!(Boolean)e.getNewValue()) {
                model2View();
            }
        }
        if(_value.equals(e.getPropertyName())) {
            Object value = jftf.getValue();
            // A null value, for example from a field that no longer holds a number, is replaced by
            // the model's value.
            if(value == null) {
                model2View();
            }
            else {
                // Non-numeric values are ignored without touching the model or the view.
                if(value instanceof Number) {
                    Number n = (Number)value;
                    // The model value is the field value divided by the factor. With factor 10 and
                    // 250 in the field, the model gets 25.0. The factor must not be zero.
                    Double dn = n.doubleValue() / modelTextFieldFactor;
                    try {
                        // Validation runs before storing. If either step throws a
                        // RuntimeException, the view is restored from the model.
                        dn = validateValue(dn);
                        value2Model(dn);
                    }
                    catch(RuntimeException rte) {
                        // the value was rejected: restore the view from the model
                        model2View();
                    }
                }
            }
        }
    }

    /**
     * 
     * @param dn value which should be stored in the model 
     */
    abstract protected void value2Model(Double dn);
    

    /**
     * 
     * @param dn value which should be validated; can
     * Be modified
     * @return modified value
     * @throw RuntimeException if the value is not acceptable
     */
    abstract protected Double validateValue(Double dn);

    /**
     * adjust view to model
     * called in case of model switch between metric and ImPerial (e. g. bar to psi)
     * called if the entered text does not conform to the validation rules
     * and therefore should be adjusted
     */
    abstract protected void model2View();

    public double getModelTextFieldFactor() {
        return modelTextFieldFactor;
    }

    /**
     * setter for model text field factor.
     * The text field value is divided by this factor
     * in propertyChange(PropertyChangeEvent e)
     * 
     * @param modelTextFieldFactor
     */
    public void setModelTextFieldFactor(double modelTextFieldFactor) {
        this.modelTextFieldFactor = modelTextFieldFactor;
    }


}
