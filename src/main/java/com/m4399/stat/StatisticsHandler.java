/*
 * Handles the work behind the static agent. It initializes lazily on the first call carrying a
 * Context, posts page resume and pause tracking to BackgroundTasks, passes events to EventTracker,
 * and sends error reports straight to EventDispatcher. Error reports are built from device info
 * plus the trace text cut to 700 lines, the current page trace, an error id and a title. The
 * onError and onKillProcess paths pause tracking, apply the general preferences and shut down
 * BackgroundTasks. onError is reached through the SessionTracker registered in the constructor.
 */
package com.m4399.stat;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.stat.dispatch.DeviceInfo;
import com.m4399.stat.dispatch.ErrorListener;
import com.m4399.stat.dispatch.EventDispatcher;
import com.m4399.stat.dispatch.EventTracker;
import com.m4399.stat.dispatch.SessionManager;
import com.m4399.stat.dispatch.SessionTracker;
import com.m4399.stat.model.Event;
import com.m4399.stat.model.ExceptionFormatter;
import com.m4399.stat.report.Logger;
import com.m4399.stat.report.StatPreferences;
import com.m4399.stat.report.StringUtils2;

import java.util.Map;

/**
 * 统计分发入口 StatisticsHandler implements ErrorListener
 */
public class StatisticsHandler implements ErrorListener{

    /**
     * Set only by initialize; onError checks it for null to tell whether any earlier call
     * initialized the handler.
     */
    private Context appContext = null;
    private SessionTracker sessionTracker = new SessionTracker();
    private SessionManager pageTracker = new SessionManager();
    /**
     * eventSender holds the EventDispatcher singleton, used to send error reports and to flush on
     * pause. eventDispatcher holds the EventTracker that receives ordinary events.
     */
    private EventDispatcher eventSender;
    private EventTracker eventDispatcher;        
    private boolean initialized = false;

    /**
     * Registering as the session tracker's ErrorListener is what routes its errors into onError.
     */
    StatisticsHandler(){
        sessionTracker.setErrorListener(this);
    }

    /**
     * Runs its body at most once and keeps only the application context, not the caller's Context.
     * Callers check the flag too, so repeated calls cost nothing.
     */
    private void initialize(Context context){
        if(!initialized){
            appContext = context.getApplicationContext();
            eventDispatcher = new EventTracker(appContext);
            eventSender = EventDispatcher.getInstance(appContext);
            initialized = true;        
        }
    }

    private void trackResume(Context context){
        pageTracker.onResume(context);
    }

    /**
     * After recording the page pause, flush is called on the dispatcher, so leaving a page also
     * pushes buffered events onward.
     */
    private void trackPause(Context context){
        pageTracker.onPause(context);
        eventSender.flush();
    }

    void onResume(final Context context){
        if(context == null){
            Logger.warn("unexpected null context in onRun");
            return;
        }
        // Initialization happens on the caller's thread, while tracking is queued. Wrapping the
        // work in SafeTask means a failure inside trackResume is printed instead of reaching the
        // background worker.
        try{
            if(!initialized){
                initialize(context);
            }
            BackgroundTasks.post(new SafeTask(){
                @Override
                public void execute(){
                    trackResume(context.getApplicationContext());
                }
            });        
        }catch(Exception e){
            Logger.error("Exception occurred in StatisticsHandler.onResume(). ", e);
        }
    }

    void onPause(final Context context){
        if(context == null){
            Logger.warn("unexpected null context in onPause");
            return;
        }
        try{
            if(!initialized){
                initialize(context);
            }
            BackgroundTasks.post(new SafeTask(){
                @Override
                public void execute(){
                    trackPause(context.getApplicationContext());
                }
            });
        }catch(Exception e){
            Logger.error("Exception occurred in StatisticsHandler.onPause(). ", e);
        }
    }

    void reportError(Context context, final String error){
        // A null or empty error string is dropped without logging; a null context is logged and
        // dropped.
        if(!TextUtils.isEmpty(error)){

            if(context == null){
                Logger.warn("unexpected null context in reportError");
                return;
            }

            try{
                if(!initialized){
                    initialize(context);
                }
                Map<String, Object> deviceConfigMap = DeviceInfo.getDeviceInfo(appContext);

                // 超过700行时只上报前700行
                String[] lines = error.split("\n");
                if(lines.length <= 700){
                    deviceConfigMap.put("content", error);
                }else{
                    StringBuilder sb = new StringBuilder();
                    for(int idx = 0; idx < 700; idx++){
                        sb.append(lines[idx]).append("\n");
                    }
                    deviceConfigMap.put("content", sb.toString());
                }
                deviceConfigMap.put("globe_page_trace", StatConfig.getCurrentPageTrace());
                // The id and title are computed from the full error text, not from the possibly
                // truncated content.
                deviceConfigMap.put("err_id", StringUtils2.buildErrorId(error));
                deviceConfigMap.put("err_title", StringUtils2.extractCausedBy(error));
                eventSender.send(new Event("error_report", deviceConfigMap, -1L, 1));
            }catch(Exception e){
                Logger.logException(e);
            }

        }
    }

