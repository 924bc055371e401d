/*
 * Value kinds that ValueList.getType reports for its elements.
 */
package com.baidu.jallevan.utils;

public enum ObjectType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array,
  Byte
}
