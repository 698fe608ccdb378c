/*
 * Formatted text field that every constructor sets up the same way: it listens to its own focus
 * events, asks for four columns and centers its text. When it gains focus it selects the whole
 * entry, so typing replaces the old value instead of adding to it.
 */
package com.brinotia.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;

public class WetJFormattedTextField extends JFormattedTextField  implements FocusListener{

    public WetJFormattedTextField() {
        super();
        // configureControl runs after each superclass constructor, so all six variants get the
        // same listener, width and alignment.
        this.configureControl();
    }

    /**
     * set foucs listener; change alignment; set column length
     */
    private void configureControl() {
        this.addFocusListener(this);
        this.setColumns(4);
        this.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public WetJFormattedTextField(Object value) {
        super(value);
        this.configureControl();
    }

    public WetJFormattedTextField(Format format) {
        super(format);
        this.configureControl();
    }

    public WetJFormattedTextField(AbstractFormatter formatter) {
        super(formatter);
        this.configureControl();
    }

    public WetJFormattedTextField(AbstractFormatterFactory factory) {
        super(factory);
        this.configureControl();
    }

    public WetJFormattedTextField(AbstractFormatterFactory factory, Object currentValue) {
        super(factory, currentValue);
        this.configureControl();
    }

    @Override
    public void focusGained(FocusEvent e) {
        // The current text is written back unchanged before selectAll, so the shown content stays
        // the same and only the selection changes.
        setText(getText());
        selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

}
