/*
 * Builds the Swing settings form for the deco planner: a left column with the available-gas
 * section and a right column that stacks the pick-up gas, general, environment and diver sections.
 * Every label and input widget comes from one DivePlannerSettingsBlock bound to a
 * DiveModelSettings; this panel only arranges them. All sections are built once, from the
 * constructor through createContent. Grid sections use SpringLayout, sized by
 * SpringUtilities.makeCompactGrid with the shared origin and padding fields.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.decoplaner.ui.GasInUseTableColumnModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import layout.SpringUtilities;

/**
 * SettingsPanel for DecoPanner Settings
 * 
 *
 */
public class DecoPlanerSettingsPanel extends WetPanel {


    /**
     * The settings model that the block below is built on; the panel itself never reads or writes
     * it.
     */
    private DiveModelSettings model = new DiveModelSettings();
    /**
     * Creates and owns every label, text field and slider shown here. Field initializers run
     * before the public constructor body, so the block exists when createContent uses it.
     */
    private DivePlannerSettingsBlock block = new DivePlannerSettingsBlock(model);

    /**
     * Initial x offset, initial y offset and x/y padding passed to every makeCompactGrid call, so
     * all grid sections line up the same way.
     */
    private final int initX = 6;
    private final int initY = 1;
    private final int xPad = 3;
    private final int yPad = 1;


    private JPanel leftPanel;
    private JPanel rightPanel;


    //constructors
    private DecoPlanerSettingsPanel(LayoutManager layout) {
        // Only the public constructor calls this; it fixes the outer layout before the two columns
        // are added.
        super(layout);
    }

