/*
 * Reads a bar chart's direction and series from a chart XML element and packs them into a
 * ChartScript that render() writes out. parseElement records whether c:barDir says "col", collects
 * every c:ser under the element as a StringSeries, then calls buildScript. containerId must be set
 * before parseElement, because buildScript copies it into the script at that moment.
 */
package com.baidu.hi.office.model.excelx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import excel.html.StringSeries;

public class BarChart extends ChartBase {
    public final List<StringSeries> seriesList = new ArrayList<StringSeries>();
    /**
     * Only an explicit val="col" sets this. A missing c:barDir or any other value leaves it false,
     * and the chart is written as horizontal bars.
     */
    public boolean columnBased = false;
    
    @Override
    public String render() throws Exception {
        return script!=null ? script.toScript() : "";
    }

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;
        nodes = element.getElementsByTagName("c:barDir");
        if (nodes.getLength() > 0) {
            current = (Element)nodes.item(0);
            String value = current.getAttribute("val");
            if ("col".equals(value)) {
                columnBased = true;
            }
        }
        
        nodes = this.element.getElementsByTagName("c:ser");
        for (int i = 0; i < nodes.getLength(); i++) {
            current = (Element)nodes.item(i);
            StringSeries series = new StringSeries();
            series.parseElement(current);
            seriesList.add(series);
        }
        buildScript();
    }

    /**
     * Nothing is cleared: calling parseElement again appends to seriesList instead of replacing
     * it.
     */
    @Override
    public void reset() {
        
    }
    
    public void buildScript() {
        // Example: barDir val="col" gives Bar, which toScript writes as a Highcharts 'column'
        // chart. Anything else gives BasicBar, written as type 'bar'.
        if (columnBased) {
            chartType = ChartScript.ChartType.Bar;
        } else {
            chartType = ChartScript.ChartType.BasicBar;
        }
        
        // Categories come from the first series only. With no series they stay null, and the
        // writers then emit an empty category array.
        List<String> categories = null;
        if (seriesList.size() > 0) {
            categories = seriesList.get(0).joinRows();
        }
        
        // Series keep document order. A repeated name keeps its first position but takes the later
        // series' values.
        Map<String, List<String>> scriptSeries = new LinkedHashMap<>();
        for (int i = 0; i < seriesList.size(); i++) {
            StringSeries ss = seriesList.get(i);
            scriptSeries.put(ss.getName(),ss.getValues());
        }
        
        script = new ChartScript.ChartScriptBuilder().setContainerId(containerId)
                .setCategories(categories)
                .setSeries(scriptSeries)
                .setChartType(chartType)
                .build();
    }
}
