/*
 * Holds one report outcome: type, name, code, message, data and whether to report it. toString
 * joins them into a single labelled line.
 */
package office.report;

public class ReportResult {
    public int type;
    public boolean doReport;
    public String name;
    public String code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "type:" + type + "name:" + name + "code:" + code + "msg:" + msg + "data" + data + "doReport : " + doReport;
    }
}
