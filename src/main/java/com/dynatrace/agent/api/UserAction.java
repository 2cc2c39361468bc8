package com.dynatrace.agent.api;

/**
 * A user action that collects custom properties until it is completed, either by an explicit
 * complete() call or automatically.
 */
public interface UserAction {

    /**
     * Completes this {@link UserAction}.
     *
     */
    void complete();

    /**
     * Add an custom property to the {@link UserAction}.
     *
     * @param key   name of property to set, e.g. "referralClass"
     * @param value value of the property referred to by key name, e.g. "SocialMedia"
     */
    void addEventProperty(String key, String value);

    /**
     * Add an custom property to the {@link UserAction}.
     *
     * @param key   name of property to set, e.g. "referralClass"
     * @param value value of the property referred to by key name, e.g. 2
     */
    void addEventProperty(String key, int value);

    /**
     * Add an custom property to the {@link UserAction}.
     *
     * @param key   name of property to set, e.g. "referralClass"
     * @param value value of the property referred to by key name, e.g. 2L
     */
    void addEventProperty(String key, long value);

    /**
     * Add an custom property to the {@link UserAction}.
     *
     * @param key   name of property to set, e.g. "referralClass"
     * @param value value of the property referred to by key name, e.g. 2.0
     */
    void addEventProperty(String key, double value);

    /**
     * Add an custom property to the {@link UserAction}.
     *
     * @param key   name of property to set, e.g. "referralClass"
     * @param value value of the property referred to by key name, e.g. true
     */
    void addEventProperty(String key, boolean value);

    /**
     * Set whether this {@link UserAction} should automatically complete.
     *
     * @param completeAutomatically true if this action should automatically complete itself, false otherwise.
     */
    void setCompleteAutomatically(boolean completeAutomatically);

    /**
     * @return {@code true} if this action completes itself. {@code false} otherwise.
     */
    boolean isCompleteAutomatically();

    /**
     * @return the custom name of this {@link UserAction}.
     */
    String getCustomName();
}
