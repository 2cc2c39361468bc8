/*
 * Persists session-replay settings in one private SharedPreferences file and serves them through
 * four configuration interfaces. Each getter reads the file again on every access and falls back
 * to a fixed default when its key is absent. Each setter writes a single key with apply(), so a
 * later read sees the new value. clearConfigs wipes every key, which returns all stored getters to
 * their defaults. shortRetentionTime is a constant and is never stored in the file.
 */
package com.dynatrace.android.sessionreplay.core.configuration

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.dynatrace.android.sessionreplay.core.utils.kilobytesToBytes
import com.dynatrace.android.sessionreplay.model.Millis
import com.dynatrace.android.sessionreplay.model.asMillis

internal class ConfigurationController(context: Context) :
    TenantConfiguration,
    AgentConfiguration,
    NetworkConfiguration,
    AppConfiguration {
    /**
     * Opened lazily, so the constructor does no file access. The first getter or setter call loads
     * the file named by SESSION_REPLAY_PREFS, and only then is the retained context used.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        context.getSharedPreferences(
            SESSION_REPLAY_PREFS,
            Context.MODE_PRIVATE,
        )
    }

    /**
     * Null until setAppId stores a value, and null again after clearConfigs.
     */
    public override val appId: String?
        get() = sharedPrefs.getString(APP_ID_KEY, null)
    public override val serverUrl: String?
        get() = sharedPrefs.getString(SERVER_URL_KEY, null)
    /**
     * Falls back to 1 when no server id was stored.
     */
    public override val serverId: Int
        get() = sharedPrefs.getInt(SERVER_ID_KEY, 1)

    public override val transmissionMode: TransmissionMode
        get() {
            // The mode is kept as its enum name, as written by setTransmissionMode.
            val modeName = sharedPrefs.getString(TRANSMISSION_MODE_KEY, null)
            modeName?.let {
                // valueOf throws IllegalArgumentException if the stored string matches no
                // TransmissionMode constant name.
                return TransmissionMode.valueOf(it)
            }
            // Reached when nothing is stored, so a fresh or cleared file yields ALWAYS.
            return TransmissionMode.ALWAYS // default
        }

    @Suppress("MagicNumber")
    override val maxBeaconSizeInBytes: Int
        get() = sharedPrefs.getInt(MAX_BEACON_SIZE_IN_BYTES, DEFAULT_MAX_BEACON_SIZE)

    override val dataProtocolVersion: Int
        get() = sharedPrefs.getInt(DATA_PROTOCOL_VERSION, DEFAULT_DATA_PROTOCOL_VERSION)

    /**
     * Defaults to 0 when unset.
     */
    override val selfMonitoringFlags: Int
        get() = sharedPrefs.getInt(SELFMONITORING_KEY, 0)

    override val isPixelCopyEnabled: Boolean
        get() = sharedPrefs.getBoolean(PIXEL_COPY_ENABLED, false)

    override val isColorMaskingEnabled: Boolean
        get() = sharedPrefs.getBoolean(COLOR_MASKING_ENABLED, false)

    /**
     * Not read from the preferences: it is always 600000 ms, so neither a setter nor clearConfigs
     * changes it.
     */
    override val shortRetentionTime: Millis
        get() = SHORT_RETENTION_TIME_IN_MILLIS.asMillis()

    /**
     * Defaults to Long.MAX_VALUE when unset. setLongRetentionTime stores the raw long taken from
     * Millis.value.
     */
    override val longRetentionTime: Millis
        get() = sharedPrefs.getLong(LONG_RETENTION_TIME_KEY, Long.MAX_VALUE).asMillis()

    override val isComposeEnabled: Boolean
        get() = sharedPrefs.getBoolean(COMPOSE_ENABLED, false)

    override val isCrossPlatform: Boolean
        get() = sharedPrefs.getBoolean(CROSS_PLATFORM, false)

    @SuppressLint("ApplySharedPref")
    fun setAppId(appId: String) {
        // apply() updates the in-memory preferences at once and writes the file in the background.
        // Getters therefore see the new value immediately, but a process kill before the write
        // finishes can lose it. Every setter below follows the same pattern.
        sharedPrefs.edit()
            .putString(APP_ID_KEY, appId)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setServerUrl(serverUrl: String) {
        sharedPrefs.edit()
            .putString(SERVER_URL_KEY, serverUrl)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setServerId(serverId: Int) {
        sharedPrefs.edit()
            .putInt(SERVER_ID_KEY, serverId)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setTransmissionMode(transmissionMode: TransmissionMode) {
        // Stores the enum name, which the transmissionMode getter converts back with valueOf.
        sharedPrefs.edit()
            .putString(TRANSMISSION_MODE_KEY, transmissionMode.name)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setMaxBeaconSizeInBytes(maxBeaconSizeInB: Int) {
        sharedPrefs.edit()
            .putInt(MAX_BEACON_SIZE_IN_BYTES, maxBeaconSizeInB)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setDataProtocolVersion(dataProtocolVersion: Int) {
        sharedPrefs.edit()
            .putInt(DATA_PROTOCOL_VERSION, dataProtocolVersion)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setSelfMonitoring(selfMonitoring: Int) {
        sharedPrefs.edit()
            .putInt(SELFMONITORING_KEY, selfMonitoring)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setPixelCopyEnabled(pixelCopyEnabled: Boolean) {
        sharedPrefs.edit()
            .putBoolean(PIXEL_COPY_ENABLED, pixelCopyEnabled)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setColorMaskingEnabled(colorMaskingEnabled: Boolean) {
        sharedPrefs.edit()
            .putBoolean(COLOR_MASKING_ENABLED, colorMaskingEnabled)
            .apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setLongRetentionTime(retentionTimeInMillis: Millis) {
        sharedPrefs.edit()
            .putLong(LONG_RETENTION_TIME_KEY, retentionTimeInMillis.value)
            .apply()
    }

    fun setComposeEnabled(composeEnabled: Boolean) {
        sharedPrefs.edit()
            .putBoolean(COMPOSE_ENABLED, composeEnabled)
            .apply()
    }

    fun setCrossPlatform(crossPlatform: Boolean) {
        sharedPrefs.edit()
            .putBoolean(CROSS_PLATFORM, crossPlatform)
            .apply()
    }

    /**
     * Removes every key in this preferences file, so each stored getter returns its default: null
     * app id and URL, server id 1, ALWAYS, Long.MAX_VALUE retention, 0 flags and false switches.
     */
    fun clearConfigs() {
        sharedPrefs.edit()
            .clear()
            .apply()
    }

    companion object {
        private const val CROSS_PLATFORM = "cross_platform"
        private const val SESSION_REPLAY_PREFS = "session_replay_preferences"
        private const val APP_ID_KEY = "app_id"
        private const val SERVER_URL_KEY = "server_url"
        private const val SERVER_ID_KEY = "server_id"
        private const val TRANSMISSION_MODE_KEY = "transmission_mode"
        private const val MAX_BEACON_SIZE_IN_BYTES = "max_beacon_size"
        private const val DATA_PROTOCOL_VERSION = "protocol_version"
        private const val SELFMONITORING_KEY = "selfmonitoring"
        private const val PIXEL_COPY_ENABLED = "pixelCopy"
        private const val COLOR_MASKING_ENABLED = "color_masking"
        private const val LONG_RETENTION_TIME_KEY = "long_retention_time"
        private const val COMPOSE_ENABLED = "compose_enabled"
        private const val SHORT_RETENTION_TIME_IN_MILLIS = 600000L // 10min in ms
        /**
         * Returned by maxBeaconSizeInBytes when no size is stored; kilobytesToBytes converts the
         * 150 kilobytes to bytes.
         */
        val DEFAULT_MAX_BEACON_SIZE = 150.kilobytesToBytes()
        const val DEFAULT_DATA_PROTOCOL_VERSION = 1
    }
}
