/*
 * Reports whether the CDN rate limit is exceeded by asking the download listener held in the
 * owner's apiCallSettings. When no listener is set, the result is false, so a missing listener
 * never blocks a call.
 */
package ixrerex.core;

import com.ixrerex.core.cdn.CDNDownloadListener;

public final class CdnRateLimitChecker extends com.ixrerex.core.network.RateLimitChecker {

    public final CdnConfigHolder owner;

    public CdnRateLimitChecker(CdnConfigHolder cdnConfigHolder) {
        this.owner = cdnConfigHolder;
    }

    @Override // com.ixrerex.core.network.RateLimitChecker
    public final boolean isRateLimitExceeded() throws IllegalAccessException, InstantiationException {
        CDNDownloadListener cdnDownloadListener = this.owner.apiCallSettings.getCdnDownloadListener();
        return cdnDownloadListener != null ? cdnDownloadListener.isRateLimitExceeded() : false;
    }
}
