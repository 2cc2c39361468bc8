// Stand-in for the host agent's web request callbacks (com.dynatrace.android.callback.Callback). The
// agent would time the requests; here the calls only pass through to the real connection.
package com.dynatrace.android.callback;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class Callback {
    private Callback() {
    }

    public static void onCreate(Application application) {
    }

    public static void openConnection(URLConnection connection) {
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }
}
