package com.m4399.framework.rxbus.annotation;

import com.m4399.framework.rxbus.thread.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the host's framework: marks a one-argument method that RxBus calls with the
 * events posted under its tags.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    Tag[] tags();

    EventThread thread() default EventThread.MAIN_THREAD;
}
