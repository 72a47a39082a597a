// Stand-in for the app's Easemob helper front (missing from the tree): gives access to the notifier.
package com.hq88.huanxin.applib.controller;

public class HXSDKHelper {
    private static final HXSDKHelper INSTANCE = new HXSDKHelper();
    private final Notifier notifier = new Notifier();

    public static HXSDKHelper getInstance() {
        return INSTANCE;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** New-message notifier; this stand-in posts no notifications. */
    public static class Notifier {
        public void reset() {
        }
    }
}
