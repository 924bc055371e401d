// Stand-in for com.baidu.wallet.base.controllers.PayController (outside SDK).
package com.baidu.wallet.base.controllers;

public class PayController {
}
