package com.dradatro.android.common.exceptions;

/**
 * Indicates that the disk space was too low.
 */
public class NotEnoughDiskSpaceException extends Exception
{
	/**
	 * The custom exception if there is not enough disk space to save the file
	 */
	public NotEnoughDiskSpaceException(long bytesAvailable)
	{
		// Estimated bytes left after the download. AmazonDownload passes values below 10 MiB,
		// possibly negative.
		this.bytesAvailable = bytesAvailable;
	}

	private long bytesAvailable = 0;
}
