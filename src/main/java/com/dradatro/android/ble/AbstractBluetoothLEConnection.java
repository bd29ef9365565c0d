package com.dradatro.android.ble;

import java.util.UUID;

/**
 * Base of a connection to a Bluetooth LE sensor. Only the sensor types are in the build so far.
 */
public abstract class AbstractBluetoothLEConnection {

    /**
     * The kinds of sensor the app pairs with, passed between screens as an int ("BLE_SENSOR_TYPE":
     * 1 heart rate, 2 crank, i.e. speed and cadence). Each is found by the GATT service it
     * advertises.
     */
    public enum BleSensorType {
        HEART_RATE(1, 0x180D),
        SPEED_AND_CADENCE(2, 0x1816);

        private final int value;
        private final UUID serviceUuid;

        BleSensorType(int value, int assignedServiceNumber) {
            this.value = value;
            // A 16-bit assigned number stands for a UUID on the Bluetooth base UUID.
            this.serviceUuid = new UUID(0x0000000000001000L | ((long) assignedServiceNumber << 32), 0x800000805F9B34FBL);
        }

        /**
         * The type stored as the given int, or null for any other int.
         */
        public static BleSensorType getSensorType(int value) {
            for (BleSensorType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        public int asInt() {
            return value;
        }

        /**
         * The GATT service a sensor of this type advertises.
         */
        public UUID getServiceUuid() {
            return serviceUuid;
        }
    }
}
