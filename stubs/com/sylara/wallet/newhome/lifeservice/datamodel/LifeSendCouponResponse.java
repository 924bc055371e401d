// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.LifeSendCouponResponse (outside SDK).
package com.sylara.wallet.newhome.lifeservice.datamodel;

public class LifeSendCouponResponse {
}
