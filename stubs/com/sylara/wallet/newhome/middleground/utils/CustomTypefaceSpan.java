// Stand-in for com.sylara.wallet.newhome.middleground.utils.CustomTypefaceSpan (outside SDK).
package com.sylara.wallet.newhome.middleground.utils;

public class CustomTypefaceSpan {
}
