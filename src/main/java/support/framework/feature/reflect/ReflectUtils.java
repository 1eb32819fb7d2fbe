/*
 * Calls a public method by class and method name through reflection; any failure, such as a
 * missing class or method or a thrown exception, prints a stack trace and returns null.
 */
package support.framework.feature.reflect;

public class ReflectUtils {

    /** 按类名找公开方法并在 target 上调用；找不到或出错时返回 null */
    public static Object invoke(String className, String methodName, Object target, Class<?>[] types, Object... args) {
        try {
            // For a static method, pass null as target; a void method or one returning null also
            // gives null, so null on its own does not mean failure.
            return Class.forName(className).getMethod(methodName, types).invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
