/*
 * Stand-in for MoEngage's SDK configuration (com.moengage:moe-android-sdk, not served by any registry), under the
 * obfuscated member names the app calls. The MoEngage service is not reachable here: initialise only keeps the
 * configuration in memory, where a test in this package can read it. Only the members the app calls.
 */
package com.moengage.core;

import android.app.Application;

public class MoEngage {
    /** The configuration given to initialise; null before it. */
    static volatile MoEngage initialised;

    final String appId;
    final int smallIcon;
    final int largeIcon;
    /** Set by Builder.b(); what the SDK does with it is not known from the call. */
    final boolean flag;

    private MoEngage(Builder builder) {
        appId = builder.appId;
        smallIcon = builder.smallIcon;
        largeIcon = builder.largeIcon;
        flag = builder.flag;
    }

    public static void initialise(MoEngage moEngage) {
        initialised = moEngage;
    }

    public static class Builder {
        private final String appId;
        private int smallIcon;
        private int largeIcon;
        private boolean flag;

        public Builder(Application application, String appId) {
            this.appId = appId;
        }

        /** the small notification icon */
        public Builder b(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /** the large notification icon */
        public Builder a(int largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder b() {
            flag = true;
            return this;
        }

        /** build */
        public MoEngage a() {
            return new MoEngage(this);
        }
    }
}
