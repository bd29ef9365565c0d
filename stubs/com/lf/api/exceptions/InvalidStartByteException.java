// Stand-in for an exception of the Life Fitness USB API, a vendor SDK no registry serves:
// a packet read from the device did not begin with the protocol's start byte.
package com.lf.api.exceptions;

public class InvalidStartByteException extends Exception {
    public InvalidStartByteException(String message) {
        super(message);
    }
}
