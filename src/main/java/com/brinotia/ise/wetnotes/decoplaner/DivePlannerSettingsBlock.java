/*
 * Binds a DiveModelSettings model to Swing controls in both directions: each numeric setting has a
 * slider and a formatted text field, the dive site elevation has a combo box, and surface pressure
 * and k-value are shown read-only. Model property changes come into propertyChange and refresh the
 * matching slider and field. Slider moves go through stateChanged into model setters with a fixed
 * scale per slider. Text field edits are looked up in hmJFTF_V2M and handed to per-field listeners
 * that convert units and call the setters. A change of the "units" setting rebuilds the elevation
 * steps, and the constructor fills every control before it attaches any listener.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.gui.View2Model4JFormattedTextField;
import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.gui.WetJSlider;
import com.brinotia.gui.WetV2MDefaultPropertyChangeListener;
import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.WetSimpleBlock;
import com.brinotia.ise.wetnotes.mix.GasBlock;
import com.brinotia.ise.wetnotes.mix.GasModel;
import com.brinotia.ise.wetnotes.pscr.PSCRModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

/**
 * Class to display the parameters valid for the planned dive. It also includes
 * the possibility of custom fill gases.
 */
public class DivePlannerSettingsBlock extends
		WetSimpleBlock {

	/**
	 * Used only to trace text field value changes at FINE level in propertyChange.
	 */
	private static final Logger log = Logger.getLogger(DiveModelSettings.class
			.getName());

	private I18nLabel labelNarcO2 = new I18nLabel("dpl.narcotic.effect.o2",
			false);
	private I18nLabel labelNarcHe = new I18nLabel("dpl.narcotic.effect.he",
			false);
	private I18nLabel labelMaxEnd = new I18nLabel("max.end", false);
	private I18nLabel labelAvailableGasMinPPO2 = new I18nLabel("min.ppo2",
			false);
	private I18nLabel labelAvailableGasMaxPPO2 = new I18nLabel("max.ppo2",
			false);
	private I18nLabel labelElevation = new I18nLabel("elevation", true);
	private I18nLabel labelAirPressureAtSurface = new I18nLabel(
			"environment.pressure");
	private I18nLabel labelAMV = new I18nLabel("amv", true);
	private I18nLabel labelO2Consumption = new I18nLabel("o2.metabol", true);
	private I18nLabel labelKvalue = new I18nLabel("k.value", false);
	private I18nLabel labelStandardGases = new I18nLabel("standard.gases.set",
			false);

	/**
	 * Drop-in block for a custom fill gas, built on a GasModel of 21, 0, 0; configureControls
	 * attaches the settings drag listener to its renderer.
	 */
	private GasBlock pickUpCustomizedGasBlock = new GasBlock(new GasModel(
			21d, 0d, 0d));

	private WetJFormattedTextField jftfNarcO2 = new WetJFormattedTextField();

	private WetJFormattedTextField jftfNarcHe = new WetJFormattedTextField();

	private WetJFormattedTextField jftfMaxEND = new WetJFormattedTextField(
			WetPanel.dfGasComponent);

	private WetJFormattedTextField jftfAvailableGasMinPPO2 = new WetJFormattedTextField(
			WetPanel.df);

	private WetJFormattedTextField jftfAvailableGasMaxPPO2 = new WetJFormattedTextField(
			WetPanel.df);

	private WetJFormattedTextField jftfAirPressureAtSurface = new WetJFormattedTextField(
			WetPanel.dfMasse);

	private WetJFormattedTextField jftfAMV = new WetJFormattedTextField(
			WetPanel.dfGasComponent);

	private WetJFormattedTextField jftfO2Consum = new WetJFormattedTextField(
			WetPanel.df);

	private WetJFormattedTextField jftfKValue = new WetJFormattedTextField(
			WetPanel.dfGasComponent);

	private WetV2MDefaultPropertyChangeListener v2mAMV;
	private WetV2MDefaultPropertyChangeListener v2mO2Consum;
	private WetV2MDefaultPropertyChangeListener v2mNarcO2;
	private WetV2MDefaultPropertyChangeListener v2mNarcHe;
	private WetV2MDefaultPropertyChangeListener v2mMaxEND;
	private WetV2MDefaultPropertyChangeListener v2mDecoGasMinPPO2;
	private WetV2MDefaultPropertyChangeListener v2mDecoGasMaxPPO2;
	private WetV2MDefaultPropertyChangeListener v2mRnBtmMinPPO2;
	private WetV2MDefaultPropertyChangeListener v2mRnBtmMaxPPO2;
	private WetV2MDefaultPropertyChangeListener v2mDivePlaceElevation;
	private WetV2MDefaultPropertyChangeListener v2mKValue;

	/**
	 * Every formatted text field gets a "value" listener through this array, including the
	 * read-only pressure and k-value fields; those two have no hmJFTF_V2M entry, so propertyChange
	 * only logs their events.
	 */
	private WetJFormattedTextField[] jtextFields = new WetJFormattedTextField[] {
			jftfNarcO2, jftfNarcHe, jftfMaxEND, jftfAvailableGasMinPPO2,
			jftfAvailableGasMaxPPO2, jftfAirPressureAtSurface, jftfAMV,
			jftfO2Consum, jftfKValue };

	/**
	 * Starts with metric steps no matter which unit system is active;
	 * resetItemsOfElevationComboBox rebuilds the items with the right step when the "units"
	 * setting changes.
	 */
	private JComboBox jcbElevation = createJComboBoxElevation();

	/**
	 * Builds 37 items from 0 to 3600 in steps of 100, and fixes the preferred width at 80 while
	 * keeping the natural height.
	 */
	private static JComboBox createJComboBoxElevation() {
		String[] elevationItems = new String[37];
		for (int i = 0; i < elevationItems.length; i++) {
			elevationItems[i] = String.valueOf(i * 100);
		}
		JComboBox jcb = new JComboBox(elevationItems);
		Dimension dimension = jcb.getPreferredSize();
		dimension.setSize(80d, dimension.getHeight());
		jcb.setPreferredSize(dimension);
		return jcb;
	}

	/**
	 * Rebuilds the 37 items with step 100 in metric and 300 otherwise, so the imperial list runs
	 * 0, 300, …, 10800.
	 */
	private void resetItemsOfElevationComboBox() {
		int step = 100;
		if (!WetNotes.SETTINGS.isMetricSystem())
			step = 300;
		// removeAllItems and addItem change the selection and can fire action events; the flag
		// makes al ignore them so a rebuild never writes a list item into the model's elevation.
		resetingElevationItems = true;
		jcbElevation.removeAllItems();
		for (int i = 0; i < 37; i++) {
			jcbElevation.addItem(String.valueOf(i * step));
		}
		// Reselects the model's elevation while the flag is still set, so that selection change is
		// not written back either.
		model2ViewElevatonJCB();
		resetingElevationItems = false;
	}

	/**
	 * Slider bounds read from options with defaults and fixed at class load; each range is in the
	 * same scaled units that stateChanged divides back out.
	 */
	public final static int narcO2toN2Hi = WetNotes.getIntOption(
			"settings.narc.o2ton2.max", "200");
	public final static int narcO2toN2Low = WetNotes.getIntOption(
			"settings.narc.o2ton2.min", "0");
	public final static int narcHetoN2Hi = WetNotes.getIntOption(
			"settings.narc.heton2.max", "30");
	public final static int narcHetoN2Low = WetNotes.getIntOption(
			"settings.narc.heton2.min", "0");
	/**
	 * Scaled to tenths of a meter to match jsMaxEND: the default 65 gives an upper bound of 650,
	 * which is 65.0 m.
	 */
	public final static int maxENDHi = 10 * WetNotes.getIntOption(
			"settings.mod.max.end.max", "65");
	public final static int maxENDLow = 10 * WetNotes.getIntOption(
			"settings.mod.max.end.min", "0");
	/**
	 * PPO2 bounds are in hundredths: the default 1.6 becomes 160 and 1.0 becomes 100.
	 */
	public final static int maxPPO2Hi = (int) (100 * WetNotes
			.getDoubleOption("settings.mod.max.ppo2.max", "1.6"));
	public final static int maxPPO2Low = (int) (100 * WetNotes
			.getDoubleOption("settings.mod.max.ppo2.min", "1.0"));
	public final static int minPPO2Hi = (int) (100 * WetNotes
			.getDoubleOption("settings.mod.min.ppo2.max", "1.0"));
	public final static int minPPO2Low = (int) (100 * WetNotes
			.getDoubleOption("settings.mod.min.ppo2.min", "0.10"));
	/**
	 * Oberer Wert für den Slider der Atemvolumina.
	 */
	public final static int amvValueHi = WetNotes.getIntOption("pscr.amv.max",
			"40");
	/**
	 * Unscaled, because the AMV slider holds the model value itself, rounded to a whole number.
	 */
	public final static int amvValueLow = WetNotes.getIntOption("pscr.amv.min",
			"5");

	/**
	 * In tenths, because the O2 consumption slider is scaled by 10: 4..30 covers model values 0.4
	 * to 3.0.
	 */
	public final static int o2ConsumeValueLow = WetNotes.getIntOption(
			"pscr.metabolism.min", "4");
	public final static int o2ConsumeValueHi = WetNotes.getIntOption(
			"pscr.metabolism.max", "30");

	/**
	 * Maps each editable text field to its view-to-model listener; only seven fields are entries,
	 * and propertyChange dispatches through it.
	 */
	private HashMap<JFormattedTextField, View2Model4JFormattedTextField> hmJFTF_V2M = new HashMap<JFormattedTextField, View2Model4JFormattedTextField>();

	/**
	 * The initial value given here is replaced by the model value in model2View during
	 * construction.
	 */
	private WetJSlider jsNarcO2toN2 = createJSlider(narcO2toN2Low, narcO2toN2Hi,
			narcO2toN2Low);
	private WetJSlider jsNarcHetoN2 = createJSlider(narcHetoN2Low,
			narcHetoN2Hi, narcHetoN2Low);
	private WetJSlider jsMaxEND = createJSlider(maxENDLow, maxENDHi, maxENDLow);
	private WetJSlider jsAvailableGasMaxPPO2 = createJSlider(maxPPO2Low,
			maxPPO2Hi, maxPPO2Hi);
	private WetJSlider jsAvailableGasMinPPO2 = createJSlider(minPPO2Low,
			minPPO2Hi, minPPO2Low);
	private WetJSlider jsAMV = createJSlider(amvValueLow, amvValueHi,
			amvValueHi);
	private WetJSlider jsO2Consume = createJSlider(o2ConsumeValueLow,
			o2ConsumeValueHi, o2ConsumeValueHi);

	/**
	 * Every slider in this array gets this block as its change listener in installListeners.
	 */
	private WetJSlider[] jsliders = { jsNarcO2toN2, jsNarcHetoN2, jsMaxEND,
			jsAvailableGasMaxPPO2, jsAvailableGasMinPPO2, jsAMV, jsO2Consume };

	/**
	 * Order matters: configureControls creates the V2M listeners before the map is filled, and
	 * model2View runs before installListeners, so filling the controls does not feed values back
	 * into the model.
	 */
	public DivePlannerSettingsBlock(DiveModelSettings model) {
		super(model);
		// Kept in this class's own field, which every model2View method, setter call and listener
		// here reads.
		this.model = model;
		configureControls();
		populateHasMapV2M();
		model2View();
		installListeners(true);
	}

	/**
	 * Refreshes every control from the model, slider before text field for each value, then the
	 * derived k-value, the elevation selection and the surface pressure.
	 */
	protected void model2View() {
		model2ViewNarcO2toN2JS();
		model2ViewNarcO2toN2JTF();
		model2ViewNarcHetoN2JS();
		model2ViewNarcHetoN2JTF();
		model2ViewMaxENDJS();
		model2ViewMaxENDJTF();
		model2ViewDecoGasMaxPPO2JS();
		model2ViewDecoGasMaxPPO2JTF();
		model2ViewDecoGasMinPPO2JS();
		model2ViewDecoGasMinPPO2JTF();
		model2ViewAMVJS();
		model2ViewAMVJTF();
		model2ViewO2ConsumJS();
		model2ViewO2ConsumJTF();
		model2ViewKValueJTF();
		model2ViewElevatonJCB();
		model2ViewPressureAtSurfaceJTF();
	}

	/**
	 * Divides the elevation by the current step, passes the result through Depth.getAdjustedValue
	 * and rounds it to an index. Only the upper end is clamped: an adjusted quotient of 12.4
	 * selects index 12, and anything past 36 selects the last item.
	 */
	private void model2ViewElevatonJCB() {
		int step = 100;
		if (!WetNotes.SETTINGS.isMetricSystem())
			step = 300;
		jcbElevation.setSelectedIndex(Math.min(jcbElevation.getItemCount() - 1,
				(int) Math.round(WetCtrl.MEASURE.Depth.getAdjustedValue(model
						.getElevationOfDivePlace().doubleValue() / step))));
	}

	/**
	 * Read-only; it shows the model's surface pressure converted by PhysicsCore.getPressureBar.
	 */
	private void model2ViewPressureAtSurfaceJTF() {
		jftfAirPressureAtSurface.setValue(PhysicsCore.getPressureBar(model
				.getPressureAtSurface()));
	}

	/**
	 * The slider holds the raw model AMV rounded to a whole number, while the text field shows the
	 * Volume-adjusted value.
	 */
	private void model2ViewAMVJS() {
		jsAMV.setValue((int) Math.round(model.getAmv()));
	}

	private void model2ViewAMVJTF() {
		jftfAMV.setValue(WetCtrl.MEASURE.Volume.getAdjustedValue(model.getAmv()));
	}

	/**
	 * Slider in tenths: a consumption of 1.25 gives Math.round(12.5) = 13.
	 */
	private void model2ViewO2ConsumJS() {
		jsO2Consume.setValue((int) Math.round(model.getO2Consumption() * 10));
	}

	private void model2ViewO2ConsumJTF() {
		jftfO2Consum.setValue(WetCtrl.MEASURE.Volume.getAdjustedValue(model
				.getO2Consumption()));
	}

	/**
	 * Derived from AMV and O2 consumption through PSCRModel.calcKValue, so propertyChange
	 * recomputes it whenever either of those changes.
	 */
	private void model2ViewKValueJTF() {
		jftfKValue.setValue(PSCRModel.calcKValue(model.getAmv(), model.getO2Consumption()));
	}

	/**
	 * PPO2 values are shown as stored, with no unit conversion.
	 */
	private void model2ViewDecoGasMinPPO2JTF() {
		jftfAvailableGasMinPPO2.setValue(model.getDecoGasMinPPO2());
	}

	/**
	 * Slider in hundredths. Rounding keeps the round trip stable: slider 145 gives 1.45, and 1.45
	 * * 100 rounds back to 145 even if the product lands just below it.
	 */
	private void model2ViewDecoGasMinPPO2JS() {
		jsAvailableGasMinPPO2.setValue((int) Math.round(model.getDecoGasMinPPO2()
				.doubleValue() * 100d));
	}

	private void model2ViewDecoGasMaxPPO2JTF() {
		jftfAvailableGasMaxPPO2.setValue(model.getDecoGasMaxPPO2());
	}

	private void model2ViewDecoGasMaxPPO2JS() {
		jsAvailableGasMaxPPO2.setValue((int) Math.round(model.getDecoGasMaxPPO2()
				.doubleValue() * 100d));
	}

	/**
	 * Slider in tenths of metric meters, e.g. 30.5 m gives 305; the text field shows the
	 * Depth-adjusted value instead.
	 */
	private void model2ViewMaxENDJS() {
		jsMaxEND.setValue((int) Math.round(model.getEndMeters() * 10));
	}

	private void model2ViewMaxENDJTF() {
		jftfMaxEND.setValue(WetCtrl.MEASURE.Depth.getAdjustedValue(model
				.getEndMeters()));
	}

	/**
	 * The model holds a fraction and the field shows a percent: 0.23 is displayed as 23.0.
	 */
	private void model2ViewNarcHetoN2JTF() {
		jftfNarcHe.setValue(model.getNarcoticEffectHe() * 100d);
	}

	/**
	 * Slider in percent: a fraction of 0.5 sets 50.
	 */
	private void model2ViewNarcO2toN2JS() {
		jsNarcO2toN2.setValue((int) Math.round(model.getNarcoticEffectO2() * 100d));
	}

	private void model2ViewNarcO2toN2JTF() {
		jftfNarcO2.setValue(model.getNarcoticEffectO2() * 100d);
	}

	private void model2ViewNarcHetoN2JS() {
		jsNarcHetoN2
				.setValue((int) Math.round(model.getNarcoticEffectHe() * 100d));
	}

	/**
	 * Passing true attaches, and false detaches, the same set of listeners: this block on every
	 * slider and on every field's "value" property, al on the combo box, and this block on the
	 * settings' "units" property.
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
			jcbElevation.addActionListener(al);
			WetNotes.SETTINGS.addPropertyChangeListener("units", this);
		} else {
			jcbElevation.removeActionListener(al);
			WetNotes.SETTINGS.removePropertyChangeListener("units", this);
		}
	}

	// set while the combo box items are rebuilt, so the model is not updated
	private boolean resetingElevationItems = false;
	/**
	 * Converts the selected combo box index back into an elevation: index times the current step
	 * is passed through Depth.getMetricAdjusted and stored. In metric, index 12 passes 1200.
	 */
	private ActionListener al = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object origin = e.getSource();
			if (origin == jcbElevation) {
				// Skips events fired while resetItemsOfElevationComboBox rebuilds the items.
				if (resetingElevationItems)
					return;
				int step = 100;
				if (!WetNotes.SETTINGS.isMetricSystem())
					step = 300;
				model.setElevationOfDivePlace(WetCtrl.MEASURE.Depth
						.getMetricAdjusted(jcbElevation.getSelectedIndex() * step));
			}
		}
	};

	/**
	 * Handles three sources after calling the superclass: the model, where the property name picks
	 * the controls to refresh and unknown names are ignored; the formatted text fields; and the
	 * "units" setting. AMV and O2 consumption also refresh the k-value, because it is derived from
	 * both.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		Object origin = e.getSource();

		if (origin == model) {
			if ("amv".equals(e.getPropertyName())) {
				model2ViewAMVJS();
				model2ViewAMVJTF();
				model2ViewKValueJTF();
			} else if ("decoGasMaxPPO2".equals(e.getPropertyName())) {
				model2ViewDecoGasMaxPPO2JS();
				model2ViewDecoGasMaxPPO2JTF();
			} else if ("pressureAtSurface".equals(e.getPropertyName())) {
				model2ViewPressureAtSurfaceJTF();
			} else if ("decoGasMinPPO2".equals(e.getPropertyName())) {
				model2ViewDecoGasMinPPO2JS();
				model2ViewDecoGasMinPPO2JTF();
			} else if ("endMeters".equals(e.getPropertyName())) {
				model2ViewMaxENDJS();
				model2ViewMaxENDJTF();
			} else if ("elevationOfDivePlace".equals(e.getPropertyName())) {
				model2ViewElevatonJCB();
			} else if ("narcoticEffectO2".equals(e.getPropertyName())) {
				model2ViewNarcO2toN2JS();
				model2ViewNarcO2toN2JTF();
			} else if ("narcoticEffectHe".equals(e.getPropertyName())) {
				model2ViewNarcHetoN2JS();
				model2ViewNarcHetoN2JTF();
			} else if ("o2consum".equals(e.getPropertyName())) {
				model2ViewO2ConsumJS();
				model2ViewO2ConsumJTF();
				model2ViewKValueJTF();
			}
		} else if (origin instanceof JFormattedTextField) {
			log.log(Level.FINE, e.getPropertyName() + ": " + e.getNewValue());
			// Null for the read-only pressure and k-value fields, whose events are then dropped.
			View2Model4JFormattedTextField v2m = hmJFTF_V2M.get(origin);
			if (v2m != null)
				v2m.propertyChange(e);
		} else if (origin == WetNotes.SETTINGS
				&& "units".equals(e.getPropertyName())) {
			// Units changed, so the combo box's step size and item labels must be rebuilt.
			resetItemsOfElevationComboBox();
		}
	}

	/**
	 * createV2M4JFormattedTextField must run before populateHasMapV2M, otherwise the map would
	 * hold null listeners. The pressure and k-value fields are made read-only because they are
	 * only derived.
	 */
	private void configureControls() {
		addIcons2Labels();
		createV2M4JFormattedTextField();
		populateHasMapV2M();
		jftfAirPressureAtSurface.setEditable(false);
		jftfKValue.setEditable(false);
		// Shows the standard barometric formula relating surface pressure in hPa to height h in
		// meters.
		jftfAirPressureAtSurface
				.setToolTipText("P(h) = 1013.25*(1 - 0.0065 * h / 288.15)**5.255");
		labelAirPressureAtSurface
				.setToolTipText("P(h) = 1013.25*(1 - 0.0065 * h / 288.15)**5.255");
		pickUpCustomizedGasBlock.getGasRenderer().addMouseListener(
				WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());
	}

	/**
	 * Each anonymous listener pairs a text field with its slider; value2Model writes the edited
	 * value into the model, converting Depth and Volume values to metric, and model2View
	 * re-renders only that text field. The second number passed matches each slider's scale in
	 * stateChanged: 10 for END and O2 consumption, 100 for the narcotic and PPO2 sliders. AMV uses
	 * the constructor without numbers because its slider is unscaled.
	 */
	private void createV2M4JFormattedTextField() {

		v2mMaxEND = new WetV2MDefaultPropertyChangeListener(jftfMaxEND,
				jsMaxEND, 1.0d, 10d, true, WetCtrl.MEASURE.Depth) {
			protected void value2Model(Double d) {
				model.setEndMeters(WetCtrl.MEASURE.Depth.getMetricAdjusted(d));
			}

			protected void model2View() {
				model2ViewMaxENDJTF();
			}
		};
		v2mAMV = new WetV2MDefaultPropertyChangeListener(jftfAMV, jsAMV, true,
				WetCtrl.MEASURE.Volume) {
			protected void value2Model(Double d) {
				model.setAmv(WetCtrl.MEASURE.Volume.getMetricAdjusted(d));
			}

			protected void model2View() {
				model2ViewAMVJTF();
			}
		};
		v2mO2Consum = new WetV2MDefaultPropertyChangeListener(jftfO2Consum,
				jsO2Consume, 1.0d, 10d, true, WetCtrl.MEASURE.Volume) {
			protected void value2Model(Double d) {
				model.setO2Consumption(WetCtrl.MEASURE.Volume
						.getMetricAdjusted(d));
			}

			protected void model2View() {
				model2ViewO2ConsumJTF();
			}
		};
		v2mNarcO2 = new WetV2MDefaultPropertyChangeListener(jftfNarcO2,
				jsNarcO2toN2, 100d, 100d, false, null) {
			protected void value2Model(Double d) {
				model.setNarcoticEffectO2(d);
			}

			protected void model2View() {
				model2ViewNarcO2toN2JTF();
			}
		};
		v2mNarcHe = new WetV2MDefaultPropertyChangeListener(jftfNarcHe,
				jsNarcHetoN2, 100d, 100d, false, null) {
			protected void value2Model(Double d) {
				model.setNarcoticEffectHe(d);
			}

			protected void model2View() {
				model2ViewNarcHetoN2JTF();
			}
		};
		v2mDecoGasMaxPPO2 = new WetV2MDefaultPropertyChangeListener(
				jftfAvailableGasMaxPPO2, jsAvailableGasMaxPPO2, 1d, 100d, false,
				null) {
			protected void value2Model(Double d) {
				model.setDecoGasMaxPPO2(d);
			}

			protected void model2View() {
				model2ViewDecoGasMaxPPO2JTF();
			}
		};
		v2mDecoGasMinPPO2 = new WetV2MDefaultPropertyChangeListener(
				jftfAvailableGasMinPPO2, jsAvailableGasMinPPO2, 1d, 100d, false,
				null) {
			protected void value2Model(Double d) {
				model.setDecoGasMinPPO2(d);
			}

			protected void model2View() {
				model2ViewDecoGasMinPPO2JTF();
			}
		};
	}

	/**
	 * Clears the map first, because the constructor reaches this method twice (directly and
	 * through configureControls); the second call refills the same seven entries.
	 */
	private void populateHasMapV2M() {
		hmJFTF_V2M.clear();
		hmJFTF_V2M.put(jftfNarcO2, v2mNarcO2);
		hmJFTF_V2M.put(jftfNarcHe, v2mNarcHe);
		hmJFTF_V2M.put(jftfMaxEND, v2mMaxEND);
		hmJFTF_V2M.put(jftfAMV, v2mAMV);
		hmJFTF_V2M.put(jftfO2Consum, v2mO2Consum);
		hmJFTF_V2M.put(jftfAvailableGasMaxPPO2, v2mDecoGasMaxPPO2);
		hmJFTF_V2M.put(jftfAvailableGasMinPPO2, v2mDecoGasMinPPO2);
	}

	/**
	 * Moves every slider value into the model, dividing by the slider's scale: END 305 becomes
	 * 30.5 m, PPO2 145 becomes 1.45, narcotic 30 becomes 0.30, and AMV is passed as is. The
	 * model's property event then updates the paired text field.
	 */
	public void stateChanged(ChangeEvent e) {
		Object origin = e.getSource();
		if (origin == jsNarcO2toN2) {
			model.setNarcoticEffectO2(jsNarcO2toN2.getValue() / 100d);
		} else if (origin == jsNarcHetoN2) {
			model.setNarcoticEffectHe(jsNarcHetoN2.getValue() / 100d);
		} else if (origin == jsAMV) {
			model.setAmv(jsAMV.getValue());
		} else if (origin == jsO2Consume) {
			model.setO2Consumption(jsO2Consume.getValue() / 10d);
		} else if (origin == jsMaxEND) {
			model.setEndMeters(jsMaxEND.getValue() / 10d);
		} else if (origin == jsAvailableGasMaxPPO2) {
			model.setDecoGasMaxPPO2(jsAvailableGasMaxPPO2.getValue() / 100d);
		} else if (origin == jsAvailableGasMinPPO2) {
			model.setDecoGasMinPPO2(jsAvailableGasMinPPO2.getValue() / 100d);
		}
	}

	private void addIcons2Labels() {
		// TODO sollen icons hinter den labels angezeigt werden?
	}

	public I18nLabel getLabelNarcO2() {
		return labelNarcO2;
	}

	public I18nLabel getLabelNarcHe() {
		return labelNarcHe;
	}

	public I18nLabel getLabelMaxEnd() {
		return labelMaxEnd;
	}

	public I18nLabel getLabelAvailableGasMinPPO2() {
		return labelAvailableGasMinPPO2;
	}

	public I18nLabel getLabelAvailableGasMaxPPO2() {
		return labelAvailableGasMaxPPO2;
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

	public I18nLabel getLabelO2Consumption() {
		return labelO2Consumption;
	}

	public I18nLabel getLabelKvalue() {
		return labelKvalue;
	}

	public I18nLabel getLabelStandardGases() {
		return labelStandardGases;
	}

	public WetJFormattedTextField getJftfNarcO2() {
		return jftfNarcO2;
	}

	public WetJFormattedTextField getJftfNarcHe() {
		return jftfNarcHe;
	}

	public WetJFormattedTextField getJftfMaxEND() {
		return jftfMaxEND;
	}

	public WetJFormattedTextField getJftfAvailableGasMinPPO2() {
		return jftfAvailableGasMinPPO2;
	}

	public WetJFormattedTextField getJftfAvailableGasMaxPPO2() {
		return jftfAvailableGasMaxPPO2;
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
	 * Returns the internal array itself, so changes made by callers affect which fields this block
	 * treats as its own.
	 */
	public WetJFormattedTextField[] getJtextFields() {
		return jtextFields;
	}

	public JComboBox getJcbElevation() {
		return jcbElevation;
	}

	/**
	 * The static getters below return the option-derived slider bounds unchanged, still in the
	 * scaled slider units.
	 */
	public static int getNarco2ton2hi() {
		return narcO2toN2Hi;
	}

	public static int getNarco2ton2low() {
		return narcO2toN2Low;
	}

	public static int getNarcheton2hi() {
		return narcHetoN2Hi;
	}

	public static int getNarcheton2low() {
		return narcHetoN2Low;
	}

	public static int getMaxendhi() {
		return maxENDHi;
	}

	public static int getMaxendlow() {
		return maxENDLow;
	}

	public static int getMaxppo2hi() {
		return maxPPO2Hi;
	}

	public static int getMaxppo2low() {
		return maxPPO2Low;
	}

	public static int getMinppo2hi() {
		return minPPO2Hi;
	}

	public static int getMinppo2low() {
		return minPPO2Low;
	}

	public static int getAmvvaluehi() {
		return amvValueHi;
	}

	public static int getAmvvaluelow() {
		return amvValueLow;
	}

	public static int getO2consumevaluehi() {
		return o2ConsumeValueHi;
	}

	public static int getO2consumevaluelow() {
		return o2ConsumeValueLow;
	}

	/**
	 * Returns the live dispatch map; entries added or removed through it change which fields
	 * propertyChange forwards.
	 */
	public HashMap<JFormattedTextField, View2Model4JFormattedTextField> getHmJFTF_V2M() {
		return hmJFTF_V2M;
	}

	public WetJSlider getJsNarcO2toN2() {
		return jsNarcO2toN2;
	}

	public WetJSlider getJsNarcHetoN2() {
		return jsNarcHetoN2;
	}

	public WetJSlider getJsMaxEND() {
		return jsMaxEND;
	}

	public WetJSlider getJsAvailableGasMaxPPO2() {
		return jsAvailableGasMaxPPO2;
	}

	public WetJSlider getJsAvailableGasMinPPO2() {
		return jsAvailableGasMinPPO2;
	}

	public WetJSlider getJsAMV() {
		return jsAMV;
	}

	public WetJSlider getJsO2Consume() {
		return jsO2Consume;
	}

	/**
	 * Returns the internal slider array itself, not a copy.
	 */
	public WetJSlider[] getJsliders() {
		return jsliders;
	}

	/**
	 * Returns the custom gas block whose renderer carries the settings drag listener.
	 */
	public GasBlock getPickUpCustomizedGasBlock() {
		return pickUpCustomizedGasBlock;
	}

	public DiveModelSettings getModel() {
		return model;
	}

	/**
	 * Assigned in the constructor after super(model); field initializers run before that and do
	 * not read it.
	 */
	private DiveModelSettings model;

}
