package lib.base.function.download.model;

/**
 * 推荐应用的来源类别
 */
public enum NecessaryType {
    // 装机必备
    ZJBB
}
