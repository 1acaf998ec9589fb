/*
 * Lazily created, process-wide map from a property name to one PropertyChangeListener; a second
 * add for the same key replaces the first. onPropertyValueUpdate routes an event to the listener
 * registered under that event's property name.
 */
package com.m4399.gamecenter.plugin.main;

import android.support.v4.util.ArrayMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ObserverRegistry {
    private static ObserverRegistry instance;
    private ArrayMap<String, PropertyChangeListener> observers = new ArrayMap();

    public static ObserverRegistry getInstance() {
        if (instance == null)
            instance = new ObserverRegistry();
        return instance;
    }

    private ObserverRegistry() {
    }

    public void addObserverForKey(String key, PropertyChangeListener propertyChangeListener) {
        observers.put(key, propertyChangeListener);
    }

    public void removeObserverForKey(String key) {
        observers.remove(key);
    }

    public void onPropertyValueUpdate(PropertyChangeEvent evt) {
        // Only real changes are dispatched. A null event is dropped, and so is one whose old value
        // is null or equal to the new value: 3 to 3 is dropped, and so is null to 5.
        if (evt != null && evt.getOldValue() != null && !evt.getOldValue().equals(evt.getNewValue())) {
            PropertyChangeListener propertyChangeListener = observers.get(evt.getPropertyName());
            if (propertyChangeListener != null) {
                propertyChangeListener.propertyChange(evt);
            }
        }
    }
}
