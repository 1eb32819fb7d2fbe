package app.cleaner.core.business.safety.dialog;

/**
 * 安全结果页
 */
public interface SafetyResult {

    /**
     * 由结果页实现，标记它能接收修复后的结果
     */
    interface Callback {
    }
}
