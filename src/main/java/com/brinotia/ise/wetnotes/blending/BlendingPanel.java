/*
 * Builds the blending tab, which holds a settings panel, a row of origin-tank, target-tank and
 * supply-gas blocks, and a table of fill steps. When the blending model reports that no blending
 * was found, a red message panel replaces the table. The panel listens to the blending model and
 * switches the two panels' visibility on "prop_BlendingFound" events. A details checkbox in the
 * settings panel adds or drops detail columns and the tanks' info panels. The current state can be
 * rendered to HTML for printing, and it is written to or read from object streams in one fixed
 * order.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.ise.wetnotes.PrintableTab;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

public class BlendingPanel extends WetPanel
        implements PropertyChangeListener, PrintableTab {
    private JPanel tankPanel = new JPanel();
    private JPanel blendingPanel = new JPanel();
    private BlendingSettingsPanel settingsPanel = new BlendingSettingsPanel();
    private JPanel resultPanel = new JPanel(new BorderLayout());
    /**
     * Starts hidden and only becomes visible through propertyChange once the model reports that no
     * blending was found.
     */
    private JPanel noFillingPossiblePanel = createNoFillingPossiblePanel();
    private BlendingBlock blendingBlock;
    
    public BlendingPanel() {
        super(new BorderLayout());
        // The BorderLayout given to super is replaced at once by a vertical BoxLayout, so children
        // stack top to bottom in the order addContent adds them.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        tankPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 5));
        blendingPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        blendingBlock = new BlendingBlock();
        // The listener is registered before the first blend() call so that a prop_BlendingFound
        // event from that call reaches propertyChange.
        blendingBlock.getModel().addPropertyChangeListener(this);
        addContent();
        // Runs the first calculation only after addContent has built the table and panels, so the
        // initial inputs already show a result.
        blendingBlock.getModel().blend();
    }

    private JPanel createNoFillingPossiblePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JTextPane label = new JTextPane();
        label.setEditable(false);
        label.setForeground(Color.RED);
        label.setBackground(getBackground());
        label.setFont(label.getFont().deriveFont(18.0F));
        label.setText(WetNotes.getTranslation("blending.not.possible"));
        panel.add(label, BorderLayout.CENTER);
        // The fixed 800x180 size matches the preferred size of the result scroll pane, so swapping
        // one panel for the other keeps the layout close in height.
        panel.setPreferredSize(new Dimension(800, 180));
        panel.setVisible(false);
        return panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Events from the three gas-block models registered in addContent also arrive here, but
        // they fail the source check and are ignored.
        if (e.getSource() == blendingBlock.getModel() && "prop_BlendingFound".equals(e.getPropertyName())) {
            boolean b = blendingBlock.getModel().isBlendingFound();
            resultPanel.setVisible(b);
            if (!b) {
                // The result panel's current size is copied before the message panel is shown, so
                // the message takes the same space as the table it replaces.
                noFillingPossiblePanel.setSize(resultPanel.getSize());
                noFillingPossiblePanel.setPreferredSize(resultPanel.getSize());
            }
            // After each matching event exactly one of the two panels is visible, because the
            // message panel always takes the opposite of b.
            noFillingPossiblePanel.setVisible(!b);
        }
    }

    private String getTextTotalCosts() {
        return BlendingGasBlock.currencyFormat.format(blendingBlock.getModel().getTotalGasCosts());
    }
    
    private void addContent() {
            // The add order fixes the vertical order: settings, tank row, result table, then the
            // no-blending message.
            setAlignmentX(LEFT_ALIGNMENT);
            add(getSettingsPanel());
            add(tankPanel);
            add(resultPanel);
            add(noFillingPossiblePanel);

            resultPanel.setBorder(BorderFactory.createTitledBorder(null, WetNotes.getTranslation("fill.steps"),
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD)));

            JPanel originTankPanel = new JPanel(new GridBagLayout());
            originTankPanel.setBorder(BorderFactory.createTitledBorder(null, WetNotes.getTranslation("origin.tank"),
            		TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD)));
            // The origin and target blocks differ only in the second flag passed to
            // addTankBlockToPanel.
            addTankBlockToPanel(originTankPanel, blendingBlock.getTbOrigin(), true, true, true);
            tankPanel.add(originTankPanel);
            JPanel targetTankPanel = new JPanel(new GridBagLayout());
            targetTankPanel.setBorder(BorderFactory.createTitledBorder(null, WetNotes.getTranslation("target.tank"),
            		TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD)));
            addTankBlockToPanel(targetTankPanel, blendingBlock.getTbTarget(), true, false, true);
            tankPanel.add(targetTankPanel);

            JScrollPane jsp = new JScrollPane(blendingBlock.getResultTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jsp.setPreferredSize(new Dimension(800, 180));
            jsp.setMaximumSize(new Dimension(1024, 250));
            // The listener field is already set here, because field initializers run before the
            // constructor body. The setViewDetails call then makes the columns and info panels
            // match the checkbox's initial state.
            settingsPanel.getJcbResultDetails().addActionListener(al);
            setViewDetails(settingsPanel.getJcbResultDetails().isSelected());
            resultPanel.add(jsp, BorderLayout.CENTER);

            JPanel topOffSettingsPanel = new JPanel(new GridBagLayout());
            addGasBlockToPanel(topOffSettingsPanel, blendingBlock.getBgbTopOff(), false);
            topOffSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, WetNotes.getTranslation("supply.gas"),
            		TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD)));
            topOffSettingsPanel.doLayout();
            tankPanel.add(topOffSettingsPanel);
            blendingBlock.getBgbHe().getModel().addPropertyChangeListener(this);
            blendingBlock.getBgbO2().getModel().addPropertyChangeListener(this);
            blendingBlock.getBgbTopOff().getModel().addPropertyChangeListener(this);
    }

    /**
     * Reacts only to the details checkbox and passes its new state to setViewDetails.
     */
    private ActionListener al = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == settingsPanel.getJcbResultDetails()) {
                setViewDetails(settingsPanel.getJcbResultDetails().isSelected());
            }
        }
    };

    /**
     * Rebuilds the visible columns through the column model and shows or hides both tanks' info
     * panels. The cast throws ClassCastException if the result table uses another column model.
     */
    protected void setViewDetails(boolean selected) {
        JTable resultTable = blendingBlock.getResultTable();
        ((BlendingResultColumnModel)resultTable.getColumnModel()).setShowDetails(selected);
        blendingBlock.getTbOrigin().getInstanceInfoPanel().setVisible(selected);
        blendingBlock.getTbTarget().getInstanceInfoPanel().setVisible(selected);
    }

    @Override
    public void printTab() {
    	// A new HTML editor pane is filled each time, so the printout reflects the panel's state
    	// at print time. JTextComponent.print with a localized header and footer then handles the
    	// page layout.
    	JEditorPane jtc = new JEditorPane();
    	jtc.setContentType("text/html");
    	jtc.setText(getText4Print());
    	MessageFormat header = new MessageFormat(WetNotes.getTranslation("print.header.blending"));
    	MessageFormat footer = new MessageFormat(WetNotes.getTranslation("print.footer.page"));
        try {
			jtc.print(header, footer);
		} catch (PrinterException ex) {
			// On a PrinterException the message goes to stderr and to an error dialog, and the
			// exception is not rethrown.
			System.err.format("Cannot print %s%n", ex.getMessage());
			JOptionPane.showMessageDialog(this, WetNotes.getTranslation("print.failed", "Cannot print: {0}", new Object[] { ex.getMessage() }),
					WetNotes.getTranslation("print"), JOptionPane.ERROR_MESSAGE);
		}
	}
    
    private String getText4Print(){
    	// Nine arguments fill the translation's placeholders in this order: origin mix, origin
    	// pressure, origin volume, target mix, target pressure, a literal "-", top-off mix, table
    	// HTML and the no-blending text. Pressures and volumes are the raw field text plus the
    	// unit label.
    	String text4Print = WetNotes.getTranslation("print.blending", "",
    		new String[] {
	         blendingBlock.getTbOrigin().getModel().getMixString(),
	         blendingBlock.getTbOrigin().getJtfPressure().getText() + " " + blendingBlock.getTbOrigin().getUnitsPressure().getText(),
	         blendingBlock.getTbOrigin().getJtfVolume().getText() + " " + blendingBlock.getTbOrigin().getUnitsVolume().getText(),
	         blendingBlock.getTbTarget().getModel().getMixString(),
	         blendingBlock.getTbTarget().getJtfPressure().getText() + " " + blendingBlock.getTbTarget().getUnitsPressure().getText(),
	         "-",
	         blendingBlock.getBgbTopOff().getModel().getMixString(),
	         getBlendingTableRows(),
	         getTextNoBlendingFound()
    	});
    	return text4Print;
    }

    private String getBlendingTableRows() {
    	StringBuffer sb = new StringBuffer("<TABLE>");
    	// Rows are emitted only while the result panel is visible; otherwise the result is just
    	// "<TABLE></TABLE>" and getTextNoBlendingFound supplies the message instead.
    	if(resultPanel.isVisible()){
    		JTable table = blendingBlock.getResultTable();
    		// fill header row
    		sb.append("<tr>");
    		// Column count, headers and getValueAt all use view indices, so detail columns hidden
    		// by setViewDetails are left out of the printout as well.
    		for(int i = 0; i < table.getColumnCount(); i++){
    			sb.append("<th><font size=\"-2\">");
    			sb.append(table.getColumnModel().getColumn(i).getHeaderValue().toString());
    			sb.append("</font></th>");
    		}
    		sb.append("</tr>");
    		// fill table
    		for(int i = 0; i < table.getRowCount(); i++){
    			sb.append("<tr>");
    			for(int column = 0; column < table.getColumnCount(); column++){
        			sb.append("<td><font size=\"-2\">");
        			Object o = table.getValueAt(i, column);
        			// Null cells print as empty strings, so every row has the same number of cells
        			// as the header.
        			String str = o == null ? "" : o.toString();
        			sb.append(str);
        			sb.append("</font></td>");
    			}
    			sb.append("</tr>");
    		}
    	}
    	sb.append("</TABLE>");
    	return sb.toString();
    }
    
    private String getTextNoBlendingFound() {
    	String str = "";
    	// Returns the text only while the message panel is shown. Together with
    	// getBlendingTableRows, this means the printout carries either table rows or the message.
    	if(noFillingPossiblePanel.isVisible()){
    		str = WetNotes.getTranslation("blending.not.possible");
    	}
    	return str;
	}
    
	public BlendingSettingsPanel getSettingsPanel() {
        return settingsPanel;
    }

    /**
     * Writes the details flag as a boxed Boolean, then externalizes origin tank, target tank,
     * top-off gas and backup top-off gas. loadState reads in exactly this order, so reordering
     * either method breaks existing saved streams.
     */
    public void saveState(ObjectOutputStream oos) throws IOException {
        oos.writeObject(settingsPanel.getJcbResultDetails().isSelected());
        blendingBlock.getModel().getTankOrigin().writeExternal(oos);
        blendingBlock.getModel().getTankTarget().writeExternal(oos);
        blendingBlock.getModel().getTopOffGas().writeExternal(oos);
        blendingBlock.getModel().getBackupTopOffGas().writeExternal(oos);
    }

    public void loadState(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        Boolean b = (Boolean)ois.readObject();
        // setSelected fires no ActionEvent, so the column and info-panel update is applied
        // explicitly on the next line.
        settingsPanel.getJcbResultDetails().setSelected(b);
        setViewDetails(settingsPanel.getJcbResultDetails().isSelected());
        blendingBlock.getModel().getTankOrigin().readExternal(ois);
        blendingBlock.getModel().getTankTarget().readExternal(ois);
        blendingBlock.getModel().getTopOffGas().readExternal(ois);
        blendingBlock.getModel().getBackupTopOffGas().readExternal(ois);
    }
}
