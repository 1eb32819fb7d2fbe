/*
 * Joins strings in order. No parts gives "", and a null part appends the text null.
 */
package app.support.text.util;

public class StringHelper {

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }
}
