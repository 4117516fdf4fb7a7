/*
 * Failure categories that RestException, ResourceException and SessionException carry, and keep
 * when one wraps another.
 */
package com.obvezo.integration.common;

public enum ErrorCode {
	parsePropertyError,
	systemException,
	namespaceNotFound,
	loginInfoError,
	unknowError,
	dimensionNotFound,
	elementNotFound,
	hierarchyNotFound,
	processNotFound,
	subsetNotFound,
	serverNotFound,
	viewNotFound
}
