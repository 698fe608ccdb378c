/*
 * Swing block that edits a tank's volume through an integer slider and a formatted text field,
 * both kept in step with the TankModel. The slider works in thousandths of a litre; the text shows
 * litres, or an imperial capacity converted through WetCtrl. Model "volume" events refresh both
 * controls. Slider moves and valid text entries write back to the model, and text entries are
 * clamped to the slider range.
 */
package com.brinotia.ise.wetnotes.mix;

import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.gui.WetJSlider;
import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;

import java.beans.PropertyChangeEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class TankBlock extends GasBlock
{
	private TankModel model = null;

	WetJSlider jsfVolume;
	JFormattedTextField jtfVolumeOrCapacity;
	I18nLabel labelVolume;
	I18nLabel unitsVolume;

	
	/**
	 * Slider ticks per dm³. Slider value 12500 means 12.5 dm³.
	 */
	public final static double RATIO_MODEL_SCROLLBAR_FINE=1000;


	public TankBlock( TankModel model) {
		super(model);
		// The model field must be set before createTankVisualControls, because createJsVolume
		// reads the model's volume.
		this.model=model;
		createTankVisualControls();
		installListeners();
	}


	private void installListeners() {
		jsfVolume.addChangeListener(this);
	}

	private void createTankVisualControls()  {

		jtfVolumeOrCapacity = new WetJFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(WetPanel.df), new NumberFormatter(WetPanel.df), new NumberFormatter(WetPanel.df)));
		jtfVolumeOrCapacity.setHorizontalAlignment(SwingConstants.CENTER);
		jtfVolumeOrCapacity.addPropertyChangeListener("value", this);
		jtfVolumeOrCapacity.setColumns(5);

		labelVolume = new I18nLabel("volume");
		labelVolume.setUnitsSwitchable(true);
		unitsVolume = new I18nLabel(WetCtrl.MEASURE.Volume.getMetricI18n());
		unitsVolume.setUnitsSwitchable(true);

		jsfVolume= createJsVolume();

		// Lets the mouse wheel over the text field drive the slider.
		jtfVolumeOrCapacity.addMouseWheelListener(jsfVolume);

	}


	protected WetJSlider createJsVolume() {
		// Options are in litres and are scaled to slider units. The defaults 0 and 40 give a range
		// of 0 to 40000.
		int minAllowedVolume =WetNotes.getIntOption("volume.min" , "0")  * 1000;
		int maxAllowedVolume = WetNotes.getIntOption("volume.max", "40")  * 1000;

		return createJSlider(minAllowedVolume, maxAllowedVolume, (int) Math.round(model.getVolume_dm3()*RATIO_MODEL_SCROLLBAR_FINE));
	}


	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);


		// Model volume changed: both controls are refreshed from it, rounded to the nearest slider
		// tick.
		if (e.getSource() == model) {
			if ( "volume".equals(e.getPropertyName())) {
				jsfVolume.setValue((int) Math.round(model.getVolume_dm3()*RATIO_MODEL_SCROLLBAR_FINE));
				this.model2ViewJtfVolumeOrCapacity();
			} 
		} else if (e.getSource() == this.jtfVolumeOrCapacity) {
			if("editValid".equalsIgnoreCase(e.getPropertyName())) {
				// An invalid edit is replaced by the model's volume formatted in litres.
				if(!(Boolean)e.getNewValue()) {
					jtfVolumeOrCapacity.setText(WetPanel.df.format(this.model.getVolume_dm3()));
				}
			} 
			if ( "value".equals(e.getPropertyName())) { 
				if(jtfVolumeOrCapacity.getValue()!=null && jtfVolumeOrCapacity.getValue() instanceof Number) {
					Number n= (Number)jtfVolumeOrCapacity.getValue();
					double dn=n.doubleValue();
					double volumeLiter = 0.0;
					if (!WetNotes.SETTINGS.isMetricSystem()) {
						// In imperial mode the typed number is a capacity, converted to litres
						// using the tank model.
						volumeLiter = WetCtrl.capacityImperial2VolumeMetric(dn, model); 
					} else {
						volumeLiter = dn;
					}

					// clamp to the slider range, which is scaled by RATIO_MODEL_SCROLLBAR_FINE
					double volumeLiterScrollBarAdjusted = volumeLiter*RATIO_MODEL_SCROLLBAR_FINE;
					boolean adjusted = false;
					if (volumeLiterScrollBarAdjusted > jsfVolume.getMaximum()) {
						volumeLiterScrollBarAdjusted = jsfVolume.getMaximum();
						adjusted = true;
					}
					if (volumeLiterScrollBarAdjusted < jsfVolume.getMinimum()) {
						volumeLiterScrollBarAdjusted = jsfVolume.getMinimum();
						adjusted = true;
					}
					if (adjusted) {
						// Only recomputed when clamped, so unclamped input keeps full precision.
						// With a 40000 maximum, typing 55 stores 40 litres.
						volumeLiter = volumeLiterScrollBarAdjusted /RATIO_MODEL_SCROLLBAR_FINE;
					}
					model.setVolume(volumeLiter);
				}
				double d=((Number)jtfVolumeOrCapacity.getValue()).doubleValue();
				// Rewrites the field text in the shared decimal format.
				jtfVolumeOrCapacity.setText(WetPanel.df.format(d));
				
			}

		} else if(e.getSource()==WetNotes.SETTINGS && "units".equals(e.getPropertyName())) {
			
			// A unit-system switch re-renders the same model volume in the new units.
			double value = WetCtrl.model2ViewVolumeOrCapacity(model);
			
			jtfVolumeOrCapacity.setValue(value);
		}
	}
	
	private void model2ViewJtfVolumeOrCapacity() {
		
		double value = WetCtrl.model2ViewVolumeOrCapacity(model);
		
		jtfVolumeOrCapacity.setValue(value);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		super.stateChanged(e);
		Object origin = e.getSource(); 
		if (origin == this.jsfVolume) {
			// Slider ticks are converted back to dm³, for example 2500 becomes 2.5.
			model.setVolume(jsfVolume.getValue()/RATIO_MODEL_SCROLLBAR_FINE);
		}
	}


	@Override
	public TankModel getModel() {
		return model;
	}


	public void setModel(TankModel model) {
		this.model = model;
	}


	public WetJSlider getJsfVolume() {
		return jsfVolume;
	}


	public JTextField getJtfVolume() {
		return jtfVolumeOrCapacity;
	}


	public JLabel getLabelVolume() {
		return labelVolume;
	}


	public JLabel getUnitsVolume() {
		return unitsVolume;
	}

	private TankInfoPanel tankInfoPanel=null;
	/**
	 * Creates the info panel lazily, one per block, on first request and reuses it afterwards.
	 */
	public TankInfoPanel getInstanceInfoPanel() {
		if (tankInfoPanel==null) {
			tankInfoPanel=new TankInfoPanel(this);
		}
		return tankInfoPanel;
	}
}
