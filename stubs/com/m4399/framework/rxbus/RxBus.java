package com.m4399.framework.rxbus;

import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Stands in for the host's framework: an event bus. A registered object's public
 * {@link Subscribe} methods get each event posted under one of their tags whose type fits their
 * one parameter, later on the main thread (EventThread.MAIN_THREAD is the only thread).
 */
public class RxBus {
    private static RxBus sInstance;
    private final Subject<Object[], Object[]> mBus = new SerializedSubject<>(PublishSubject.<Object[]>create());
    /** Each subscription queues its own deliveries to the main thread; none waits on another's. */
    private final Observable<Object[]> mBufferedBus = mBus.onBackpressureBuffer();
    private final Map<Object, CompositeSubscription> mSubscribers = new IdentityHashMap<>();

    public static synchronized RxBus get() {
        if (sInstance == null) {
            sInstance = new RxBus();
        }
        return sInstance;
    }

    public void post(String tag, Object event) {
        mBus.onNext(new Object[]{tag, event});
    }

    public synchronized boolean isRegistered(Object object) {
        return mSubscribers.containsKey(object);
    }

    public synchronized void register(final Object object) {
        if (mSubscribers.containsKey(object)) {
            return;
        }
        CompositeSubscription subscriptions = new CompositeSubscription();
        for (final Method method : object.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            final Class<?> type = method.getParameterTypes()[0];
            for (Tag tag : subscribe.tags()) {
                final String name = tag.value();
                subscriptions.add(mBufferedBus.filter(new Func1<Object[], Boolean>() {
                    @Override
                    public Boolean call(Object[] post) {
                        return name.equals(post[0]) && accepts(type, post[1]);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] post) {
                        try {
                            method.invoke(object, post[1]);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }));
            }
        }
        mSubscribers.put(object, subscriptions);
    }

    public synchronized void unregister(Object object) {
        CompositeSubscription subscriptions = mSubscribers.remove(object);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (event == null) {
            return !type.isPrimitive();
        }
        if (type == int.class) {
            return event instanceof Integer;
        } else if (type == long.class) {
            return event instanceof Long;
        } else if (type == boolean.class) {
            return event instanceof Boolean;
        } else if (type.isPrimitive()) {
            return event instanceof Number || event instanceof Character;
        }
        return type.isInstance(event);
    }
}
