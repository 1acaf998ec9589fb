package com.m4399.framework.providers;

/**
 * Stands in for the host's framework: a provider whose answer is not read; any successful HTTP
 * answer is a success.
 */
public abstract class TextResponseDataProvider extends NetworkDataProvider {
    @Override
    boolean isTextResponse() {
        return true;
    }
}
