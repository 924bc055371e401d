// Stand-in for com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse (wallet SDK): the user's
// wallet as the server describes it (account, balance, ways to pay). The stand-in's fields are never
// encrypted, so decrypting leaves them as they are.
package com.baidu.wallet.paysdk.datamodel;

public class DirectPayContentResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public UserData user;
    public PayData pay;

    public static class UserData implements java.io.Serializable {
        public String login_name;
        public String stark_auth_msg;
        public String stark_balance_msg;
        public int stark_account_level;
        public int auth_status;
        /** "1" when the user has set a mobile pay password. */
        public String has_mobile_pwd;
        /** Cash back received so far, in fen, and the words put before it. */
        public String total_cashback;
        public String total_cashback_prefix;
        public Account account;

        public boolean hasMobilePwd() {
            return "1".equals(has_mobile_pwd);
        }

        public String getTotalBackContent() {
            if (total_cashback == null || total_cashback.isEmpty()) {
                return "";
            }
            return (total_cashback_prefix == null ? "" : total_cashback_prefix)
                    + com.baidu.wallet.core.utils.StringUtils.fen2Yuan(total_cashback);
        }

        public void decrypt() {
        }
    }

    public static class Account implements java.io.Serializable {
        public String can_amount;
        public String virtual_amount;
        public String recv_create_time;
    }

    public static class PayData implements java.io.Serializable {
        public EasyPay easypay;
    }

    public static class EasyPay implements java.io.Serializable {
        public O2OBankInfo[] bind_card_arr;

        public void decrypt() {
        }
    }

    @Override
    public boolean checkResponseValidity() {
        return user != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
