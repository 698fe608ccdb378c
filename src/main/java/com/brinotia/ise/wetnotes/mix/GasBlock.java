/*
 * Builds the editing controls for one gas mixture: formatted fields and sliders for O2, He and
 * pressure, a read-only N2 field, labels, colour legends, and a tank renderer that also serves as
 * the drag-and-drop component. Sliders hold model values times RATIO_MODEL_SCROLLBAR as ints.
 * Slider moves are divided back before reaching the model, and typed values are scaled, clamped to
 * the slider range and divided back. Model property events flow back to sliders, fields and the N2
 * text, then repaint the renderer. The constructor must create the renderer, then the controls,
 * then the listeners, because each step uses what the previous one built.
 */
package com.brinotia.ise.wetnotes.mix;

import com.brinotia.gui.WetJFormattedTextField;
import com.brinotia.gui.WetJSlider;
import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.PieValue;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.WetRenderer;
import com.brinotia.ise.wetnotes.WetSimpleBlock;
import com.brinotia.ise.wetnotes.gui.GasTransferHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Panel displaying gas composition.
 */
public class GasBlock extends WetSimpleBlock {
	private GasModel model;

	WetJSlider jsfO2;
	WetJSlider jsfHe;
	WetJSlider jsfPressure;

	JFormattedTextField jtfO2;
	JFormattedTextField jtfHe;
	JFormattedTextField jtfN2;
	JFormattedTextField jtfPressure;

	JLabel labelO2;
	JLabel labelHe;
	JLabel labelN2;
	JLabel labelPressure;

	I18nLabel unitsO2;
	I18nLabel unitsHe;
	I18nLabel unitsN2;
	I18nLabel unitsPressure;

	/**
	 * Scale between model values and integer slider positions: a model value of 21.5 becomes
	 * slider position 2150, and position 2150 divides back to 21.5.
	 */
	public static final double RATIO_MODEL_SCROLLBAR = 100D;

	private JCGasRenderer gasRenderer;

	private GasTransferHandler gasTransferHandler;

	public GasModel getModel() {
		return model;
	}

	public JTextField getJtfO2() {
		return jtfO2;
	}

	public JTextField getJtfHe() {
		return jtfHe;
	}

	public JTextField getJtfN2() {
		return jtfN2;
	}

	public JLabel getLabelO2() {
		return labelO2;
	}

	public JLabel getLabelHe() {
		return labelHe;
	}

	public JLabel getLabelN2() {
		return labelN2;
	}

	public JLabel getUnitsO2() {
		return unitsO2;
	}

	public JLabel getUnitsHe() {
		return unitsHe;
	}

	public JLabel getUnitsN2() {
		return unitsN2;
	}

	public GasBlock(GasModel model) {
		super(model);
		this.model = model;

		// create renderer
		gasRenderer = createGasRendererComponent();
		gasRenderer.setGasModel(model);

		createVisualControls();

		// installListeners dereferences the sliders, so it must run after createVisualControls has
		// built them.
		installListeners();
	}

	public JSlider getJsfO2() {
		return jsfO2;
	}

	public JSlider getJsfHe() {
		return jsfHe;
	}

