/*
 * Label whose text and tooltip are WetNotes translations looked up by a stored key. ensureText
 * rebuilds the text from that key, the optional format parameters and the optional postfix. It
 * appends the imperial suffix to the key when the label is units-switchable and the settings are
 * not metric. Turning units switching on subscribes the label to "units" events from
 * WetNotes.SETTINGS, and each such event runs ensureText again.
 */
package com.brinotia.i18n;

import com.brinotia.ise.wetnotes.WetNotes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * label which can be set as shown in the language properties
 *
 */
public class I18nLabel extends JLabel implements PropertyChangeListener {

    /**
     * Suffix added to a translation key to select its non-metric wording; I18nTableColumn uses it
     * too.
     */
    public final static String _IMPERIAL_POSTFIX = ".imperial";

    /**
     * text postfix which is appended to the i18n
     */
    private String postfix=null;

    private static final long serialVersionUID = 1L;
    private String i18n;

    private boolean unitsSwitchable=false;

    /**
     * Format parameters for the translation; null means a plain lookup without parameters.
     */
    private Object[] i18nParams=null;

    public I18nLabel(String i18n) {
        super(WetNotes.getTranslation(i18n));
        // The tooltip is looked up under the key with ".tooltip" appended.
        this.setToolTipText(WetNotes.getTranslation(i18n+".tooltip", null));
        this.i18n = i18n;
    }

    public I18nLabel(String i18n, boolean unitsSwitchable) {
        super(WetNotes.getTranslation(i18n));
        this.setToolTipText(WetNotes.getTranslation(i18n+".tooltip", null));
        this.i18n = i18n;
        // Going through setUnitsSwitchable registers the listener and reruns ensureText at once,
        // so a non-metric setting shows the imperial text from the start.
        this.setUnitsSwitchable(unitsSwitchable);
    }

    /**
     * constructur which allows to append some String
     * to the i18n value
     */
    public I18nLabel(String i18n, String postfix){
        super(WetNotes.getTranslation(i18n)+postfix);
        this.setToolTipText(WetNotes.getTranslation(i18n+".tooltip", null));
        this.i18n = i18n;
        // The postfix is kept so that each later ensureText appends it again.
        this.postfix = postfix;
    }

    /**
     * constructur which allows to append some Object[]
     * to the i18n format
     */
    public I18nLabel(String i18n, Object[] params){
        super(WetNotes.getTranslation(i18n, i18n, params));
        this.i18nParams = params;
        this.setToolTipText(WetNotes.getTranslation(i18n+".tooltip", null));
        this.i18n = i18n;
    }

    public I18nLabel() {
        super();
    }

    public String getI18nText(){
        return i18n;
    }

    public void setToolTipText(String text) {
        if(text!=null){
            // Newlines become <br> and the text is wrapped in HTML so Swing shows a multi-line
            // tooltip; null is passed on unchanged and clears the tooltip.
            text = text.replace("\n", "<br>");
            text = "<HTML>".concat(text).concat("</HTML>");
        }
        super.setToolTipText(text);
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
        // Parameters are cleared so those of the previous key are not applied to the new one.
        i18nParams=null;
        ensureText();
    }

    public void setI18n(String i18n, Object[] params) {
        this.i18n = i18n;
        i18nParams=params;
        ensureText();
    }

    public void ensureText(){
        String resourceName = i18n;
        // For example, key "temp" becomes "temp.imperial" when units are switchable and the
        // settings are not metric.
        if(isUnitsSwitchable() && !WetNotes.SETTINGS.isMetricSystem()){
            resourceName = resourceName + _IMPERIAL_POSTFIX;
        }
        String ensuredText;
        if(i18nParams==null){
            ensuredText = WetNotes.getTranslation(resourceName);
        }else{
            ensuredText = WetNotes.getTranslation(resourceName, resourceName, i18nParams);
        }
        if(postfix!=null) ensuredText += postfix;
        setText(ensuredText);

    }

    public boolean isUnitsSwitchable() {
        return unitsSwitchable;
    }

    public void setUnitsSwitchable(boolean unitsSwitchable) {
        // The listener is added or removed only on a real change, so repeated calls with the same
        // value never register twice. ensureText still runs on every call.
        if(unitsSwitchable != this.unitsSwitchable){
            if(unitsSwitchable){
                WetNotes.SETTINGS.addPropertyChangeListener("units", this);
            }else{
                WetNotes.SETTINGS.removePropertyChangeListener("units", this);
            }
        }
        this.unitsSwitchable = unitsSwitchable;
        ensureText();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("units")){
            ensureText();
        }
    }
}
