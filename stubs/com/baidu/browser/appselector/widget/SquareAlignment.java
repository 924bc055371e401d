// Stand-in for com.baidu.browser.appselector.widget.SquareAlignment (browser kit: where the square progress view sits).
package com.baidu.browser.appselector.widget;

public enum SquareAlignment {
    TOP, CENTER, BOTTOM
}
