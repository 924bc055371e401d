package com.baidu.hi.devicelinkage;

/**
 * Meeting-room devices the app links with: the HiBox (the default when a code names no type) and
 * the newer TV device. The type number is the device_type that requests and QR payloads carry.
 */
public final class DeviceConstant {

    private DeviceConstant() {
    }

    public enum DeviceType {
        HI_BOX(1),
        HI_TV_NEW(2);

        private final int type;

        DeviceType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * The device of a type number; an unknown number is taken as the HiBox.
         */
        public static DeviceType value(int type) {
            for (DeviceType deviceType : values()) {
                if (deviceType.type == type) {
                    return deviceType;
                }
            }
            return HI_BOX;
        }
    }
}
