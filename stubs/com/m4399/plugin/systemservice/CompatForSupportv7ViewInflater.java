package com.m4399.plugin.systemservice;

/**
 * Stands in for the host's plug-in loader: the host gives the support library's view inflater a
 * constructor cache per class loader, so that host and plug-in views of one name do not mix.
 * Here one class loader serves host and plug-in, so the library's own cache is already right.
 */
public class CompatForSupportv7ViewInflater {

    public static void installConstructorCache(ClassLoader classLoader) {
    }
}
