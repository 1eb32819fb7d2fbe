/*
 * Mutable cursor shared with ScrollerListener: the highest position already reported, or -1 before
 * any.
 */
package lib.main.app.scroll;

/**
 * 记下列表已露出到第几个位置
 */
public class ScrollTracker {
    public int lastShownPosition = -1;
}
