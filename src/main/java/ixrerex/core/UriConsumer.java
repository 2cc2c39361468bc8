/*
 * Implementations take a Uri and return a boolean result.
 */
package ixrerex.core;

import android.net.Uri;

public interface UriConsumer {

	boolean consume(Uri uri);

}