	private void createVisualControls() {
		jtfO2 = new WetJFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(WetPanel.dfGasComponent),
				new NumberFormatter(WetPanel.dfGasComponent), new NumberFormatter(WetPanel.dfGasComponent)));
		jtfO2.addPropertyChangeListener("value", this);
		jtfO2.setColumns(4);
		jtfO2.setText(WetPanel.dfGasComponent.format(model.getO2()));

		jtfHe = new WetJFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(WetPanel.dfGasComponent),
				new NumberFormatter(WetPanel.dfGasComponent), new NumberFormatter(WetPanel.dfGasComponent)));
		jtfHe.addPropertyChangeListener("value", this);
		jtfHe.setColumns(4);
		jtfHe.setText(WetPanel.dfGasComponent.format(model.getHe()));

		jtfN2 = new WetJFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(WetPanel.dfGasComponent),
				new NumberFormatter(WetPanel.dfGasComponent), new NumberFormatter(WetPanel.dfGasComponent)));
		jtfN2.addPropertyChangeListener("value", this);
		jtfN2.setColumns(4);
		jtfN2.setText(WetPanel.dfGasComponent.format(model.getN2()));
		// N2 is shown only, never typed. Every model event rewrites it from model.getN2().
		jtfN2.setEditable(false);

		jtfPressure = new WetJFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(WetPanel.dfPressure),
				new NumberFormatter(WetPanel.dfPressure), new NumberFormatter(WetPanel.dfPressure)));
		jtfPressure.setFont(INPUTFIELD_FONT);
		jtfPressure.setHorizontalAlignment(SwingConstants.CENTER);
		jtfPressure.addPropertyChangeListener("value", this);
		jtfPressure.setColumns(5);

		jsfO2 = createJsFO2inPercent();
		jtfO2.addMouseWheelListener(jsfO2);

		jsfHe = createJsHe();
		jtfHe.addMouseWheelListener(jsfHe);

		// These initial positions are set before installListeners attaches the change listeners,
		// so they do not trigger stateChanged or write back into the model.
		jsfO2.setValue((int) Math.round(model.getO2() * RATIO_MODEL_SCROLLBAR));
		jsfHe.setValue((int) Math.round(model.getHe() * RATIO_MODEL_SCROLLBAR));

		jsfPressure = createJsPressure();
		jtfPressure.addMouseWheelListener(jsfPressure);

		labelO2 = new I18nLabel("o2");
		unitsO2 = new I18nLabel(WetCtrl.MEASURE.Percent.getMetricI18n());
		labelHe = new I18nLabel("he");
		unitsHe = new I18nLabel(WetCtrl.MEASURE.Percent.getMetricI18n());
		labelN2 = new I18nLabel("n2");
		unitsN2 = new I18nLabel(WetCtrl.MEASURE.Percent.getMetricI18n());
		labelPressure = new I18nLabel("pressure");
		unitsPressure = new I18nLabel("pressure.units");
		unitsPressure.setUnitsSwitchable(true);
	}

	protected WetJSlider createJsPressure() {
		// Option values are multiplied by 100 to match the slider scale; the defaults "0" and
		// "300" give a slider range of 0 to 30000.
		int minAllowedPressure = WetNotes.getIntOption("pressure.min", "0") * 100;
		int maxAllowedPressure = WetNotes.getIntOption("pressure.max", "300") * 100;
		return createJSlider(minAllowedPressure, maxAllowedPressure, (int) Math.round(model.getPressure_bar() * RATIO_MODEL_SCROLLBAR));
	}

	@Override
	protected void model2View() {
		super.model2View();
		gasRenderer.repaint();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		super.propertyChange(e);

		if (e.getSource() == model) {
			if ("o2".equals(e.getPropertyName())) {
				jsfO2.setValue((int) Math.round(model.getO2() * RATIO_MODEL_SCROLLBAR));
				jtfO2.setValue(model.getO2());
			} else if ("he".equals(e.getPropertyName())) {
				jsfHe.setValue((int) Math.round(model.getHe() * RATIO_MODEL_SCROLLBAR));
				jtfHe.setValue(model.getHe());
			} else if ("pressure".equals(e.getPropertyName())) {
				jsfPressure.setValue((int) Math.round(model.getPressure_bar() * RATIO_MODEL_SCROLLBAR));
				jtfPressure.setValue(WetCtrl.MEASURE.Pressure.getAdjustedValue(model.getPressure_bar()));
			}
			// Runs for every event from the model, including property names not matched above.
			jtfN2.setText(WetPanel.dfGasComponent.format(model.getN2()));
			model2View();

		} else if (e.getSource() == jtfPressure) {
			// When an edit becomes invalid, the text is reset to the model's current value,
			// discarding the bad entry.
			if ("editValid".equalsIgnoreCase(e.getPropertyName()) && !(Boolean) e.getNewValue()) {
				jtfPressure.setText(WetPanel.dfPressure.format(WetCtrl.MEASURE.Pressure.getAdjustedValue(model.getPressure_bar())));
			}
			if ("value".equals(e.getPropertyName())) {
				if (jtfPressure.getValue() != null && (jtfPressure.getValue() instanceof Number)) {
					Number n = (Number) jtfPressure.getValue();
					// The field shows pressure in the current display units. In imperial mode the
					// scaled value is divided by getK2Imperial to return to the bar-based slider
					// scale before clamping. With the default options, typing 400 in metric gives
					// 40000, which clamps to 30000, so the model stores 300 bar.
					double dn = n.doubleValue() * RATIO_MODEL_SCROLLBAR;
					if (!WetNotes.SETTINGS.isMetricSystem()) {
						dn = dn / WetCtrl.MEASURE.Pressure.getK2Imperial();
					}
					if (dn > jsfPressure.getMaximum()) {
						dn = jsfPressure.getMaximum();
					}
					if (dn < jsfPressure.getMinimum()) {
						dn = jsfPressure.getMinimum();
					}
					model.setPressure_bar(dn / RATIO_MODEL_SCROLLBAR);
				}
				// The text is rewritten from the model afterwards, so a clamped or rounded entry
				// shows the value actually stored.
				jtfPressure
						.setText(WetPanel.dfPressure.format(WetCtrl.MEASURE.Pressure.getAdjustedValue(model
								.getPressure_bar())));
			}
		} else if (e.getSource() == jtfO2) {
			if ("editValid".equalsIgnoreCase(e.getPropertyName()) && !(Boolean) e.getNewValue()) {
				jtfO2.setText(WetPanel.dfGasComponent.format(model.getO2()));
			}
			if ("value".equals(e.getPropertyName())) {
				if (jtfO2.getValue() != null && (jtfO2.getValue() instanceof Number)) {
					Number n = (Number) jtfO2.getValue();
					// O2 follows the same clamp as pressure but needs no unit conversion; a value
					// outside the slider range is pinned to the nearest bound.
					double dn = n.doubleValue() * RATIO_MODEL_SCROLLBAR;
					if (dn > jsfO2.getMaximum()) {
						dn = jsfO2.getMaximum();
					}
					if (dn < jsfO2.getMinimum()) {
						dn = jsfO2.getMinimum();
					}
					model.setO2(dn / RATIO_MODEL_SCROLLBAR);
				}
				jtfO2.setText(WetPanel.dfGasComponent.format(model.getO2()));
			}
		} else if (e.getSource() == jtfHe) {
			if ("editValid".equalsIgnoreCase(e.getPropertyName()) && !(Boolean) e.getNewValue()) {
				jtfHe.setText(WetPanel.dfGasComponent.format(model.getHe()));
			}
			if ("value".equals(e.getPropertyName())) {
				if (jtfHe.getValue() != null && (jtfHe.getValue() instanceof Number)) {
					Number n = (Number) jtfHe.getValue();
					// He is clamped to the He slider's range in the same way as O2.
					double dn = n.doubleValue() * RATIO_MODEL_SCROLLBAR;
					if (dn > jsfHe.getMaximum()) {
						dn = jsfHe.getMaximum();
					}
					if (dn < jsfHe.getMinimum()) {
						dn = jsfHe.getMinimum();
					}
					model.setHe(dn / RATIO_MODEL_SCROLLBAR);
				}
				jtfHe.setText(WetPanel.dfGasComponent.format(model.getHe()));
			}
		} else if ((e.getSource() == WetNotes.SETTINGS) && "units".equals(e.getPropertyName())) {
			jtfPressure.setValue(WetCtrl.MEASURE.Pressure.getAdjustedValue(model.getPressure_bar()));
		}
	}

	private void installListeners() {
		// Slider listeners are attached only here, after the initial positions are set.
		jsfHe.addChangeListener(this);
		jsfO2.addChangeListener(this);
		jsfPressure.addChangeListener(this);

		// register "units" listener
		WetNotes.SETTINGS.addPropertyChangeListener("units", this);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		super.stateChanged(e);
		Object origin = e.getSource();
		if (origin == jsfO2) {
			// Converts the int slider position back to a model value by dividing by
			// RATIO_MODEL_SCROLLBAR.
			model.setO2(jsfO2.getValue() / RATIO_MODEL_SCROLLBAR);
		} else if (origin == jsfHe) {
			model.setHe(jsfHe.getValue() / RATIO_MODEL_SCROLLBAR);
		} else if (origin == jsfPressure) {
			model.setPressure_bar(jsfPressure.getValue() / RATIO_MODEL_SCROLLBAR);
		}
	}

	private JCGasRenderer createGasRendererComponent() {
		// The renderer reads the slices from the model on every paint, so a repaint alone is
		// enough to show new values.
		final JCGasRenderer pieGasRenderer = new JCGasRenderer() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				WetRenderer.drawTank((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()), getGasSlices());
			}
		};
		pieGasRenderer.setPreferredSize(RENDERER_PREFFERED_SIZE);
		pieGasRenderer.setMinimumSize(RENDERER_PREFFERED_SIZE);

		// The renderer becomes the drag source and drop target, and the handler is kept so
		// getGasTransferHandler can expose it.
		GasTransferHandler handler = new GasTransferHandler(pieGasRenderer);
		pieGasRenderer.setTransferHandler(handler);
		gasTransferHandler = handler;
		return pieGasRenderer;
	}

	public final static Dimension RENDERER_PREFFERED_SIZE = new Dimension(59, 173);
	public final static Dimension LEGEND_PREFFERED_SIZE = new Dimension(7, 7);

	/**
	 * Colours are read once, when the class loads, from options with fallback values.
	 */
	private final static Color colorO2 = WetNotes.getColorOption("color.o2", "0xFFF000");
	private final static Color colorN2 = WetNotes.getColorOption("color.n2", "0x0FFFFF");
	private final static Color colorHe = WetNotes.getColorOption("color.he", "0xCDCDCD");

	protected PieValue[] getGasSlices() {
		// The slice order is O2, He, N2, and drawTank receives them in that order.
		PieValue slices[] = new PieValue[3];
		slices[0] = new PieValue(model.getO2(), colorO2);
		slices[1] = new PieValue(model.getHe(), colorHe);
		slices[2] = new PieValue(model.getN2(), colorN2);
		return slices;
	}

	/**
	 * These instance initializers run after the super constructor returns and before the
	 * constructor body. They use only static colours and sizes, which are already set when the
	 * class loads.
	 */
	private JComponent legendO2 = createLegendComponent(GasModel.Element.O2);
	private JComponent legendN2 = createLegendComponent(GasModel.Element.N2);
	private JComponent legendHe = createLegendComponent(GasModel.Element.He);

	/**
	 * An element without a case keeps the panel's default background.
	 */
	private static JComponent createLegendComponent(GasModel.Element gasElement) {
		JComponent comp = new JPanel();
		switch (gasElement) {
		case O2:
			comp.setBackground(colorO2);
			break;
		case N2:
			comp.setBackground(colorN2);
			break;
		case He:
			comp.setBackground(colorHe);
			break;
		default:
			break;
		}
		comp.setPreferredSize(LEGEND_PREFFERED_SIZE);
		comp.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		return comp;
	}

	public JCGasRenderer getGasRenderer() {
		return gasRenderer;
	}

	protected WetJSlider createJsFO2inPercent() {
		// The WetCtrl bounds and initial value are multiplied by 100 to match
		// RATIO_MODEL_SCROLLBAR.
		WetJSlider jslider = new WetJSlider(JSlider.HORIZONTAL, WetCtrl.jSliderO2MinValue * 100,
				WetCtrl.jSliderO2MaxValue * 100, WetCtrl.jSliderO2InitValue * 100);
		jslider.setPaintTicks(true);
		jslider.setPaintLabels(false);
		return jslider;
	}

	protected WetJSlider createJsHe() {
		// Same scaling as the O2 slider, using the He bounds.
		WetJSlider jslider = new WetJSlider(JSlider.HORIZONTAL, WetCtrl.jSliderHeMinValue * 100,
				WetCtrl.jSliderHeMaxValue * 100, WetCtrl.jSliderHeInitValue * 100);
		jslider.setPaintTicks(true);
		jslider.setPaintLabels(false);
		return jslider;
	}

	public JSlider getJsfPressure() {
		return jsfPressure;
	}

	public JTextField getJtfPressure() {
		return jtfPressure;
	}

	public JLabel getLabelPressure() {
		return labelPressure;
	}

	public JLabel getUnitsPressure() {
		return unitsPressure;
	}

	public JComponent getLegendO2() {
		return legendO2;
	}

	public JComponent getLegendN2() {
		return legendN2;
	}

	public JComponent getLegendHe() {
		return legendHe;
	}

	/** obtaining a hook to the gas renderer to enable drag functionality*/
	public GasTransferHandler getGasTransferHandler() {
		return gasTransferHandler;
	}

}
