package com.brinotia.ise.wetnotes.equalizer;

import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/***
 * {@link EqualizerModel} binds 2 separate {@link TankModel} to 1 resultTank.
 * The result value gets updated every time if one of 2 aspiren TankModels will
 * be changed
 */
public class EqualizerModel extends WetModel implements PropertyChangeListener {

	TankModel leftTank;
	TankModel rightTank;
	TankModel resultTanksPressure;
	private double equalizedPressure;

	/**
	 * Constructor with setting 2 tanks
	 * 
	 * @param leftTank
	 *            - left aspiren Tank
	 * @param rightTank
	 *            - right aspiren tank
	 * @param resultTanksPressure
	 *            result independent (without binding) TankModel
	 */
	public EqualizerModel(TankModel leftTank, TankModel rightTank, TankModel resultTanksPressure) {
		super();

		// save passed model
		this.rightTank = rightTank;
		this.leftTank = leftTank;
		this.resultTanksPressure = resultTanksPressure;

		// set default values
		initValues();

		// install binding for the aspirator tanks
		installListeners();

		// inital equalizing of the tanks with default values
		equalizeTanks();
	}

	/**
	 * Called only after initValues, so setting the defaults triggers no equalizing. The
	 * constructor then equalizes once itself.
	 */
	private void installListeners() {
		rightTank.addPropertyChangeListener(this);
		leftTank.addPropertyChangeListener(this);

	}

	private void equalizeTanks() {
		// A total volume of zero would divide by zero, so the result is set to 0 bar instead.
		if (leftTank.getVolume_dm3() + rightTank.getVolume_dm3() == 0.0) {
			equalizedPressure = 0.0;
		} else {
			// Volume-weighted mean pressure. Example: 21 dm3 at 80 bar and 21 dm3 at 200 bar give
			// (1680 + 4200) / 42 = 140 bar.
			equalizedPressure = (leftTank.getVolume_dm3() * leftTank.getPressure_bar() + rightTank.getVolume_dm3()
					* rightTank.getPressure_bar())/(leftTank.getVolume_dm3() + rightTank.getVolume_dm3());
		}
		resultTanksPressure.setPressure_bar(equalizedPressure);
	}

	private void initValues() {

		// Pressures are read as int options and volumes as double options. Defaults are 80 and 200
		// bar, 21 dm3 each.
		leftTank.setPressure_bar(WetNotes.getIntOption("equalizer.pressure.left.init", "80"));
		rightTank.setPressure_bar(WetNotes.getIntOption("equalizer.pressure.right.init", "200"));

		leftTank.setVolume(WetNotes.getDoubleOption("equalizer.volume.left.init", "21"));
		rightTank.setVolume(WetNotes.getDoubleOption("equalizer.volume.right.init", "21"));

	}

	/**
	 * Any change on either source tank recalculates, whatever the property. The result tank is not
	 * listened to, so writing its pressure cannot loop back here.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// update the resultTanksPressure tank only
		equalizeTanks();
	}

}
