/*
 * Receives the loaded toolbox list, sets the fragment's hide flag, then replaces the adapter data
 * with the list. The flag is set before setNewData, so it is already true when the new list
 * reaches the adapter.
 */
package lib.cleaner.app.home.callback;

import com.galneto.cleaner.home.fragment.ToolBoxFragment;

import java.util.List;

import io.reactivex.functions.Consumer;
import lib.cleaner.app.home.toolbox.ToolboxItem;

/**
 * 工具箱列表加载完成：交给列表显示，之后每次 resume 按受限模式和开关去掉对应项目
 */
public class ToolboxObserver implements Consumer<List<ToolboxItem>> {
    public final ToolBoxFragment fragment;

    public ToolboxObserver(ToolBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<ToolboxItem> items) {
        fragment.shouldHideItems = true;
        fragment.toolboxAdapter.setNewData(items);
    }
}
