/*
 * Turns a MessageBatch into report JSON text shaped as {"Msgs": {groupKey: {eventId: [event,
 * ...]}}}. toJsonString drives a chain of builders from the top down: the list of groups, then
 * each group's events merged by eventId, then each event as an object with an optional "dt", a
 * "ts" and a "kv". A JSONException from the inner builders is rethrown as a RuntimeException. The
 * exception is putting a group under its key, where it is printed and that group is left out.
 */
package com.m4399.stat.report;

import android.content.Context;

import com.m4399.stat.model.Event2;
import com.m4399.stat.model.EventGroup;
import com.m4399.stat.model.MessageBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonBuilder {
	/**
	 * 将MessageBatch转为json字符串
	 */
	public static String toJsonString(MessageBatch mb, Context context) {
		JSONObject jmsg = buildMsgsJson(mb, context);
		return jmsg.toString();
	}
	
	//合并相同key的events
	private static List<EventBatch> mergeEventsByKey(List<Event2> events) {
		if (events == null || events.size() == 0) {
			return null;
		}
		// Keeps first-occurrence order and removes merged events from the caller's list, so
		// eventGroup.events is changed. Example with ids [a,b,a,c,b]: i=0 takes index 2, leaving
		// [a,b,c,b]; i=1 takes the last b. This gives batches a:2, b:2 and c:1 over the list
		// [a,b,c].
		List<EventBatch> batch = new ArrayList<EventBatch>();
		for (int i = 0; i < events.size(); i++) {
			Event2 event = events.get(i);
			EventBatch eventBatch = new EventBatch(event);
			for (int j = i + 1; j < events.size();) {
				Event2 motherEvent = events.get(j);
				if (motherEvent.eventId.equals(event.eventId)) {
					eventBatch.addEvent(motherEvent);
					// After remove(j) the next element shifts into index j, so j is not advanced.
					events.remove(j);
					continue;
				} else {
					j++;
				}
			}
			batch.add(eventBatch);
		}
		return batch;
	}
		
	private static JSONArray buildEventBatchArray(EventBatch eb) {
		List<Event2> events = eb.events;
		if (events == null || events.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		Iterator<Event2> it = events.iterator();
		while (it.hasNext()) {
			JSONObject jevent = buildEventJson(it.next());
			array.put(jevent);
		}
		return array;
	}
		
	private static JSONObject buildEventJson(Event2 event){
		JSONObject jb = null;
		if(event != null){
			try{
				jb = new JSONObject();
				JSONObject jkv = buildMapJson(event.getParams());
				// The "__ct__" param is lifted out as "dt"; buildMapJson leaves it out of kv.
				if(event.getParams().containsKey("__ct__")){
					jb.put("dt", event.getParams().get("__ct__"));
				}
				jb.put("ts", event.timestamp);
				// When params is empty, buildMapJson returns null, and org.json's put removes the
				// key for a null value, so no "kv" appears.
				jb.put("kv", jkv);
			}catch(JSONException e){
				throw new RuntimeException(e);
			}
		}
		return jb;
	}
	
	private static JSONObject buildEventGroupJson(EventGroup eventGroup, Context context){
		JSONObject jb = null;
		
		if(eventGroup != null){
			try{
				jb = new JSONObject();
				List<EventBatch> batches = mergeEventsByKey(eventGroup.events);
				if(batches != null){
					Iterator<EventBatch> it = batches.iterator();
					while(it.hasNext()){
						EventBatch item = it.next();
						JSONArray ja = buildEventBatchArray(item);
						// After merging, each eventId is unique within the group, so it becomes
						// one key holding all of its events.
						jb.put(item.eventId, ja);
					}
				}
			}catch(JSONException e){
				throw new RuntimeException(e);
			}
		}
		return jb;
	}
	
	private static JSONObject buildEventGroupsJson(List<EventGroup> groups, Context context){
		JSONObject jb = null;
		
		if(groups != null){
			Iterator<EventGroup> it = groups.iterator();
			jb = new JSONObject();
			while(it.hasNext()){
				EventGroup g = it.next();
				JSONObject ja = buildEventGroupJson(g, context);
				try {
					// A later group with the same key replaces the earlier one.
					jb.put(g.key, ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return jb;
	}
	
	private static JSONObject buildMapJson(Map<String,Object> map){
		JSONObject jb = null;
		
		if(map != null && map.size() != 0){
			
			try{
				Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
				jb = new JSONObject();
				while(it.hasNext()){
					Map.Entry<String, Object> entry = it.next();
					if(entry.getKey().equals("__ct__")){
						continue;
					}
					// Null values are written as empty strings.
					jb.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}catch(JSONException e){
				throw new RuntimeException(e);
			}
		}
		return jb;
	}
	
	private static JSONObject buildMsgsJson(MessageBatch mb, Context context){
		JSONObject jb = null;
		
		if(mb != null){
			try{
				jb = new JSONObject();
				JSONObject egs = buildEventGroupsJson(mb.getGroups(), context);
				jb.put("Msgs", egs);
			}catch(JSONException e){
				throw new RuntimeException(e);
			}
		}
		return jb;
	}
}
