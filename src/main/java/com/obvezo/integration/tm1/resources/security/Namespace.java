/*
 * A namespace entry in a server's namespaces list. Besides its id, the summary carries a
 * namespaceid. Its login URL is the entry's REST API URL with "/login" appended.
 */
package com.obvezo.integration.tm1.resources.security;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.restclient.Client;
import com.obvezo.integration.tm1.resources.Resource;
import com.obvezo.integration.tm1.resources.ResourceEntry;
import com.obvezo.integration.tm1.resources.ResourceException;

public class Namespace extends ResourceEntry {
	private static final String NAMESPACEID = "namespaceid";
	private static final String LOGIN = "/login";

	public Namespace(Client restClient, Resource parent, JSONObject jSummary) {
		super(restClient, parent, jSummary);
	}

	public String getNamespaceID() {
		return (String) getSummary().get(NAMESPACEID);
	}

	public String getLoginURL() throws ResourceException {
		return getRestAPIURL() + LOGIN;
	}
}
