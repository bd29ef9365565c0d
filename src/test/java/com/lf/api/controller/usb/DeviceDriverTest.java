/*
 * Checks that DeviceDriver's reader thread keeps reading after failed reads, passes each command
 * it reads to a handler, and reports a disconnect when the stream ends. A scripted
 * DeviceReaderWriter answers reads from a queue. A handler that overrides sendMessageAtTime
 * records each message as it is sent, so nothing has to run on the looper.
 */
package com.lf.api.controller.usb;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDriverTest {
    private final List<Object> received = new ArrayList<>();

    /**
     * Every message is captured at send time instead of being queued: a what of 0 records the
     * command in obj, and any other what is recorded as "disconnect".
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            received.add(msg.what == 0 ? msg.obj : "disconnect");
            return true;
        }
    };

    /** Answers reads in order: a command, or an exception to throw. */
    private static DeviceReaderWriter device(Object... reads) {
        // Each read takes the next entry: an IOException entry is thrown, anything else is
        // returned as a command, and an empty queue yields null. The queue is full only before the
        // first read, so only that read sleeps.
        LinkedList<Object> queue = new LinkedList<>(Arrays.asList(reads));
        return new DeviceReaderWriter() {
            public void writeCommand(ProtocolCommand command) {
            }

            public ProtocolCommand readCommand() throws IOException {
                try {
                    Thread.sleep(queue.size() == reads.length ? 300 : 0); // lets the sender thread start
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                Object next = queue.poll();
                if (next instanceof IOException) throw (IOException) next;
                return (ProtocolCommand) next;
            }

            public void setMaxPacketSize(short size) {
            }
        };
    }

    @Test
    public void commandReadAfterTwoFailedReadsKeepsTheReaderRunning() throws Exception {
        ProtocolCommand a = new ProtocolCommand((byte) 5, new int[0]);
        ProtocolCommand b = new ProtocolCommand((byte) 6, new int[0]);
        // Command 18 with payload {2, 0} is read first but does not appear among the received
        // items, so it is not passed to the handler.
        ProtocolCommand size = new ProtocolCommand((byte) 18, new int[] {2, 0});
        // Script: the command 18 read, two IOExceptions the reader must survive, commands a and b,
        // then an EOFException that ends reading and yields the disconnect.
        DeviceDriver driver = new DeviceDriver(device(size, new IOException(), new IOException(), a, b,
                new EOFException()), handler);
        driver.start();
        // Waits up to 5 s for the reader thread to end before comparing.
        driver.join(5000);
        assertEquals(Arrays.asList(a, b, "disconnect"), received);
    }
}
