// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.text.SpanFactory (wallet home SDK: makes the span for one markup run).
package com.sylara.wallet.newhome.lifeservice.ui.text;

public interface SpanFactory {
    Object createSpan(RichTextConfiguration config, int flag);
}
