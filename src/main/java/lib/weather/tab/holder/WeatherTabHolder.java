/*
 * Entry point for a weather tab. getInstance always returns null here, so callers must handle a
 * missing holder.
 */
package lib.weather.tab.holder;

import androidx.fragment.app.Fragment;

/**
 * 天气标签的入口；本应用不带天气模块，getInstance 返回 null，首页不显示天气标签
 */
public abstract class WeatherTabHolder {

    public interface WeatherTab {
        Fragment getFragment();

        void select(String city);

        boolean handleBack();
    }

    public static WeatherTabHolder getInstance() {
        return null;
    }
}
