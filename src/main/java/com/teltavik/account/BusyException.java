/*
 * A checked exception carrying only a message, raised when an operation is refused as busy.
 */
package com.teltavik.account;

public class BusyException extends Exception
{
	public BusyException(String message)
	{
		super(message);
	}
}
