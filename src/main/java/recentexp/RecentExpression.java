package recentexp;

/**
 * One row of the recent expression-reply list: which expression, its type and when it was last used.
 */
public class RecentExpression {
    public String expressionId;
    public int expressionType;
    public long expressionTime;

    public String getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(String expressionId) {
        this.expressionId = expressionId;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public long getExpressionTime() {
        return expressionTime;
    }

    public void setExpressionTime(long expressionTime) {
        this.expressionTime = expressionTime;
    }
}
