/*
 * Lets a ViewPager serve many page change listeners. setOnPageChangeListener adds to a set instead
 * of replacing the current listener. One forwarding listener registered with the superclass passes
 * every selected, scrolled and state change event to each member of the set.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

public class MultiPageChangeMonitorViewPager extends ViewPager
{
    /**
     * A HashSet, so each listener is kept once and the order of calls is not defined.
     */
    private Set<OnPageChangeListener> listeners;

    public MultiPageChangeMonitorViewPager(final Context context)
    {
        super(context);
        initListeners();
    }

    public MultiPageChangeMonitorViewPager(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initListeners();
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener)
    {
        // Null is ignored rather than clearing the listeners.
        if(listener == null){
            return;
        }
        synchronized (listener){
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void initListeners(){
        listeners = new HashSet<>();
        // Both constructors run this, so the set exists before any outside listener is added.
        super.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(final int arg0) {
                dispatchPageSelected(arg0);
            }

            @Override
            public void onPageScrolled(final int arg0, final float arg1,
                                 final int arg2) {
                dispatchPageScrolled(arg0, arg1, arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                dispatchPageScrollStateChanged(arg0);
            }

        });
    }

    private void dispatchPageSelected(final int arg0){
        // Looping over a copy lets a listener be added during dispatch without breaking the loop.
        final Object[] listenerArray = listeners.toArray();
        for(Object listener : listenerArray){
            ((OnPageChangeListener)listener).onPageSelected(arg0);
        }
    }

    private void dispatchPageScrollStateChanged(final int arg0){
        final Object[] listenerArray = listeners.toArray();
        for(Object listener : listenerArray){
            ((OnPageChangeListener)listener).onPageScrollStateChanged(arg0);
        }
    }

    private void dispatchPageScrolled(final int arg0, final float arg1,
                                      final int arg2){
        final Object[] listenerArray = listeners.toArray();
        for(Object listener : listenerArray){
            ((OnPageChangeListener)listener).onPageScrolled(arg0, arg1, arg2);
        }
    }

}
