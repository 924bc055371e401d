// Stand-in for com.baidu.megapp.PluginPaths (outside SDK).
package com.baidu.megapp;

public class PluginPaths {
}
