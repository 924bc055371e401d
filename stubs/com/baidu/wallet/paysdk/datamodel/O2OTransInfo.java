// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OTransInfo (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.paysdk.datamodel;

public class O2OTransInfo {
}
