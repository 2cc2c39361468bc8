/*
 * Holds a custom name fixed at construction and an auto-completion flag that defaults to false and
 * can be changed through a chained setter, exposing both through getters.
 */
package com.dynatrace.agent.api;

public final class UserActionConfiguration {
    private boolean completeAutomatically = false;
    private final String customName;

    public UserActionConfiguration(String customName) {
        this.customName = customName;
    }

    public UserActionConfiguration withCompleteAutomatically(boolean completeAutomatically) {
        this.completeAutomatically = completeAutomatically;
        return this;
    }

    public String getCustomName() {
        return customName;
    }

    public boolean isCompleteAutomatically() {
        return completeAutomatically;
    }
}
