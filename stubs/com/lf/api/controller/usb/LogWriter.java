// Stand-in for the log helper of the Life Fitness USB API, a vendor SDK no registry serves.
// Lines go to the Android log; the optional EditText is not written to.
package com.lf.api.controller.usb;

import android.util.Log;
import android.widget.EditText;

public class LogWriter {
    private static final LogWriter INSTANCE = new LogWriter();

    public static LogWriter getInstance(EditText view) {
        return INSTANCE;
    }

    public void log(String line) {
        Log.d("LogWriter", line);
    }
}
