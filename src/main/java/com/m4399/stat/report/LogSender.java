/*
 * Persists a LogPackage to a local cache file, merging it into whatever package is already stored
 * for the same flag. Flag 0 selects the regular cache file and flag 1 the daily send log file;
 * other values write nothing. sendLog loads and decodes the cached bytes, lets each event of the
 * new package merge itself into the cached one under its group id, then re-serializes the result
 * and overwrites the file.
 */
package com.m4399.stat.report;

import android.content.Context;

import com.m4399.stat.codec.LogDeserializer;
import com.m4399.stat.codec.LogSerializer;
import com.m4399.stat.model.Event;
import com.m4399.stat.model.EventGroup;
import com.m4399.stat.model.ExceptionFormatter;
import com.m4399.stat.model.LogEvent;
import com.m4399.stat.model.LogPackage;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class LogSender {

	private Context context;

	public LogSender() {
	}

	public LogSender(Context context) {
		this.context = context;
	}

	/**
	 * Any decode failure yields null, so a corrupt cache is treated like an empty one and sendLog
	 * overwrites it with the new package alone.
	 */
	private LogPackage deserializeLog(byte[] logs) {
		LogPackage out = null;
		if (logs != null) {
			try {
				out = new LogPackage();
				new LogDeserializer().deserialize(out, logs);
			} catch (Exception e) {
				e.printStackTrace();
				out = null;
			}
		}
		return out;
	}

	private byte[] serializeLog(LogPackage log) {
		byte[] contents = null;
		if (log != null) {
			try {
				contents = new LogSerializer().serialize(log);
			} catch (Exception e) {
				Logger.error("serialize log failed", e);
			}
		}
		return contents;
	}

	private void cacheLog(LogPackage log, int flag) {
		try {
			byte[] contents = serializeLog(log);
			if (contents != null) {
				StatCache cache = StatCache.getInstance(context);
				if (flag == 0) {
					cache.saveToFile(contents, cache.getCachedFileName());
				} else if (flag == 1) {
					cache.saveToFile(contents, cache.getDailyLogFileName());
				}
			}
		} catch (Throwable t) {
			// On out-of-memory the header and the matching cache file are deleted, so the next
			// load finds nothing to read back.
			if (t instanceof OutOfMemoryError) {
				if (flag == 0) {
					StatCache.getInstance(context).clearHeaderAndCached();
				} else if (flag == 1) {
					StatCache.getInstance(context).clearHeaderAndDailyLog();
				}
			}
			if (t != null) {
				t.printStackTrace();
			}
		}
	}

	public void sendLog(LogPackage log, int flag) {
		byte[] cachedLogs = StatCache.getInstance(context).loadCached(flag);
		LogPackage cachedLogPackage = cachedLogs == null ? null : deserializeLog(cachedLogs);
		if (flag == 1) {
			Timber.d("merge send failed log To Local Cache");
		}
		if (cachedLogPackage == null) {
			cacheLog(log, flag);
		} else {
			List<EventGroup> e = log.getEventGroups();
			if (e != null && e.size() > 0) {
				String uuid;
				for (EventGroup eventGroup : e) {
					uuid = eventGroup.id;
					// Each event and log event is written into the cached package, tagged with its
					// group's id, which is why the merged package rather than log is cached below.
					for (Object event : eventGroup.events) {
						((Event) event).mergeInto(cachedLogPackage, uuid);
					}
					List<LogEvent> eventBeans = eventGroup.logEvents;
					if (eventBeans != null && eventBeans.size() > 0) {
						for (Iterator<LogEvent> iterator = eventBeans.iterator(); iterator.hasNext();) {
							ExceptionFormatter eventBean = (ExceptionFormatter) iterator.next();
							eventBean.appendTo(cachedLogPackage, uuid);
						}
					}
				}
			}
			cacheLog(cachedLogPackage, flag);
		}
	}

}
