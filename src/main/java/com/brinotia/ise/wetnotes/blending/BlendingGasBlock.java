/*
 * Builds the Swing controls for one gas source in the blending view, on top of the mix GasBlock.
 * createVisualControls runs in the constructor and builds the text fields and their localized
 * labels. model2View then copies the current BlendingGasModel values into them, using a cumulative
 * tank state for the fill-up pressure. The price field registers this block as its "value"
 * listener, so edits to it reach propertyChange.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.mix.GasBlock;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class BlendingGasBlock extends GasBlock {
	private BlendingGasModel model;

	/**
	 * These fields are package-private, so other blending classes can reach them without the
	 * getters.
	 */
	JTextField jtfGasAmount;
	JTextField jtfFillCosts;
	JTextField jtfFillUpTo;
	JTextField jtfGasVolume;
	JTextField jtfGasMasse;
	JTextField jtfBarLiter;
	JFormattedTextField jtfGasPrice;
	JLabel labelGasAmount;
	JLabel labelGasPrice;
	JLabel labelFillCosts;
	JLabel labelFillUpTo;
	JLabel labelGasMasse;
	JLabel labelGasVolume;
	JLabel labelBarLiter;
	/**
	 * Unlike the other unit labels this one is created at declaration time, and always uses the
	 * metric pressure key.
	 */
	JLabel unitsFillUpTo = new I18nLabel(WetCtrl.MEASURE.Pressure.getMetricI18n());
	I18nLabel unitsGasAmount;
	I18nLabel unitsBarLiter;
	I18nLabel unitsMasse;

	public BlendingGasBlock(BlendingGasModel model) {
		super(model);
		this.model = model;
		createVisualControls();
	}

	public void stateChanged(ChangeEvent e) {
		super.stateChanged(e);
	}

	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		if (e.getSource() == model) {
		}
		else if (e.getSource() == jtfGasPrice) {
			if ("value".equals(e.getPropertyName())) {
				if (jtfGasPrice.getValue() instanceof Number) {
					Number value = (Number) jtfGasPrice.getValue();
				}
			}
		}
	}

	/**
	 * cummulatedTankModel is the tank state after this gas has been added. Its bar pressure fills
	 * jtfFillUpTo without any unit adjustment, which matches the metric label in unitsFillUpTo.
	 * Gas mass is mol × kg/mol, and the volume field shows bar-liter in metric and ata-liter
	 * otherwise.
	 */
	public void model2View(TankModel cummulatedTankModel) {
		jtfGasAmount.setText(df.format(model.getGasAmount_mol()));
		jtfGasMasse.setText(WetPanel.dfMasse.format(model.getGasAmount_mol() * model.getMolareMass_kg_per_mol()));
		jtfBarLiter.setText(df.format(WetNotes.SETTINGS.isMetricSystem() ? model.getBarLiter() : model.getAtaLiter()));
		jtfFillUpTo.setText(df.format(cummulatedTankModel.getPressure_bar()));
	}

	/**
	 * This is shared by all instances and built when the class loads, so WetNotes.RBA has to be
	 * ready before the first BlendingGasBlock is created.
	 */
	static NumberFormat currencyFormat = createCurrencyFormat();

	private void createVisualControls() {
		jtfFillCosts = createJTextField();
		jtfFillCosts.setHorizontalAlignment(JTextField.CENTER);
		jtfGasAmount = createJTextField();
		jtfGasAmount.setHorizontalAlignment(JTextField.CENTER);
		jtfGasMasse = createJTextField();
		jtfGasMasse.setHorizontalAlignment(JTextField.CENTER);
		jtfFillUpTo = createJTextField();
		jtfFillUpTo.setFont(INPUTFIELD_FONT);
		jtfFillUpTo.setHorizontalAlignment(JTextField.CENTER);
		jtfBarLiter = createJTextField();
		jtfBarLiter.setHorizontalAlignment(JTextField.CENTER);		
		jtfGasPrice = new WetJFormattedTextField(currencyFormat);
		jtfGasPrice.setHorizontalAlignment(JTextField.CENTER);
		configurePriceTextField();

		labelFillCosts = new I18nLabel("fill.costs");
		labelGasAmount = new I18nLabel("gas.amount");
		labelBarLiter = new I18nLabel("bar.liter");
		labelFillUpTo = new I18nLabel("gas.fillup");
		labelGasPrice = new I18nLabel("gas.price");
		labelGasMasse = new I18nLabel("gas.masse");
		
		unitsBarLiter = new I18nLabel(WetCtrl.MEASURE.Volume.getI18n());
		unitsMasse = new I18nLabel(WetCtrl.MEASURE.Masse.getI18n());
		unitsGasAmount = new I18nLabel("units.mol");
	}

	/**
	 * Uses the resource bundle's locale with 2 to 4 decimals, so 1.5 shows two decimals and
	 * 0.123456 is rounded to four.
	 */
	private static NumberFormat createCurrencyFormat() {
		NumberFormat nf = NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());
		nf.setMaximumFractionDigits(4);
		nf.setMinimumFractionDigits(2);
		return nf;
	}

	private void configurePriceTextField() {
		// The listener is tied to the "value" property alone, so propertyChange receives only
		// committed edits from this field, not every keystroke.
		jtfGasPrice.addPropertyChangeListener("value", this);
		jtfGasPrice.setColumns(5);
	}

	public BlendingGasModel getModel() {
		return model;
	}

	/**
	 * Only the reference read by getModel and model2View is replaced; the model passed to the
	 * superclass constructor is not changed.
	 */
	public void setModel(BlendingGasModel model) {
		this.model = model;
	}

	public JTextField getJtfGasAmount() {
		return jtfGasAmount;
	}

	public JTextField getJtfGasPrice() {
		return jtfGasPrice;
	}

	public JTextField getJtfFillCosts() {
		return jtfFillCosts;
	}

	public JLabel getLabelGasAmount() {
		return labelGasAmount;
	}

	public JLabel getLabelGasPrice() {
		return labelGasPrice;
	}

	public JLabel getLabelFillCosts() {
		return labelFillCosts;
	}

	public I18nLabel getUnitsGasAmount() {
		return unitsGasAmount;
	}

	public JTextField getJtfFillUpTo() {
		return jtfFillUpTo;
	}

	public JLabel getLabelFillUpTo() {
		return labelFillUpTo;
	}

	public JLabel getUnitsFillUpTo() {
		return unitsFillUpTo;
	}

	public JTextField getJtfBarLiter() {
		return jtfBarLiter;
	}

	public JLabel getLabelBarLiter() {
		return labelBarLiter;
	}

	public I18nLabel getUnitsBarLiter() {
		return unitsBarLiter;
	}

	public JTextField getJtfGasMasse() {
		return jtfGasMasse;
	}

	public void setJtfGasMasse(JTextField jtfGasMasse) {
		this.jtfGasMasse = jtfGasMasse;
	}

	public JLabel getLabelGasMasse() {
		return labelGasMasse;
	}

	public void setLabelGasMasse(JLabel labelGasMasse) {
		this.labelGasMasse = labelGasMasse;
	}

	public I18nLabel getUnitsMasse() {
		return unitsMasse;
	}

	public void setUnitsMasse(I18nLabel unitsMasse) {
		this.unitsMasse = unitsMasse;
	}

}
