// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse (outside SDK).
package com.sylara.wallet.newhome.lifeservice.datamodel;

public class LifeServiceResponse {
}
