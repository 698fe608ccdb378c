/*
 * Lets Swing components exchange gas mixtures by drag and drop, carrying a GasModel object under
 * one DataFlavor. On export, createTransferable asks the provider found for the source component
 * for its current model and stores it in lastTransferable, which the anonymous Transferable hands
 * out when the drop target reads it. On import, canImport refuses drops while disabled, drops of
 * another flavor, and drops onto a combo box whose model is a GasCollection. importData then
 * passes the model to the provider found for the target component.
 */
package com.brinotia.ise.wetnotes.gui;

import com.brinotia.ise.wetnotes.GasCollection;
import com.brinotia.ise.wetnotes.IGasModelProvider;
import com.brinotia.ise.wetnotes.mix.GasModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A handler to enable drag'n'drop based on DataFlavors 
 *
 */
public class GasTransferHandler extends TransferHandler {
	Logger logger = Logger.getLogger("GasTransferHandler");
	private DataFlavor dataFlavor = new DataFlavor(GasModel.class, "GasModel.class");
	protected Object gasModelHolder;

	public GasTransferHandler(Object gasModelHolder) {
		this.gasModelHolder = gasModelHolder;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		if (!isEnabled()) {
			return false;
		}
		if (!info.isDataFlavorSupported(getDataFlavor())) {
			return false;
		}

		// Combo boxes backed by a GasCollection refuse the drop even when the flavor matches.
		if ((info.getComponent() instanceof JComboBox)
				&& ((JComboBox) info.getComponent()).getModel() instanceof GasCollection) {
			return false;
		}

		return true;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		if (!info.isDrop()) {
			return false;
		}

		if (!info.isDataFlavorSupported(getDataFlavor())) {
			logger.finer("GasTransferHandler doesn't accept a drop of this type.");
			return false;
		}

		// If no provider is found for the target component, the drop is refused and false is
		// returned.
		IGasModelProvider gasModelProvider = GasCollection.getGasModelProvider(info.getComponent());
		if (gasModelProvider != null) {

			Transferable t = info.getTransferable();
			try {
				GasModel gasModel = (GasModel) t.getTransferData(getDataFlavor());
				gasModelProvider.applyGasModel(gasModel);
				return true;
			} catch (Exception e) {
				logger.log(Level.WARNING, "drop failed", e);
				return false;
			}
		}

		return false;
	}

	public int getSourceActions(JComponent c) {
		return COPY;
	}

	/**
	 * Holds the model from the latest drag. Each Transferable reads this field when the data is
	 * requested, so a newer createTransferable call changes what an older Transferable returns.
	 */
	private GasModel lastTransferable = null;

	@Override
	protected Transferable createTransferable(JComponent c) {
		lastTransferable = GasCollection.getGasModelProvider(c).provideGasModel();
		Transferable transferable = new Transferable() {

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				// Flavors match by representation class alone, so a GasModel flavor with any other
				// human-readable name is accepted.
				return flavor.getRepresentationClass().equals(getDataFlavor().getRepresentationClass());
			}

			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { getDataFlavor() };
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
				if (!flavor.getRepresentationClass().equals(getDataFlavor().getRepresentationClass())) {
					logger.log(Level.WARNING, "unsupported Flavor");
					throw new UnsupportedFlavorException(flavor);
				}
				return lastTransferable;
			}

		};

		return transferable;
	}

	public DataFlavor getDataFlavor() {
		return dataFlavor;
	}

	public void setDataFlavor(DataFlavor dataFlavor) {
		this.dataFlavor = dataFlavor;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action);
		logger.finer("exportDone");
	}

	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		super.exportAsDrag(comp, e, action);
	}

	/**
	 * Checked only by canImport; importData does not consult it.
	 */
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
