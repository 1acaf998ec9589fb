package com.sellatia.rootmanager;

/**
 * Stands in for the root-access library (no registry serves it) on a device that is not rooted:
 * hasRooted is false and a root install fails.
 */
public class RootManager {

    /** Above 100, which the installer counts as a failed root install. */
    public static final int INSTALL_FAILED_NOT_ROOTED = 101;

    private static final RootManager INSTANCE = new RootManager();

    public static RootManager getInstance() {
        return INSTANCE;
    }

    public boolean hasRooted() {
        return false;
    }

    public Result installPackage(String apkPath, String installLocation) {
        return new Result(INSTALL_FAILED_NOT_ROOTED);
    }

    public static class Result {

        private final int statusCode;

        Result(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
