package com.m4399.stat.dispatch;

import android.content.Context;

import com.m4399.stat.BackgroundTasks;
import com.m4399.stat.SafeTask;
import com.m4399.stat.SendStrategies;
import com.m4399.stat.StatConfig;
import com.m4399.stat.codec.LogDeserializer;
import com.m4399.stat.model.AnalyticsEvent;
import com.m4399.stat.model.LogPackage;
import com.m4399.stat.report.StatCache;

/**
 * Collects events and sends them as one package. With the event buffer on (the default) only
 * urgent events and flush send at once; the rest wait for the next send. Sending runs on
 * BackgroundTasks and starts from the package kept by the last failed send of that mode.
 */
public class EventDispatcher implements EventSink {
    private static EventDispatcher instance = null;

    private final Context context;
    private final ReportBuilder builder;
    private final ReportSender sender;
    private final SendStrategies.DefaultStrategy buffered = new SendStrategies.PassThroughStrategy();
    private final SendStrategies.DefaultStrategy unbuffered = new SendStrategies.AlwaysSendStrategy();

    private EventDispatcher(Context context) {
        this.context = context;
        builder = new ReportBuilder(context);
        sender = new ReportSender(context, new RequestTracker(context));
    }

    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void send(AnalyticsEvent event) {
        send(event, false, 0);
    }

    /**
     * @param event null sends only what is pending
     * @param priority the send mode: 0 event queue, 1 daily log
     */
    @Override
    public void send(AnalyticsEvent event, boolean immediate, int priority) {
        if (event != null) {
            builder.addPending(event);
        }
        SendStrategies.DefaultStrategy strategy = StatConfig.ENABLE_MEMORY_BUFFER ? buffered : unbuffered;
        if (strategy.shouldSend(immediate)) {
            post(priority);
        }
    }

    @Override
    public void flush() {
        post(0);
    }

    private void post(final int sendMode) {
        BackgroundTasks.post(new SafeTask() {
            @Override
            public void execute() {
                sendPackage(sendMode);
            }
        });
    }

    private void sendPackage(int sendMode) {
        StatCache cache = StatCache.getInstance(context);
        byte[] cached = cache.loadCached(sendMode);
        LogPackage message = new LogPackage();
        if (cached != null) {
            try {
                new LogDeserializer().deserialize(message, cached);
            } catch (Exception e) {
                e.printStackTrace();
                message = new LogPackage();
            }
            // ReportSender clears the event-queue file itself; on failure the whole package is
            // kept again
            if (sendMode == 1) {
                cache.clearHeaderAndDailyLog();
            }
        }
        builder.flush(message);
        sender.setMessage(message);
        sender.send(sendMode);
    }
}
