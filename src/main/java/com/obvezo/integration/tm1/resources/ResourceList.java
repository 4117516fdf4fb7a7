/*
 * A resource whose detail JSON holds an array of entries under one key. That key also gives its
 * relative path, so "cubes" gives "/cubes". getEntries calls parse before returning the list.
 * parseDetail builds a new list each time it runs, through createEntry, which subclasses override
 * to make typed entries.
 */
package com.obvezo.integration.tm1.resources;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.integration.restclient.Client;

import java.util.ArrayList;
import java.util.List;

public abstract class ResourceList extends ResourceBase {
	private List<ResourceEntry> entries;

	public ResourceList(Client restClient, Resource parent, JSONObject jSummary) {
		super(restClient, parent, jSummary);
	}

	/** The key of the entries in the list's JSON, and the list's path under its parent. */
	protected abstract String getKey();

	protected ResourceEntry createEntry(JSONObject jEntry) {
		return new ResourceEntry(getClient(), this, jEntry);
	}

	@Override
	protected void parseDetail() {
		entries = new ArrayList<ResourceEntry>();
		// A detail without the key yields null here, and the loop then throws a
		// NullPointerException.
		for (Object jEntry : (JSONArray) getDetail().get(getKey())) {
			entries.add(createEntry((JSONObject) jEntry));
		}
	}

	public List<ResourceEntry> getEntries() throws ResourceException {
		parse();
		return entries;
	}

	@Override
	protected String getRestAPIRelativePath() {
		return "/" + getKey();
	}

	@Override
	protected String getPMHubRelativePath() {
		return getRestAPIRelativePath();
	}
}
