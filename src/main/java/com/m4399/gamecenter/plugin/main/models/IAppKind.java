/*
 * Exposes the integer kind id that AppKind reads to choose a kind and its button text.
 */
package com.m4399.gamecenter.plugin.main.models;

public interface IAppKind {

    int getKindId();
}
