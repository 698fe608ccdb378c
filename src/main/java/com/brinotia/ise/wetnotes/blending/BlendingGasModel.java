/*
 * Adds to a mix GasModel a gas amount in mol and a "used by blending" flag, each firing a named
 * property change when set. Bar-liter and ata-liter volumes are derived as amount × the inherited
 * molar volume for that reference, so they follow the amount directly.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.ise.wetnotes.mix.GasModel;

public class BlendingGasModel extends GasModel {

	public static final String PROPERTY_GASAMOUNT = "gasModelGasAmount";

	public static final String PROPERTY_USED_BY_BLENDING  = "propUsedByBlending";

	public double getGasAmount_mol() {
		return gasAmount;
	}

	/**
	 * Like the setter below, this fires through the inherited propertyChangeSupport, which sends
	 * no event when the old and new values are equal.
	 */
	public void setGasAmount_mol(double gasAmount_mol) {
		double oldValue = this.gasAmount;
		this.gasAmount = gasAmount_mol;
		propertyChangeSupport.firePropertyChange(PROPERTY_GASAMOUNT, oldValue, this.gasAmount);
	}

	public BlendingGasModel() {
	}

	public BlendingGasModel(String name) {
		this();
		setName(name);
	}
	/**
	 * For example, 2 mol gives twice the bar-referenced molar volume in dm³. A zero amount gives
	 * 0.
	 */
	public double getBarLiter() {
		return gasAmount * getVmBarReferenced_dm3();
	}

	public double getAtaLiter() {
		return gasAmount * getVmAtaReferenced_dm3();
	}

	public BlendingGasModel(double o2, double he, double pressure) {
		super(o2, he, pressure);
	}

	public BlendingGasModel(String name, double o2, double he, double pressure) {
		super(name, o2, he, pressure);
	}

	public boolean isUsedByBlending() {
		return usedByBlending;
	}

	public void setUsedByBlending(boolean usedByBlending) {
		boolean oldValue = this.usedByBlending;
		this.usedByBlending = usedByBlending;
		propertyChangeSupport.firePropertyChange(PROPERTY_USED_BY_BLENDING,
				oldValue, this.usedByBlending);
	}

	protected double gasAmount = 0.0d;

	protected boolean usedByBlending = false;
}
