/*
 * Common view of a REST resource: its href, name, both URLs and a parse step.
 */
package com.obvezo.integration.tm1.resources;

public interface Resource {
	String getHref();

	String getName();

	String getPMHubURL() throws ResourceException;

	String getRestAPIURL() throws ResourceException;

	void parse() throws ResourceException;
}
