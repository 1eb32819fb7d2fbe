/*
 * Chain of push tasks run back to front: execute first runs the whole tail, then handles its own
 * step with the tail's verdict, and that result becomes its return value.
 */
package support.cleaner.app.business.push.task;

/**
 * 本地推送的职责链：每个任务先让链上后面的任务执行，再按它们是否放行做自己的事
 */
public abstract class PushTask {
    public PushTask next;

    /** 返回本次推送是否放行 */
    public boolean execute() {
        // The last link sees true, so the chain starts out allowed.
        boolean allowed = next == null || next.execute();
        return handle(allowed);
    }

    public abstract boolean handle(boolean allowed);
}
