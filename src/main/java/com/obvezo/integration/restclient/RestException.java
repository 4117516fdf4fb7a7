package com.obvezo.integration.restclient;

import com.obvezo.integration.common.ErrorCode;

public class RestException extends Exception {
	private static final long serialVersionUID = 1L;

	private ErrorCode errorCode;

	/**
	 * The message reads as "code: message", e.g. "loginInfoError: POST url answered 401".
	 */
	public RestException(ErrorCode errorCode, String message, Throwable cause) {
		super(errorCode + ": " + message, cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
