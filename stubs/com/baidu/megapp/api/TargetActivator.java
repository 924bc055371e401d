// Stand-in for com.baidu.megapp.api.TargetActivator (outside SDK).
package com.baidu.megapp.api;

public class TargetActivator {
}
