/*
 * Holds the settings shared by all tabs and tells listeners of each change. Every setter keeps the
 * old value, stores the new one and fires a property change under its PROPERTY_ key. saveState
 * puts each value into the state table under that same key. loadState reads the keys back through
 * the same setters, so restoring state notifies listeners just as a user edit would. The gas
 * collection keeps its own state in the same table. It also backs a combo box whose selected gas
 * can be dragged out as a copy.
 */
package com.brinotia.ise.wetnotes;

import com.brinotia.ise.wetnotes.gui.GasTransferHandler;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Settings common to all tabs: units, MOD/END limits, blending mode and prices,
 * gas model and the gas collection.
 */
public class SettingsModel extends WetModel {

	/** in the order of the fill order combo box */
	public enum BlendingMode {
		/**
		 * loadState casts the stored value back to this type, and enums are serialized by constant
		 * name, so a renamed constant cannot be read from an existing saved table.
		 */
		He_O2_TopOff, O2_He_TopOff, He_AutoEAN
	}

	/**
	 * Each key names both the property change event and the entry in the saved state table.
	 * loadState skips absent keys, so changing a string makes tables saved under the old key lose
	 * that setting.
	 */
	public static final String PROPERTY_UNITS = "units";
	public static final String PROPERTY_PPO2_MAX = "ppO2Max";
	public static final String PROPERTY_PPO2_MIN = "ppO2Min";
	public static final String PROPERTY_NARCOTIC_EFFECT_O2 = "narcoticEffectO2";
	public static final String PROPERTY_NARCOTIC_EFFECT_HE = "narcoticEffectHe";
	public static final String PROPERTY_MAX_END = "prop_maxEND";
	public static final String PROPERTY_BLENDING_MODE = "prop_blending_mode";
	public static final String PROPERTY_PRICE_HE = "prop_priceHe";
	public static final String PROPERTY_PRICE_O2 = "prop_priceO2";
	public static final String PROPERTY_PRICE_TOPOFF = "prop_priceTopOFF";
	public static final String PROPERTY_TOPOFF_FLAT_PRICE = "prop_topOff_flat_price";
	public static final String PROPERTY_MODEL_MODE = "model_mode";
	/**
	 * Events under this key carry Kelvin values, while the state table keeps the Celsius value
	 * under it.
	 */
	public static final String PROPERTY_TEMPERATURE = "tempK";

	/**
	 * Starts metric; unlike most settings it is not read from an option.
	 */
	private Boolean metricSystem = Boolean.TRUE;
	/** oxygen partial pressures in bar */
	private Double ppO2Max = WetNotes.getDoubleOption("settings.ppo2.max.init", "1.4");
	/**
	 * Initial values here and below come from getDoubleOption with the quoted default; loadState
	 * later overrides any that the saved table holds.
	 */
	private Double ppO2Min = WetNotes.getDoubleOption("settings.ppo2.min.init", "0.16");
	/** narcotic effects in percent of the one of nitrogen */
	private double narcoticEffectO2 = WetNotes.getDoubleOption("settings.narc.o2ton2.init", "100");
	private double narcoticEffectHe = WetNotes.getDoubleOption("settings.narc.heton2.init", "0");
	/** in meters */
	private Double maxEND = WetNotes.getDoubleOption("settings.mod.max.end.init", "30");
	/**
	 * The first constant is the starting mode, whatever the options hold.
	 */
	private BlendingMode blendingMode = BlendingMode.He_O2_TopOff;
	/** prices per bar*liter; a flat top off price is per fill */
	private double priceHe = WetNotes.getDoubleOption("blending.price.he", "0.03");
	private double priceO2 = WetNotes.getDoubleOption("blending.price.o2", "0.005");
	private double priceTopOFF = WetNotes.getDoubleOption("blending.price.topoff", "0.001");
	/**
	 * Starts false, so priceTopOFF is at first read as a price per bar*liter.
	 */
	private boolean flatPriceTopOFF = false;
	/** FiO2 bounds of the auto EAN top off */
	private double autoTopOffO2Min = WetNotes.getDoubleOption("blending.auto.topoff.o2.min", "0.21");
	private double autoTopOffO2Max = WetNotes.getDoubleOption("blending.auto.topoff.o2.max", "0.45");
	private boolean realGasModel = false;
	private double temperatureC = WetNotes.getDoubleOption("temperature.init", "20");
	/**
	 * Neither bound has a setter or is saved, and setTemperatureC does not clamp to them.
	 */
	private double temperatureCMin = WetNotes.getDoubleOption("temperature.min", "-20");
	private double temperatureCMax = WetNotes.getDoubleOption("temperature.max", "60");

