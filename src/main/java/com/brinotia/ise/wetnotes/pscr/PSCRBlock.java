/*
 * Builds the Swing controls for editing a PSCRModel and keeps them in step with the model in both
 * directions. Most numeric values have a slider and a formatted text field. Sliders write to the
 * model through stateChanged, and text fields write through per-field
 * WetV2MDefaultPropertyChangeListener instances looked up in a map. The elevation combo box writes
 * through its own ActionListener. When the model fires a named property change, propertyChange
 * refreshes only the matching controls, and a "units" change in the global settings rebuilds the
 * elevation list. The constructor configures the converters, pushes model values into the controls
 * and only then attaches listeners, so the first sync does not write back to the model.
 */
package com.brinotia.ise.wetnotes.pscr;

import com.brinotia.gui.View2Model4JFormattedTextField;
import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.gui.WetJSlider;
import com.brinotia.gui.WetV2MDefaultPropertyChangeListener;
import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.WetSimpleBlock;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 * Panel block for a PSCRModel; it is itself the slider ChangeListener and the
 * PropertyChangeListener for the model, text fields and settings, as installListeners registers
 * this for all of them.
 */
public class PSCRBlock extends WetSimpleBlock {

    /**
     * The same object passed to super, kept with its concrete type so the PSCR getters and setters
     * can be called without casts.
     */
    private PSCRModel model;
    private I18nLabel labelMinOperationDepth = new I18nLabel("min.operational.depth.metric", true);
    private I18nLabel labelMaxOperationDepth = new I18nLabel("max.operational.depth.metric", true);
    private I18nLabel labelO2InGas = new I18nLabel("o2.in.gas");
    private I18nLabel labelDumpRatio = new I18nLabel("dump.ratio");
    private I18nLabel labelPSCRVolume = new I18nLabel("scr.volume", true);
    private I18nLabel labelRatioDumpInjectedGas = new I18nLabel("scr.dump.injected.mix");
    private I18nLabel labelElevation = new I18nLabel("elevation", true);
    private I18nLabel labelAirPressureAtSurface = new I18nLabel("environment.pressure");
    private I18nLabel labelAMV = new I18nLabel("amv", true);
    private I18nLabel labelO2Consum = new I18nLabel("o2.metabol", true);
    private I18nLabel labelKValue = new I18nLabel("k.value");
    private WetJFormattedTextField jftfMinOperativeDepth = new WetJFormattedTextField(WetPanel.dfGasComponent);
    private WetJFormattedTextField jftfMaxOperativeDepth = new WetJFormattedTextField(WetPanel.dfGasComponent);
    private WetJFormattedTextField jftfFiO2 = new WetJFormattedTextField(WetPanel.dfGasComponent);
    private WetJFormattedTextField jftfDumpRatio = new WetJFormattedTextField(WetPanel.dfGasComponent);
    private WetJFormattedTextField jftfVolume = new WetJFormattedTextField(WetPanel.dfGasComponent);
    private WetJFormattedTextField jftfRatioDumpInjectedGas = new WetJFormattedTextField(WetPanel.dfGasComponent);
    /**
     * Display only: configureControls makes it non-editable and it has no entry in hmJFTF_V2M, so
     * its value events reach no converter.
     */
    private WetJFormattedTextField jftfAirPressureAtSurface = new WetJFormattedTextField(WetPanel.dfMasse);
    private WetJFormattedTextField jftfAMV = new WetJFormattedTextField(WetPanel.df);
    private WetJFormattedTextField jftfO2Consum = new WetJFormattedTextField(WetPanel.df);
    /**
     * Display only, like the pressure field: non-editable and absent from hmJFTF_V2M.
     */
    private WetJFormattedTextField jftfKValue = new WetJFormattedTextField(WetPanel.dfGasComponent);
    /**
     * Holds every text field, the two read-only ones included, so installListeners can attach the
     * "value" listener to all of them in one loop.
     */
    private WetJFormattedTextField[] jtextFields = {
        jftfMinOperativeDepth,
        jftfMaxOperativeDepth,
        jftfFiO2,
        jftfDumpRatio,
        jftfVolume,
        jftfRatioDumpInjectedGas,
        jftfAirPressureAtSurface,
        jftfAMV,
        jftfO2Consum,
        jftfKValue};
    /**
     * Starts with 0 to 3600 in steps of 100 whatever the unit setting;
     * resetItemsOfElevationComboBox replaces the items when units change.
     */
    JComboBox jcbElevation = createJComboBoxElevation();

