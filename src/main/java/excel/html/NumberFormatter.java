/*
 * Formats a raw cell value string by number format id. General values get two decimals, and the
 * two percent ids multiply by 100 and append a percent sign. Input that does not parse as a
 * double, and any other id, comes back unchanged.
 */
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
        double value = 0.0;

        // Examples with the default locale's symbols: general 3.14159 gives 3.14; id 9 with 0.256
        // gives 26%; id 10 with 0.256 gives 25.60%; general abc gives abc.
        switch (fmtId) {
            case FORMAT_GENERAL:
                format = "0.00";
                try {
                    value = Double.parseDouble(sourceValue);
                    formatter.applyPattern(format);
                    return formatter.format(value);
                } catch (Exception ex) {
                    return sourceValue;
                }

            case FORMAT_PERCENT:
                try {
                    value = Double.parseDouble(sourceValue);
                } catch (Exception ex) {
                    return sourceValue;
                }
                format = "0";
                formatter.applyPattern(format);
                return formatter.format(100.0 * value) + "%";

            case FORMAT_PERCENT_2DP:
                try {
                    value = Double.parseDouble(sourceValue);
                } catch (Exception ex) {
                    return sourceValue;
                }
                format = "0.00";
                formatter.applyPattern(format);
                return formatter.format(100.0 * value) + "%";

            default:
                break;
        }

        return sourceValue;
    }

}
