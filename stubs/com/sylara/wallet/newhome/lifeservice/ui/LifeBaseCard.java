// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.LifeBaseCard (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui;

public class LifeBaseCard {
}
