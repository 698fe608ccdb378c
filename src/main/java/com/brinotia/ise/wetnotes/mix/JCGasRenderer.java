/*
 * Swing component that holds a GasModel reference for IGasModelProvider callers. applyGasModel
 * copies only O2 and He into that held model, not pressure or name, and needs setGasModel to have
 * been called first.
 */
package com.brinotia.ise.wetnotes.mix;

import com.brinotia.ise.wetnotes.IGasModelProvider;

import javax.swing.JComponent;

public class JCGasRenderer extends JComponent implements IGasModelProvider {

	private GasModel gasModel;

	public JCGasRenderer() {
		super();

	}

	@Override
	public void applyGasModel(GasModel gasModel) {
		this.gasModel.setO2(gasModel.getO2());
		this.gasModel.setHe(gasModel.getHe());
	}

	@Override
	public GasModel provideGasModel() {
		return gasModel;
	}

	public GasModel getGasModel() {
		return gasModel;
	}

	public void setGasModel(GasModel gasModel) {
		this.gasModel = gasModel;
	}

}
