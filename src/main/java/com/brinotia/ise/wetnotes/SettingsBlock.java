/*
 * Shows a diving settings model as five horizontal sliders and five text fields, for maximum and
 * minimum ppO2, the narcotic effect of oxygen and of helium relative to nitrogen, and maximum END,
 * and keeps them in step with the model both ways. Moving a slider goes through stateChanged into
 * a model setter. A model property change goes through propertyChange, which moves the matching
 * slider and reformats its text field. ppO2 is held on the slider in hundredths, the other values
 * as whole numbers. The components are only built and bound here and handed out through getters;
 * nothing in this class adds them to a container.
 */
package com.brinotia.ise.wetnotes;

import com.brinotia.i18n.I18nLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SettingsBlock extends WetSimpleBlock
        implements PropertyChangeListener, ChangeListener {

    /**
     * The same object as the one handed to the superclass; every slider reads its start value from
     * it and writes back into it.
     */
    private SettingsModel model;

    /**
     * The five units labels are created empty, and no code in this class sets their text.
     */
    private JLabel unitsMaxEND = new JLabel();

    private JLabel unitsMaxPPO2 = new JLabel();

    private JLabel unitsMinPPO2 = new JLabel();

    private JLabel unitsNarcoticEffectO2toN2 = new JLabel();

    private JLabel unitsNarcoticEffectHetoN2 = new JLabel();

    private JLabel labelMaxPPO2;

    private JLabel labelMinPPO2;

    private JTextArea labelMaxEND;

    private JTextArea labelNarcoticEffectO2toN2;
    private JTextArea labelNarcoticEffectHetoN2;

    private JTextField jtfMaxPPO2;
    private JTextField jtfMinPPO2;
    private JTextField jtfNarcoticO2ToN2;
    private JTextField jtfNarcoticHeToN2;
    private JTextField jtfMaxEND;
    private JSlider jSliderMaxPPO2;
    private JSlider jSliderMinPPO2;
    private JSlider jSliderNarcoticO2ToN2;
    private JSlider jSliderNarcoticHeToN2;
    private JSlider jSliderMaxEND;

    /**
     * The order matters: the controls must exist before listeners are added to them, and
     * model2View fills the text fields from the model only after that. The df field initializer
     * has already run by then, because field initializers run right after super(m) returns.
     */
    public SettingsBlock(SettingsModel m) {
        super(m);
        this.model = m;

        createVisualControls();
        installListeners();
        model2View();
    }

    /**
     * The same handler, this block, serves all five sliders, and stateChanged tells them apart by
     * event source.
     */
    private void installListeners() {
        jSliderMaxPPO2.addChangeListener(this);
        jSliderMinPPO2.addChangeListener(this);
        jSliderNarcoticO2ToN2.addChangeListener(this);
        jSliderNarcoticHeToN2.addChangeListener(this);
        jSliderMaxEND.addChangeListener(this);
    }

    /**
     * Writes the slider's value into the model on every change, including each step while the
     * slider is still being dragged, since getValueIsAdjusting is not checked. ppO2 sliders count
     * in hundredths, so a position of 140 stores 1.4.
     */
    public void stateChanged(ChangeEvent e) {
        super.stateChanged(e);

        Object origin = e.getSource();
        if (origin == jSliderMaxPPO2) {
            model.setPpO2Max(0.01 * jSliderMaxPPO2.getValue());
        } else if (origin == jSliderMinPPO2) {
            model.setPpO2Min(0.01 * jSliderMinPPO2.getValue());
        } else if (origin == jSliderNarcoticO2ToN2) {
            // Narcotic sliders pass their integer position straight through as a percentage, so
            // 100 means equal to nitrogen.
            model.setNarcoticEffectO2(jSliderNarcoticO2ToN2.getValue());
        } else if (origin == jSliderNarcoticHeToN2) {
            model.setNarcoticEffectHe(jSliderNarcoticHeToN2.getValue());
        } else if (origin == jSliderMaxEND) {
            // END keeps whole units on the slider, so 30 stores 30.0.
            model.setMaxEND((double) jSliderMaxEND.getValue());
        }
    }

    /**
     * Refreshes only the text fields; the sliders already took their values from the model when
     * they were created.
     */
    protected void model2View() {
        super.model2View();
        displayValueMaxPPO();
        displayValueMinPPO();
        displayValueMaxEND();
        displayValueNarcoticEffectO2ToN2();
        displayValueNarcoticEffectHeToN2();
    }

    /**
     * Model-to-view direction: each named property moves its slider and reformats its field.
     * setValue fires a ChangeEvent only when the position actually changes, so an unchanged value
     * does not echo back into the model.
     */
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        // The superclass gets every event too, so events from any source other than this block's
        // own model are ignored here.
        if (e.getSource() == model) {
            if ("ppO2Max".equals(e.getPropertyName())) {
                // Rounds rather than truncates after scaling, so a ppO2 of 1.4 puts the slider at
                // 140 even when 100 × 1.4 lands a hair below 140.
                jSliderMaxPPO2.setValue(((int) Math.round(100 * model.getPpO2Max())));
                displayValueMaxPPO();
            } else if ("ppO2Min".equals(e.getPropertyName())) {
                jSliderMinPPO2.setValue(((int) Math.round(100 * model.getPpO2Min())));
                displayValueMinPPO();
            } else if ("narcoticEffectO2".equals(e
                    .getPropertyName())) {
                // The narcotic getters are cut to int, so 99.7 puts the slider at 99.
                jSliderNarcoticO2ToN2.setValue((int) model
                        .getNarcoticEffectO2());
                displayValueNarcoticEffectO2ToN2();
            } else if ("narcoticEffectHe".equals(e
                    .getPropertyName())) {
                jSliderNarcoticHeToN2.setValue((int) model
                        .getNarcoticEffectHe());
                displayValueNarcoticEffectHeToN2();
            } else if ("prop_maxEND".equals(e.getPropertyName())) {
                jSliderMaxEND.setValue((int) Math.round(model.getMaxEND().doubleValue()));
                displayValueMaxEND();
            } else if ("units".equals(e.getPropertyName())) {
                displayValueMaxEND();
                displayValueMaxPPO();
                displayValueMinPPO();
            }
        }
    }

    /**
     * Shows the stored percentage as a ratio against nitrogen: 100 becomes "1.00: 1.00" and 20
     * becomes "0.20: 1.00", with separators taken from the locale.
     */
    private void displayValueNarcoticEffectO2ToN2() {
        jtfNarcoticO2ToN2.setText(
                df.format(model.getNarcoticEffectO2()/100d) + ": "
                        + df.format(1.0));
    }

    private void displayValueNarcoticEffectHeToN2() {
        jtfNarcoticHeToN2.setText(
                df.format(model.getNarcoticEffectHe()/100d) + ": "
                        + df.format(1.0));
    }

    /**
     * The model holds END as a raw value, and MEASURE.Depth converts it to the current display
     * unit before formatting.
     */
    private void displayValueMaxEND() {
        jtfMaxEND.setText(df.format(WetCtrl.MEASURE.Depth.getAdjustedValue(model
                .getMaxEND().doubleValue())));
    }

    /**
     * Both ppO2 fields pass through the pressure unit conversion, which is why the "units" event
     * redraws them.
     */
    private void displayValueMinPPO() {
        jtfMinPPO2.setText(df.format(WetCtrl.MEASURE.Pressure
                .getAdjustedValue(model.getPpO2Min().doubleValue())));
    }

    private void displayValueMaxPPO() {
        jtfMaxPPO2.setText(df.format(WetCtrl.MEASURE.Pressure
                .getAdjustedValue(model.getPpO2Max().doubleValue())));
    }

    /**
     * Only builds components; listeners are added later by installListeners, so building the
     * sliders with their start values does not write into the model.
     */
    private void createVisualControls() {
        labelMaxPPO2 = new I18nLabel("max.ppo2");
        labelMinPPO2 = new I18nLabel("min.ppo2");

        // Read-only, wrapping text areas are used as multi-line labels. A null background lets the
        // parent's background show through, so they look like plain labels.
        labelNarcoticEffectO2toN2 = new JTextArea(WetNotes
                .getTranslation("narcotic.effect.o2"));
        labelNarcoticEffectO2toN2.setToolTipText(WetNotes.getTranslation(
                "narcotic.effect.o2.tooltip", ""));
        labelNarcoticEffectO2toN2.setEditable(false);
        labelNarcoticEffectO2toN2.setBackground(null);
        labelNarcoticEffectO2toN2.setWrapStyleWord(true);
        labelNarcoticEffectO2toN2.setRows(2);
        labelNarcoticEffectO2toN2.setLineWrap(true);

        labelNarcoticEffectHetoN2 = new JTextArea(WetNotes
                .getTranslation("narcotic.effect.he"));
        labelNarcoticEffectHetoN2.setToolTipText(WetNotes.getTranslation(
                "narcotic.effect.he.tooltip", ""));
        labelNarcoticEffectHetoN2.setEditable(false);
        labelNarcoticEffectHetoN2.setBackground(null);
        labelNarcoticEffectHetoN2.setWrapStyleWord(true);
        labelNarcoticEffectHetoN2.setRows(2);
        labelNarcoticEffectHetoN2.setLineWrap(true);

        labelMaxEND = new JTextArea(WetNotes.getTranslation("max.end"));
        labelMaxEND.setToolTipText(WetNotes.getTranslation(
                "max.end.tooltip", ""));
        labelMaxEND.setEditable(false);
        labelMaxEND.setBackground(null);
        labelMaxEND.setWrapStyleWord(true);
        labelMaxEND.setRows(3);
        labelMaxEND.setLineWrap(true);

        jtfMaxEND = createJTextField();
        jtfMaxPPO2 = createJTextField();
        jtfMinPPO2 = createJTextField();
        jtfNarcoticO2ToN2 = createJTextField();
        jtfNarcoticHeToN2 = createJTextField();

        jSliderMaxPPO2 = createJSliderPpO2Max();
        jSliderMinPPO2 = createJSliderPpO2Min();
        jSliderNarcoticO2ToN2 = createJSliderNarcoticEffectOfOxygenToNitrogen();
        jSliderNarcoticHeToN2 = createJSliderNarcoticEffectOfHeliumToNitrogen();
        jSliderMaxEND = createJSliderMaxEND();
    }

    /**
     * Range comes from the settings options, with 0..200 as the default, so twice nitrogen's
     * effect is the upper end unless configured otherwise. JSlider throws IllegalArgumentException
     * unless min ≤ value ≤ max, so a model value outside the configured range fails construction.
     */
    protected JSlider createJSliderNarcoticEffectOfOxygenToNitrogen() {
        int min = (int) WetNotes.getDoubleOption("settings.narc.o2ton2.min",
                "0");
        int max = (int) WetNotes.getDoubleOption("settings.narc.o2ton2.max",
                "200");
        // Cut to int, so a fractional narcotic percentage is dropped rather than rounded here.
        int value = (int) model.getNarcoticEffectO2();

        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        slider.setMajorTickSpacing(50);
        slider.setMinorTickSpacing(10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(false);

        return slider;
    }

    /**
     * Same as the oxygen slider, but with a default range of 0..30 and ticks every 10 and 5.
     */
    protected JSlider createJSliderNarcoticEffectOfHeliumToNitrogen() {
        int min = (int) WetNotes.getDoubleOption("settings.narc.heton2.min",
                "0");
        int max = (int) WetNotes.getDoubleOption("settings.narc.heton2.max",
                "30");
        int value = (int) model.getNarcoticEffectHe();

        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        slider.setMajorTickSpacing(10);
        slider.setMinorTickSpacing(5);
        slider.setPaintTicks(true);
        slider.setPaintLabels(false);

        return slider;
    }

    /**
     * Option values are in bar-like units and are scaled by 100 to match stateChanged, so an
     * option of 1.6 gives a bound of 160. With both defaults at "1", an unset option leaves a
     * 100..100 range.
     */
    protected JSlider createJSliderPpO2Max() {
        int min = (int) (100 * WetNotes.getDoubleOption(
                "settings.mod.max.ppo2.min", "1"));
        int max = (int) (100 * WetNotes.getDoubleOption(
                "settings.mod.max.ppo2.max", "1"));
        // Truncation here means a model value just under a hundredth, such as 1.3999…, starts the
        // slider at 139.
        int value = (int) (100 * model.getPpO2Max());

        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(false);

        return slider;
    }

    protected JSlider createJSliderPpO2Min() {
        int min = (int) (100 * WetNotes.getDoubleOption(
                "settings.mod.min.ppo2.min", "1"));
        int max = (int) (100 * WetNotes.getDoubleOption(
                "settings.mod.min.ppo2.max", "1"));
        int value = (int) (100 * model.getPpO2Min());

        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(false);

        return slider;
    }

    /**
     * Bounds are cut to int, so an option of 70.9 gives 70, while the start value is rounded, so
     * 29.6 starts at 30.
     */
    protected JSlider createJSliderMaxEND() {
        int min = (int) WetNotes.getDoubleOption("settings.mod.max.end.min",
                "0.0");
        int max = (int) WetNotes.getDoubleOption("settings.mod.max.end.max",
                "70.0");
        int value = (int) Math.round(model.getMaxEND().doubleValue());

        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        slider.setMajorTickSpacing(15);
        slider.setMinorTickSpacing(5);
        slider.setPaintTicks(true);
        slider.setPaintLabels(false);

        return slider;
    }

    public SettingsModel getModel() {
        return model;
    }

    public JLabel getLabelMaxPPO2() {
        return labelMaxPPO2;
    }

    public JLabel getLabelMinPPO2() {
        return labelMinPPO2;
    }

    public JTextArea getLabelNarcoticEffectO2toN2() {
        return labelNarcoticEffectO2toN2;
    }

    public JTextField getJtfMaxPPO2() {
        return jtfMaxPPO2;
    }

    public JTextField getJtfMinPPO2() {
        return jtfMinPPO2;
    }

    public JTextField getJtfNarcoticO2ToN2() {
        return jtfNarcoticO2ToN2;
    }

    public JTextField getJtfNarcoticHeToN2() {
        return jtfNarcoticHeToN2;
    }

    public JSlider getjSliderMaxPPO2() {
        return jSliderMaxPPO2;
    }

    public JSlider getjSliderMinPPO2() {
        return jSliderMinPPO2;
    }

    public JSlider getjSliderNarcoticO2ToN2() {
        return jSliderNarcoticO2ToN2;
    }

    public JSlider getjSliderNarcoticHeToN2() {
        return jSliderNarcoticHeToN2;
    }

    /**
     * Public and built by its field initializer, so it is ready before the constructor body calls
     * model2View, and callers may use or change it.
     */
    public DecimalFormat df = initDecimalFormat();

    private DecimalFormat initDecimalFormat() {
        // The cast assumes the locale's number instance is a DecimalFormat, and a
        // ClassCastException is thrown otherwise.
        DecimalFormat temp = (DecimalFormat) NumberFormat
                .getNumberInstance(WetNotes.RBA.getLocale());
        temp.setGroupingSize(3);
        temp.setGroupingUsed(true);

        // applyPattern keeps the locale's symbols but fixes the shape: at least one integer digit
        // and exactly two decimals, so 1.4 prints as "1.40" and 0 as "0.00".
        temp.applyPattern("###0.00");
        return temp;
    }

    public JLabel getUnitsMaxPPO2() {
        return unitsMaxPPO2;
    }

    public JLabel getUnitsMinPPO2() {
        return unitsMinPPO2;
    }

    public JLabel getUnitsNarcoticEffectO2toN2() {
        return unitsNarcoticEffectO2toN2;
    }

    public JLabel getUnitsNarcoticEffectHetoN2() {
        return unitsNarcoticEffectHetoN2;
    }

    public JTextArea getLabelMaxEND() {
        return labelMaxEND;
    }

    public JSlider getjSliderMaxEND() {
        return jSliderMaxEND;
    }

    public JLabel getUnitsMaxEND() {
        return unitsMaxEND;
    }

    public JTextField getJtfMaxEND() {
        return jtfMaxEND;
    }

    public JTextArea getLabelNarcoticEffectHetoN2() {
        return labelNarcoticEffectHetoN2;
    }
}
