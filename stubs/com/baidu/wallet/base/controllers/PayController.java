// Stand-in for com.baidu.wallet.base.controllers.PayController (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.base.controllers;

public class PayController {
}
