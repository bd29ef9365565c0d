// Stand-in for the command packet of the Life Fitness USB API, a vendor SDK no registry serves.
package com.lf.api.controller.usb;

public class ProtocolCommand {
    public final byte command;
    public final int[] args;

    public ProtocolCommand(byte command, int[] args) {
        this.command = command;
        this.args = args;
    }
}
