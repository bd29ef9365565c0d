package com.lf.api.controller.usb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.lf.api.exceptions.InvalidStartByteException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A thread to manage the communication between device and client app.
 * - Starts a new thread so that it can send messages to the device without
 * blocking the main thread.
 * - Starts a loop to read any and all input from the device.
 * - Passes all data input to the handler given in the constructor.
 */

public class DeviceDriver extends Thread {
	
	private DeviceReaderWriter readerWriter;
	private Handler handler;
	private Sender sender;
	private boolean maxPacketSizeSet = false;
	
	public DeviceDriver(DeviceReaderWriter readerWriter, Handler handler)
	{
		this.readerWriter = readerWriter;
		this.handler = handler;
	}
	
	public void run()
	{
		final int ON = 1;
		final int OFF = 0;
		
		//start sender thread
		sender = new Sender(readerWriter);
		sender.start();
		
		//send max packet size command
		ProtocolCommand packetSizePreCommand = new ProtocolCommand(
				(byte) 17,
				new int[0] );

		try
		{
			readerWriter.writeCommand(packetSizePreCommand);
		}
		catch(IOException ie)
		{
			//TODO: handle error
		}
		
		ProtocolCommand packetSizePostCommand = null;
		// Waits for the reply to command 17 for at most 30 reads and stops at the first reply with
		// command 18. If none arrives, the max packet size stays unset and the reader loop starts
		// anyway.
		for( int i = 0; i < 30 && !maxPacketSizeSet; i++ )
		{
			try
			{
				packetSizePostCommand = readerWriter.readCommand();
			}
			catch(InvalidStartByteException ise)
			{
				//TODO: handle error
				ise.printStackTrace();
			}
			catch(IOException e)
			{
				//TODO: handle error
				e.printStackTrace();
			}
			// A read that throws leaves the previous reply in place, so a wrong reply can be
			// checked and logged again on the next pass.
			if( packetSizePostCommand != null )
			{
				if( packetSizePostCommand.command == 18 )
				{
					this.maxPacketSizeSet = true;
					// ByteBuffer is big-endian by default, so args[0] is the high byte. For
					// example, args 0x02, 0x00 give 512.
					ByteBuffer buffer = ByteBuffer.allocate(2);
					buffer.put( (byte)packetSizePostCommand.args[0] );
					buffer.put( (byte)packetSizePostCommand.args[1] );
					this.readerWriter.setMaxPacketSize( buffer.getShort(0));
					LogWriter.getInstance((EditText) null).log("Set max packet size to: " + buffer.getShort(0));
					
				}else{
					LogWriter.getInstance((EditText) null).log("Command response incorrect.");
				}
			}
		}
		
		
		LogWriter.getInstance((EditText) null).log("Sender started.");
		int readFlag = ON;
		int maxBadRead = 3;
		while(readFlag == ON)
		{
			LogWriter.getInstance((EditText) null).log("Waiting to read command...");
			ProtocolCommand temp = null;
			// Each pass allows three failed reads. An EOF ends the pass at once, and a bad start
			// byte is not counted against the limit.
			int numberOfReadsLeft = maxBadRead;
			while( temp == null && numberOfReadsLeft > 0)
			{
				try {
					temp = readerWriter.readCommand();
				} catch (EOFException e) {
					e.printStackTrace();
					numberOfReadsLeft = 0;
					continue;
				}catch(InvalidStartByteException e)
				{
					// a bad start byte does not count as a failed read
					numberOfReadsLeft++;
				} catch (IOException e) {
					e.printStackTrace();
				}
				numberOfReadsLeft--;
			}
			if( temp == null ) readFlag = OFF;
			if( temp != null)
			{
				// what 0 carries a command read from the device. what 1 is sent once, after the
				// loop, as the disconnect signal.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = temp;
				msg.sendToTarget();
			}
		}
		
		LogWriter.getInstance((EditText) null).log("Reader loop finished.");
		
		//terminate the sender thread's message loop
		Message msg = sender.getHandler().obtainMessage();
		msg.what = 1;
		msg.sendToTarget();
		
		//send disconnect message to the handler
		Message disconnectMessage = handler.obtainMessage();
		disconnectMessage.what = 1;
		disconnectMessage.sendToTarget();
	}
	
	/**
	 * Sends a command to the issued command loop, which
	 * will send it to the device. This is the way to send
	 * commands to the device.
	 * @param c the command to be sent.
	 */
	public final void issueCommand(ProtocolCommand c)
	{
		LogWriter.getInstance((EditText) null).log("Received request to issue command.");
		// sender is set only in run(), and its handler only once the Sender thread is running.
		// Calling this earlier throws NullPointerException.
		Message msg = sender.getHandler().obtainMessage();
		msg.what = 0;
		msg.obj = c;
		msg.sendToTarget();
	}
	
	static class Sender extends Thread
	{
		DeviceReaderWriter readerWriter;
		public int packetSize = -1;
		
		/*
		 * The handler for the message loop.
		 */
		private Handler handler;
		
		public Sender (DeviceReaderWriter readerWriter)
		{
			this.readerWriter = readerWriter;
		}

		public void run()
		{
			Looper.prepare();
			// The handler is created after Looper.prepare() so that it binds to this thread. All
			// writes therefore run one at a time on the sender thread.
			handler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					
					if (msg.what == 0)
					{
						try {
							LogWriter.getInstance((EditText) null).log("about to issue a packet");
							readerWriter.writeCommand((ProtocolCommand)msg.obj);
						} 
						catch(EOFException e)
						{
							e.printStackTrace();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
					else
					{
						Looper.myLooper().quit();
					}
				}
			};
			Looper.loop();
			
		}
		
		public final Handler getHandler()
		{
			return handler;
		}
	}
}
