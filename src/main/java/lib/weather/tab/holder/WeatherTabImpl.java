package lib.weather.tab.holder;

/**
 * 天气模块的实现（本应用不带）
 */
public abstract class WeatherTabImpl extends WeatherTabHolder {
}
