/*
 * Checks an event's id together with its label or key-value map. When they pass, it wraps them in
 * an Event and hands it to the EventDispatcher singleton bound to the application context. Invalid
 * input is logged and dropped without throwing.
 */
package com.m4399.stat.dispatch;

import android.content.Context;

import com.m4399.stat.model.Event;
import com.m4399.stat.report.Logger;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

	private EventDispatcher dispatcher;
	private Context context;
	private final int maxIdBytes = 128;
	private final int maxLabelBytes = 256;

	public EventTracker(Context context) 
	{
		if (context == null) 
		{
			throw new RuntimeException("Context is null, can't track event");
		}
		this.context = context.getApplicationContext();
		this.dispatcher = EventDispatcher.getInstance(this.context);
	}
	
	private boolean isValidEventId(String eventId) 
	{
		// Length is counted in bytes after trimming, in the default charset (UTF-8 on Android), so
		// 1 to 128 bytes pass; 50 Chinese characters take 150 bytes and are rejected.
		if ((eventId == null) || (eventId.trim().getBytes().length <= 0) || (eventId.trim().getBytes().length > 128)) 
		{
			Logger.error("event_id not legitimate");
			return false;
		}
		return true;
	}
	
	private boolean isValidKvMap(Map<String, Object> kvs) 
	{
		if ((kvs == null) || (kvs.isEmpty()))
		{
			Logger.error("kv map null or empty");
			return false;
		}
		return true;
	}
	
	private boolean isValidEventLabel(String eventLabel) 
	{
		if ((eventLabel != null) && (eventLabel.trim().getBytes().length > 256)) 
		{
			Logger.error("event_label not legitimate");
			return false;
		}
		return true;
	}

	public void onEvent(String eventId, String labelId, long timeSlot, int order, boolean needReport)
	{
		if ((!isValidEventId(eventId)) || (!isValidEventLabel(labelId))) 
		{
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The event carries one entry keyed by its own id, with "" for a null label, and is sent
		// with priority 0.
		map.put(eventId, labelId == null ? "" : labelId);
		Event event = new Event(eventId, map, timeSlot, order);
		this.dispatcher.send(event,needReport,0);
	}
 
	public void onEvent(String eventId, Map<String, Object> map, long timeSlot, boolean needReport, int priority) 
	{
		try 
		{
			if ((!isValidEventId(eventId)) || (!isValidKvMap(map))) 
			{
				return;
			}			
			// Map events use order -1, and any exception during validation or sending is logged
			// rather than thrown.
			Event event = new Event(eventId, map, timeSlot, -1);
			this.dispatcher.send(event,needReport,priority);
		}
		catch (Exception e) 
		{
			Logger.info("Exception occurred in AnalyticsAgent.onEvent() ", e);
		}
	}

}
