/*
 * Validates the count and amount typed for a red packet and formats money values.
 * validateMultiInput and validateSingleInput parse the strings, check them against limits and
 * return an LmResult whose resultCode holds the last rule broken. Blank input counts as valid per
 * field but never makes the result complete. The rounding helpers cut amounts to two decimal
 * places toward zero through BigDecimal, and logSamples runs validateSingleInput over fixed
 * strings and logs each code.
 */
package com.baidu.hi.luckymoney;

import androidx.annotation.NonNull;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class LuckyMoneyUtil {

    public static final String TAG = "LuckyMoneyUtil";

    public static List<LuckyMoneyDetailsItem> toList(LuckyMoneyDetailsItem[] items) {
        // Copies the array into a new list sized to it; a null array throws.
        List<LuckyMoneyDetailsItem> temp = new ArrayList<>(items.length);
        Collections.addAll(temp, items);
        return temp;
    }

    /**
     * Outcome of a validation: count and money hold the parsed values, or zero when blank;
     * countValid and moneyValid flag each field; valid is true only when both fields are filled in
     * and pass.
     */
    public static class LmResult {
        public int resultCode;
        public int count;
        public float money;
        public boolean countValid;
        public boolean moneyValid;
        public boolean valid;

        /**
         * Starts as RESULT_OK with both fields valid, so only failing checks need to set anything.
         */
        public LmResult() {
            resultCode = RESULT_OK;
            countValid = true;
            moneyValid = true;
            valid = false;
        }

        @Override
        public String toString() {
            return "LMResult [resultCode=" + resultCode + ", num=" + count + ", money=" + money + "]";
        }
    }

    /**
     * Codes stored in LmResult.resultCode. The validators never set RESULT_NONE or RESULT_ERROR;
     * logSamples reports RESULT_ERROR for text that fails to parse.
     */
    public static final int RESULT_NONE = -1;
    public static final int RESULT_ERROR = -2;
    public static final int RESULT_OK = 0;
    public static final int RESULT_MONEY_TOO_LARGE = 1;
    public static final int RESULT_MONEY_TOO_SMALL = 2;
    public static final int RESULT_TOTAL_TOO_LARGE = 3;
    public static final int RESULT_TOTAL_TOO_SMALL = 4;
    public static final int RESULT_AVERAGE_TOO_SMALL = 5;
    public static final int RESULT_RATIO_TOO_LARGE = 6;
    public static final int RESULT_COUNT_TOO_LARGE = 7;
    public static final int RESULT_COUNT_TOO_SMALL = 8;
    public static final int MAX_RATIO = 200;
    public static final float MIN_AMOUNT = 0.01f;

    /**
     * Both patterns match the empty string and a bare sign, and DECIMAL_PATTERN also matches
     * several dots such as "1.1.1", so a match does not mean the number parsers will succeed.
     */
    public static final Pattern INTEGER_PATTERN = Pattern.compile("^[-\\+]?[\\d]*$");
    public static final Pattern DECIMAL_PATTERN = Pattern.compile("^[-\\+]?[.\\d]*$");

    public static boolean isAverageEnough(int num, float money, float threshold) {
        // Float division, so the count must be positive. Example: 1.00 over 100 people gives 0.01,
        // which meets a 0.01 threshold.
        return money / num >= threshold;
    }

    public static boolean isRatioOk(float num, float money) {
        // Passes when the average per person is at most MAX_RATIO: 400 over 2 is 200 and passes;
        // 500 over 2 is 250 and fails.
        return money / num <= MAX_RATIO ? true : false;
    }

    public static boolean isDecimal(String str) {
        return DECIMAL_PATTERN.matcher(str).matches();

    }

    public static boolean isInteger(String str) {
        return INTEGER_PATTERN.matcher(str).matches();
    }

    /**
     * 保留两位小数，向下舍位， float
     */
    public static float roundDownFloat(float momey) {
        // Going through Float.toString keeps the digits the float prints, so 1.239f truncates to
        // 1.23. The result is turned back into a float and may not be exact.
        BigDecimal decimal = new BigDecimal(Float.toString(momey));
        decimal = decimal.setScale(2, RoundingMode.DOWN);
        return decimal.floatValue();
    }

    public static float parseCents(String moneyStr) {
        // Same truncation toward zero from a string: "12.349" gives 12.34; text that is not a
        // number throws NumberFormatException.
        BigDecimal decimal = new BigDecimal(moneyStr);
        decimal = decimal.setScale(2, RoundingMode.DOWN);
        return decimal.floatValue();
    }

    public static String formatCurrency(String money) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        // Truncates to two places, then formats with the China locale currency format, so "3.456"
        // shows as 3.45 with the currency sign.
        return format.format(new BigDecimal(money).setScale(2, RoundingMode.DOWN));
    }

    public static final int MAX_TOTAL = 20000;

    @NonNull
    public static LmResult validateMultiInput(String countStr, String moneyStr,
                                              int maxCount, float minAmount, int maxTotal) {
        int count = 0;
        float money = 0f;
        LmResult result = new LmResult();

        // A blank count is not flagged; count stays 0 and the result cannot become valid.
        if (StringCheckUtils.isNullOrBlankText(countStr)) {
            result.countValid = true;
        } else {
            count = Integer.parseInt(countStr);
            if (count <= 0) {
                result.countValid = false;
                result.resultCode = RESULT_COUNT_TOO_SMALL;
            } else if (count > maxCount) {
                result.countValid = false;
                result.resultCode = RESULT_COUNT_TOO_LARGE;
            } else {
                result.countValid = true;
            }
        }

        if (StringCheckUtils.isNullOrBlankText(moneyStr)) {
            result.moneyValid = true;
        } else if (".".equals(moneyStr)) {
            // A lone dot is flagged invalid but leaves resultCode as it was.
            result.moneyValid = false;
        } else {
            if (".".startsWith(moneyStr)) {
                moneyStr = "0" + moneyStr;
            }
            // No rounding is applied, so the amount may carry more than two decimal places.
            money = Float.parseFloat(moneyStr);
            if (money < minAmount) {
                result.moneyValid = false;
                result.resultCode = RESULT_TOTAL_TOO_SMALL;
            } else if (money > maxTotal) {
                result.moneyValid = false;
                result.resultCode = RESULT_TOTAL_TOO_LARGE;
            } else {
                result.moneyValid = true;
            }
        }

        // Runs only when both fields are filled in and valid, so count is at least 1. With
        // minAmount 0.01, 2 people and 0.01 fail the average check; 2 people and 500 fail the
        // ratio check at 250 each.
        if (result.countValid && result.moneyValid
            && StringCheckUtils.isNonBlankString(countStr)
            && StringCheckUtils.isNonBlankString(moneyStr)) {
            // 平均金额不得小于最小金额
            if (!isAverageEnough(count, money, minAmount)) {
                result.resultCode = RESULT_AVERAGE_TOO_SMALL;
                result.moneyValid = false;
            }

            // 平均金额不得大于200
            if (!isRatioOk(count, money)) {
                result.resultCode = RESULT_RATIO_TOO_LARGE;
                result.moneyValid = false;
            }
        }

        // Needs both flags and non-blank text, so a blank field keeps valid false even though its
        // own flag is true.
        if (result.countValid && result.moneyValid
            && StringCheckUtils.isNonBlankString(countStr)
            && StringCheckUtils.isNonBlankString(moneyStr)) {
            result.valid = true;
        }

        // Parsed values are stored even when a check failed; blank fields report 0.
        result.money = money;
        result.count = count;
        return result;
    }

    public static final int MAX_COUNT = 100;
    public static final int MAX_SINGLE = 500;

    public static LmResult validateSingleInput(String moneyStr, int maxTotal) {
        // Count is fixed at 1. The amount must lie between MIN_AMOUNT and maxTotal: "0.005" gives
        // RESULT_MONEY_TOO_SMALL, and "210" with maxTotal 200 gives RESULT_MONEY_TOO_LARGE.
        int count = 1;
        float money = 0f;
        LmResult result = new LmResult();

        // 单人红包默认金额未输入时，认为是合法的
        if (StringCheckUtils.isNullOrBlankText(moneyStr)) {
                result.moneyValid = true;
        } else if (".".equals(moneyStr)) {
            result.moneyValid = false;
        } else {
            // 处理".99"，".66"这样的数字
            if (moneyStr.startsWith(".")) {
                moneyStr = "0" + moneyStr;
            }
            money = Float.parseFloat(moneyStr);
            if (money < MIN_AMOUNT) {
                result.moneyValid = false;
                result.resultCode = RESULT_MONEY_TOO_SMALL;
            } else if (money > maxTotal) {
                result.moneyValid = false;
                result.resultCode = RESULT_MONEY_TOO_LARGE;
            } else {
                result.moneyValid = true;
            }
        }
        // Valid only when text was entered and passed the checks.
        if (result.moneyValid && StringCheckUtils.isNonBlankString(moneyStr)) {
            result.valid = true;
        }
        result.money = money;
        result.count = count;
        return result;
    }

    public static void logSamples(){
        // Each sample is run with the stored single-packet limit. Text that Float.parseFloat
        // rejects, such as "1.1.1" or "h", is logged as RESULT_ERROR.
        String[] samples = new String[]{"210", "-1", "0", "1", "1.1", "+1.1", "+01.1", "1.1.1", "200", "200.0", "+200", "+0200", "h", "号"};
        int maxTotal = PreferenceUtil.getLuckyMoneyMaxSingleMoney();
        for (String sample : samples){
            try {
                LogUtil.i(TAG, sample + " 单人红包是否合法：" + validateSingleInput(sample, maxTotal).resultCode);
            } catch (NumberFormatException e) {
                LogUtil.i(TAG, sample + " 单人红包是否合法：" + RESULT_ERROR);
            }
        }
    }

}
