// Stand-in for com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.scancode.datamodel;

public class GetPayTypeInfoResponse {
}
