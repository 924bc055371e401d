// Stand-in for com.baidu.passwordmanagersdk.util.EnumType (password manager SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.passwordmanagersdk.util;

public class EnumType {
}
