/*
 * One shared holder of the premium ad mode; mode starts at 0, and getMode returns it unchanged.
 */
package lib.main.ad.premium;

/**
 * 优质广告模式，1 为优质模式
 */
public class AdPremiumManager {
    public static final AdPremiumManager instance = new AdPremiumManager();

    public int mode;

    public static AdPremiumManager getInstance() {
        return instance;
    }

    public int getMode() {
        return mode;
    }
}
