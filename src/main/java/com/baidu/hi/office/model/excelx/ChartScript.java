/*
 * Holds the data of one chart and writes it as an HTML script block that calls the Highcharts
 * jQuery plugin on the element whose id is containerId. ChartScriptBuilder collects the id, type,
 * category labels and a name-to-values series map, and build copies them into a new instance.
 * toScript checks that the required fields are present and dispatches on chartType to one of four
 * writers. All four share the same escaping of labels and the same filtering of data values into
 * number literals.
 */
package com.baidu.hi.office.model.excelx;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ChartScript {

    /**
     * Bar is written as a vertical column chart and BasicBar as a horizontal bar chart. The value
     * named ChartType has no writer and yields an empty script.
     */
    public static enum ChartType {
        Bar,Line,Pie,ChartType,BasicBar
    }

    public static class ChartScriptBuilder {
        public String containerId;
        public ChartType chartType = null;
        public List<String> categories = null;
        public Map<String,List<String>> series = null;
        public ChartScriptBuilder() {

        }

        /**
         * The instance receives the same list and map references the builder holds, so later
         * changes to them show up in the output.
         */
        public ChartScript build() {
            ChartScript chartScript = new ChartScript();
            chartScript.containerId = containerId;
            chartScript.chartType = chartType;
            chartScript.categories = categories;
            chartScript.series = series;
            return chartScript;
        }

        /**
         * Keys become series names and each list becomes that series' data points, in the map's
         * iteration order.
         */
        public ChartScriptBuilder setSeries(Map<String,List<String>> series){
            this.series = series;
            return this;
        }

        public ChartScriptBuilder setContainerId(String containerId) {
            this.containerId = containerId;
            return this;
        }

        public ChartScriptBuilder setChartType(ChartType chartType) {
            this.chartType = chartType;
            return this;
        }

        public ChartScriptBuilder setCategories(List<String> categories) {
            this.categories = categories;
            return this;
        }
    }

    public ChartType chartType;
    public List<String> categories;
    public Map<String,List<String>> series;
    public String containerId;

    public ChartScript() {

    }

    // Escapes text placed inside a single-quoted script string
    private static String escapeScriptString(String text) {
        // A null label returns null, which StringBuilder.append writes as the text null inside the
        // quotes.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. Example: a'b becomes a\'b. Turning < into \x3c keeps text such as
        // </script> from ending the surrounding script tag.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("<", "\\x3c");
    }

    /**
     * Accepts an optional minus sign, then digits with an optional decimal point or a
     * leading-point fraction, then an optional exponent. 12, -3.5, 5., .5 and 1e3 match; +5, 1,000
     * and 12% do not.
     */
    private static final Pattern NUMBER_LITERAL =
            Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    // Writes a data value as a script number literal, or null when it is not numeric
    private static String toScriptNumber(String value) {
        if (value == null) {
            return "null";
        }
        String trimmed = value.trim();
        // A blank value writes nothing, leaving only the separating comma for that slot. Example:
        // values 1, blank, 2 give data:[1,,2,].
        if (trimmed.isEmpty()) {
            return "";
        }
        // Only a whole-string match passes through, trimmed: " 7 " gives 7, while "n/a" gives the
        // literal null.
        return NUMBER_LITERAL.matcher(trimmed).matches() ? trimmed : "null";
    }

    /**
     * Writes a chart of type 'bar' with the category labels on the x axis. Every category and data
     * value is followed by a comma, including the last one.
     */
    public final String toHorizontalBarScript() {
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("<script>\n");
        scriptBuilder.append("$(function () {\n");
        scriptBuilder.append("$('#");
        scriptBuilder.append(containerId);
        scriptBuilder.append("').highcharts({\n");
        scriptBuilder.append("chart: {\n type: 'bar'\n},\n");
        scriptBuilder.append("title: {\ntext: ''\n},");

        scriptBuilder.append("xAxis: {\n");
        scriptBuilder.append("categories:[");
        for(int i = 0; categories!=null && i<categories.size(); i++) {
            scriptBuilder.append("'");
            scriptBuilder.append(escapeScriptString(this.categories.get(i)));
            scriptBuilder.append("',");
        }
        scriptBuilder.append("]\n");
        scriptBuilder.append("},\n");
        scriptBuilder.append("yAxis: {\ntitle: {\ntext: ''\n}\n},");
        scriptBuilder.append(LEGEND_OPTIONS);

        scriptBuilder.append("series: [\n");
        // A null series map throws NullPointerException here; toScript rules this out before
        // calling. A null value list for a key also throws.
        for(String name:series.keySet()) {
            scriptBuilder.append("{ name:'");
            scriptBuilder.append(escapeScriptString(name));
            scriptBuilder.append("',\n");
            scriptBuilder.append("data:[");
            List<String> itemValues = series.get(name);
            for(int i=0; i<itemValues.size(); i++) {
                scriptBuilder.append(toScriptNumber(itemValues.get(i)));
                scriptBuilder.append(",");
            }
            scriptBuilder.append("]\n");
            scriptBuilder.append("},\n");
        }
        scriptBuilder.append("]");
        scriptBuilder.append("});\n");
        scriptBuilder.append("});\n");
        scriptBuilder.append("</script>\n");
        return scriptBuilder.toString();
    }

    /**
     * Same layout as the horizontal writer, except that it uses type 'column' and inserts
     * TOOLTIP_COLUMN_OPTIONS before the legend.
     */
    public final String toColumnScript() {
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("<script>\n");
        scriptBuilder.append("$(function () {\n");
        scriptBuilder.append("$('#");
        scriptBuilder.append(containerId);
        scriptBuilder.append("').highcharts({\n");
        scriptBuilder.append("chart: {\n type: 'column'\n},\n");
        scriptBuilder.append("title: {\ntext: ''\n},");

        scriptBuilder.append("xAxis: {\n");
        scriptBuilder.append("categories:[");
        for(int i = 0; categories!=null && i<categories.size(); i++) {
            scriptBuilder.append("'");
            scriptBuilder.append(escapeScriptString(this.categories.get(i)));
            scriptBuilder.append("',");
        }
        scriptBuilder.append("]\n");
        scriptBuilder.append("},\n");
        scriptBuilder.append("yAxis: {\ntitle: {\ntext: ''\n}\n},");
        scriptBuilder.append(TOOLTIP_COLUMN_OPTIONS);
        scriptBuilder.append(LEGEND_OPTIONS);

        scriptBuilder.append("series: [\n");
        for(String name:series.keySet()) {
            scriptBuilder.append("{ name:'");
            scriptBuilder.append(escapeScriptString(name));
            scriptBuilder.append("',\n");
            scriptBuilder.append("data:[");
            List<String> itemValues = series.get(name);
            for(int i=0; i<itemValues.size(); i++) {
                scriptBuilder.append(toScriptNumber(itemValues.get(i)));
                scriptBuilder.append(",");
            }
            scriptBuilder.append("]\n");
            scriptBuilder.append("},\n");
        }
        scriptBuilder.append("]");
        scriptBuilder.append("});\n");
        scriptBuilder.append("});\n");
        scriptBuilder.append("</script>\n");
        return scriptBuilder.toString();
    }

    /**
     * Writes no chart block, so the series type is left to the plugin's default. Otherwise it
     * matches the other category-based writers.
     */
    public final String toLineScript() {
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("<script>\n");
        scriptBuilder.append("$(function () {\n");
        scriptBuilder.append("$('#");
        scriptBuilder.append(containerId);
        scriptBuilder.append("').highcharts({\n");
        scriptBuilder.append("title: {\ntext: ''\n},");

        scriptBuilder.append("xAxis: {\n");
        scriptBuilder.append("categories:[");
        for(int i = 0; categories!=null && i<categories.size(); i++) {
            scriptBuilder.append("'");
            scriptBuilder.append(escapeScriptString(this.categories.get(i)));
            scriptBuilder.append("',");
        }
        scriptBuilder.append("]\n");
        scriptBuilder.append("},\n");
        scriptBuilder.append("yAxis: {\ntitle: {\ntext: ''\n}\n},");
        scriptBuilder.append(LEGEND_OPTIONS);

        scriptBuilder.append("series: [\n");
        for(String name:series.keySet()) {
            scriptBuilder.append("{ name:'");
            scriptBuilder.append(escapeScriptString(name));
            scriptBuilder.append("',\n");
            scriptBuilder.append("data:[");
            List<String> itemValues = series.get(name);
            for(int i=0; i<itemValues.size(); i++) {
                scriptBuilder.append(toScriptNumber(itemValues.get(i)));
                scriptBuilder.append(",");
            }
            scriptBuilder.append("]\n");
            scriptBuilder.append("},\n");
        }
        scriptBuilder.append("]");
        scriptBuilder.append("});\n");
        scriptBuilder.append("});\n");
        scriptBuilder.append("</script>\n");
        return scriptBuilder.toString();
    }

    /**
     * Ignores categories. Each series becomes one slice, named by its key and sized by its first
     * value only. This call is not wrapped in a jQuery ready callback, so it runs as soon as the
     * script tag is reached.
     */
    public final String toPieScript() {
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("<script>\n");
        scriptBuilder.append("$('#");
        scriptBuilder.append(containerId);
        scriptBuilder.append("').highcharts({\n");
        scriptBuilder.append("title: {\ntext: ''\n},");
        scriptBuilder.append(PIE_OPTIONS);
        scriptBuilder.append("series: [{\n");
        scriptBuilder.append("type:'pie',\n");
        scriptBuilder.append("data:[\n");
        for(String name:series.keySet()) {
            scriptBuilder.append("['");
            scriptBuilder.append(escapeScriptString(name)); 
            scriptBuilder.append("',");
            // An empty value list throws IndexOutOfBoundsException here.
            scriptBuilder.append(toScriptNumber(series.get(name).get(0)));
            scriptBuilder.append("],\n");
        }
        scriptBuilder.append("]\n");
        scriptBuilder.append("}]\n");
        scriptBuilder.append("});\n");
        scriptBuilder.append("</script>\n");
        return scriptBuilder.toString();
    }

    public String toScript() {
        // Returns an empty string instead of a partial script when the id, type or series map is
        // missing. Categories may be null because every writer guards that loop.
        if (containerId == null 
                || chartType == null 
                || series == null) {
            return "";
        }

        String script = "";
        switch(chartType){
            case Bar:
                script = toColumnScript();
                break;
            case BasicBar:
                script = toHorizontalBarScript();
                break;
            case Pie:
                script = toPieScript();
                break;
            case Line:
                script = toLineScript();
                break;
            // Reached only for ChartType.ChartType, which leaves the script empty.
            default:
                break;
        }
        
        return script;
    }
    /**
     * Appended only by toColumnScript. The tooltip is an HTML table with one row per series,
     * showing each value to one decimal.
     */
    public static final String TOOLTIP_COLUMN_OPTIONS = ""
        + "        tooltip: {\n"
        + "            headerFormat: '<span style=\"font-size:10px\">{point.key}</span><table><tbody>',\n"
        + "            pointFormat: '<tr><td style=\"color:{series.color};padding:0\">{series.name}: </td>' +\n"
        + "                '<td style=\"padding:0\"><b>{point.y:.1f}</b></td></tr>',\n"
        + "            footerFormat: '</tbody></table>',\n"
        + "            shared: true,\n"
        + "            useHTML: true\n"
        + "        },\n"
        + "        plotOptions: {\n"
        + "            column: {\n"
        + "                pointPadding: 0.2,\n"
        + "                borderWidth: 0\n"
        + "            }\n"
        + "        },\n"
        ;

    public static final String LEGEND_OPTIONS = ""
        + "        legend: {\n"
        + "            layout: 'vertical',\n"
        + "            align: 'right',\n"
        + "            verticalAlign: 'middle',\n"
        + "            borderWidth: 0\n"
        + "        },\n"
        ;
    /**
     * Used only by toPieScript. Tooltips and slice labels show each slice's share as a percentage
     * to one decimal.
     */
    public static final String PIE_OPTIONS = ""
        + "       tooltip: {\n" 
        + "    \t    pointFormat: '{series.name}: <b>{point.percentage:.1f}%</b>'\n"
        + "        },\n"
        + "        plotOptions: {\n"
        + "            pie: {\n"
        + "                dataLabels: {\n"
        + "                    format: '<b>{point.name}</b>: {point.percentage:.1f} %'\n"
        + "                }\n"
        + "            }\n"
        + "        },\n"
        ;
}
