// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.LifeBaseCard (wallet home SDK): a type the SDK's own files name; its members are not written yet.
package com.sylara.wallet.newhome.lifeservice.ui;

public class LifeBaseCard {
}
