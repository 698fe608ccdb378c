/*
 * A Swing panel for one blending step that holds an internationalized step label, its text key, a
 * "control.mix" caption and a plain label for the mix content, tied to a BlendingGasBlock. The
 * constructor creates these components and registers the panel as a property-change listener on
 * the block's model. Callers reach the components through the getters and setters.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.i18n.I18nLabel;

import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BlendingGasPanel extends JPanel implements PropertyChangeListener {

	private I18nLabel stepLabel;
	private String stepTextI18n;
	private BlendingGasBlock bgb;
	private I18nLabel labelMixContent;
	private JLabel mixContent;

	/**
	 * Leaves every field null, so each getter returns null until a setter is called.
	 */
	public BlendingGasPanel() {

	}

	/**
	 * bgb must not be null, because its model is asked for right away. The listener stays on this
	 * model even if setBgb later replaces the block.
	 */
	public BlendingGasPanel(BlendingGasBlock bgb, LayoutManager layout, String stepTextI18n) {
		super(layout);
		this.stepTextI18n = stepTextI18n;
		stepLabel = new I18nLabel();
		this.bgb = bgb;
		bgb.getModel().addPropertyChangeListener(this);
		labelMixContent = new I18nLabel("control.mix");
		mixContent = new JLabel();

	}

	public I18nLabel getStepLabel() {
		return stepLabel;
	}

	public void setStepLabel(I18nLabel stepLabel) {
		this.stepLabel = stepLabel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Compares by identity against the model of the block held now, which may differ from the
		// one registered in the constructor.
		if (bgb.getModel() == evt.getSource()) {
		}
	}

	public String getStepTextI18n() {
		return stepTextI18n;
	}

	public void setStepTextI18n(String stepTextI18n) {
		this.stepTextI18n = stepTextI18n;
	}

	public BlendingGasBlock getBgb() {
		return bgb;
	}

	public void setBgb(BlendingGasBlock bgb) {
		this.bgb = bgb;
	}

	public I18nLabel getLabelMixContent() {
		return labelMixContent;
	}

	public void setLabelMixContent(I18nLabel labelMixContent) {
		this.labelMixContent = labelMixContent;
	}

	public JLabel getMixContent() {
		return mixContent;
	}

	public void setMixContent(JLabel mixContent) {
		this.mixContent = mixContent;
	}

}
