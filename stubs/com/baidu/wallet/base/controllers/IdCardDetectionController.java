// Stand-in for com.baidu.wallet.base.controllers.IdCardDetectionController (outside SDK).
package com.baidu.wallet.base.controllers;

public interface IdCardDetectionController {
}
