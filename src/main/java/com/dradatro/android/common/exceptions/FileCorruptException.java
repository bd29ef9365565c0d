package com.dradatro.android.common.exceptions;

/**
 * Indicates that the file is corrupt
 */
public class FileCorruptException extends Exception
{
	/**
	 * The custom exception for the case where the file is corrupt
	 */
	public FileCorruptException()
	{

	}
}
