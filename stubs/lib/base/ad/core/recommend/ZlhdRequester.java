// Stands in for the app-recommendation ad service's client: the service can't be had here, so it
// recommends nothing.
package lib.base.ad.core.recommend;

import java.util.ArrayList;
import java.util.List;

import lib.base.ad.core.ZlhdAppInfo;

public class ZlhdRequester {

    public static List<ZlhdPackage> requestPackages(int limit, String key, String tag) {
        return new ArrayList<>();
    }

    public static List<ZlhdAppInfo> requestApps(List<String> packages, String key, String tag, boolean force) {
        return new ArrayList<>();
    }

    public static void filterApps(List<ZlhdAppInfo> apps) {
    }
}
