/*
 * Builds a SQL WHERE fragment that uses ? placeholders, along with the argument values in
 * placeholder order, for use with SQLiteDatabase calls. The constructor writes the first
 * comparison. and and or then wrap another Condition in brackets and append its text and its
 * arguments. escape adds an ESCAPE clause to a LIKE test. toWhereCondition and getArgs return the
 * matching selection and argument list.
 */
package com.baidu.browser.core.database;

import java.util.Arrays;
import java.util.Vector;

/**
 * 
 * 条件类
 * 
 */
public class Condition {

    public enum Operation {
        EQUAL,
        NOTEQUAL,
        GREAT,
        GREATEQUAL,
        LESS,
        LESSEQUAL,
        BETWEEN,
        NOT_BETWEEN,
        IN,
        NOT_IN,
        LIKE,
        NOT_LIKE,
        IS_NULL,
        IS_NOT_NULL,
    }

    /**
     * Holds only the first comparison's operator; and and or do not change it, so escape checks
     * only this one.
     */
    private Operation mOp;
    private Vector<String> mArgs;
    /**
     * Grows in place; each and, or or escape call changes this object and returns it.
     */
    private StringBuilder mSql = new StringBuilder();

    /**
     * 
     * 构造方法
     * 
     * @param aField 要表示的属性名称
     * @param aOp 表示的关系
     * @param aWhereValue 值
     */
    public Condition(String aField, Operation aOp, String... aWhereValue) {
        // Example: new Condition("age", Operation.BETWEEN, "1", "9") gives age BETWEEN ? AND ?
        // with the arguments [1, 9]; the number of values must match the placeholders of the
        // operator.
        mOp = aOp;
        mSql.append(aField);
        mSql.append(getOperation(aOp));
        addArgs(aWhereValue);
    }

    /**
     * add the where values to the argument list
     * @param aWhereValue
     */
    private void addArgs(String... aWhereValue) {
        // Always created here from the constructor, so getArgs never returns null; calling with no
        // values gives an empty list.
        if (mArgs == null) {
            mArgs = new Vector<String>();
        }
        // Values are kept in the order given, which is the order SQLite binds them to the ? marks.
        mArgs.addAll(Arrays.asList(aWhereValue));
    }

    /**
     * And the condition
     * @param aCondition
     * @return return self
     */
    public Condition and(Condition aCondition) {
        // Example: new Condition("a", EQUAL, "1").and(new Condition("b", LIKE, "x%")) gives a = ?
        // AND  (b LIKE ?)  with the arguments [1, x%].
        mSql.append(" AND ");
        mSql.append(" (");
        mSql.append(aCondition.toWhereCondition());
        mSql.append(") ");
        // add string
        Vector<String> aArgs = aCondition.getArgs();
        if (mArgs == null) {
            mArgs = new Vector<String>();
        }
        for (String string : aArgs) {
            mArgs.add(string);
        }
        return this;
    }

    /**
     * ESCAPE
     * @param esc
     * @return return itself
     */
    public Condition escape(String esc) {
        // The ESCAPE ? clause and its argument go at the end, so escape must be called right after
        // the LIKE test and before any and or or, or the clause and arguments would no longer line
        // up.
        if (mOp.equals(Operation.LIKE) || mOp.equals(Operation.NOT_LIKE)) {
            mSql.append(" ESCAPE ? ");
            mArgs.add(esc);
        }
        return this;
    }

    /**
     * Test aWhereCondition either to be true
     * 
     * @param aCondition
     * @return
     */
    public Condition or(Condition aCondition) {
        mSql.append(" OR ");
        mSql.append(" (");
        mSql.append(aCondition.toWhereCondition());
        mSql.append(") ");
        Vector<String> aArgs = aCondition.getArgs();
        if (mArgs == null) {
            mArgs = new Vector<String>();
        }
        for (String string : aArgs) {
            mArgs.add(string);
        }
        return this;
    }

    /**
     * 
     * get operation
     * 
     * @param aOp
     * @return
     */
    private String getOperation(Operation aOp) {
        // Each operator produces its own placeholders: BETWEEN forms need two values, IS_NULL and
        // IS_NOT_NULL need none, and all the others need one.
        switch (aOp) {
            case EQUAL:
                return " = ?";
            case NOTEQUAL:
                return " != ?";
            case GREAT:
                return " > ?";
            case GREATEQUAL:
                return " >= ?";
            case LESS:
                return " < ?";
            case LESSEQUAL:
                return " <= ?";
            case BETWEEN:
                return " BETWEEN ? AND ?";
            case NOT_BETWEEN:
                return " NOT BETWEEN ? AND ?";
            // IN and NOT IN have a single placeholder, so they bind exactly one value; several
            // values cannot be matched through it.
            case IN:
                return " IN (?)";
            case NOT_IN:
                return " NOT IN (?)";
            case LIKE:
                return " LIKE ?";
            case NOT_LIKE:
                return " NOT LIKE ?";
            case IS_NULL:
                return " IS NULL";
            case IS_NOT_NULL:
                return " IS NOT NULL";
            default:
                return "";
        }
    }

    public Vector<String> getArgs() {
        return mArgs;
    }

    /**
     * Returns the fragment without the WHERE keyword, as SQLiteDatabase selection arguments
     * expect.
     */
    public String toWhereCondition() {
        return mSql.toString();
    }

}
