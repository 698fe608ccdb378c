/*
 * Shows the blending step table for filling a target tank from an origin tank. The tanks and four
 * gas sources come from a BlendingModel, with a TankBlock or BlendingGasBlock built around each
 * one. When the model fires "prop_calculated", or a price or unit setting changes, viewModel
 * clears the result table and rebuilds it in order: an optional drop row, the He and O2 fills in
 * the order set by the blending mode, an optional top-off row, and then the total price.
 * totalPrice is state shared by these steps and is reset on each rebuild.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.SettingsModel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.WetSimpleBlock;
import com.brinotia.ise.wetnotes.mix.TankBlock;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

public class BlendingBlock extends WetSimpleBlock {

	/**
	 * Static so that it can run inside the super(...) call, before any instance field is set.
	 */
	private static BlendingModel createModelInstance() {
		return new BlendingModel();
	}

	private BlendingModel model;
	private BlendingGasBlock bgbDrop;
	private BlendingGasBlock bgbHe;
	private BlendingGasBlock bgbO2;
	private BlendingGasBlock bgbTopOff;

	private TankBlock tbOrigin;
	private TankBlock tbTarget;
	/**
	 * Fixed at 6 rows. Drop, He, O2 and top-off use at most four rows, and the total goes in the
	 * row after the last step.
	 */
	private JTable resultTable = new JTable(new ResultTableModel(6, BlendingResultColumnModel.COL_COUNT), new BlendingResultColumnModel());

	private TankModel tmTarget;
	private TankModel tmOrigin;

	public BlendingBlock() {
		super(createModelInstance());
		// Keeps a typed reference to the model that the superclass now holds.
		this.model = (BlendingModel) super.getModel();

		tmOrigin = model.getTankOrigin();
		tmTarget = model.getTankTarget();
		// The blocks have to exist before initValues, because createBlocks binds them to the same
		// tank models that initValues then fills.
		createBlocks();
		initValues();
		configureVisualControls();
		// The listeners are added only after initValues, so the option values set above do not
		// reach propertyChange during construction.
		model.addPropertyChangeListener(this);
		WetNotes.SETTINGS.addPropertyChangeListener(this);

		// Only the origin, target and top-off renderers accept drags; configureVisualControls
		// hides the renderers of the other three gas blocks.
		tbOrigin.getGasRenderer().addMouseListener(
				WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());
		tbTarget.getGasRenderer().addMouseListener(
				WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());
		bgbTopOff.getGasRenderer().addMouseListener(
				WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());

	}

	/**
	 * Each value is read from an option key, and the string is the fallback used when the key is
	 * unset.
	 */
	private void initValues() {
		tmOrigin.setO2(WetNotes.getIntOption("blending.origin.o2.init", "21"));
		tmOrigin.setHe(WetNotes.getIntOption("blending.origin.he.init", "35"));
		tmOrigin.setPressure_bar(WetNotes.getIntOption("blending.origin.pressure",
				"70"));
		tmOrigin.setVolume(WetNotes.getDoubleOption("blending.origin.volume",
				"24"));

		tmTarget.setO2(WetNotes.getIntOption("blending.target.o2.init", "21"));
		tmTarget.setHe(WetNotes.getIntOption("blending.target.he.init", "35"));
		tmTarget.setPressure_bar(WetNotes.getIntOption(
				"blending.target.pressure", "200"));
		tmTarget.setVolume(WetNotes.getDoubleOption(
				"blending.origin.volume", "24"));
	}

	private void createBlocks() {
		tbOrigin = new TankBlock(model.getTankOrigin());
		tbTarget = new TankBlock(model.getTankTarget());
		bgbDrop = new BlendingGasBlock(model.getDropGas());
		// The pressure field of each gas block is read-only, because its value comes from the
		// model.
		bgbDrop.getJtfPressure().setEditable(false);
		bgbHe = new BlendingGasBlock(model.getHeGas());
		bgbHe.getJtfPressure().setEditable(false);
		bgbO2 = new BlendingGasBlock(model.getO2Gas());
		bgbO2.getJtfPressure().setEditable(false);
		bgbTopOff = new BlendingGasBlock(model.getTopOffGas());
		bgbTopOff.getJtfPressure().setEditable(false);
	}

	private void configureVisualControls() {
		this.bgbDrop.getGasRenderer().setVisible(false);
		this.bgbHe.getGasRenderer().setVisible(false);
		this.bgbO2.getGasRenderer().setVisible(false);
		this.tbTarget.getJsfVolume().setVisible(false);

		// Enable column headers to be multiline capable:
		BlendingMultilineHeaderRenderer headerRenderer = new BlendingMultilineHeaderRenderer();
		// The multiline renderer goes on every column header, so long unit-bearing titles can
		// wrap.
		for (Enumeration<TableColumn> e = resultTable.getColumnModel().getColumns(); e.hasMoreElements();) {
			e.nextElement().setHeaderRenderer(headerRenderer);
		}
		resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultTable.getTableHeader().setReorderingAllowed(false);

	}

	public void stateChanged(ChangeEvent e) {
		super.stateChanged(e);
	}

	public BlendingModel getModel() {
		return model;
	}

	public BlendingGasBlock getBgbHe() {
		return bgbHe;
	}

	public BlendingGasBlock getBgbO2() {
		return bgbO2;
	}

	public BlendingGasBlock getBgbTopOff() {
		return bgbTopOff;
	}

	public TankBlock getTbOrigin() {
		return tbOrigin;
	}

	public TankBlock getTbTarget() {
		return tbTarget;
	}

	public BlendingGasBlock getBgbDrop() {
		return bgbDrop;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getSource() == model) {
			// Other model properties are left to the superclass and do not rebuild the table.
			if ("prop_calculated".equals(evt.getPropertyName())) {
				viewModel();
			}
		}
		else if (evt.getSource() == WetNotes.SETTINGS) {
			if ("prop_blending_mode".equals(evt.getPropertyName())) {
				configureTopOff4BlendingMode();
			}
			// "units" is also in this list, so a unit change both rebuilds the rows and repaints
			// the header below.
			if (priceRelevantSettingsProperties.contains(evt.getPropertyName())) {
				viewModel();					// aktualisieren der Darstellung
			}
			if ("units".equals(evt.getPropertyName())) {
				resultTable.getTableHeader().repaint();
			}
		}
	}

	private void configureTopOff4BlendingMode() {
		// In He_AutoEAN mode the top-off mix is locked, so its drag handler, sliders and He/O2
		// fields are all disabled. Every other mode unlocks them again.
		if (WetNotes.SETTINGS.getBlendingMode() == SettingsModel.BlendingMode.He_AutoEAN) {
			bgbTopOff.getGasTransferHandler().setEnabled(false);
			bgbTopOff.getJsfHe().setEnabled(false);
			bgbTopOff.getJsfO2().setEnabled(false);
			bgbTopOff.getJtfHe().setEditable(false);
			bgbTopOff.getJtfO2().setEditable(false);
		}
		else {
			bgbTopOff.getGasTransferHandler().setEnabled(true);
			bgbTopOff.getJsfHe().setEnabled(true);
			bgbTopOff.getJsfO2().setEnabled(true);
			bgbTopOff.getJtfHe().setEditable(true);
			bgbTopOff.getJtfO2().setEditable(true);
		}
	}

	/**
	 * Names of the settings properties whose change alters displayed prices or converted values,
	 * so each one forces viewModel to run.
	 */
	private static List<String> priceRelevantSettingsProperties = Arrays.asList(
			"prop_topOff_flat_price",
			"prop_priceHe",
			"units",
			"prop_priceO2",
			"prop_priceTopOFF");

	/**
	 * Builds one row of cell strings. The pressure delta is the current tank pressure minus
	 * tmPrevios, for example 130 bar minus 70 bar gives 60 bar before unit adjustment. The volume
	 * is bar-liter in metric and ata-liter otherwise. With bgm null (the drop row) the list has 8
	 * cells; with a gas it has 11, and the last three give the added gas volume, mol and mass
	 * (molar mass × mol).
	 */
	private ArrayList<String> getTableRow(
			int stepNumber, String operation, TankModel tm, TankModel tmPrevios, BlendingGasModel bgm) {
		ArrayList<String> al = new ArrayList<String>();
		al.add(String.valueOf(stepNumber));
		al.add(operation);
		al.add(WetPanel.dfPressure.format(WetCtrl.MEASURE.Pressure.getAdjustedValue(tm.getPressure_bar() - tmPrevios.getPressure_bar())));
		al.add(WetPanel.dfPressure.format(WetCtrl.MEASURE.Pressure.getAdjustedValue(tm.getPressure_bar())));
		al.add(tm.getMixString());
		al.add(WetPanel.dfGasComponent.format(WetCtrl.MEASURE.LiterCuft.getAdjustedValue(
				WetNotes.SETTINGS.isMetricSystem() ? tm.getBarLiter() : tm.getAtaLiter())));
		al.add(WetPanel.df.format(tm.getAmount_mol()));
		al.add(WetPanel.dfMasse.format(WetCtrl.MEASURE.Masse.getAdjustedValue(tm.getMasse())));
		if (bgm != null) {
			al.add(WetPanel.dfGasComponent.format(WetCtrl.MEASURE.LiterCuft.getAdjustedValue(
					WetNotes.SETTINGS.isMetricSystem() ? bgm.getBarLiter() : bgm.getAtaLiter())));
			al.add(WetPanel.df.format(bgm.getGasAmount_mol()));
			al.add(WetPanel.dfMasse.format(WetCtrl.MEASURE.Masse.getAdjustedValue(bgm.getMolareMass_kg_per_mol() * bgm.getGasAmount_mol())));
		}
		return al;
	}

	/**
	 * stepNumber is 1-based, so step 1 is written to table row 0.
	 */
	private void setResultValues(int stepNumber, ArrayList<String> al) {
		for (int i = 0; i < al.size(); i++) {
			String str = al.get(i);
			resultTable.getModel().setValueAt(str, (stepNumber - 1), i);
		}
	}

	/**
	 * Writes the label to column 11 and the running totalPrice to column 12, the same columns that
	 * viewPriceInfo uses.
	 */
	private void viewTotalPrice(int rowNumber) {
		resultTable.getModel().setValueAt(WetNotes.getTranslation("costs.total"), rowNumber, 11);
		resultTable.getModel().setValueAt(df.format(totalPrice), rowNumber, 12);
	}

	/**
	 * Returns the step cost so that the caller can add it to totalPrice. In non-metric mode a
	 * per-volume unit price is converted for display only, and the returned sum is still computed
	 * by getPrice from the unconverted price.
	 */
	private double viewPriceInfo(int rowNumber, BlendingGasModel bgm, Double price, boolean flat) {
		double sum = getPrice(price, bgm, flat);
		double unitsFactor = WetNotes.SETTINGS.isMetricSystem() ? 1d : PhysicsCore.BAR_IN_ONE_ATA;
		if (!flat && !WetNotes.SETTINGS.isMetricSystem()) {
			price = unitsFactor * WetCtrl.MEASURE.LiterCuft.getAdjustedValueRevert(price);
		}
		resultTable.getModel().setValueAt(WetPanel.currencyFormat.format(price), rowNumber, 11);
		resultTable.getModel().setValueAt(WetPanel.currencyFormat.format(sum), rowNumber, 12);
		return sum;
	}

	private double totalPrice = 0.0;

	/**
	 * A flat price is the cost itself. Otherwise cost is volume × unit price: bar-liter × price in
	 * metric, or ata-liter × price × BAR_IN_ONE_ATA, for example 100 ata-liter at 0.02 per unit
	 * gives 2 × BAR_IN_ONE_ATA.
	 */
	private double getPrice(Double price, BlendingGasModel bgm, boolean flat) {
		if (flat) {
			return price;
		}
		double unitsFactor = WetNotes.SETTINGS.isMetricSystem() ? 1d : PhysicsCore.BAR_IN_ONE_ATA;
		if (WetNotes.SETTINGS.isMetricSystem()) {
			return bgm.getBarLiter() * price;
		} else {
			return bgm.getAtaLiter() * price * unitsFactor;
		}
	}

	private void resetResultValues() {
		// Resetting the total here keeps repeated rebuilds from adding earlier sums together.
		totalPrice = 0.0;
		for (int i = 0; i < resultTable.getRowCount(); i++) {
			for (int k = 0; k < resultTable.getModel().getColumnCount(); k++) {
				// Every cell is cleared, so rows from a longer earlier plan do not remain under a
				// shorter one.
				resultTable.getModel().setValueAt(null, i, k);
			}
		}
	}

	private void viewModel() {

		// A gas step is shown only when its amount is above 0.09 mol; 0.09 mol or less adds no row
		// and no cost.
		final double toleranceDelta = 0.09;         // lower values create entrys for mix steps with 0.0mol gas amount
		int stepNumber = 1;
		// tm accumulates the tank state step by step, starting from the origin after the drop.
		// tmPrevios is the state the next row's pressure delta is measured from.
		TankModel tm = model.getBlendingTankOriginDrop();
		TankModel tmPrevios = model.getTankOrigin();

		resetResultValues();

		// This is an exact double comparison: a drop row is added only when the drop gas amount
		// differs from the origin tank amount.
		if (model.getDropGas().getGasAmount_mol() != model.getTankOrigin().getAmount_mol()) {
			ArrayList<String> al = getTableRow(stepNumber, WetNotes.getTranslation("drop"), tm, tmPrevios, null);
			setResultValues(stepNumber, al);
			tmPrevios = tm;
			stepNumber += 1;
		}

		// He_O2_TopOff fills helium first and then oxygen. Every other mode fills oxygen first and
		// then helium. Each fill adds its gas to tm through TankModel.addGasAmount, and price rows
		// use stepNumber - 1 as the 0-based row index.
		if (WetNotes.SETTINGS.getBlendingMode() == SettingsModel.BlendingMode.He_O2_TopOff) {
			if (getBgbHe().getModel().getGasAmount_mol() > toleranceDelta) {
				tm = TankModel.addGasAmount(tm, getBgbHe().getModel(), getBgbHe().getModel().getGasAmount_mol());
				ArrayList<String> al
						= getTableRow(stepNumber, WetNotes.getTranslation("blending.border.fillup") + " "
						+ getBgbHe().getModel().getName(), tm, tmPrevios, getBgbHe().getModel());
				setResultValues(stepNumber, al);
				totalPrice += viewPriceInfo(stepNumber - 1, getBgbHe().getModel(), WetNotes.SETTINGS.getPriceHe(), false);
				tmPrevios = tm;
				stepNumber += 1;
			}

			if (getBgbO2().getModel().getGasAmount_mol() > toleranceDelta) {
				tm = TankModel.addGasAmount(tm, getBgbO2().getModel(), getBgbO2().getModel().getGasAmount_mol());
				ArrayList<String> al
						= getTableRow(stepNumber, WetNotes.getTranslation("blending.border.fillup") + " "
						+ getBgbO2().getModel().getName(), tm, tmPrevios, getBgbO2().getModel());
				setResultValues(stepNumber, al);
				totalPrice += viewPriceInfo(stepNumber - 1, getBgbO2().getModel(), WetNotes.SETTINGS.getPriceO2(), false);
				tmPrevios = tm;
				stepNumber += 1;
			}
		}
		else {
			if (getBgbO2().getModel().getGasAmount_mol() > toleranceDelta) {
				tm = TankModel.addGasAmount(tm, getBgbO2().getModel(), getBgbO2().getModel().getGasAmount_mol());
				ArrayList<String> al
						= getTableRow(stepNumber, WetNotes.getTranslation("blending.border.fillup") + " "
						+ getBgbO2().getModel().getName(), tm, tmPrevios, getBgbO2().getModel());
				setResultValues(stepNumber, al);
				totalPrice += viewPriceInfo(stepNumber - 1, getBgbO2().getModel(), WetNotes.SETTINGS.getPriceO2(), false);
				tmPrevios = tm;
				stepNumber += 1;
			}

			if (getBgbHe().getModel().getGasAmount_mol() > toleranceDelta) {
				tm = TankModel.addGasAmount(tm, getBgbHe().getModel(), getBgbHe().getModel().getGasAmount_mol());
				ArrayList<String> al
						= getTableRow(stepNumber, WetNotes.getTranslation("blending.border.fillup") + " "
						+ getBgbHe().getModel().getName(), tm, tmPrevios, getBgbHe().getModel());
				setResultValues(stepNumber, al);
				totalPrice += viewPriceInfo(stepNumber - 1, getBgbHe().getModel(), WetNotes.SETTINGS.getPriceHe(), false);
				tmPrevios = tm;
				stepNumber += 1;
			}
		}

		// The top-off row appends the gas's mix text to its name. Its price may be flat or per
		// volume, depending on settings. tmPrevios is not updated because no step follows.
		if (getBgbTopOff().getModel().getGasAmount_mol() > toleranceDelta) {
			tm = TankModel.addGasAmount(tm, getBgbTopOff().getModel(), getBgbTopOff().getModel().getGasAmount_mol());

			ArrayList<String> al
					= getTableRow(stepNumber, WetNotes.getTranslation("blending.border.fillup") + " "
					+ getBgbTopOff().getModel().getName() + " (" + getBgbTopOff().getModel().toString() + ")",
					tm, tmPrevios, getBgbTopOff().getModel());
			setResultValues(stepNumber, al);
			totalPrice += viewPriceInfo(stepNumber - 1, getBgbTopOff().getModel(), WetNotes.SETTINGS.getPriceTopOFF(), WetNotes.SETTINGS.isFlatPriceTopOFF());
			stepNumber += 1;
		}

		// stepNumber already points past the last step, so the total lands in the next free row.
		// For example, drop, He, O2 and top-off fill rows 0–3 and the total goes in row 4; with no
		// steps at all it goes in row 0.
		viewTotalPrice(stepNumber - 1);

	}

	public JTable getResultTable() {
		return resultTable;
	}

}
