/*
 * Builds the Swing view for the top-off calculation. Two tank models and one gas model are created
 * as fields, wrapped in blocks for editing, and handed to a TopOffModel that recalculates the
 * result mix whenever they change. addContent lays out the origin tank plus the supply gas on the
 * first row and the result tank on the second, with a settings strip above both. The details
 * checkbox toggles the info panels of both tank blocks, and printTab renders the current mixes and
 * pressure fields into HTML. saveState and loadState write the checkbox flag first and then
 * delegate to the model, so the read order must match the write order.
 */
package com.brinotia.ise.wetnotes.topoff;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.GasModeSettingsPanel;
import com.brinotia.ise.wetnotes.PrintableTab;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.mix.GasBlock;
import com.brinotia.ise.wetnotes.mix.GasModel;
import com.brinotia.ise.wetnotes.mix.TankBlock;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** TopOff.Panel deals with a view and manages the presentation
 * */

@SuppressWarnings("serial")
 public class TopOffPanel extends WetPanel implements PrintableTab {

	/**
	 * These three models are shared by the blocks and by topOffModel below; field initializers run
	 * in declaration order, so they must be declared before those fields.
	 */
	TankModel originTank = new TankModel();
	GasModel supplyGas = new GasModel();
	TankModel resultTank = new TankModel();

	TankBlock originTankBlock = new TankBlock(originTank);
	GasBlock supplyGasBlock = new GasBlock(supplyGas);
	TankBlock resultTankBlock = new TankBlock(resultTank);

	/**
	 * Its constructor writes initial option values into the three models, installs its listeners
	 * and computes the first result mix, all before this panel's constructor body runs.
	 */
	TopOffModel topOffModel = new TopOffModel(originTank, supplyGas, resultTank);

	private JCheckBox jcbResultDetails;

	public TopOffPanel() {
		super(new BorderLayout());
		// The checkbox must exist before addContent, which registers the action listener on it and
		// reads its selection state.
		jcbResultDetails = new JCheckBox(WetNotes.getTranslation("details"));
		addContent();
	}

	private void addContent() {
		JPanel panne = new JPanel(new GridBagLayout());
		GridBagConstraints c;

		// first line of panel 
		c = new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 2, 2);
		// The first row spans two grid columns; the second row later resets gridwidth to 1 on the
		// same reused constraints object.
		c.gridwidth = 2;
		//----------------------------------------------------------
		JPanel firstLinePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// gas block origin 
		JPanel origin = new JPanel(new GridBagLayout());
		origin.setBorder(BorderFactory.createTitledBorder(WetNotes.getTranslation("origin.tank")));
		addTankBlockToPanel(origin, originTankBlock, true, true, true);
		firstLinePanel.add(origin);
		// plus symbol
		JLabel plus = new JLabel(WetNotes.getImageIcon("plus.png"));
		// The FlowLayout container does not use the GridBagConstraints passed here; only panne's
		// GridBagLayout reads c.
		firstLinePanel.add(plus, c);
		// gas block supply 
		JPanel supply = new JPanel(new GridBagLayout());
		supply.setBorder(BorderFactory
				.createTitledBorder(WetNotes.getTranslation("supply.gas")));
		addGasBlockToPanel(supply, supplyGasBlock, false);
		firstLinePanel.add(supply, c);
		//----------------------------------------------------------
		// add first line to panne
		c.fill = GridBagConstraints.NONE;
		panne.add(firstLinePanel, c);

		// second line of panel
		JPanel secondLinePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// forward symbol
		JLabel arrow = new JLabel(WetNotes.getImageIcon("forward.png"));
		secondLinePanel.add(arrow, c);
		//gasBlock result 
		JPanel result = new JPanel(new GridBagLayout());
		result.setBorder(BorderFactory
				.createTitledBorder(WetNotes.getTranslation("result.gas")));
		addTankBlockToPanel(result, resultTankBlock, true, false, true);
		// The result mix is computed by topOffModel, so the result block's He and O2 text fields
		// become read-only and its JsfHe and JsfO2 components are hidden.
		configureGasBlocks();
		resultTankBlock.getJsfHe().setVisible(false);
		resultTankBlock.getJsfO2().setVisible(false);
		secondLinePanel.add(result, c);
		//----------------------------------------------------------

		// add second line to panne
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		panne.add(secondLinePanel, c);

		//----------------------------------------------------------
		// result appearance checkbox
		jcbResultDetails.addActionListener(al);
		// Applies the checkbox's current state, unselected for a new JCheckBox, so the info panels
		// start hidden until the user ticks it.
		setViewDetails(jcbResultDetails.isSelected());
		
		// adding settings panel to the panel
		JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 15,0));
		settingsPanel.setBorder(BorderFactory
				.createTitledBorder(WetNotes.getTranslation("block.mods.settings")));

		settingsPanel.add(jcbResultDetails);
		// adding gasMode selection panel
		GasModeSettingsPanel gasModeSettingsPanel = new GasModeSettingsPanel();
		settingsPanel.add(gasModeSettingsPanel);
		// gas collection
		JComboBox jcbGasCollection = WetNotes.SETTINGS.createJComboBoxGasCollection();
		settingsPanel.add(new I18nLabel("gascollection.label"));
		settingsPanel.add(jcbGasCollection);
		
		//----------------------------------------------------------
		// finally adding panne to the view
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.add(settingsPanel, BorderLayout.PAGE_START);
		content.add(panne, BorderLayout.CENTER);

		JScrollPane jsp = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.add(jsp, BorderLayout.CENTER);
	}

	/**
	 * Only events from jcbResultDetails are handled; any other source is ignored.
	 */
	private ActionListener al = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == jcbResultDetails) {
				setViewDetails(jcbResultDetails.isSelected());
			}
		}
	};
	
	/**
	 * The placeholders are filled positionally by getText4Print. {0} to {7} hold the initial-data
	 * heading, origin mix, origin pressure label, value and unit, and the supply mix. {8} to {13}
	 * hold the results heading, result mix, and result pressure label, value and unit.
	 */
	private static final String strHTML = "<html>"	+ "<body>"
		+ "<h2>{0}</h2>"
		+ "<b>{1}</b><br/>"
		+ "{2}<br/>"
		+ "{3}: {4} {5}<br/>"
		+ "<b>{6}</b><br/>"
		+ "{7}<br/>"
		+ "<h2>{8}</h2>"
		+ "<b>{9}</b><br/>"
		+ "{10}<br/>"
		+ "{11}: {12} {13}"
		+ "</body></html>";

	

	protected void setViewDetails(boolean selected) {
		originTankBlock.getInstanceInfoPanel().setVisible(selected);
		resultTankBlock.getInstanceInfoPanel().setVisible(selected);
	}
	
	private void configureGasBlocks() {
		// --- block result 
		resultTankBlock.getJtfHe().setEditable(false);
		resultTankBlock.getJtfO2().setEditable(false);
		resultTankBlock.getGasRenderer().setTransferHandler(null);
		// --- block origin
		originTankBlock.getGasRenderer().addMouseListener(WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());
		// --- block supply	
		supplyGasBlock.getGasRenderer().addMouseListener(WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());
	}

	@Override
	public void printTab() {
		// The editor pane is never added to the view; it exists only to lay out the HTML for
		// printing.
		JEditorPane jtc = new JEditorPane();
		jtc.setContentType("text/html");
		jtc.setText(getText4Print());
		MessageFormat header = new MessageFormat(
				WetNotes.getTranslation("print.header.topoff"));
		MessageFormat footer = new MessageFormat(WetNotes
				.getTranslation("print.footer.page"));
		// A PrinterException is logged to stderr and reported in an error dialog, not rethrown, so
		// printTab returns normally after a failure.
		try {
			jtc.print(header, footer);
		} catch (PrinterException e2) {
			System.err.format("Cannot print %s%n", e2.getMessage());
			JOptionPane.showMessageDialog(this, WetNotes.getTranslation("print.failed", "Cannot print: {0}", new Object[] { e2.getMessage() }),
					WetNotes.getTranslation("print"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private String getText4Print() {
		// Pressure values come from the blocks' text fields and unit labels, so the printout shows
		// exactly what is displayed rather than a value read from the models.
		String str = MessageFormat.format(strHTML,
				WetNotes.getTranslation("initial.data"),
				WetNotes.getTranslation("origin.gas"), originTank.getMixString(),
				originTankBlock.getLabelPressure().getText(),
				originTankBlock.getJtfPressure().getText(),
				originTankBlock.getUnitsPressure().getText(),
				WetNotes.getTranslation("supply.gas"),
				supplyGas.getMixString(),
				WetNotes.getTranslation("panel.results.border"),
				WetNotes.getTranslation("result.gas"),
				resultTank.getMixString(),
				resultTankBlock.getLabelPressure().getText(),
				resultTankBlock.getJtfPressure().getText(),
				resultTankBlock.getUnitsPressure().getText());
		return str;
	}

	/****************************************************************************************************
	 * Class logic specific routines		
	 ****************************************************************************************************/
	public TopOffModel getTopOffModel(){
		return topOffModel;
	}
	
	
	/****************************************************************************************************
	 * State manipulation (save / load) section
	 ****************************************************************************************************/

	public void saveState(ObjectOutputStream oos) throws IOException {
		// The flag is autoboxed to a Boolean. The model then writes the origin tank, the result
		// tank and the supply gas in that order, and loadState must read everything back in the
		// same sequence.
		oos.writeObject(jcbResultDetails.isSelected());
		topOffModel.saveState(oos);
	}

	public void loadState(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		Boolean b = (Boolean)ois.readObject();
		jcbResultDetails.setSelected(b);
		// setSelected does not fire an ActionEvent, so the listener above is not triggered and the
		// info panels must be updated explicitly here.
		setViewDetails(jcbResultDetails.isSelected());
		topOffModel.loadState(ois);
		
	}
	
}
