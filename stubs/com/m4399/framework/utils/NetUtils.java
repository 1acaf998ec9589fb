// Stands in for the host's framework (com.m4399.framework.utils.NetUtils).
package com.m4399.framework.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {

    /**
     * The domain's address as text, "" when it does not resolve.
     */
    public static String getInetAddress(String domain) {
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }
}
