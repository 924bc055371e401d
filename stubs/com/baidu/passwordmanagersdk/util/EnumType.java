// Stand-in for com.baidu.passwordmanagersdk.util.EnumType (password manager SDK): the events its pages
// report.
package com.baidu.passwordmanagersdk.util;

public enum EnumType {
    normalResetPin,
    decryptSucSubmit
}
