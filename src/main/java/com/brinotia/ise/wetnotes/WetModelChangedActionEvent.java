package com.brinotia.ise.wetnotes;

import java.awt.event.ActionEvent;

/**
 * Event fired when a model changes, so that dependent values get recalculated.
 * 
 */
public class WetModelChangedActionEvent extends ActionEvent {

	/**
	 * Source, id and command pass unchanged to ActionEvent.
	 */
	public WetModelChangedActionEvent(Object source, int id, String command) {
		super(source, id, command);
	}

}
