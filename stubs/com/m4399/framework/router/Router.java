package com.m4399.framework.router;

import java.util.Map;

/**
 * Stands in for the host's framework: what a route URL can lead to besides a page.
 */
public class Router {

    /**
     * Work mapped to a route URL; opening the URL runs it with the bundle's entries.
     */
    public abstract static class RouterCallback {
        public abstract void run(Map<String, Object> params);
    }
}
