/*
 * Pairs an integer action type with a content id string, both set by the constructor and read
 * through getters.
 */
package com.m4399.gamecenter.plugin.main.manager.stat;

public class ActionTypeId {
    int actionType;
    String contentId;
    public ActionTypeId(int actionType, String contentId) {
        this.actionType = actionType;
        this.contentId = contentId;
    }

    public int getActionType() {
        return actionType;
    }

    public String getID() {
        return contentId;
    }
}
