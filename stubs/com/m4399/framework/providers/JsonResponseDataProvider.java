package com.m4399.framework.providers;

/**
 * Stands in for the host's framework: a provider whose answer is plain JSON, not the envelope;
 * parseResponseData gets the whole object.
 */
public abstract class JsonResponseDataProvider extends NetworkDataProvider {
    @Override
    protected boolean isAnyJsonResolvable() {
        return true;
    }
}
