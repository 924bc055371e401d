/*
 * Collects every c:ser under the given chart element as a StringSeries and packs them into a pie
 * ChartScript that render() writes out. The constructor fixes chartType to Pie, and buildScript
 * runs at the end of parseElement with the containerId set beforehand. The pie writer ignores the
 * categories computed here and uses only the first value of each series.
 */
package com.baidu.hi.office.model.excelx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import excel.html.StringSeries;

public class PieChart extends ChartBase {
    public final List<StringSeries> seriesList = new ArrayList<StringSeries>();

    public PieChart() {
        chartType = ChartScript.ChartType.Pie;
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
        
        Map<String, List<String>> scriptSeries = new LinkedHashMap<>();
        // Each entry becomes one slice. A repeated series name keeps its first slice position but
        // takes the later values.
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
