// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.RequestSceneResponse (outside SDK).
package com.sylara.wallet.newhome.lifeservice.datamodel;

public class RequestSceneResponse {
}
