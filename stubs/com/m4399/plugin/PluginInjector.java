package com.m4399.plugin;

/**
 * Stands in for the host's plug-in loader: the host swaps the Instrumentation so that plug-in
 * activities missing from the host's manifest can start. Here the plug-in's activities are in the
 * manifest the program runs with, so they start as they are and there is nothing to swap.
 */
public class PluginInjector {

    public static void injectInstrumentation() {
    }
}
