// Stand-in for com.baidu.apollon.lightapp.datamodel.LightAppLocationModel (wallet base SDK).
package com.baidu.apollon.lightapp.datamodel;

public class LightAppLocationModel {
    public int result;
    public Coords coords;

    public static class Coords {
        public double latitude;
        public double longitude;
        public double accuracy;
    }
}
