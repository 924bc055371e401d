// Stand-in for com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel (wallet SDK): a location
// for a light app.
package com.baidu.wallet.lightapp.base.datamodel;

public class LightAppLocationModel {
    public int result;
    public Coords coords;

    public static class Coords {
        public double latitude;
        public double longitude;
        public double accuracy;
    }
}
