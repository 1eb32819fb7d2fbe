/*
 * Turns a size into a display string by handing it to CommonUtils.toSizeString, always with true
 * as the second argument.
 */
package shared.text.format;

import core.sdk.framework.utils.CommonUtils;

public class SizeFormatter {

    public static String format(long size) {
        return CommonUtils.toSizeString(size, true);
    }
}