	/**
	 * Its state goes into the same table as this model's fields, after them.
	 */
	private GasCollection gasCollection = new GasCollection();

	/** starts a copy drag through the transfer handler of the pressed component */
	private MouseListener dragListener4GasTransferHandler = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			// The source must be a JComponent, or the cast throws ClassCastException.
			JComponent c = (JComponent) e.getSource();
			TransferHandler handler = c.getTransferHandler();
			// A component without a transfer handler ignores the press.
			if (handler != null) {
				handler.exportAsDrag(c, e, TransferHandler.COPY);
			}
		}
	};

	/**
	 * Returns the one shared listener, so every component it is added to uses the same instance.
	 */
	public MouseListener getInstanceOfDragListener4GasTransferHandler() {
		return dragListener4GasTransferHandler;
	}

	/**
	 * @return a combo box on the gas collection; its selected gas can be dragged
	 */
	public JComboBox createJComboBoxGasCollection() {
		final JComboBox jcb = new JComboBox(gasCollection);
		// Each combo box gets its own handler, built on that box.
		final GasTransferHandler handler = new GasTransferHandler(jcb);
		jcb.setTransferHandler(handler);
		// a press opens the popup, so the drag starts when the mouse is dragged
		MouseMotionListener dragStarter = new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// The press already opened the popup, so it is hidden before the drag is handed to
				// the handler.
				jcb.hidePopup();
				handler.exportAsDrag(jcb, e, TransferHandler.COPY);
			}
		};
		jcb.addMouseMotionListener(dragStarter);
		// Mouse events over the child components, such as the arrow button, go to those children,
		// so each child gets the drag listener too. Children added to the box later do not get it.
		for (Component c : jcb.getComponents()) {
			c.addMouseMotionListener(dragStarter);
		}
		return jcb;
	}

	public Boolean isMetricSystem() {
		return metricSystem;
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
	 * setting the current value again is silent; this holds for every setter here.
	 */
	public void setMetricSystem(boolean metricSystem) {
		Boolean oldValue = this.metricSystem;
		this.metricSystem = metricSystem;
		propertyChangeSupport.firePropertyChange(PROPERTY_UNITS, oldValue, this.metricSystem);
	}

	public Double getPpO2Max() {
		return ppO2Max;
	}

	public void setPpO2Max(double ppO2Max) {
		Double oldValue = this.ppO2Max;
		this.ppO2Max = ppO2Max;
		propertyChangeSupport.firePropertyChange(PROPERTY_PPO2_MAX, oldValue, this.ppO2Max);
	}

	public Double getPpO2Min() {
		return ppO2Min;
	}

	public void setPpO2Min(double ppO2Min) {
		Double oldValue = this.ppO2Min;
		this.ppO2Min = ppO2Min;
		propertyChangeSupport.firePropertyChange(PROPERTY_PPO2_MIN, oldValue, this.ppO2Min);
	}

	public double getNarcoticEffectO2() {
		return narcoticEffectO2;
	}

	public void setNarcoticEffectO2(double narcoticEffectO2) {
		double oldValue = this.narcoticEffectO2;
		this.narcoticEffectO2 = narcoticEffectO2;
		propertyChangeSupport.firePropertyChange(PROPERTY_NARCOTIC_EFFECT_O2, oldValue, narcoticEffectO2);
	}

	public double getNarcoticEffectHe() {
		return narcoticEffectHe;
	}

	public void setNarcoticEffectHe(double narcoticEffectHe) {
		double oldValue = this.narcoticEffectHe;
		this.narcoticEffectHe = narcoticEffectHe;
		propertyChangeSupport.firePropertyChange(PROPERTY_NARCOTIC_EFFECT_HE, oldValue, narcoticEffectHe);
	}

	public Double getMaxEND() {
		return maxEND;
	}

	/**
	 * Unlike the ppO2 setters this takes a Double, so the argument is stored without unboxing.
	 */
	public void setMaxEND(Double maxEND) {
		Double oldValue = this.maxEND;
		this.maxEND = maxEND;
		propertyChangeSupport.firePropertyChange(PROPERTY_MAX_END, oldValue, this.maxEND);
	}

	public BlendingMode getBlendingMode() {
		return blendingMode;
	}

	public void setBlendingMode(BlendingMode blendingMode) {
		BlendingMode oldValue = this.blendingMode;
		this.blendingMode = blendingMode;
		propertyChangeSupport.firePropertyChange(PROPERTY_BLENDING_MODE, oldValue, this.blendingMode);
	}

	public double getPriceHe() {
		return priceHe;
	}

	public void setPriceHe(double priceHe) {
		double oldValue = this.priceHe;
		this.priceHe = priceHe;
		propertyChangeSupport.firePropertyChange(PROPERTY_PRICE_HE, oldValue, priceHe);
	}

	public double getPriceO2() {
		return priceO2;
	}

	public void setPriceO2(double priceO2) {
		double oldValue = this.priceO2;
		this.priceO2 = priceO2;
		propertyChangeSupport.firePropertyChange(PROPERTY_PRICE_O2, oldValue, priceO2);
	}

	public double getPriceTopOFF() {
		return priceTopOFF;
	}

	public void setPriceTopOFF(double priceTopOFF) {
		double oldValue = this.priceTopOFF;
		this.priceTopOFF = priceTopOFF;
		propertyChangeSupport.firePropertyChange(PROPERTY_PRICE_TOPOFF, oldValue, priceTopOFF);
	}

	public boolean isFlatPriceTopOFF() {
		return flatPriceTopOFF;
	}

	public void setFlatPriceTopOFF(boolean flatPriceTopOFF) {
		boolean oldValue = this.flatPriceTopOFF;
		this.flatPriceTopOFF = flatPriceTopOFF;
		propertyChangeSupport.firePropertyChange(PROPERTY_TOPOFF_FLAT_PRICE, oldValue, flatPriceTopOFF);
	}

	public double getAutoTopOffO2Min() {
		return autoTopOffO2Min;
	}

	public double getAutoTopOffO2Max() {
		return autoTopOffO2Max;
	}

	public boolean isRealGasModel() {
		return realGasModel;
	}

	public void setRealGasModel(boolean realGasModel) {
		boolean oldValue = this.realGasModel;
		this.realGasModel = realGasModel;
		propertyChangeSupport.firePropertyChange(PROPERTY_MODEL_MODE, oldValue, realGasModel);
	}

	public double getTemperatureC() {
		return temperatureC;
	}

	/**
	 * Kelvin from Celsius: 20 °C gives 293.15 K.
	 */
	public double getTemperatureK() {
		return temperatureC + 273.15;
	}

	public void setTemperatureC(double temperatureC) {
		// The Kelvin value is taken before and after the assignment, so changing 20 °C to 25 °C
		// fires 293.15 then 298.15.
		double oldValue = getTemperatureK();
		this.temperatureC = temperatureC;
		propertyChangeSupport.firePropertyChange(PROPERTY_TEMPERATURE, oldValue, getTemperatureK());
	}

	public double getTemperatureCMin() {
		return temperatureCMin;
	}

	public double getTemperatureCMax() {
		return temperatureCMax;
	}

	@Override
	protected void saveState(Hashtable<String, Object> ht) {
		// The base state goes in first; the gas collection writes last, after every key of this
		// class.
		super.saveState(ht);
		// Primitive fields go in boxed as Double or Boolean, which loadState casts back. Hashtable
		// rejects null values, so each field must be non-null when saved.
		ht.put(PROPERTY_UNITS, metricSystem);
		ht.put(PROPERTY_PPO2_MAX, ppO2Max);
		ht.put(PROPERTY_PPO2_MIN, ppO2Min);
		ht.put(PROPERTY_NARCOTIC_EFFECT_O2, narcoticEffectO2);
		ht.put(PROPERTY_NARCOTIC_EFFECT_HE, narcoticEffectHe);
		ht.put(PROPERTY_MAX_END, maxEND);
		ht.put(PROPERTY_BLENDING_MODE, blendingMode);
		ht.put(PROPERTY_PRICE_HE, priceHe);
		ht.put(PROPERTY_PRICE_O2, priceO2);
		ht.put(PROPERTY_PRICE_TOPOFF, priceTopOFF);
		ht.put(PROPERTY_TOPOFF_FLAT_PRICE, flatPriceTopOFF);
		ht.put(PROPERTY_MODEL_MODE, realGasModel);
		// The Celsius value goes under the tempK key, and loadState reads it back as Celsius.
		ht.put(PROPERTY_TEMPERATURE, temperatureC);
		gasCollection.saveState(ht);
	}

	@Override
	protected void loadState(Hashtable<String, Object> ht) {
		super.loadState(ht);
		// Each setting is restored only when its key is present, so a table without it keeps the
		// current value. A value of another type throws ClassCastException. Because the setters
		// fire events, listeners hear every restored value.
		if (ht.get(PROPERTY_UNITS) != null) setMetricSystem((Boolean) ht.get(PROPERTY_UNITS));
		if (ht.get(PROPERTY_PPO2_MAX) != null) setPpO2Max((Double) ht.get(PROPERTY_PPO2_MAX));
		if (ht.get(PROPERTY_PPO2_MIN) != null) setPpO2Min((Double) ht.get(PROPERTY_PPO2_MIN));
		if (ht.get(PROPERTY_NARCOTIC_EFFECT_O2) != null) setNarcoticEffectO2((Double) ht.get(PROPERTY_NARCOTIC_EFFECT_O2));
		if (ht.get(PROPERTY_NARCOTIC_EFFECT_HE) != null) setNarcoticEffectHe((Double) ht.get(PROPERTY_NARCOTIC_EFFECT_HE));
		if (ht.get(PROPERTY_MAX_END) != null) setMaxEND((Double) ht.get(PROPERTY_MAX_END));
		if (ht.get(PROPERTY_BLENDING_MODE) != null) setBlendingMode((BlendingMode) ht.get(PROPERTY_BLENDING_MODE));
		if (ht.get(PROPERTY_PRICE_HE) != null) setPriceHe((Double) ht.get(PROPERTY_PRICE_HE));
		if (ht.get(PROPERTY_PRICE_O2) != null) setPriceO2((Double) ht.get(PROPERTY_PRICE_O2));
		if (ht.get(PROPERTY_PRICE_TOPOFF) != null) setPriceTopOFF((Double) ht.get(PROPERTY_PRICE_TOPOFF));
		if (ht.get(PROPERTY_TOPOFF_FLAT_PRICE) != null) setFlatPriceTopOFF((Boolean) ht.get(PROPERTY_TOPOFF_FLAT_PRICE));
		if (ht.get(PROPERTY_MODEL_MODE) != null) setRealGasModel((Boolean) ht.get(PROPERTY_MODEL_MODE));
		// Restored through setTemperatureC, so the event carries Kelvin although the table held
		// Celsius.
		if (ht.get(PROPERTY_TEMPERATURE) != null) setTemperatureC((Double) ht.get(PROPERTY_TEMPERATURE));
		// The gas collection loads last, after every setting has been restored.
		gasCollection.loadState(ht);
	}
}
