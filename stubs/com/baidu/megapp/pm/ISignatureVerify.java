// Stand-in for com.baidu.megapp.pm.ISignatureVerify (outside SDK).
package com.baidu.megapp.pm;

public interface ISignatureVerify {
}