    public DecoPlanerSettingsPanel() {
        // With a FlowLayout, the left and right columns sit side by side, and each column stacks
        // its sections vertically.
        this(new FlowLayout());

        leftPanel = new JPanel();
        rightPanel = new JPanel();

        add(leftPanel);
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.PAGE_AXIS));
        add(rightPanel);
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.PAGE_AXIS));

        // Must run after both columns exist, because every section adds itself to leftPanel or
        // rightPanel.
        createContent();

    }


    /**
     * The call order sets the layout: available gases fills the left column, and the other four
     * sections stack onto the right column from top to bottom in the order called.
     */
    private void createContent() {

        addAvailableGase();

        addPickUpGasPanel();

        addGeneralSettings();

        addEnvironment();

        addDiversSettings();


    }

    private void addDiversSettings() {
        //diver settings
        JPanel diverSettingsPanel = new JPanel(new SpringLayout());
        // Wraps a bold titled border inside a second titled border; the same construction is used
        // for each section.
        diverSettingsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createTitledBorder(null, WetNotes.RBA.getTranslation("dpl.diver.settings"),
                        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD))));

        diverSettingsPanel.add(block.getLabelAMV());
        diverSettingsPanel.add(new InputControls(block.getJftfAMV(), block.getJsAMV()));

        diverSettingsPanel.add(block.getLabelO2Consumption());
        diverSettingsPanel.add(new InputControls(block.getJftfO2Consum(), block.getJsO2Consume()));

        diverSettingsPanel.add(block.getLabelKvalue());
        // The K value has no slider, so an empty JPanel fills the second slot of InputControls.
        diverSettingsPanel.add(new InputControls(block.getJftfKValue(), new JPanel()));


        // The rows times columns must equal the child count: three label/control pairs give 3 x 2
        // = 6 children.
        SpringUtilities.makeCompactGrid(diverSettingsPanel,
                3, 2,
                initX, initY,
                xPad, yPad);

        rightPanel.add(diverSettingsPanel);


    }//addDiversSettings

    private void addEnvironment() {

        //environment block
        JPanel environmentPanel = new JPanel(new SpringLayout());

        environmentPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createTitledBorder(null, WetNotes.RBA.getTranslation("dpl.environment"),
                        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD))));

        environmentPanel.add(block.getLabelElevation());
        // The elevation uses a combo box instead of a text field and also has no slider, so an
        // empty panel fills that slot.
        environmentPanel.add(new InputControls(block.getJcbElevation(), new JPanel()));

        environmentPanel.add(block.getLabelAirPressureAtSurface());
        environmentPanel.add(new InputControls(block.getJftfAirPressureAtSurface(), new JPanel()));


        // Uses one row of four cells, placing both label/control pairs side by side instead of one
        // pair per row.
        SpringUtilities.makeCompactGrid(environmentPanel,
                1, 4,
                initX, initY,
                xPad, yPad);

        rightPanel.add(environmentPanel);

    }//addEnvironment

    /**
     * Builds the grid of maximum and minimum ppO2 inputs, which sits above the gas table in the
     * available-gas section.
     */
    private JPanel createAddingAvailableGasModSettingsPanel() {

        JPanel addGasNamePanel = new JPanel(new SpringLayout());

        addGasNamePanel.add(block.getLabelAvailableGasMaxPPO2());
        addGasNamePanel.add(new InputControls(block.getJftfAvailableGasMaxPPO2(), block.getJsAvailableGasMaxPPO2()));

        addGasNamePanel.add(block.getLabelAvailableGasMinPPO2());
        addGasNamePanel.add(new InputControls(block.getJftfAvailableGasMinPPO2(), block.getJsAvailableGasMinPPO2()));

        // Two label/control pairs make four children, matching 2 x 2.
        SpringUtilities.makeCompactGrid(addGasNamePanel,
                2, 2,
                initX, initY,
                xPad, yPad);

        return addGasNamePanel;
    }


    private void addGeneralSettings() {

        //deco settings block
        JPanel generalSettingsPanel = new JPanel(new SpringLayout());
        generalSettingsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createTitledBorder(null, WetNotes.RBA.getTranslation("dpl.general.settings"),
                        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD))));


        generalSettingsPanel.add(block.getLabelNarcO2());
        generalSettingsPanel.add(new InputControls(block.getJftfNarcO2(), block.getJsNarcO2toN2()));

        generalSettingsPanel.add(block.getLabelNarcHe());
        generalSettingsPanel.add(new InputControls(block.getJftfNarcHe(), block.getJsNarcHetoN2()));

        generalSettingsPanel.add(block.getLabelMaxEnd());
        generalSettingsPanel.add(new InputControls(block.getJftfMaxEND(), block.getJsMaxEND()));



        // Three pairs: O2 narcosis, He narcosis and maximum END, giving 3 x 2 = 6 children.
        SpringUtilities.makeCompactGrid(generalSettingsPanel,
                3, 2,
                initX, initY,
                xPad, yPad);

        rightPanel.add(generalSettingsPanel);


    }//addGeneralSettings

    private void addPickUpGasPanel() {

        // pick-up gas panel
        JPanel pickUpGasPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(pickUpGasPanel, BoxLayout.PAGE_AXIS);
        pickUpGasPanel.setLayout(boxLayout);
        Border titledBorder = BorderFactory.createTitledBorder(null, WetNotes.RBA.getTranslation("dpl.pickup.gas"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD));
        pickUpGasPanel.setBorder(BorderFactory.createTitledBorder(titledBorder));
        // The tooltip covers the whole section, so hovering anywhere in it shows the pick-up gas
        // description.
        pickUpGasPanel.setToolTipText(WetNotes.getTranslation("dpl.pickup.gas.description"));

        JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        // The gas collection combo box comes from the application settings, not from the block.
        JComboBox jcbGasCollection = WetNotes.SETTINGS.createJComboBoxGasCollection();
        settingsPanel.add(new I18nLabel("gascollection.label"));
        settingsPanel.add(jcbGasCollection);

        JPanel customizedGasPanel = new JPanel(new GridBagLayout());
        addGasBlockToPanel(customizedGasPanel, block.getPickUpCustomizedGasBlock(), false);
        // Lays out the GridBagLayout panel right after its gas block is added, before it is nested
        // in the flow panel.
        customizedGasPanel.doLayout();

        settingsPanel.add(customizedGasPanel);

        pickUpGasPanel.add(settingsPanel);

        rightPanel.add(pickUpGasPanel);


    }//addPickUpGasPanel



    private void addAvailableGase() {

        // deco-gases panel; left

        JPanel decoGasesPanel = new JPanel(new BorderLayout());
        Border titledBorder = BorderFactory.createTitledBorder(null, WetNotes.RBA.getTranslation("dpl.available.gas"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont().deriveFont(Font.BOLD));
        decoGasesPanel.setBorder(BorderFactory.createTitledBorder(titledBorder));

        // The ppO2 inputs go at the top and the gas table takes the center, so only the table
        // grows when the section is resized.
        decoGasesPanel.add(createAddingAvailableGasModSettingsPanel(), BorderLayout.PAGE_START);

        decoGasesPanel.add(createAvailableGasTablePanel(), BorderLayout.CENTER);


        leftPanel.add(decoGasesPanel);

    }//addAvailableGase

    private JPanel createAvailableGasTablePanel() {

        JPanel gasInUsePanel = new JPanel(new BorderLayout());


        GasInUseTableColumnModel columnModel = new GasInUseTableColumnModel();
        // Creates a table with a default model of 10 empty rows and 3 columns, and then replaces
        // its column model with GasInUseTableColumnModel.
        JTable gasInUseTable = new JTable(10, 3);
        gasInUseTable.setColumnModel(columnModel);
        JScrollPane jsp = new JScrollPane(gasInUseTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // A fixed preferred size of 460 x 132 pixels; the table scrolls in both directions when
        // its content is larger.
        jsp.setPreferredSize(new Dimension(460, 132));
        gasInUsePanel.add(jsp, BorderLayout.CENTER);


        return gasInUsePanel;
    }

}//DecoPlanerSettingsPanel
