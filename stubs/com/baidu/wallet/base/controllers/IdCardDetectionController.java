// Stand-in for com.baidu.wallet.base.controllers.IdCardDetectionController (wallet SDK).
package com.baidu.wallet.base.controllers;

public interface IdCardDetectionController {

    public interface IIdCardDetectionListener {
        void onDetectOK(android.os.Bundle bundle);

        void onDetectFailed(int errCode, String errMsg);
    }
}
