/*
 * Writes log lines to android.util.Log. Every named entry point joins its varargs into one
 * space-separated string and passes it, with a fixed Level, to log(Level, ...), the only method
 * that calls Log.println. The short and long names at one level (d, debug, log, print) behave
 * identically.
 */
package lib.base.framework.utils.log;

import android.util.Log;

/**
 * 日志, 写到 android.util.Log; 多个消息参数以空格连接
 */
public class Logger {

    /**
     * Maps each level to the android.util.Log priority handed to Log.println.
     */
    public enum Level {
        DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static void d(String tag, Object... msg) {
        log(Level.DEBUG, tag, join(msg), null);
    }

    public static void debug(String tag, Object... msg) {
        log(Level.DEBUG, tag, join(msg), null);
    }

    public static void log(String tag, Object... msg) {
        log(Level.DEBUG, tag, join(msg), null);
    }

    public static void print(String tag, Object... msg) {
        log(Level.DEBUG, tag, join(msg), null);
    }

    public static void info(String tag, Object... msg) {
        log(Level.INFO, tag, join(msg), null);
    }

    public static void w(String tag, Object... msg) {
        log(Level.WARN, tag, join(msg), null);
    }

    public static void warn(String tag, Object... msg) {
        log(Level.WARN, tag, join(msg), null);
    }

    public static void error(String tag, Object... msg) {
        log(Level.ERROR, tag, join(msg), null);
    }

    public static void exception(String tag, Throwable throwable) {
        // The message is the throwable's own text, and log then appends its stack trace on the
        // next line.
        log(Level.ERROR, tag, String.valueOf(throwable), throwable);
    }

    public static void log(Level level, String tag, String msg, Throwable throwable) {
        // Without a throwable the message is printed as is; with one, the stack trace follows
        // after a newline.
        Log.println(level.priority, tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
    }

    private static String join(Object[] msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            // A space goes before every element but the first, so join of "a" and 1 gives "a 1";
            // if the first element prints as an empty string, the second gets no leading space.
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }
}
