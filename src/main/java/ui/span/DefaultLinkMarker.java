package ui.span;

/**
 * 默认的标记
 */
public class DefaultLinkMarker implements LinkMarker {
}
