// Stands in for the app-recommendation ad service's package entry.
package lib.base.ad.core.recommend;

public class ZlhdPackage {
    public String packageName;
}
