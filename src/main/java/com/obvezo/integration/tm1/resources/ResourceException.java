/*
 * Resource-layer failure with its ErrorCode. The message is only the code's name, e.g.
 * "serverNotFound", so any detail lives in the cause.
 */
package com.obvezo.integration.tm1.resources;

import com.obvezo.integration.common.ErrorCode;

public class ResourceException extends Exception {
	private static final long serialVersionUID = 1L;

	private ErrorCode errorCode;

	public ResourceException(ErrorCode errorCode) {
		this(errorCode, null);
	}

	public ResourceException(ErrorCode errorCode, Throwable cause) {
		super(errorCode.toString(), cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
