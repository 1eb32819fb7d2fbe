/*
 * Holds one shared Random instance for the whole app.
 */
package lib.common.framework.utils;

import java.util.Random;

public class NetUtils {

    /** 请求地址防缓存用的随机数 */
    public static final Random random = new Random();
}
