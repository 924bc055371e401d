/*
 * Loads a chart part from the workbook archive and hands it to a concrete chart parser chosen by
 * the chart elements found inside. load parses the archive entry into a DOM and calls
 * parseElement. parseElement creates a BarChart, LineChart or PieChart as the delegate, passes on
 * containerId and lets it parse the same root element. render and reset forward to that delegate,
 * so callers set containerId first, then load or parseElement, then render.
 */
package com.baidu.hi.office.model.excelx;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import app.office.util.OfficeUtils;
import excel.html.XlsxNode;

public class ChartBase extends XlsxNode {
    /**
     * Set by parseElement to the chart that does the real work. It is not assigned when no bar,
     * line or pie element is found, and render then returns an empty string.
     */
    public ChartBase delegate;
    public ChartScript.ChartType chartType;
    public ChartScript script;
    /**
     * Written into the generated script as the target element id. Subclasses read it while
     * parsing, so it has to be set before then.
     */
    public String containerId;
    @Override
    public String render() throws Exception {
        return delegate!=null ? delegate.render() : "";
    }

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;

        // Checks run in the order bar, line, pie and stop at the first hit, so a chart holding
        // several kinds is parsed only as the first one. For elements parsed by load, the factory
        // is not made namespace aware, so the literal prefixed names are matched.
        nodes = element.getElementsByTagName("c:barChart");
        if (nodes.getLength() > 0) {
            BarChart barChart = new BarChart();
            delegate = barChart;
            // The id is passed before parsing because the subclass builds its script inside
            // parseElement and captures the id then.
            barChart.setContainerId(containerId);
            barChart.parseElement(this.element);
            
        } else {
            nodes = this.element.getElementsByTagName("c:lineChart");
            if (nodes.getLength() > 0) {
                
                LineChart lineChart = new LineChart();
                delegate = lineChart;
                lineChart.setContainerId(containerId);
                lineChart.parseElement(this.element);
                
            } else {
                nodes = this.element.getElementsByTagName("c:pieChart");
                if (nodes.getLength() > 0) {
                    
                    PieChart pieChart = new PieChart();
                    delegate = pieChart;
                    pieChart.setContainerId(containerId);
                    pieChart.parseElement(this.element);
                }
            }
        }
    }

    @Override
    public void reset() {
        if (delegate!=null) {
            delegate.reset();
        }
    }

    public void load(String path) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Rejecting DOCTYPE declarations keeps the parser from processing DTDs or entities in
            // the chart XML. Parsers that do not know this feature throw, and loading then
            // continues without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support this feature
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Element root;
        // The archive entry at path is read fully and its stream closed before the element tree is
        // walked.
        try (InputStream is = OfficeUtils.findZipEntryStream(basePath, path)) {
            root = db.parse(is).getDocumentElement();
        }
        parseElement(root);
    }
    
    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }
}
