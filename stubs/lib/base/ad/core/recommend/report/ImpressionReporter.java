// Stands in for the app-recommendation ad service's impression tracking: each URL is only logged.
package lib.base.ad.core.recommend.report;

import lib.base.framework.utils.log.Logger;

public enum ImpressionReporter {
    INSTANCE;

    public void report(String url, String tag) {
        Logger.info("impression", url, tag);
    }
}
