/*
 * A live entry with a recommend flag; parse leaves it unset, and the set classes turn it on.
 */
package com.m4399.gamecenter.plugin.main.models.live;

public class LiveRecommendModel extends LiveModel {
    private boolean isFunnyRecommend;

    public boolean isFunnyRecommend() {
        return isFunnyRecommend;
    }

    public void setFunnyRecommend(boolean funnyRecommend) {
        isFunnyRecommend = funnyRecommend;
    }
}
