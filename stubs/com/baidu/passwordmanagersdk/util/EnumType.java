// Stand-in for com.baidu.passwordmanagersdk.util.EnumType (outside SDK).
package com.baidu.passwordmanagersdk.util;

public class EnumType {
}
