/*
 * Static access point for the shared task controller and HTTP manager, both held in the nested
 * Instances class. The first use of Instances registers the HTTP client factory and installs a
 * default HTTPS host name verifier that forwards to the one installed before it. http() tries to
 * register a manager when none is set, while task() returns whatever controller has been set,
 * possibly null.
 */
package com.m4399.gamecenter.plugin.main.network;

import com.m4399.gamecenter.plugin.main.network.common.TaskController;
import com.m4399.gamecenter.plugin.main.network.common.impl.HttpClientFactory;
import com.m4399.gamecenter.plugin.main.network.http.HttpManagerRegistrar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class NetworkManager {

    public static TaskController task() {
        return Instances.taskController;
    }

    public static HttpManager http() {
        // The field is read again after registering, so null is still returned if the registrar
        // set no manager.
        if(Instances.httpManager == null) {
            HttpManagerRegistrar.registerInstance();
        }

        return Instances.httpManager;
    }

    public static class Instances {

        private static TaskController taskController;
        private static HttpManager httpManager;

        static {
            HttpClientFactory.registerInstance();
            // Host names are still checked by the platform's default verifier
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return defaultVerifier.verify(s, sslSession);
                }
            });
        }

        /**
         * The first non-null controller wins; later calls are ignored, and passing null leaves the
         * field unset.
         */
        public static void setTaskController(TaskController taskController) {
            if(Instances.taskController == null) {
                Instances.taskController = taskController;
            }
        }

        /**
         * Unlike setTaskController, this overwrites any current manager and accepts null, which
         * makes the next http() call register again.
         */
        public static void setHttpManager(HttpManager httpManager) {
            Instances.httpManager = httpManager;
        }
    }
}
