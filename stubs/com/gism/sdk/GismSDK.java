/* Stand-in for the UC Gism SDK (not served by any registry): only the members this app calls. */
package com.gism.sdk;

public class GismSDK {

    public static void debug() {
    }

    public static void init(GismConfig config) {
    }

    public static void onLaunchApp() {
    }

    public static void onExitApp() {
    }

    public static void onEvent(GismEventBuilder.Event event) {
    }
}
