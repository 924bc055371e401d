package com.baidu.hi.voice.flutter.util;

/**
 * Tags the kind of a value; Number covers every numeric type.
 */
public enum  ObjectType{
    Null,           //空
    Boolean,        //Boolean
    Number,         //所有类型的数值
    String,         //String
    Map,            //Map
    Array,          //数组
    Byte            //字节码
}
