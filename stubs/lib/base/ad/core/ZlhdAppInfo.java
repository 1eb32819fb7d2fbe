// Stands in for the app-recommendation ad service's app record (used with ZlhdRequester).
package lib.base.ad.core;

import java.util.ArrayList;
import java.util.List;

public class ZlhdAppInfo {
    public String packageName;
    public String appName;
    public String description;
    public String downloadStartUrl;
    public String downloadFinishUrl;
    public String installFinishUrl;
    public List<String> impressionUrls = new ArrayList<>();
    public Icon icon = new Icon();
    public List<Apk> apks = new ArrayList<>();

    public static class Icon {
        public String url;
    }

    public static class Apk {
        public ApkFile file = new ApkFile();
        public long size;
        public String md5;
    }

    public static class ApkFile {
        public String url;
    }
}
