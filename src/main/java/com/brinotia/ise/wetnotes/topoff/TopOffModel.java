package com.brinotia.ise.wetnotes.topoff;

import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.mix.GasModel;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/** Top off model is responsible for calculating the result mix of the topoff operation based on:
 *  - origin mix and pressure;
 *  - resulting pressure.
 * Listens for changes of the above values and respectively recalculates the result mix.  
 **/
public class TopOffModel extends WetModel implements PropertyChangeListener {


	// fields which cause to recalculate the result mix
	private static List<String> topOffRelevantProperties = Arrays.asList("he", "o2",
			"pressure", "volume");

	public static final String PROPERTY_CALCULATED = "prop_calculated";

	GasModel supplyGas;
	TankModel originTank, resultTank;

	/**
	 * Fires false to true so PropertyChangeSupport never drops the event as an unchanged value;
	 * listeners use it to learn that resultTank's mix has been refreshed.
	 */
	public void fireCalculated() {
		propertyChangeSupport.firePropertyChange(PROPERTY_CALCULATED, false,
				true);
	}

	public TopOffModel(TankModel originTank, GasModel supplyGas, TankModel resultTank) {
		//fields
		this.originTank = originTank;
		this.supplyGas = supplyGas;
		this.resultTank = resultTank;
		//set up values
		initValues();
		//install appropriate listeners
		installListeners();
		//prepare the initial state
		calculateResultMix();
	}

	
	// ---------------------------------------------------------------
	//			set up
	// ---------------------------------------------------------------

	private void installListeners() {
		// On originTank only mix, pressure and volume changes matter, while every supplyGas
		// property and every settings change recalculates.
		originTank.addPropertyChangeListener(topOffRelevantProperties
				.toArray(new String[topOffRelevantProperties.size()]), this);
		supplyGas.addPropertyChangeListener(this);
		resultTank.addPropertyChangeListener("pressure", this);
		WetNotes.SETTINGS.addPropertyChangeListener(this);
	}

	// ---------------------------------------------------------------
	//			heart of topoff logics
	// ---------------------------------------------------------------

	private void calculateResultMix() {

		double addAmount = 0;
		double addAmountStep = 20;
		double precisionsValue = 0.04;
		double targetPressure = resultTank.getPressure_bar();

		// If the pressures already differ by no more than precisionsValue, the loop never runs and
		// the result simply takes the origin mix.
		TankModel tm = originTank.clone();

		// handling the special case: zero origin volume
		if (originTank.getVolume_dm3() == 0) {
			resultTank.setFiO2(originTank.getFiO2());
			resultTank.setFiHe(originTank.getFiHe());
			fireCalculated();
			return;
		}

		int counter = 0;
		double calculatedValueP = tm.getPressure_bar();
		double direction = 1;
		double newDelta = targetPressure - calculatedValueP;
		double previosDelta = newDelta;
		// Searches for the supply amount whose mixed pressure lands within 0.04 bar of the target,
		// starting with steps of 20 and halving them each time the target is crossed.
		while (Math.abs(newDelta) > precisionsValue) {
			counter++;
			// shift addAmount value by addAmountStep & direction and calculate once again
			double addNextPointer = addAmount + addAmountStep * direction;
			// A negative amount would mean removing gas, so the search stops at zero.
			if (addNextPointer < 0) {addNextPointer = 0;}
			try {
				// Each try mixes from the untouched originTank, so the amount is an absolute
				// total, not an increment.
				tm = TankModel.addGasAmount(originTank, supplyGas, addNextPointer);
			} catch (RuntimeException e) {
				// A rejected amount is retried from the same point with half the step.
				addAmountStep = addAmountStep / 2;
				continue;
			}

			calculatedValueP = tm.getPressure_bar();
			newDelta = targetPressure - calculatedValueP;
			// if we are closer to the result lets check whether we are on the top or on the bottom
			if (Math.abs(newDelta) < Math.abs(previosDelta)) {
				addAmount = addNextPointer;
				// The sign flipped, so the target was overshot: turn back and halve the step.
				if (Math.signum(newDelta) != Math.signum(previosDelta)) {
					direction = direction * -1;
					addAmountStep = addAmountStep / 2;
				}
				previosDelta = newDelta;
				continue;
			}

			// Not closer. If the target lies between the points, only the step shrinks and
			// addAmount stays; if not, the search was heading away and turns round.
			if (Math.signum(newDelta) != Math.signum(previosDelta)) {
				// in case we were at the top of the segment and setted to the bottom we must 
				// reduce step length two times
				addAmountStep = addAmountStep / 2;
			} else {
				// we were on the bottom
				direction = direction * -1;
			}
		}
		resultTank.setFiO2(tm.getFiO2());
		resultTank.setFiHe(tm.getFiHe());
		fireCalculated();
	}

	/*************************************************************************/
	/*************************************************************************/

	private void initValues() {
		// initial values
		originTank.setPressure_bar(WetNotes.getIntOption("topoff.origin.pressure.init", "80"));
		originTank.setVolume(WetNotes.getIntOption("volume.init", "24"));
		resultTank.setPressure_bar(WetNotes.getIntOption("topoff.result.pressure.init", "200"));
		resultTank.setVolume(originTank.getVolume_dm3());
		// fill proportions
		originTank.setO2(WetNotes.getIntOption("topoff.origin.o2.init", "21"));
		originTank.setHe(WetNotes.getIntOption("topoff.origin.he.init", "35"));
		supplyGas.setO2(WetNotes.getIntOption("topoff.supply.o2.init", "21"));
		supplyGas.setHe(WetNotes.getIntOption("topoff.supply.he.init", "35"));
	}

	/****************************************************************************************************
	 * Listener section 
	 ****************************************************************************************************/
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		boolean calculate = true;
		Object source = evt.getSource();
		
		// Result pressure must never be below origin pressure. Instead of calculating here, the
		// origin pressure change this causes triggers the recalculation through its own event.
		if (source == resultTank) {
			if ("pressure".equals(evt.getPropertyName())
					&& resultTank.getPressure_bar() < originTank
							.getPressure_bar()) {
				originTank.setPressure_bar(resultTank.getPressure_bar());
				calculate = false;
			}
			
		} else if (source == originTank) {
			if ("pressure".equals(evt.getPropertyName())) {
				if (resultTank.getPressure_bar() < originTank.getPressure_bar()) {
					resultTank.setPressure_bar(originTank.getPressure_bar());
					calculate = false;
				}
			} else if ("volume".equals(evt.getPropertyName())) {				
				// The result tank always has the origin tank's volume.
				resultTank.setVolume(originTank.getVolume_dm3());
			}			
		} 

		if (calculate)
			calculateResultMix();

	}

	
	/****************************************************************************************************
	 * State manipulation (save / load) section
	 ****************************************************************************************************/

	public void saveState(ObjectOutputStream oos) throws IOException {
		// The write order must match loadState.
		originTank.writeExternal(oos);
		resultTank.writeExternal(oos);
		supplyGas.writeExternal(oos);
	}
	

	public void loadState(ObjectInputStream ois) throws IOException,
		ClassNotFoundException {
		originTank.readExternal(ois);
		resultTank.readExternal(ois);
		supplyGas.readExternal(ois);
	}
}
