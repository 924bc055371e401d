/*
 * Collects every c:ser under the given chart element as a StringSeries and packs them into a line
 * ChartScript that render() writes out. The constructor fixes chartType to Line before any
 * parsing. buildScript runs at the end of parseElement and takes the category labels from the
 * first series and the name-to-values pairs from all series. containerId has to be set before
 * parseElement, since the script copies it then.
 */
package com.baidu.hi.office.model.excelx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import excel.html.StringSeries;

public class LineChart extends ChartBase {
    public final List<StringSeries> seriesList = new ArrayList<StringSeries>();

    public LineChart() {
        chartType = ChartScript.ChartType.Line;
    }

    @Override
    public String render() throws Exception {
        return script!=null ? script.toScript() : "";
    }

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;

        nodes = element.getElementsByTagName("c:ser");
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
        List<String> categories = null;
        if (seriesList.size() > 0) {
            categories = seriesList.get(0).joinRows();
        }
        
        // Series keep document order. A repeated name keeps its first position but takes the later
        // values.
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
