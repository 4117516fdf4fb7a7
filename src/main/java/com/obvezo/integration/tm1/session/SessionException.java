/*
 * Session-layer failure with an ErrorCode and detail strings. The message joins both, so
 * serverNotFound with details [x] reads "serverNotFound [x]". The details appear only in the
 * message.
 */
package com.obvezo.integration.tm1.session;

import com.obvezo.integration.common.ErrorCode;

import java.util.List;

public class SessionException extends Exception {
	private static final long serialVersionUID = 1L;

	private ErrorCode errorCode;

	public SessionException(ErrorCode errorCode, List<String> details) {
		this(errorCode, null, details);
	}

	public SessionException(ErrorCode errorCode, Throwable cause, List<String> details) {
		super(errorCode + " " + details, cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
