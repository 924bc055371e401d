package app.permission;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions the app asks for, grouped the way they are requested and explained to
 * the user. Several names stand for the same group.
 */
public final class PermissionGroups {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] BACKGROUND_LOCATION = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    public static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};
    public static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] CALL_LOG = {Manifest.permission.READ_CALL_LOG};
    public static final String[] BODY_SENSORS = {Manifest.permission.BODY_SENSORS};
    public static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    public static final String[] PERMISSION_CAMERA = CAMERA, PERMISSION_MICROPHONE = MICROPHONE,
            PERMISSIONS_STORAGE = STORAGE, STORAGE_GROUP = STORAGE, PERMISSIONS_LOCATION = LOCATION,
            PERMISSION_BACKGROUND_LOCATION = BACKGROUND_LOCATION, PERMISSIONS_CALENDAR = CALENDAR,
            PERMISSIONS_CONTACTS = CONTACTS, PERMISSIONS_CALL_PHOTO = CALL_PHONE,
            PERMISSIONS_PHONE_STATE = PHONE_STATE, PHONE_STATE_GROUP = PHONE_STATE,
            PERMISSIONS_CALL_LOG = CALL_LOG, CALL_LOG_GROUP = CALL_LOG,
            PERMISSION_BODY_SENSORS = BODY_SENSORS, PERMISSION_NEARBY_DEVICES = BLUETOOTH;
    /**
     * Calls and meetings need the camera and the microphone.
     */
    public static final String[] mediaPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Scanning asks for the camera, and for storage to read codes from pictures.
     */
    public static final String[] baseGroups = CAMERA, extraGroups = STORAGE;

    private PermissionGroups() {
    }

    /**
     * True when permissions holds every permission of group.
     */
    public static boolean listContainsGroup(List<String> permissions, String[] group) {
        return permissions != null && permissions.containsAll(Arrays.asList(group));
    }

    /**
     * True when permissions holds at least one permission of group.
     */
    public static boolean containsAny(List<String> permissions, String[] group) {
        if (permissions != null) {
            for (String permission : group) {
                if (permissions.contains(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isCameraGranted(List<String> granted) {
        return listContainsGroup(granted, CAMERA);
    }

    /**
     * True when both the camera and the storage permissions were granted.
     */
    public static boolean isAllGranted(List<String> granted) {
        return listContainsGroup(granted, CAMERA) && listContainsGroup(granted, STORAGE);
    }
}
