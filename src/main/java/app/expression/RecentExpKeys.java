/*
 * String constants naming a reply action and the id, type and time keys for a recent expression.
 */
package app.expression;

public final class RecentExpKeys {

    public static final String REPLY_ACTION = "recent_exp_reply";
    public static final String EXPRESSION_ID_KEY = "expression_id";
    public static final String EXPRESSION_TYPE_KEY = "expression_type";
    public static final String EXPRESSION_TIME_KEY = "expression_time";
}
