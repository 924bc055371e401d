/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.baidu.hi.widget.selectedview.Interface;

public interface ISelectableContainer {
}
