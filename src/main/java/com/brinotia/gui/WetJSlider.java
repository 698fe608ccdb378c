/*
 * Slider that registers itself as its own mouse-wheel listener in every constructor. Each notch of
 * unit scrolling then moves the value by one step.
 */
package com.brinotia.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

/**
 * Swing-Slider</br>
 * Modifications done</br>
 * 1. register for MouseWheel Events</br>
 */
public class WetJSlider extends JSlider implements MouseWheelListener{
    public WetJSlider() {
        super();
        configure();
    }

    private void configure() {
        addMouseWheelListener(this);
    }

    public WetJSlider(int orientation) {
        super(orientation);
        configure();
    }

    public WetJSlider(BoundedRangeModel brm) {
        super(brm);
        configure();
    }

    public WetJSlider(int min, int max) {
        super(min, max);
        configure();
    }

    public WetJSlider(int min, int max, int value) {
        super(min, max, value);
        configure();
    }

    public WetJSlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
        configure();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Only unit scrolls are handled, and block scroll events leave the value alone.
        if(e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            int rotation = e.getWheelRotation();
            // The wheel rotation is added directly, so value 10 with rotation -2 becomes 8. A
            // result outside minimum..maximum is dropped rather than clamped: value 99 with
            // maximum 100 and rotation 3 stays 99.
            int newValue = getValue()+rotation;
            if(newValue > getMaximum() || newValue < getMinimum()) {
                return;
            }

            setValue(newValue);
        }
    }
}
