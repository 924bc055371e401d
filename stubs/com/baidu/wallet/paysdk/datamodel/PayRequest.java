// Stand-in for com.baidu.wallet.paysdk.datamodel.PayRequest (wallet SDK): the order being paid, where it
// comes from, its price and the discounts chosen for it. What is left to pay is the order's price less
// the discounts chosen.
package com.baidu.wallet.paysdk.datamodel;

public class PayRequest implements java.io.Serializable {
    public String mSpNO;
    public String mOrderNo;
    public String mGoodName;
    private String payFrom;
    private PayPrice payPrice;
    private CalcPaymentResponse calcPayment;

    public static class PayPrice implements java.io.Serializable {
        /** In fen. */
        public String easyPayAmount;
        public String balancePayAmount;
        public String creditPayAmount;
    }

    public String getRequestId() {
        return "key_pay_request";
    }

    public void setPayFrom(String from) {
        payFrom = from;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public PayPrice getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(PayPrice price) {
        payPrice = price;
    }

    public CalcPaymentResponse getCalcPayment() {
        return calcPayment;
    }

    public void setCalcPayment(CalcPaymentResponse calc) {
        calcPayment = calc;
    }

    public boolean hasDiscountOrCoupon() {
        return calcPayment != null
                && ((calcPayment.coupon_list != null && calcPayment.coupon_list.length > 0)
                || (calcPayment.activity_list != null && calcPayment.activity_list.length > 0));
    }

    /** The order amount (fen) less the chosen discounts, never below zero. */
    public String getNeedToPayAmount() {
        long total = calcPayment == null ? 0 : parse(calcPayment.total_amount);
        if (calcPayment != null) {
            total -= chosen(calcPayment.coupon_list) + chosen(calcPayment.activity_list);
        }
        return String.valueOf(Math.max(total, 0));
    }

    private static long chosen(com.baidu.wallet.base.datamodel.PayData.BaseDiscount[] list) {
        long sum = 0;
        if (list != null) {
            for (com.baidu.wallet.base.datamodel.PayData.BaseDiscount d : list) {
                if (d != null && d.getSelected()) {
                    sum += parse(d.discount_amount);
                }
            }
        }
        return sum;
    }

    private static long parse(String fen) {
        try {
            return fen == null ? 0 : Long.parseLong(fen.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
