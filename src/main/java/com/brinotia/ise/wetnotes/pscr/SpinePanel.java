/*
 * Draws a line chart of one time series from the rebreather panel: FiO2 or pO2 over seconds, with
 * the value the loop approaches as a dashed red line. setModel stores the arrays and levels in
 * fields and schedules a repaint, and the inner component's paintComponent reads those fields
 * through paintChart. The two radio buttons share one listener that asks the PSCRPanel given by
 * setPSCRPanel to refresh the chart, and isShowFiO2 reports the choice. Until setPSCRPanel is
 * called, a click only changes the selection.
 */
package com.brinotia.ise.wetnotes.pscr;

import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Path2D;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chart of the loop's FiO2 (or pO2) over the time, with the established value
 * as a line; the radio buttons choose FiO2 or pO2.
 */
public class SpinePanel extends JPanel {

	/**
	 * The left margin holds the y labels drawn from x = 5, the top margin holds the caption at
	 * MARGIN_TOP - 8, and the bottom margin holds the minute labels at y0 + 17 and the time label
	 * at y0 + 30.
	 */
	private static final int MARGIN_LEFT = 50, MARGIN_RIGHT = 15, MARGIN_TOP = 25, MARGIN_BOTTOM = 35;

	private PSCRPanel pscrPanel;
	private JRadioButton jrbFiO2 = new JRadioButton(WetNotes.getTranslation("chart.fio2"), true);
	/**
	 * Package-visible; PSCRPanelTest clicks it through doClick.
	 */
	JRadioButton jrbPO2 = new JRadioButton(WetNotes.getTranslation("chart.po2"));

	private double pfSwitch = 1d;
	private double pAmbInBar;
	/**
	 * Package-visible like yValues, so PSCRPanelTest can read the values last passed to setModel.
	 */
	double established;
	/**
	 * The last entry is used as the full width of the time axis, so the times are expected in
	 * ascending order; yValues must be at least as long, because paintChart reads yValues[i] for
	 * each index of xSeconds.
	 */
	private double[] xSeconds = new double[0];
	double[] yValues = new double[0];

