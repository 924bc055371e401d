package com.baidu.hi;

/**
 * Has no fields or methods and holds no state.
 */
public class ArHolderB{
}
