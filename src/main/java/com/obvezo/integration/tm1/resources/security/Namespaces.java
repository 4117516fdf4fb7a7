/*
 * The list under the "namespaces" key. Its entries are made as security Namespace objects, which
 * lets getNamespace cast them back. getNamespace compares the identifier with each entry's id
 * using exact, case-sensitive equals. It returns the first match, or null when none matches.
 */
package com.obvezo.integration.tm1.resources.security;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.restclient.Client;
import com.obvezo.integration.tm1.resources.Resource;
import com.obvezo.integration.tm1.resources.ResourceEntry;
import com.obvezo.integration.tm1.resources.ResourceException;
import com.obvezo.integration.tm1.resources.ResourceList;

public class Namespaces extends ResourceList {
	private static final String NAMESPACES = "namespaces";

	public Namespaces(Client restClient, Resource parent, JSONObject jSummary) {
		super(restClient, parent, jSummary);
	}

	@Override
	protected String getKey() {
		return NAMESPACES;
	}

	@Override
	protected ResourceEntry createEntry(JSONObject jEntry) {
		return new Namespace(getClient(), this, jEntry);
	}

	public Namespace getNamespace(String identifier) throws ResourceException {
		for (ResourceEntry entry : getEntries()) {
			if (entry.getID().equals(identifier)) {
				return (Namespace) entry;
			}
		}
		return null;
	}
}
