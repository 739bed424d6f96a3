/*
 * Plain holder that pairs a list of events with a key and the EventStore that owns them.
 */
package com.reyun.report;

import java.util.ArrayList;

public class EventBatch {
	
	final EventStore owner;
	public ArrayList events;
	public String key;
	
	public EventBatch(EventStore owner, ArrayList events, String key) {
		this.owner = owner;
		this.events = events;
		this.key = key;
	}
}
