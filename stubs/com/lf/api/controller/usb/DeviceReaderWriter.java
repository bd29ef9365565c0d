// Stand-in for the USB connection of the Life Fitness USB API, a vendor SDK no registry serves.
// Only the calls DeviceDriver makes; the USB transport itself is not part of the app.
package com.lf.api.controller.usb;

import com.lf.api.exceptions.InvalidStartByteException;

import java.io.IOException;

public interface DeviceReaderWriter {
    void writeCommand(ProtocolCommand command) throws IOException;

    ProtocolCommand readCommand() throws InvalidStartByteException, IOException;

    void setMaxPacketSize(short size);
}