    /**
     * The preferred width is fixed at 80 while the height keeps the combo box's own preferred
     * value.
     */
    private static JComboBox createJComboBoxElevation() {
        String[] elevationItems = new String[37];

        for (int i = 0; i < elevationItems.length; i++) {
            elevationItems[i] = String.valueOf(100 * i);
        }
        JComboBox jcb = new JComboBox(elevationItems);
        Dimension dimension = jcb.getPreferredSize();
        dimension.setSize(80d, dimension.getHeight());
        jcb.setPreferredSize(dimension);
        return jcb;
    }

    /**
     * Rebuilds the 37 items for the current unit system: 0 to 3600 by 100 when metric, otherwise 0
     * to 10800 by 300. The flag stays set while items are removed, re-added and the selection is
     * restored, so the action events these steps fire do not reach model.setElevation.
     */
    private void resetItemsOfElevationComboBox() {
        int step = WetNotes.SETTINGS.isMetricSystem() ? 100 : 300;
        resetingElevationItems = true;
        jcbElevation.removeAllItems();

        // Same count as the initial list, so an index keeps meaning index times step for
        // model2ViewElevationJCB and the action listener.
        for (int i = 0; i < 37; i++) {
            jcbElevation.addItem(String.valueOf(step * i));
        }
        model2ViewElevationJCB();
        resetingElevationItems = false;
    }
    /**
     * Slider bounds read once from named options, the string being the default; being static, they
     * exist before the instance slider fields below use them. Depth bounds are in tenths (default
     * 2500 for 250) because depth sliders hold ten times the model depth.
     */
    public static final int maxOperativeDepthMaxValue = WetNotes.getIntOption("pscr.depth.max.max", "2500");
    public static final int maxOperativeDepthMinValue = WetNotes.getIntOption("pscr.depth.max.min", "0");
    public static final int minOperativeDepthMaxValue = WetNotes.getIntOption("pscr.depth.min.max", "2500");
    public static final int minOperativeDepthMinValue = WetNotes.getIntOption("pscr.depth.min.min", "0");
    /**
     * Percent bounds: the FiO2 slider holds the model fraction times 100, so defaults 5 to 100
     * cover 0.05 to 1.0.
     */
    public static final int fiO2MaxValue = WetNotes.getIntOption("pscr.o2.max", "100");
    public static final int fiO2MinValue = WetNotes.getIntOption("pscr.o2.min", "5");
    /**
     * The dump ratio slider holds the model value itself, rounded, so these bounds are in the
     * model's own scale.
     */
    public static final int dumpRatioMaxValue = WetNotes.getIntOption("pscr.volume.dump.ratio.max", "20");
    public static final int dumpRatioMinValue = WetNotes.getIntOption("pscr.volume.dump.ratio.min", "5");
    /**
     * The volume slider holds ten times the model value, so defaults 40 to 100 mean 4.0 to 10.0.
     */
    public static final int volumeMinValue = WetNotes.getIntOption("pscr.volume.min", "40");
    public static final int volumeMaxValue = WetNotes.getIntOption("pscr.volume.max", "100");
    /**
     * Also in percent: 0 to 15 covers fractions 0 to 0.15.
     */
    public static final int dumpSuppliedGasMinValue = WetNotes.getIntOption("pscr.ratio.dump.of.fresh.gas.min", "0");
    public static final int dumpSuppliedGasMaxValue = WetNotes.getIntOption("pscr.ratio.dump.of.fresh.gas.max", "15");
    /**
     * The AMV slider holds the rounded model value directly.
     */
    public static final int amvMinValue = WetNotes.getIntOption("pscr.amv.min", "5");
    public static final int amvMaxValue = WetNotes.getIntOption("pscr.amv.max", "40");
    /**
     * Ten times the model value again: 4 to 30 means 0.4 to 3.0.
     */
    public static final int o2ConsumeMinValue = WetNotes.getIntOption("pscr.metabolism.min", "4");
    public static final int o2ConsumeMaxValue = WetNotes.getIntOption("pscr.metabolism.max", "30");
    /**
     * Routes "value" events from an editable text field to its converter; filled by
     * populateHasMapV2M.
     */
    private HashMap<JFormattedTextField, View2Model4JFormattedTextField> hmJFTF_V2M = new HashMap<JFormattedTextField, View2Model4JFormattedTextField>();
    /**
     * Whatever starting position these sliders get is replaced by model2View in the constructor.
     */
    private WetJSlider jsMaxOperativeDepth = createJSlider(maxOperativeDepthMinValue, maxOperativeDepthMaxValue, maxOperativeDepthMaxValue);
    private WetJSlider jsMinOperativeDepth = createJSlider(minOperativeDepthMinValue, minOperativeDepthMaxValue, minOperativeDepthMinValue);
    private WetJSlider jsFiO2InGas = createJSlider(fiO2MinValue, fiO2MaxValue, fiO2MaxValue);
    private WetJSlider jsDumpRatio = createJSlider(dumpRatioMinValue, dumpRatioMaxValue, dumpRatioMaxValue);
    private WetJSlider jsVolume = createJSlider(volumeMinValue, volumeMaxValue, volumeMinValue);
    private WetJSlider jsDumpSuppliedGas = createJSlider(dumpSuppliedGasMinValue, dumpSuppliedGasMaxValue, dumpSuppliedGasMinValue);
    private WetJSlider jsAMV = createJSlider(amvMinValue, amvMaxValue, amvMinValue);
    private WetJSlider jsO2Consume = createJSlider(o2ConsumeMinValue, o2ConsumeMaxValue, o2ConsumeMinValue);
    /**
     * Order does not matter here; the array only lets installListeners add or remove this as
     * change listener in one loop.
     */
    private WetJSlider[] jsliders = {
        jsAMV,
        jsDumpRatio,
        jsDumpSuppliedGas,
        jsFiO2InGas,
        jsMaxOperativeDepth,
        jsMinOperativeDepth,
        jsO2Consume,
        jsVolume
    };

