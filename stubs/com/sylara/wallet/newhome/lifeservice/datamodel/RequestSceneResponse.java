// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.RequestSceneResponse (wallet home SDK): a type the SDK's own files name (as a field, parameter or type argument); they call none of its members.
package com.sylara.wallet.newhome.lifeservice.datamodel;

public class RequestSceneResponse {
}
