/*
 * Panel that shows a tank's gas amount in mol and its mass, formatted with the shared decimal
 * format. It listens to the block's tank model and to the "units" setting. It re-renders the
 * amount on "prop_amount", and the mass on "prop_masse" or a unit switch. Mass goes through the
 * unit-aware adjustment, so it follows the metric or imperial setting.
 */
package com.brinotia.ise.wetnotes.mix;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TankInfoPanel extends JPanel implements PropertyChangeListener{


	private JLabel amount = new JLabel();
	private I18nLabel labelAmount = new I18nLabel("gas.amount",":");
	private I18nLabel unitsAmount = new I18nLabel("units.mol");

	private JLabel mass = new JLabel();
	private I18nLabel labelMass = new I18nLabel("mass",":");
	private I18nLabel unitsMass = new I18nLabel("units.mass");
	private TankBlock tankBlock;

	public TankInfoPanel(TankBlock tankBlock) {		
		this.tankBlock = tankBlock;
		populateContent();		
		// Listens to the model present at construction. Values are then read from the block on
		// each update.
		tankBlock.getModel().addPropertyChangeListener(this);
		WetNotes.SETTINGS.addPropertyChangeListener("units",this);
		// Initial texts are filled once the listeners are in place.
		resetAmountText();
		resetMasseText();
		unitsMass.setUnitsSwitchable(true);

	}

	
	private void populateContent() {

		add(labelAmount);
		add(amount);
		add(unitsAmount);  

		add(labelMass);
		add(mass);
		add(unitsMass);  
	}



	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("prop_amount".equals(evt.getPropertyName())) {
			resetAmountText();
		} else if ("prop_masse".equals(evt.getPropertyName()) ||
				"units".equals(evt.getPropertyName())) {
			resetMasseText();
		}

	}


	private void resetAmountText() {
		amount.setText(WetPanel.df.format(tankBlock.getModel().getAmount_mol()));
	}

	private void resetMasseText() {
		// The raw model mass is converted for the active unit system before formatting.
		mass.setText(WetPanel.df.format(WetCtrl.MEASURE.Masse.getAdjustedValue(tankBlock.getModel().getMasse())));
	}
}
