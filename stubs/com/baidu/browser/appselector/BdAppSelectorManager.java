// Stand-in for com.baidu.browser.appselector.BdAppSelectorManager (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.appselector;

public class BdAppSelectorManager {
}
