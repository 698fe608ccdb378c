/*
 * Combo-box model of gas mixtures. Construction fills it from configuration entries
 * "standard.gas.collection.o2[n]" and ".he[n]" for n = 0, 1, 2 and so on. saveState and loadState
 * copy the list to and from a Hashtable under one fixed key. As an IGasModelProvider it hands out
 * the selected entry, and the static getGasModelProvider walks up a component hierarchy to find
 * such a provider.
 */
package com.brinotia.ise.wetnotes;

import com.brinotia.ise.wetnotes.mix.GasModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * This class derives the standard Gas Collection from the configuration properties
 * and saves/loads the gases to/from a state table
 *
 */
public class GasCollection extends DefaultComboBoxModel implements IGasModelProvider  {

    private static Logger log= Logger.getLogger("com.brinotia.ise.wetnotes.GasCollection");

    /**
     * saveState and loadState must both use this key, or a saved list is never read back.
     */
    private static final String _HT_KEY_OF_VECTOR_OF_COLLECTED_GASES = "_HT_KEY_OF_VECTOR_OF_COLLECTED_GASES";

    private static final String _PROPERTY_KEY_4_STANDARD_GASES = "standard.gas.collection";


    public GasCollection(){
        super();
        init();
    }

    private void init() {
        installFactoryStandardGasCollection();
    }

    public void loadState(Hashtable<String, Object> ht) {
        log.log(Level.FINER, "load state");
        // Without the key the current entries stay as they are, so an empty table keeps the
        // standard gases.
        if (ht.containsKey(_HT_KEY_OF_VECTOR_OF_COLLECTED_GASES)) {
            removeAllElements();
            // Unchecked cast: the value must be the Vector of GasModel that saveState wrote.
            // Anything else fails here or in the loop with a ClassCastException.
            Vector<GasModel> v = (Vector<GasModel>)
                ht.get(_HT_KEY_OF_VECTOR_OF_COLLECTED_GASES);
            for (GasModel gm : v) {
                addElement(gm);
            }
        }
    }

    public void saveState(Hashtable<String, Object> ht) {
        log.log(Level.FINER, "saving of state");
        // A new Vector is built so the stored state does not change when entries are later added
        // to or removed from this model. The GasModel objects themselves are shared, not copied.
        Vector<GasModel> v = new Vector<GasModel>();
        for(int i=0; i<getSize(); i++){
            v.add((GasModel)getElementAt(i));
        }
        ht.put(_HT_KEY_OF_VECTOR_OF_COLLECTED_GASES, v);
    }

    public void installFactoryStandardGasCollection() {
        // Existing entries are removed first, so calling this again resets the list instead of
        // appending to it.
        removeAllElements();

        ArrayList<GasModel> al = getGasModelFromProperties();

        for (GasModel model : al) {
            addElement(model);
        }

        log.finer("loaded "+al.size()+" standard gases");
    }

    /**
     * @return GasModel after reading properties standard.gas.collection from the configuration
     */
    private ArrayList<GasModel> getGasModelFromProperties(){
        ArrayList<GasModel> al = new ArrayList<GasModel>();
        int counter = 0;

        String addOn = "[".concat(String.valueOf(counter)).concat("]");

        // "-done" is the default that ends the loop at the first index without an o2 entry. For
        // example, entries [0] and [1] give two gases, and a missing [2] stops reading even if [3]
        // exists.
        while(!"-done".equals(
                WetNotes.config.getProperty(
                        _PROPERTY_KEY_4_STANDARD_GASES.concat(".o2").concat(addOn),
                        "-done"
                        ))){
            GasModel model = new GasModel();
            model.setO2(WetNotes.getDoubleOption(
                    _PROPERTY_KEY_4_STANDARD_GASES.concat(".o2").concat(addOn),
                    "21"));
            // Helium falls back to "0" when only o2 is configured for an index.
            model.setHe(WetNotes.getDoubleOption(
                    _PROPERTY_KEY_4_STANDARD_GASES.concat(".he").concat(addOn),
                    "0"));
            al.add(model);
            counter++;
            addOn = "[".concat(String.valueOf(counter)).concat("]");
        }
        return al;
    }

    /**
     * This method searches through the component and its parents for one
     * which is able to provide a gas model
     * @param component
     */
    public static IGasModelProvider getGasModelProvider(Component component){
        // Each level checks the component itself, then the model if it is a JComboBox, and then
        // moves to the parent. It returns null once the top of the hierarchy is passed without a
        // match.
        while(component != null){
            if(component instanceof IGasModelProvider){
                return (IGasModelProvider)component;
            }else{
                if(component instanceof JComboBox){
                    JComboBox jcb = (JComboBox)component;
                    if(jcb.getModel() instanceof IGasModelProvider){
                        return (IGasModelProvider)jcb.getModel();
                    }
                }
            }
            // no result yet: continue the search with the parent
            component = component.getParent();
        }
        return null;
    }

    
    ///////START///////implementation of IGasModelProvider
    /**
     * does nothing
     * @see com.brinotia.ise.wetnotes.IGasModelProvider#applyGasModel(com.brinotia.ise.wetnotes.mix.GasModel)
     */
    public void applyGasModel(GasModel gasModel) {
        
    }

    /**
     * @see com.brinotia.ise.wetnotes.IGasModelProvider#provideGasModel()
     */
    public GasModel provideGasModel() {
        // This is null when nothing is selected.
        return (GasModel) this.getSelectedItem();
    }
    ///////END///////implementation of IGasModelProvider


}
