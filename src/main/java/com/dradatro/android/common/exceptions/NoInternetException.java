package com.dradatro.android.common.exceptions;

/**
 * Indicates that there is no Internet connection.
 */
public class NoInternetException extends Exception
{
	/**
	 * The custom Exception if there is no internet connection
	 */
	public NoInternetException()
	{

	}
}
