/*
 * Immutable pair of a display name and the class name of the page it opens.
 */
package lib.cleaner.app.home.toolbox;

/**
 * 工具箱列表的一项：名称和要打开的页面（Activity 类名，见 IntentFactory）
 */
public class ToolboxItem {
    public final String name;
    public final String target;

    public ToolboxItem(String name, String target) {
        this.name = name;
        this.target = target;
    }
}
