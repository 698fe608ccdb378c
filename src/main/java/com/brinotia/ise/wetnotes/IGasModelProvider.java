package com.brinotia.ise.wetnotes;

import com.brinotia.ise.wetnotes.mix.GasModel;

/**
 * Any Component (e. g. JComboBox) which provides a gas model
 *
 */
public interface IGasModelProvider {
    /**
     * May return null. GasCollection returns its selected item.
     */
    public GasModel provideGasModel();
    /**
     * GasCollection ignores this call.
     */
    public void applyGasModel(GasModel gasModel);
}
