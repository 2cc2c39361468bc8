package com.dynatrace.android.sessionreplay.core.utils

/**
 * Signals that dependencies were initialized in the main thread.
 */
class InitializationInMainThreadException : RuntimeException("Dependencies initialized in main thread.")
