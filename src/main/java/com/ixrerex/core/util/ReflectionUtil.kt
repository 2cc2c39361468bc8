package com.ixrerex.core.util

/**
 * Reads fields by reflection.
 */
object ReflectionUtil {
    /**
     * The value of the field [name] declared by [type] on [instance]; [makeAccessible] opens a
     * private field first.
     */
    fun getMember(type: Class<*>, name: String, instance: Any?, makeAccessible: Boolean): Any? =
        type.getDeclaredField(name).apply { if (makeAccessible) isAccessible = true }.get(instance)
}
