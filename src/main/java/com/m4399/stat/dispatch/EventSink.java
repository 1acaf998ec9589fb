/*
 * Contract for accepting analytics events, with an immediate flag and priority, and for flushing
 * them.
 */
package com.m4399.stat.dispatch;

import com.m4399.stat.model.AnalyticsEvent;

public interface EventSink {

    void send(AnalyticsEvent event);
    
    void send(AnalyticsEvent event,boolean immediate,int Priority);

    void flush();
}
