/*
 * Swing tab that shows two editable tanks and a read-only result tank, wired to an EqualizerModel.
 * The model sets the start values and recomputes the result pressure whenever either source tank
 * changes. With the defaults of 80 bar and 200 bar, both 21 dm3, the result is (21*80+21*200)/42 =
 * 140 bar. The panel also prints the current figures as HTML and writes and reads the two source
 * tanks to object streams.
 */
package com.brinotia.ise.wetnotes.equalizer;

import com.brinotia.ise.wetnotes.PieValue;
import com.brinotia.ise.wetnotes.PrintableTab;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.mix.TankBlock;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/***
 * Panel for equalizing two tanks. Besides laying out the tank blocks, also
 * defines the print procedure and saving and loading of the tank state.
 *
 */
public class EqualizerPanel extends WetPanel implements PrintableTab {

  // data models (initial left, right, and result tank)
  TankModel leftTank = new TankModel();
  /**
   * Field initializers run in source order, so the tank models must come before the blocks and the
   * model that use them; otherwise those would get null.
   */
  TankModel rightTank = new TankModel();
  TankModel resultTanksPressure = new TankModel();

  // one tank panel for original tanks 1 & 2
  TankBlock leftBlock = createTankBlock(leftTank);
  TankBlock rightBlock = createTankBlock(rightTank);
  // tank panel for the equalized result
  TankBlock resultTanksBlock = createTankBlock(resultTanksPressure);
  /**
   * Building the model overwrites the tanks' pressures and volumes with the option defaults and
   * registers it as a listener on the left and right tanks, so this must follow the tank fields.
   */
  EqualizerModel model = new EqualizerModel(leftTank, rightTank, resultTanksPressure);

  /**
   * This method creates a data (view block) from a model, showing pressure
   * and volume only
   */
  private static TankBlock createTankBlock(TankModel tankModel) {
    // The anonymous subclass returns no pie slices, so the gas chart stays empty because these
    // blocks show only pressure and volume.
    TankBlock block = new TankBlock(tankModel) {
      @Override
      protected PieValue[] getGasSlices() {
        return new PieValue[0];
      }
    };
    // Hides every O2, He and N2 slider, field, label, unit and legend, leaving the pressure and
    // volume controls visible.
    block.getJsfHe().setVisible(false);
    block.getJsfO2().setVisible(false);

    block.getJtfHe().setVisible(false);
    block.getJtfO2().setVisible(false);
    block.getJtfN2().setVisible(false);

    block.getLabelHe().setVisible(false);
    block.getLabelO2().setVisible(false);
    block.getLabelN2().setVisible(false);

    block.getUnitsHe().setVisible(false);
    block.getUnitsO2().setVisible(false);
    block.getUnitsN2().setVisible(false);

    block.getLegendO2().setVisible(false);
    block.getLegendN2().setVisible(false);
    block.getLegendHe().setVisible(false);

    return block;
  }

  /**
   * Placeholders {0} to {19} are filled by position from the argument list in getText4Print(), so
   * adding a line means renumbering both together; a single quote in this pattern would start a
   * MessageFormat quote.
   */
  private static final String strHTML = "<html><body><h2>{0}</h2>" // Initial
                                                                   // Data
      + "<b>{1}</b><br/>" // Tank 1
      + "{2}: {3} {4} <br/>" // pressure
      + "{5}: {6} {7}<br/>" // volume
      + "<br/><b>{8}</b><br/>" // Tank 2
      + "{9}: {10} {11} <br/>" // pressure
      + "{12}: {13} {14}" // volume

      + "<h2>{15}</h2>" // Results
      + "<b>{16}</b><br/>" // result tank
      + "{17}: {18} {19}" // pressure
      + "</body></html>";

  /**
   * Field initializers have already run by the time this body runs, so the blocks and the model
   * exist when the controls are set up.
   */
  public EqualizerPanel() {
    super(new BorderLayout());
    initControls();
    addContent();
  }

  /**
   * The result pressure comes from the model, so its slider is hidden, its field is read-only and
   * its gas graphic is turned off.
   */
  private void initControls() {
    // result tank panel
    resultTanksBlock.getGasRenderer().setVisible(false);
    resultTanksBlock.getJsfPressure().setVisible(false);
    resultTanksBlock.getJtfPressure().setEditable(false);

  }

  /**
   * Fill the panel with content
   */
  private void addContent() {

    // all items will be placed in the panel
    JPanel panne = new JPanel(new GridBagLayout());
    // One constraints object is reused for every add; GridBagLayout stores a copy per component,
    // so changing c after an add does not affect components already placed.
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 2, 2);

    // top linePanel contains left tank panel, +, right tank panel
    JPanel firstLinePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

    JPanel origin = new JPanel(new GridBagLayout());
    origin.setBorder(BorderFactory.createTitledBorder(WetNotes.getTranslation("equalize.tank.left")));
    addTankBlockToPanel(origin, leftBlock, true, true, false);
    firstLinePanel.add(origin);

