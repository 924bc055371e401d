// Stand-in for com.baidu.wallet.base.controllers.PasswordController (outside SDK).
package com.baidu.wallet.base.controllers;

public class PasswordController {
}
