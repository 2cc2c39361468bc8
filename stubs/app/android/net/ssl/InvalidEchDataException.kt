// Stand-in for android.net.ssl.InvalidEchDataException, a framework class newer than the Android
// SDK the host (Robolectric, SDK 35) runs: OkHttp's Android platform (okhttp-android) names it in
// a catch clause, and the JVM loads that class to verify OkHttp's socket adapter before any
// request can go out. Nothing here throws it.
package android.net.ssl

class InvalidEchDataException(message: String? = null) : Exception(message)