    /**
     * The order is required: configureControls creates converters before filling the map.
     * model2View then sets controls while nothing listens, and installListeners comes last so
     * those setValue calls do not echo back into the model.
     */
    public PSCRBlock(final PSCRModel model) {
        super(model);
        this.model = model;
        configureControls();
        model2View();
        installListeners(true);
    }

    /**
     * For each pair, the slider is set first, then the text field; elevation, pressure and K value
     * have one control each.
     */
    @Override
    protected void model2View() {
        model2ViewMaxOperativeDepthJS();
        model2ViewMaxOperativeDepthJTF();

        model2ViewMinOperativeDepthJS();
        model2ViewMinOperativeDepthJTF();

        model2ViewFiO2JS();
        model2ViewFiO2JTF();

        model2ViewDumpRatioJS();
        model2ViewDumpRatioJTF();

        model2ViewVolumeJS();
        model2ViewVolumeJTF();

        model2ViewDumpSuppliedGasJS();
        model2ViewDumpSuppliedGasJTF();

        model2ViewElevationJCB();

        model2ViewPressureAtSurfaceJTF();

        model2ViewAMVJS();
        model2ViewAMVJTF();

        model2ViewO2ConsumJS();
        model2ViewO2ConsumJTF();
        
        model2ViewKValueJTF();
    }

    /**
     * The slider holds ten times the depth rounded to a whole number: a model depth of 42.6 rounds
     * to 43 and shows as 430.
     */
    private void model2ViewMaxOperativeDepthJS() {
        jsMaxOperativeDepth.setValue(10 * (int) Math.round(model.getDepthMax()));

    }

