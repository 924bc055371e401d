package business;

/**
 * What a dynamic card's Flutter view is built for: the business type and tag, the business data
 * (JSON) it shows, and the name of the engine that renders it.
 */
public class BusinessEntity {
    private int businessType;
    private int businessTag;
    private String businessData;
    private String engineName;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(int businessTag) {
        this.businessTag = businessTag;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setData(String data) {
        this.businessData = data;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    /**
     * Engines are found by the name they were started under.
     */
    public String getEngineKey() {
        return engineName;
    }
}
