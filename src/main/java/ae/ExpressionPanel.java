/*
 * Declares showing and hiding an ExpressContent, and binding one to a view together with a
 * background view.
 */
package ae;

import android.view.View;

/**
 * 表情
 *
 */
public interface ExpressionPanel {

    public void showExpression(final com.baidu.hi.expression.ExpressContent expression);

    public void hide();

    public void bindExpression(final View view, final View bg, com.baidu.hi.expression.ExpressContent expression);
}
