package lib.base.function.page;

/**
 * 标记接口：应用列表类页面
 */
public interface AppListPage {
}
