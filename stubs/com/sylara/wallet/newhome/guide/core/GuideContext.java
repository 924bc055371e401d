// Stand-in for com.sylara.wallet.newhome.guide.core.GuideContext (outside SDK).
package com.sylara.wallet.newhome.guide.core;

public class GuideContext {
}
