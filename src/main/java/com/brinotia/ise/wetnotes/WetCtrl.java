package com.brinotia.ise.wetnotes;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.mix.TankModel;

/**
 * Slider bounds and the conversion between the metric values of the models and
 * the values shown in the selected units system.
 */
public class WetCtrl {

	public static final int jSliderDeepthMinValue = 0;
	public static final int jSliderDeepthMaxValue = 100;
	public static final int jSliderDeepthInitValue = 30;

	/** oxygen partial pressure in bar * 100 */
	public static final int jSliderPpO2MinValue = 10;
	public static final int jSliderPpO2MaxValue = 200;
	public static final int jSliderPpO2InitValue = 140;
	public static final int jSliderPpO2MinInitValue = 16;

	/** gas components in percent */
	public static final int jSliderO2MinValue = 0;
	public static final int jSliderO2MaxValue = 100;
	public static final int jSliderO2InitValue = 21;
	public static final int jSliderHeMinValue = 0;
	public static final int jSliderHeMaxValue = 100;
	public static final int jSliderHeInitValue = 0;

	/** narcotic effect of oxygen in percent of the one of nitrogen */
	public static final int jSliderNarcoticEffectOfOxygenToNitrogenMin = 0;
	public static final int jSliderNarcoticEffectOfOxygenToNitrogenMax = 200;
	public static final int jSliderNarcoticEffectOfOxygenToNitrogenInit = 100;

	public enum MEASURE {
		Depth("units.depth", 3.28084, 0),
		Volume("units.volume", 1 / PhysicsCore.LITER_IN_ONE_CUFT, 0),
		Pressure("pressure.units", PhysicsCore.PSI_IN_ONE_BAR, 0),
		LiterCuft("units.barliter", 1 / PhysicsCore.LITER_IN_ONE_CUFT, 0),
		Temperatur("units.temperature", 9d / 5d, 32),
		Masse("units.mass", 2.20462, 0),
		Percent("units.percent", 1, 0);

		private final String metricI18n;
		private final double k2Imperial;
		private final double offset2Imperial;

		MEASURE(String metricI18n, double k2Imperial, double offset2Imperial) {
			this.metricI18n = metricI18n;
			this.k2Imperial = k2Imperial;
			this.offset2Imperial = offset2Imperial;
		}

		/** @return the value to show for the metric value */
		public double getAdjustedValue(double metricValue) {
			return WetNotes.SETTINGS.isMetricSystem() ? metricValue : convert2Imperial(metricValue);
		}

		/** @return the metric value of the shown value */
		public double getMetricAdjusted(double shownValue) {
			return WetNotes.SETTINGS.isMetricSystem() ? shownValue : convert2Metric(shownValue);
		}

		/** applies the inverse factor, e.g. for prices per unit */
		public double getAdjustedValueRevert(double metricValue) {
			return WetNotes.SETTINGS.isMetricSystem() ? metricValue : metricValue / k2Imperial;
		}

		public double convert2Imperial(double metricValue) {
			return metricValue * k2Imperial + offset2Imperial;
		}

		public double convert2Metric(double imperialValue) {
			return (imperialValue - offset2Imperial) / k2Imperial;
		}

		public double getK2Imperial() {
			return k2Imperial;
		}

		public String getMetricI18n() {
			return metricI18n;
		}

		public String getI18n() {
			return WetNotes.SETTINGS.isMetricSystem() ? metricI18n : metricI18n + I18nLabel._IMPERIAL_POSTFIX;
		}
	}

	/**
	 * @return metric: the water volume of the tank in liters; imperial: its
	 *         capacity in cuft, the gas at 1 ata it holds at its working pressure
	 */
	public static double model2ViewVolumeOrCapacity(TankModel tank) {
		if (WetNotes.SETTINGS.isMetricSystem()) {
			return tank.getVolume_dm3();
		}
		return tank.getVolume_dm3() * PhysicsCore.barToAta(tank.getWorking_pressure_bar()) / PhysicsCore.LITER_IN_ONE_CUFT;
	}

	/**
	 * @return the water volume in liters of a tank with the given capacity in cuft
	 */
	public static double capacityImperial2VolumeMetric(double capacityCuft, TankModel tank) {
		return capacityCuft * PhysicsCore.LITER_IN_ONE_CUFT / PhysicsCore.barToAta(tank.getWorking_pressure_bar());
	}
}