    JLabel plus = new JLabel(WetNotes.getImageIcon("disconnect.png"));
    firstLinePanel.add(plus);

    JPanel supply = new JPanel(new GridBagLayout());
    supply.setBorder(BorderFactory.createTitledBorder(WetNotes.getTranslation("equalize.tank.right")));
    addTankBlockToPanel(supply, rightBlock, true, true, false);
    firstLinePanel.add(supply);

    // first row (left tank panel, then right tank panel)
    c.anchor = GridBagConstraints.LINE_START;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    panne.add(firstLinePanel, c);

    // Row 1 of the outer panel holds the arrow and the result panel, and spans three columns.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_START;
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 3;

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    panne.add(panel, c);

    JLabel arrow = new JLabel(WetNotes.getImageIcon("forward.png"));
    panel.add(arrow);

    JPanel result = new JPanel(new GridBagLayout());
    result.setBorder(BorderFactory.createTitledBorder(WetNotes.getTranslation("equalize.tank.result")));
    panel.add(result);

    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;
    // The tank icon spans rows 0 to 5 of the result panel, so the pressure row starts at column 3
    // beside it.
    c.gridheight = 6;
    c.anchor = GridBagConstraints.CENTER;
    JLabel label = new JLabel(WetNotes.getImageIcon("tankwired.png"));
    result.add(label, c);
    c.gridx = 3;
    c.gridy = 0;
    c.weighty = 0.1;
    c.gridheight = 1;
    c.gridwidth = 1;

    c.fill = GridBagConstraints.NONE;

    // result figure row
    result.add(resultTanksBlock.getLabelPressure(), c);
    c.gridx = 4;
    result.add(resultTanksBlock.getJtfPressure(), c);
    c.gridx = 5;
    result.add(resultTanksBlock.getUnitsPressure(), c);
    c.gridx = 6;
    // The empty label at column 6 takes the extra width, which keeps the pressure row to the left.
    c.weightx = 0.8;
    result.add(new JLabel(""), c);

    // filler label at the end
    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 6;
    c.weighty = 0.8;
    panne.add(new JLabel(""), c);

    JScrollPane jsp = new JScrollPane(panne, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add(jsp, BorderLayout.CENTER);
  }

  @Override
  public void printTab() {
    // The text is rendered as HTML from the current field contents; JTextComponent.print with a
    // header and footer opens the print dialog before printing.
    JEditorPane jtc = new JEditorPane();
    jtc.setContentType("text/html");
    jtc.setText(getText4Print());

    MessageFormat header = new MessageFormat(WetNotes.getTranslation("print.header.equalizer"));
    MessageFormat footer = new MessageFormat(WetNotes.getTranslation("print.footer.page"));

    try {
      jtc.print(header, footer);
    } catch (PrinterException e) {
      // A printer failure is written to stderr and shown in an error dialog, not thrown to the
      // caller.
      System.err.format("Cannot print %s%n", e.getMessage());
      JOptionPane.showMessageDialog(this, WetNotes.getTranslation("print.failed", "Cannot print: {0}", new Object[] { e.getMessage() }),
              WetNotes.getTranslation("print"), JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * Reads the labels, fields and units as shown on screen, so the printout matches what the user
   * currently sees, including unsaved edits.
   */
  private String getText4Print() {
    String str = MessageFormat.format(
        strHTML,
        WetNotes.getTranslation("initial.data"),
        WetNotes.getTranslation("equalize.tank.left"), leftBlock.getLabelPressure().getText(),
        leftBlock.getJtfPressure().getText(), leftBlock.getUnitsPressure().getText(),
        leftBlock.getLabelVolume().getText(), leftBlock.getJtfVolume().getText(),
        leftBlock.getUnitsVolume().getText(), WetNotes.getTranslation("equalize.tank.right"),
        rightBlock.getLabelPressure().getText(), rightBlock.getJtfPressure().getText(),
        rightBlock.getUnitsPressure().getText(), rightBlock.getLabelVolume().getText(),
        rightBlock.getJtfVolume().getText(), rightBlock.getUnitsVolume().getText(),
        WetNotes.getTranslation("panel.results.border"), WetNotes.getTranslation("equalize.tank.result"),
        resultTanksBlock.getLabelPressure().getText(), resultTanksBlock.getJtfPressure().getText(),
        resultTanksBlock.getUnitsPressure().getText());
    return str;
  }

  /**
   * Save tank volume and pressure data
   */
  public void saveState(ObjectOutputStream oos) throws IOException {
    // Only the two source tanks are written, left then right; the result pressure is derived, and
    // loadState() must read the tanks back in the same order.
    leftTank.writeExternal(oos);
    rightTank.writeExternal(oos);
  }

  public void loadState(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    leftTank.readExternal(ois);
    rightTank.readExternal(ois);
  }

}
