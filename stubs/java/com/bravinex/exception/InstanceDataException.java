package com.bravinex.exception;

/**
 * Stand-in for the bravinex data library's error: text that is no JSON record.
 */
public class InstanceDataException extends Exception {

	public InstanceDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
