/*
 * Serves as the base for models that share listener registration and streamed state. Listener
 * calls are delegated to one PropertyChangeSupport, through which subclasses fire their own
 * events. On serialization, writeExternal collects state through the saveState hook into a new
 * Hashtable and writes it as a single object. readExternal reads that table back and hands it to
 * loadState. Overrides call super first so base entries come before their own.
 */
package com.brinotia.ise.wetnotes;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * Base of all models: property change support and the state, which is kept in
 * a table and written to (read from) an object stream.
 */
public class WetModel implements Externalizable {

	/**
	 * The event source is this model; the field is protected so subclass setters fire through it.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Registers the listener once per name; a name listed twice registers it twice, so the
	 * listener then gets two events for each change.
	 */
	public void addPropertyChangeListener(String[] propertyNames, PropertyChangeListener listener) {
		for (String propertyName : propertyNames) {
			addPropertyChangeListener(propertyName, listener);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String[] propertyNames, PropertyChangeListener listener) {
		for (String propertyName : propertyNames) {
			removePropertyChangeListener(propertyName, listener);
		}
	}

	/**
	 * the subclasses put their state into the table
	 */
	protected void saveState(Hashtable<String, Object> ht) {
	}

	/**
	 * the subclasses take their state from the table
	 */
	protected void loadState(Hashtable<String, Object> ht) {
	}

	/**
	 * The state table is always new, so only what saveState puts into it is written.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		saveState(ht);
		out.writeObject(ht);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// An object of another type in the stream throws ClassCastException here rather than at
		// the cast's unchecked warning.
		loadState((Hashtable<String, Object>) in.readObject());
	}
}
