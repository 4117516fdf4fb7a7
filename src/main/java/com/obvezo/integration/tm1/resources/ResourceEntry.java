/*
 * One item of a resource list, wrapping the JSON summary the list received. Its id comes from the
 * summary's "id" key and gives both relative paths, so id "C1" gives "/C1".
 */
package com.obvezo.integration.tm1.resources;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.restclient.Client;

public class ResourceEntry extends ResourceBase {
	private static final String ID = "id";

	public ResourceEntry(Client restClient, Resource parent, JSONObject jSummary) {
		super(restClient, parent, jSummary);
	}

	public String getID() {
		return (String) getSummary().get(ID);
	}

	@Override
	protected void parseDetail() {
	}

	@Override
	protected String getRestAPIRelativePath() {
		return "/" + getID();
	}

	@Override
	protected String getPMHubRelativePath() {
		return getRestAPIRelativePath();
	}
}