	/**
	 * The chart gets its own component, so its width and height exclude the radio buttons placed
	 * above it in the BorderLayout.
	 */
	private JComponent chart = new JComponent() {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintChart((Graphics2D) g, getWidth(), getHeight());
		}
	};

	public SpinePanel() {
		super(new BorderLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(jrbFiO2);
		group.add(jrbPO2);
		// The null check covers clicks before setPSCRPanel has wired the panel.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pscrPanel != null) {
					pscrPanel.refreshChart();
				}
			}
		};
		jrbFiO2.addActionListener(al);
		jrbPO2.addActionListener(al);
		JPanel choice = new JPanel(new FlowLayout(FlowLayout.LEADING));
		choice.add(jrbFiO2);
		choice.add(jrbPO2);
		add(choice, BorderLayout.PAGE_START);
		// With the margins this leaves a plot area of 360 - 50 - 15 = 295 by 220 - 25 - 35 = 160
		// pixels.
		chart.setPreferredSize(new Dimension(360, 220));
		add(chart, BorderLayout.CENTER);
	}

	public void setPSCRPanel(PSCRPanel pscrPanel) {
		this.pscrPanel = pscrPanel;
	}

	public boolean isShowFiO2() {
		return jrbFiO2.isSelected();
	}

	/**
	 * @param pfSwitch 1 for FiO2, the ambient pressure for pO2
	 * @param pAmbInBar ambient pressure at the depth of the curve
	 * @param established value the loop approaches
	 * @param xSeconds times of the points
	 * @param yValues FiO2 or pO2 of the points
	 */
	public void setModel(double pfSwitch, double pAmbInBar, double established, double[] xSeconds, double[] yValues) {
		// The arrays are kept as passed, not copied, so later changes by the caller show on the
		// next paint.
		this.pfSwitch = pfSwitch;
		this.pAmbInBar = pAmbInBar;
		this.established = established;
		this.xSeconds = xSeconds;
		this.yValues = yValues;
		// repaint only schedules the paint; paintChart runs later on the event thread with these
		// fields.
		chart.repaint();
	}

	private void paintChart(Graphics2D g, int width, int height) {
		// With fewer than two points nothing is drawn, not even axes or caption.
		if (xSeconds.length < 2) {
			return;
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int plotWidth = width - MARGIN_LEFT - MARGIN_RIGHT;
		int plotHeight = height - MARGIN_TOP - MARGIN_BOTTOM;
		double xMax = xSeconds[xSeconds.length - 1];
		// The range starts at zero or the established value, whichever is lower, and reaches at
		// least up to the established value, so the dashed line always lies inside the plot.
		double yMin = Math.min(0d, established);
		double yMax = established;
		for (double y : yValues) {
			yMin = Math.min(yMin, y);
			yMax = Math.max(yMax, y);
		}
		// scale in steps of 0.1
		yMax = Math.max(0.1, Math.ceil(yMax * 10d) / 10d);
		// Rounding outward to tenths: values 0.21 to 0.32 with established 0.28 give yMin 0 and
		// yMax 0.4. yMin never exceeds 0 and yMax is at least 0.1, so toPixelY never divides by
		// zero.
		yMin = Math.floor(yMin * 10d) / 10d;

		// caption
		g.setColor(Color.BLACK);
		String caption = (isShowFiO2() ? jrbFiO2.getText() : jrbPO2.getText()) + ", p = "
				+ WetPanel.df.format(pAmbInBar) + " bar";
		g.drawString(caption, MARGIN_LEFT, MARGIN_TOP - 8);

		// axes with their scales
		int x0 = MARGIN_LEFT, y0 = MARGIN_TOP + plotHeight;
		g.drawLine(x0, MARGIN_TOP, x0, y0);
		g.drawLine(x0, y0, x0 + plotWidth, y0);
		// Six ticks split the range into five parts; from 0 to 0.4 they read 0, 0.08, 0.16, 0.24,
		// 0.32 and 0.4.
		for (int i = 0; i <= 5; i++) {
			double y = yMin + (yMax - yMin) * i / 5d;
			int py = toPixelY(y, yMin, yMax, plotHeight);
			g.drawLine(x0 - 4, py, x0, py);
			g.drawString(WetPanel.df.format(y), 5, py + 4);
		}
		// The step keeps at most about eleven minute ticks: 1800 s give ceil(3) = 3 and ticks 0,
		// 3, ... 30, while 300 s give a step of 1 and ticks 0 to 5.
		int stepMinutes = (int) Math.max(1, Math.ceil(xMax / 60d / 10d));
		for (int minute = 0; minute * 60 <= xMax; minute += stepMinutes) {
			int px = x0 + (int) Math.round(minute * 60 / xMax * plotWidth);
			g.drawLine(px, y0, px, y0 + 4);
			g.drawString(String.valueOf(minute), px - 4, y0 + 17);
		}
		g.drawString(WetNotes.getTranslation("chart.time"), x0 + plotWidth - 40, y0 + 30);

		// the established value
		int pyEstablished = toPixelY(established, yMin, yMax, plotHeight);
		g.setColor(Color.RED);
		// Dashed stroke, 5 pixels drawn and 5 left out.
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 5f, 5f }, 0f));
		g.drawLine(x0, pyEstablished, x0 + plotWidth, pyEstablished);
		g.drawString(WetNotes.getTranslation("chart.established") + " " + WetPanel.df.format(established),
				x0 + 5, pyEstablished + 14);

		// the curve
		Path2D.Double curve = new Path2D.Double();
		for (int i = 0; i < xSeconds.length; i++) {
			// The curve keeps sub-pixel positions, unlike the ticks that are rounded to whole
			// pixels.
			double px = x0 + xSeconds[i] / xMax * plotWidth;
			double py = toPixelY(yValues[i], yMin, yMax, plotHeight);
			if (i == 0) {
				curve.moveTo(px, py);
			} else {
				curve.lineTo(px, py);
			}
		}
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(2f));
		g.draw(curve);
	}

	/**
	 * Screen y grows downward, so yMax maps to MARGIN_TOP and yMin to the bottom of the plot: with
	 * 0 to 0.4 and a height of 160, y = 0.1 gives 25 + round(0.3 / 0.4 * 160) = 145.
	 */
	private static int toPixelY(double y, double yMin, double yMax, int plotHeight) {
		return MARGIN_TOP + (int) Math.round((yMax - y) / (yMax - yMin) * plotHeight);
	}
}
