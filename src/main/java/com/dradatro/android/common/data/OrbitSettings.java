/*
 * Holds persisted settings for a paired Orbit device, each an observable bound to a storage key
 * with a default value. applyDevice fills these settings from a server-side device record. It acts
 * only while no device id is stored, so a locally set device is never overwritten by server data.
 */
package com.dradatro.android.common.data;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.util.binding.SettingObservable;

public final class OrbitSettings {
    public final SettingObservable<String> deviceId = new SettingObservable(String.class, "orbitDeviceId", "");
    public final SettingObservable<String> firmwareVersion = new SettingObservable(String.class, "orbitFirmwareVersion", "");
    public final SettingObservable<Boolean> forceUpdate = new SettingObservable(Boolean.class, "orbitForceUpdate", Boolean.valueOf(false));
    public final SettingObservable<String> hardwareVersion = new SettingObservable(String.class, "orbitHardwareVersion", "");
    public final SettingObservable<String> manufacturer = new SettingObservable(String.class, "orbitManufacturer", "");
    public final SettingObservable<String> model = new SettingObservable(String.class, "orbitModel", "");
    public final SettingObservable<String> softwareVersion = new SettingObservable(String.class, "orbitSoftwareVersion", "");
    public final SettingObservable<Boolean> syncedWithWebservice = new SettingObservable(Boolean.class, "orbitSyncedWithWebservice", Boolean.valueOf(false));
    public final SettingObservable<Boolean> tryReconnectAfterRelogin = new SettingObservable(Boolean.class, "tryReconnectOrbitAfterRelogin", Boolean.valueOf(true));
    public final SettingObservable<String> updateFirmwareVersion = new SettingObservable(String.class, "orbitUpdateFirmwareVersion", "");
    public final SettingObservable<String> updateMd5 = new SettingObservable(String.class, "orbitUpdateMd5", "");
    public final SettingObservable<String> updateUrl = new SettingObservable(String.class, "orbitUpdateUrl", "");

    /**
     * A null stored id and an empty stored id both count as having no device.
     */
    public final boolean hasDeviceId() {
        return (this.deviceId.get() == null || this.deviceId.get().equals("")) ? false : true;
    }

    public final void applyDevice(UserSportDevice userSportDevice) {
        String version;
        // Null input, or an id that is already stored, makes this method a no-op.
        if (userSportDevice != null && !hasDeviceId()) {
            String udid = userSportDevice.getUdid();
            if (udid != null) {
                // Insert a colon between every pair of characters
                StringBuilder builder = new StringBuilder();
                // Puts a colon before each even index except 0. Example: AB12CD becomes AB:12:CD,
                // and the odd-length ABC becomes AB:C.
                for (int i = 0; i < udid.length(); i++) {
                    if (i > 0 && i % 2 == 0) {
                        builder.append(":");
                    }
                    builder.append(udid.charAt(i));
                }
                udid = builder.toString();
            }
            // A null udid is stored as it is, yet the synced flag is still set; since hasDeviceId
            // then stays false, a later call applies the record again.
            this.deviceId.set(udid);
            this.syncedWithWebservice.set(Boolean.valueOf(true));
            this.model.set(userSportDevice.getName());
            this.manufacturer.set(userSportDevice.getVendor());
            // Version text is split on commas into tagged parts; a null version throws
            // NullPointerException here. With fewer than three parts, all three version settings
            // stay unchanged.
            String[] split = userSportDevice.getVersion().split(",");
            if (split != null && split.length >= 3) {
                // Example: "HW: 1.0, SW: 2.3, FW: 4.5" sets hardware to 1.0, software to 2.3 and
                // firmware to 4.5. A tag that is missing leaves its setting as it was.
                version = findVersionValue(split, "HW:");
                if (version != null) {
                    this.hardwareVersion.set(version);
                }
                version = findVersionValue(split, "SW:");
                if (version != null) {
                    this.softwareVersion.set(version);
                }
                version = findVersionValue(split, "FW:");
                if (version != null) {
                    this.firmwareVersion.set(version);
                }
            }
        }
    }

    // Returns the first part containing the prefix, with spaces and the prefix removed
    private static String findVersionValue(String[] parts, String prefix) {
        String match = null;
        for (String part : parts) {
            // Uses contains, so the tag may sit anywhere in the part. For example, " SW: 2.3"
            // yields 2.3 once all spaces and the tag are removed. The method returns null when no
            // part contains the tag.
            if (part.contains(prefix)) {
                match = part;
                break;
            }
        }
        return match != null ? match.replace(" ", "").replace(prefix, "") : match;
    }
}
