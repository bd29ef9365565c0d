/*
 * Records which sensor a session used. It inserts a sensor usage row and then sets the session
 * row's isSensorUsageStatisticAvailable flag to 1. Both writes run in one manager transaction. If
 * either throws, the error is logged and the transaction is rolled back.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.sensor.Sensor;

class SaveSensorUsageOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final int sessionId;
    final Sensor.SourceCategory sourceCategory;
    final String vendor;
    final String name;
    final String connectionType;
    final String firmwareVersion;

    SaveSensorUsageOperation(ContentProviderManager manager, int sessionId, Sensor.SourceCategory sourceCategory, String vendor, String name, String connectionType, String firmwareVersion) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.sourceCategory = sourceCategory;
        this.vendor = vendor;
        this.name = name;
        this.connectionType = connectionType;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public final void execute() {
        this.manager.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("internalSessionId", Integer.valueOf(this.sessionId));
            // The source category is stored by its enum constant name, so renaming a constant
            // changes the stored text.
            values.put("sourceCategory", this.sourceCategory.name());
            // Vendor, name and firmware version are added only when non-null. The connection type
            // is always put, even when it is null.
            if (this.vendor != null) {
                values.put("vendor", this.vendor);
            }
            if (this.name != null) {
                values.put("name", this.name);
            }
            values.put("connectionType", this.connectionType);
            if (this.firmwareVersion != null) {
                values.put("firmwareVersion", this.firmwareVersion);
            }
            this.manager.context.getContentResolver().insert(DradatroContentProvider.SENSOR_USAGE_URI, values);
            ContentValues statisticValues = new ContentValues();
            statisticValues.put("isSensorUsageStatisticAvailable", Integer.valueOf(1));
            // The session row is matched by a where clause built from the session id, for example
            // "_ID=42", rather than by selection arguments.
            this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, statisticValues, new StringBuilder("_ID=").append(this.sessionId).toString(), null);
            this.manager.commitTransaction();
        } catch (Exception e) {
            Log.e("dradatro", null, e);
            this.manager.rollbackTransaction();
        }
    }
}
