/*
 * Callback that takes any number of arguments of any type in one send call.
 */
package com.baidu.jallevan.utils;

public interface VarargsCallback {
  void send(Object... args);
}
