/*
 * Groups events that share one eventId so they serialize as a single JSON array.
 */
package com.m4399.stat.report;

import com.m4399.stat.model.Event2;

import java.util.ArrayList;
import java.util.List;

/**
 * 拥有同一个key的event集合
 */
 class EventBatch {
	public String eventId = null;
	public List<Event2> events = null;

	public EventBatch() {
		events = new ArrayList<Event2>();
	}

	/**
	 * The first event fixes eventId; addEvent does not compare ids and skips a null event.
	 */
	public EventBatch(Event2 event) {
		this();
		this.eventId = event.eventId;
		events.add(event);
	}

	public void addEvent(Event2 event) {
		if (event != null) {
			events.add(event);
		}
	}
}