    void reportError(Context context, final Throwable throwable){
        try{
            // A null context or throwable skips the report silently; the throwable is turned into
            // text by ExceptionFormatter before the same 700-line cut.
            if(context != null && throwable != null){
                if(!initialized){
                    initialize(context);
                }
                Map<String, Object> deviceConfigMap = DeviceInfo.getDeviceInfo(appContext);

                String errorInfo = ExceptionFormatter.format(throwable);
                String[] lines = errorInfo.split("\n");
                if(lines.length <= 700){
                    deviceConfigMap.put("content", errorInfo);
                }else{
                    StringBuilder sb = new StringBuilder();
                    for(int idx = 0; idx < 700; idx++){
                        sb.append(lines[idx]).append("\n");
                    }
                    deviceConfigMap.put("content", sb.toString());
                }
                deviceConfigMap.put("globe_page_trace", StatConfig.getCurrentPageTrace());
                deviceConfigMap.put("err_id", StringUtils2.buildErrorId(errorInfo));
                deviceConfigMap.put("err_title", StringUtils2.extractCausedBy(errorInfo));
                eventSender.send(new Event("error_report", deviceConfigMap, -1L, 1));
            }
        }catch(Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Any exception, including one from a null context during initialize, is logged and not passed
     * to the caller.
     */
    public void onEvent(Context context, String eventId, String label, long intValue, int category, boolean isUrgent){
        try{
            if(!initialized){
                initialize(context);
            }
            eventDispatcher.onEvent(eventId, label, intValue, category, isUrgent);
        }catch(Exception e){
            Logger.logException(e);
        }
    }

    void onEventMap(Context context, final String eventId, Map<String, Object> keyValueMap, final long currTime){
        try{
            if(!initialized){
                initialize(context);
            }
            // This path always passes false for urgency and 1 as the final argument, while
            // onEventMapFlagged passes the caller's urgency and 0.
            eventDispatcher.onEvent(eventId, keyValueMap, currTime, false, 1);
        }catch(Exception e){
            Logger.logException(e);
        }
    }

    void onEventMapFlagged(Context context, final String eventId, Map<String, Object> keyValueMap, final long currTime, boolean isUrgent){
        try{
            if(!initialized){
                initialize(context);
            }
            eventDispatcher.onEvent(eventId, keyValueMap, currTime, isUrgent, 0);
        }catch(Exception e){
            Logger.logException(e);
        }
    }

    @Override
    public void onError(final Throwable throwable){
        try{
            // A report is built only when an earlier call set appContext and eventSender.
            // Otherwise the handler goes straight to shutting down BackgroundTasks.
            if(appContext != null){
                if(throwable != null && eventSender != null){
                    Map<String, Object> deviceConfigMap = DeviceInfo.getDeviceInfo(appContext);
                    String localThrowableString = ExceptionFormatter.format(throwable);
                    String[] lines = localThrowableString.split("\n");
                    if(lines.length <= 700){
                        deviceConfigMap.put("content", localThrowableString);
                    }else{
                        StringBuilder sb = new StringBuilder();
                        for(int idx = 0; idx < 700; idx++){
                            sb.append(lines[idx]).append("\n");
                        }
                        deviceConfigMap.put("content", sb.toString());
                    }
                    deviceConfigMap.put("globe_page_trace", StatConfig.getCurrentPageTrace());
                    deviceConfigMap.put("err_id", StringUtils2.buildErrorId(localThrowableString));
                    deviceConfigMap.put("err_title", StringUtils2.extractCausedBy(localThrowableString));
                    eventSender.send(new Event("error_report", deviceConfigMap, -1L, 1));
                }
                // Pausing here records the current page and flushes the dispatcher before the
                // background queue is shut down.
                trackPause(appContext);
                // Opens an editor on the general config preferences and applies it with no changes
                // made.
                StatPreferences.getGeneralConfigPrefs(appContext).edit().apply();
            }
            BackgroundTasks.shutdown();
        }catch(Exception e){
            Logger.error("Exception in onAppCrash", e);

        }
    }

    /**
     * The caller's context is used as given and initialize is not called. Any exception, such as
     * one from an unset dispatcher, is printed.
     */
    void onKillProcess(Context context){
        try{
            this.trackPause(context);
            StatPreferences.getGeneralConfigPrefs(context).edit().apply();
            BackgroundTasks.shutdown();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
