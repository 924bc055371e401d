// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.GlideImageView (outside SDK).
package com.sylara.wallet.newhome.middleground.ui.view;

public class GlideImageView {
}
