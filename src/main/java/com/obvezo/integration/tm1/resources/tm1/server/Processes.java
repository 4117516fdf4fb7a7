/*
 * A server's processes list, read from the "processes" key of its detail and found at the relative
 * path "/processes". Its entries are plain ResourceEntry objects.
 */
package com.obvezo.integration.tm1.resources.tm1.server;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.restclient.Client;
import com.obvezo.integration.tm1.resources.Resource;
import com.obvezo.integration.tm1.resources.ResourceList;

public class Processes extends ResourceList {
	private static final String PROCESSES = "processes";

	public Processes(Client restClient, Resource parent, JSONObject jSummary) {
		super(restClient, parent, jSummary);
	}

	@Override
	protected String getKey() {
		return PROCESSES;
	}
}
