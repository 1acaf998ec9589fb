package cn.m4399.offerwall.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the offer-wall plug-in (com.m4399.gamecenter.plugin.jfq): the service that the
 * game center's M4399OfferWallService runs. It has no offers, so it serves nothing and cannot be
 * bound.
 */
public class OfferwallPlugin {

    /**
     * @param pluginContext the offer-wall plug-in's own context
     * @param hostService   the host's service that runs it
     */
    public OfferwallPlugin(Context pluginContext, Context hostService) {
    }

    public void createServer() {
    }

    public void startServer(Intent intent) {
    }

    public IBinder bindServer(Intent intent) {
        return null;
    }

    public void destroyServier() {
    }
}
