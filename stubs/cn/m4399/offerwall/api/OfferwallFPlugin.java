package cn.m4399.offerwall.api;

import android.content.Context;
import android.content.Intent;

/**
 * Stands in for the offer-wall plug-in (com.m4399.gamecenter.plugin.jfq): the service that the
 * game center's PluginService runs. It has no offers, so it serves nothing.
 */
public class OfferwallFPlugin {

    /**
     * @param hostService the host's service that runs it
     */
    public OfferwallFPlugin(Context hostService) {
    }

    public void createServer() {
    }

    public void startServer(Intent intent) {
    }
}
