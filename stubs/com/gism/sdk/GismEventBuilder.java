/* Stand-in for the UC Gism SDK (not served by any registry): only the members this app calls. */
package com.gism.sdk;

/**
 * Every event kind uses the same builder; build() gives an Event for GismSDK.onEvent.
 */
public class GismEventBuilder {

    public static Builder onRegisterEvent() {
        return new Builder();
    }

    public static Builder onPayEvent() {
        return new Builder();
    }

    public static Builder onRoleEVent() {
        return new Builder();
    }

    public static Builder onUpgradeEvent() {
        return new Builder();
    }

    public static class Builder {

        public Builder registerType(String registerType) {
            return this;
        }

        public Builder isRegisterSuccess(boolean isSuccess) {
            return this;
        }

        public Builder contentName(String contentName) {
            return this;
        }

        public Builder payAmount(float payAmount) {
            return this;
        }

        public Builder isPaySuccess(boolean isSuccess) {
            return this;
        }

        public Builder level(int level) {
            return this;
        }

        public Event build() {
            return new Event();
        }
    }

    public static class Event {
    }
}