    /**
     * The field shows the depth through the Depth measure's getAdjustedValue; v2mMaxOperativeDepth
     * reverses it with getMetricAdjusted when the user types.
     */
    private void model2ViewMaxOperativeDepthJTF() {
        jftfMaxOperativeDepth.setValue(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getDepthMax()));
    }

    private void model2ViewMinOperativeDepthJS() {
        jsMinOperativeDepth.setValue(10 * (int) Math.round(model.getDepthMin()));

    }

    private void model2ViewMinOperativeDepthJTF() {
        jftfMinOperativeDepth.setValue(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getDepthMin()));
    }

    /**
     * FiO2 is stored as a fraction: 0.32 becomes slider position 32, while the field below shows
     * 32.0 unrounded.
     */
    private void model2ViewFiO2JS() {
        jsFiO2InGas.setValue((int) Math.round(model.getFiO2() * 100));

    }

    private void model2ViewFiO2JTF() {
        jftfFiO2.setValue(model.getFiO2() * 100);
    }

    /**
     * The ratio is rounded for both slider and field, so 7.6 shows as 8 in each.
     */
    private void model2ViewDumpRatioJS() {
        jsDumpRatio.setValue((int) Math.round(model.getVolumeDumpRatio()));

    }

    private void model2ViewDumpRatioJTF() {
        jftfDumpRatio.setValue((int) Math.round(model.getVolumeDumpRatio()));
    }

    /**
     * A model volume of 6.5 becomes slider position 65; stateChanged divides by 10d to get 6.5
     * back.
     */
    private void model2ViewVolumeJS() {
        jsVolume.setValue((int) Math.round(model.getVolume() * 10));

    }

    private void model2ViewVolumeJTF() {
        jftfVolume.setValue(WetCtrl.MEASURE.Volume.getAdjustedValue(model.getVolume()));
    }

    /**
     * A fraction of 0.08 becomes slider position 8.
     */
    private void model2ViewDumpSuppliedGasJS() {
        jsDumpSuppliedGas.setValue((int) Math.round(model.getRatioDumpOfFreshGas() * 100));

    }

    private void model2ViewDumpSuppliedGasJTF() {
        jftfRatioDumpInjectedGas.setValue(model.getRatioDumpOfFreshGas() * 100);
    }

    /**
     * The index is the model elevation divided by the step, passed through the Depth adjustment,
     * rounded and capped at the last item. In metric, 450 gives 4.5 and index 5 ("500"); 5000
     * gives 50, capped to 36 ("3600").
     */
    private void model2ViewElevationJCB() {
        int step = 100;
        if (!WetNotes.SETTINGS.isMetricSystem()) {
            step = 300;
        }
        jcbElevation.setSelectedIndex(Math.min(jcbElevation.getItemCount() - 1, (int) Math.round(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getElevation() / step))));
    }

    /**
     * The pressure comes from the model in bar and is never written back.
     */
    private void model2ViewPressureAtSurfaceJTF() {
        jftfAirPressureAtSurface.setValue(model.getPressureAtSurfaceInBar());
    }

    /**
     * Slider shows the rounded AMV, so 19.6 shows as 20; the field uses the LiterCuft adjustment.
     */
    private void model2ViewAMVJS() {
        jsAMV.setValue((int) Math.round(model.getAmv()));

    }

    private void model2ViewAMVJTF() {
        jftfAMV.setValue(WetCtrl.MEASURE.LiterCuft.getAdjustedValue(model.getAmv()));
    }

    /**
     * O2 consumption 1.2 becomes slider position 12.
     */
    private void model2ViewO2ConsumJS() {
        jsO2Consume.setValue((int) Math.round(model.getO2Consumption() * 10));

    }

    private void model2ViewO2ConsumJTF() {
        jftfO2Consum.setValue(WetCtrl.MEASURE.LiterCuft.getAdjustedValue(model.getO2Consumption()));
    }

    /**
     * The K value is derived by the model; it has no slider and no converter.
     */
    private void model2ViewKValueJTF() {
        jftfKValue.setValue(model.getkValue());
    }

    /**
     * true attaches and false detaches the same set: each slider, each text field's "value"
     * property, the elevation action listener and the settings "units" property.
     */
    private void installListeners(boolean direction) {
        for (JSlider jslider : jsliders) {
            if (direction) {
                jslider.addChangeListener(this);
            } else {
                jslider.removeChangeListener(this);
            }
        }

        for (WetJFormattedTextField tf : jtextFields) {
            if (direction) {
                tf.addPropertyChangeListener("value", this);
            } else {
                tf.removePropertyChangeListener("value", this);
            }
        }

        if (direction) {
            jcbElevation.addActionListener(elevationActionListener);
            WetNotes.SETTINGS.addPropertyChangeListener("units", this);
        } else {
            jcbElevation.removeActionListener(elevationActionListener);
            WetNotes.SETTINGS.removePropertyChangeListener("units", this);
        }
    }

    // suppresses elevation updates while the combo box items are being rebuilt
    private boolean resetingElevationItems = false;
    /**
     * Turns a combo selection into a model elevation: the index times the step (100 metric,
     * otherwise 300), converted back with getMetricAdjusted; in metric, index 12 sets 1200.
     */
    private ActionListener elevationActionListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object origin = e.getSource();
            if (origin == jcbElevation) {
                // Skips events fired by removeAllItems and addItem during a rebuild; otherwise the
                // elevation would be taken from an empty or partly filled list.
                if (resetingElevationItems) {
                    return;
                }
                int step = 100;
                if (!WetNotes.SETTINGS.isMetricSystem()) {
                    step = 300;
                }
                model.setElevation(WetCtrl.MEASURE.Depth.getMetricAdjusted(jcbElevation.getSelectedIndex() * step));

            }
        }
    };
    /**
     * Converters for the eight editable fields, created in createV2M4JformattedTextField and
     * looked up through hmJFTF_V2M.
     */
    private WetV2MDefaultPropertyChangeListener v2mMinOperativeDepth;
    private WetV2MDefaultPropertyChangeListener v2mMaxOperativeDepth;
    private WetV2MDefaultPropertyChangeListener v2mFiO2;
    private WetV2MDefaultPropertyChangeListener v2mDumpRatio;
    private WetV2MDefaultPropertyChangeListener v2mVolume;
    private WetV2MDefaultPropertyChangeListener v2mDumpSuppliedGas;
    private WetV2MDefaultPropertyChangeListener v2mAMV;
    private WetV2MDefaultPropertyChangeListener v2mO2Consum;

    /**
     * Calls the superclass first, then dispatches by source. Model events refresh only the
     * controls for the named property, text-field events go to that field's converter, and a
     * settings "units" event rebuilds the elevation items. Other names and sources are ignored.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        super.propertyChange(e);
        Object origin = e.getSource();
        if (origin == model) {
            if ("prop_max_depth".equals(e.getPropertyName())) {
                model2ViewMaxOperativeDepthJS();
                model2ViewMaxOperativeDepthJTF();
            } else if ("prop_min_depth".equals(e.getPropertyName())) {
                model2ViewMinOperativeDepthJS();
                model2ViewMinOperativeDepthJTF();
            } else if ("prop_air_pressure_at_surface".equals(e.getPropertyName())) {
                model2ViewPressureAtSurfaceJTF();

            } else if ("prop_diver_amv".equals(e.getPropertyName())) {
                model2ViewAMVJS();
                model2ViewAMVJTF();
            } else if ("prop_direct_dump_of_fresch_gas".equals(e.getPropertyName())) {
                model2ViewDumpSuppliedGasJS();
                model2ViewDumpSuppliedGasJTF();
            } else if ("prop_dive_place_elevation".equals(e.getPropertyName())) {
                model2ViewElevationJCB();
            } else if ("prop_o2_in_dosier_gas".equals(e.getPropertyName())) {
                model2ViewFiO2JS();
                model2ViewFiO2JTF();
            } else if ("prop_K_value".equals(e.getPropertyName())) {
                model2ViewKValueJTF();
            } else if ("prop_o2_consumption".equals(e.getPropertyName())) {
                model2ViewO2ConsumJS();
                model2ViewO2ConsumJTF();
            } else if ("prop_volumen_liter".equals(e.getPropertyName())) {
                model2ViewVolumeJS();
                model2ViewVolumeJTF();
            }

            else if ("prop_volumen_ratio_1_to_n".equals(e.getPropertyName())) {
                model2ViewDumpRatioJS();
                model2ViewDumpRatioJTF();
            }
        } else if (origin instanceof JFormattedTextField) {
            // The two read-only fields have no entry, so their events stop here.
            View2Model4JFormattedTextField v2m = hmJFTF_V2M.get(origin);
            if (v2m != null) {
                v2m.propertyChange(e);
            }

        } else if (origin == WetNotes.SETTINGS) {
            if ("units".equals(e.getPropertyName())) {
                resetItemsOfElevationComboBox();
            }
        }
    }

    /**
     * Converters must exist before populateHasMapV2M stores them; the other way round the map
     * would hold nulls and typed values would be dropped.
     */
    private void configureControls() {
        addIcons2Labels();
        createV2M4JformattedTextField();
        populateHasMapV2M();

        // Both values are computed by the model; being non-editable and unmapped, they are outputs
        // only.
        jftfAirPressureAtSurface.setEditable(false);
        jftfKValue.setEditable(false);

        // The tooltip shows the barometric altitude formula as text, pressure in hPa with h the
        // elevation; it is not evaluated here.
        jftfAirPressureAtSurface.setToolTipText("P(h) = 1013.25*(1 - 0.0065 * h / 288.15)**5.255");
        labelAirPressureAtSurface.setToolTipText("P(h) = 1013.25*(1 - 0.0065 * h / 288.15)**5.255");
    }

    /**
     * Each converter ties a text field to its slider, sends typed values to the model through
     * value2Model, and its model2View refreshes only that field. The numeric arguments line up
     * with the slider scaling: 1d and 10d where sliders hold ten times the value, 100d and 100d
     * for the percent sliders. Depth, volume, AMV and O2 values go back through getMetricAdjusted
     * first.
     */
    private void createV2M4JformattedTextField() {
        v2mMinOperativeDepth = new WetV2MDefaultPropertyChangeListener(jftfMinOperativeDepth, jsMinOperativeDepth, 1d, 10d, true, WetCtrl.MEASURE.Depth) {
            @Override
            protected void value2Model(Double d) {
                model.setDepthMin(WetCtrl.MEASURE.Depth.getMetricAdjusted(d));
            }

            @Override
            protected void model2View() {
                model2ViewMinOperativeDepthJTF();
            }
        };
        v2mMaxOperativeDepth = new WetV2MDefaultPropertyChangeListener(jftfMaxOperativeDepth, jsMaxOperativeDepth, 1d, 10d, true, WetCtrl.MEASURE.Depth) {
            @Override
            protected void value2Model(Double d) {
                model.setDepthMax(WetCtrl.MEASURE.Depth.getMetricAdjusted(d));
            }
            @Override
            protected void model2View() {
                model2ViewMaxOperativeDepthJTF();
            }
        };
        v2mFiO2 = new WetV2MDefaultPropertyChangeListener(jftfFiO2, jsFiO2InGas, 100d, 100d, false, null) {
            @Override
            protected void value2Model(Double d) {
                model.setFiO2(d);
            }
            @Override
            protected void model2View() {
               model2ViewFiO2JTF();
            }
        };
        // Short constructor: no scaling arguments or measure, and the value goes to the model
        // unchanged.
        v2mDumpRatio = new WetV2MDefaultPropertyChangeListener(jftfDumpRatio, jsDumpRatio) {
            @Override
            protected void value2Model(Double d) {
               model.setVolumeDumpRatio(d);
            }

            @Override
            protected void model2View() {
                model2ViewDumpRatioJTF();
            }
        };
        v2mVolume = new WetV2MDefaultPropertyChangeListener(jftfVolume, jsVolume, 1d, 10d, true, WetCtrl.MEASURE.Volume) {
            @Override
            protected void value2Model(Double d) {
                model.setVolume(WetCtrl.MEASURE.Volume.getMetricAdjusted(d));
            }
            @Override
            protected void model2View() {
                model2ViewVolumeJTF();
            }
        };
        v2mDumpSuppliedGas = new WetV2MDefaultPropertyChangeListener(jftfRatioDumpInjectedGas, jsDumpSuppliedGas, 100d, 100d, false, null) {
            @Override
            protected void value2Model(Double d) {
                model.setRatioDumpOfFreshGas(d);
            }
            @Override
            protected void model2View() {
                model2ViewDumpSuppliedGasJTF();
            }
        };
        v2mAMV = new WetV2MDefaultPropertyChangeListener(jftfAMV, jsAMV, true, WetCtrl.MEASURE.LiterCuft) {
            @Override
            protected void value2Model(Double d) {
                model.setAmv(WetCtrl.MEASURE.LiterCuft.getMetricAdjusted(d));
            }
            @Override
            protected void model2View() {
                model2ViewAMVJTF();
            }
        };
        v2mO2Consum = new WetV2MDefaultPropertyChangeListener(jftfO2Consum, jsO2Consume, 1d, 10d, true, WetCtrl.MEASURE.LiterCuft) {
            @Override
            protected void value2Model(Double d) {
                model.setO2Consumption(WetCtrl.MEASURE.LiterCuft.getMetricAdjusted(d));
            }
            @Override
            protected void model2View() {
                model2ViewO2ConsumJTF();
            }
        };
    }

    /**
     * Clears first so a repeated call keeps no stale converter; the two read-only fields are not
     * added.
     */
    private void populateHasMapV2M() {
        hmJFTF_V2M.clear();
        hmJFTF_V2M.put(jftfMinOperativeDepth, v2mMinOperativeDepth);
        hmJFTF_V2M.put(jftfMaxOperativeDepth, v2mMaxOperativeDepth);
        hmJFTF_V2M.put(jftfFiO2, v2mFiO2);
        hmJFTF_V2M.put(jftfDumpRatio, v2mDumpRatio);
        hmJFTF_V2M.put(jftfVolume, v2mVolume);
        hmJFTF_V2M.put(jftfRatioDumpInjectedGas, v2mDumpSuppliedGas);
        hmJFTF_V2M.put(jftfAMV, v2mAMV);
        hmJFTF_V2M.put(jftfO2Consum, v2mO2Consum);
    }

    /**
     * Writes a moved slider's value to the model with the inverse of the scaling in its model2View
     * JS method.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        Object origin = e.getSource();
        if (origin == jsMaxOperativeDepth) {

            // Integer division drops the tenths: position 437 sets depth 43.
            model.setDepthMax(jsMaxOperativeDepth.getValue() / 10);
        } else if (origin == jsMinOperativeDepth) {

            model.setDepthMin(jsMinOperativeDepth.getValue() / 10);
        } else if (origin == jsFiO2InGas) {

            // Position 32 sets FiO2 0.32.
            model.setFiO2(jsFiO2InGas.getValue() / 100d);
        } else if (origin == jsDumpRatio) {

            model.setVolumeDumpRatio(jsDumpRatio.getValue());
        } else if (origin == jsVolume) {

            // Position 65 sets volume 6.5.
            model.setVolume(jsVolume.getValue() / 10d);
        } else if (origin == jsDumpSuppliedGas) {

            // Position 8 sets the fraction 0.08.
            model.setRatioDumpOfFreshGas(jsDumpSuppliedGas.getValue() / 100d);
        } else if (origin == jsAMV) {

            // The AMV position is passed through unscaled.
            model.setAmv(jsAMV.getValue());
        } else if (origin == jsO2Consume) {

            // Position 12 sets consumption 1.2.
            model.setO2Consumption(jsO2Consume.getValue() / 10d);
        }
    }

    /**
     * Only these three labels get icons.
     */
    private void addIcons2Labels() {
        addIcon2Label(labelMinOperationDepth, "profile.gif");
        addIcon2Label(labelElevation, "mountain.gif");
        addIcon2Label(labelAMV, "dir_diver_logo.gif");
    }

    /**
     * Leaves the label unchanged when getImageIcon returns null; otherwise puts the icon left of
     * the text.
     */
    private static void addIcon2Label(final JLabel label, final String iconFileName) {
        ImageIcon icon = WetNotes.getImageIcon(iconFileName);
        if (icon == null) {
            return;
        }
        label.setIcon(icon);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
    }

    /**
     * Narrows the inherited return type to PSCRModel.
     */
    @Override
    public PSCRModel getModel() {
        return model;
    }

    /**
     * These getters return the live components, not copies; changes made through them affect the
     * controls this block listens to.
     */
    public I18nLabel getLabelMinOperationDepth() {
        return labelMinOperationDepth;
    }

    public I18nLabel getLabelMaxOperationDepth() {
        return labelMaxOperationDepth;
    }

    public I18nLabel getLabelO2InGas() {
        return labelO2InGas;
    }

    public I18nLabel getLabelDumpRatio() {
        return labelDumpRatio;
    }

    public I18nLabel getLabelPSCRVolume() {
        return labelPSCRVolume;
    }

    public I18nLabel getLabelRatioDumpInjectedGas() {
        return labelRatioDumpInjectedGas;
    }

    public I18nLabel getLabelElevation() {
        return labelElevation;
    }

    public I18nLabel getLabelAirPressureAtSurface() {
        return labelAirPressureAtSurface;
    }

    public I18nLabel getLabelAMV() {
        return labelAMV;
    }

    public I18nLabel getLabelO2Consum() {
        return labelO2Consum;
    }

    public I18nLabel getLabelKValue() {
        return labelKValue;
    }

    public WetJFormattedTextField getJftfMinOperativeDepth() {
        return jftfMinOperativeDepth;
    }

    public WetJFormattedTextField getJftfMaxOperativeDepth() {
        return jftfMaxOperativeDepth;
    }

    public WetJFormattedTextField getJftfFiO2() {
        return jftfFiO2;
    }

    public WetJFormattedTextField getJftfDumpRatio() {
        return jftfDumpRatio;
    }

    public WetJFormattedTextField getJftfVolume() {
        return jftfVolume;
    }

    public WetJFormattedTextField getJftfRatioDumpInjectedGas() {
        return jftfRatioDumpInjectedGas;
    }

    public WetJFormattedTextField getJftfAirPressureAtSurface() {
        return jftfAirPressureAtSurface;
    }

    public WetJFormattedTextField getJftfAMV() {
        return jftfAMV;
    }

    public WetJFormattedTextField getJftfO2Consum() {
        return jftfO2Consum;
    }

    public WetJFormattedTextField getJftfKValue() {
        return jftfKValue;
    }

    /**
     * Returns the internal array itself, so writing to it changes what installListeners iterates.
     */
    public WetJFormattedTextField[] getJtextFields() {
        return jtextFields;
    }

    public JComboBox getJcbElevation() {
        return jcbElevation;
    }

    public WetJSlider getJsMaxOperativeDepth() {
        return jsMaxOperativeDepth;
    }

    public WetJSlider getJsMinOperativeDepth() {
        return jsMinOperativeDepth;
    }

    public WetJSlider getJsFiO2InGas() {
        return jsFiO2InGas;
    }

    public WetJSlider getJsDumpRatio() {
        return jsDumpRatio;
    }

    public WetJSlider getJsVolume() {
        return jsVolume;
    }

    public WetJSlider getJsDumpSuppliedGas() {
        return jsDumpSuppliedGas;
    }

    public WetJSlider getJsAMV() {
        return jsAMV;
    }

    public WetJSlider getJsO2Consume() {
        return jsO2Consume;
    }

    /**
     * Also the internal array, shared with installListeners.
     */
    public WetJSlider[] getJsliders() {
        return jsliders;
    }

}
