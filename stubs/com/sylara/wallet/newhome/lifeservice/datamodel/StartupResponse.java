// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.StartupResponse (outside SDK).
package com.sylara.wallet.newhome.lifeservice.datamodel;

public class StartupResponse {
}
