/*
 * Table column whose header is a translation looked up by a stored key. Every constructor
 * subscribes the column to "units" events from WetNotes.SETTINGS. Both those events and
 * setI18nColumnName rebuild the header.
 */
package com.brinotia.i18n;

import com.brinotia.ise.wetnotes.WetNotes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class I18nTableColumn extends TableColumn
                                implements PropertyChangeListener{
    
    private String i18nColumnName;
    
    public I18nTableColumn(){
        super();
        installListeners();
    }
    
    private void installListeners(){
        WetNotes.SETTINGS.addPropertyChangeListener("units", this);
    }

    public I18nTableColumn(int modelIndex) {
        super(modelIndex);
        installListeners();
    }

    public I18nTableColumn(int modelIndex, int width) {
        super(modelIndex, width);
        installListeners();
    }

    public I18nTableColumn(int modelIndex, int width, TableCellRenderer cellRenderer,
            TableCellEditor cellEditor) {
        super(modelIndex, width, cellRenderer, cellEditor);
        installListeners();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The source check keeps "units" events fired by any other bean from touching the header.
        if("units".equals(evt.getPropertyName()) && evt.getSource() == WetNotes.SETTINGS){
            ensureHeaderValue();
        }
    }

    public void setI18nColumnName(String i18nColumnName) {
        this.i18nColumnName = i18nColumnName;
        ensureHeaderValue();
    }
    
    private void ensureHeaderValue(){
        String i18n = i18nColumnName;
        // Unlike I18nLabel, there is no switchable flag here. The key always gets the imperial
        // suffix whenever the settings are not metric.
        if(!WetNotes.SETTINGS.isMetricSystem()){
            i18n = i18n + I18nLabel._IMPERIAL_POSTFIX;
        }
        setHeaderValue(WetNotes.getTranslation(i18n));
    }

    public String getI18nColumnName() {
        return i18nColumnName;
    }
    
    
}
