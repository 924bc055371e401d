package ui.span;

/**
 * 文本装饰的标记接口
 */
public interface LinkMarker {
}
