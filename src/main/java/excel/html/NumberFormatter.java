package excel.html;

import java.text.DecimalFormat;

/**
 * 数字格式
 *
 */
public class NumberFormatter {

    // 一般
    public static final int FORMAT_GENERAL = 0;

    // 百分比
    public static final int FORMAT_PERCENT = 9;

    // 百分比两位小数
    public static final int FORMAT_PERCENT_2DP = 10;

    public static String formatValue(String sourceValue, int fmtId) {
        DecimalFormat formatter = new DecimalFormat();
        String format = null;
        float value = 0.0f;

        switch (fmtId) {
            case FORMAT_GENERAL:
                format = "0.00";
                try {
                    value = Float.parseFloat(sourceValue);
                    formatter.applyPattern(format);
                    return formatter.format(value);
                } catch (Exception ex) {
                    return sourceValue;
                }

            case FORMAT_PERCENT:
                value = Float.parseFloat(sourceValue);
                format = "0";
                formatter.applyPattern(format);
                return formatter.format(100.0f * value) + "%";

            case FORMAT_PERCENT_2DP:
                value = Float.parseFloat(sourceValue);
                format = "0.00";
                formatter.applyPattern(format);
                return formatter.format(100.0f * value) + "%";

            default:
                break;
        }

        return sourceValue;
    }

}
