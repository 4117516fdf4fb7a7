/*
 * Holds one REST resource: its name, its href, and a summary and a detail JSON object. It builds
 * its URLs by walking up the parent chain and adding each level's relative path. Subclasses supply
 * the two relative paths and parseDetail, which reads getDetail(). parse() runs parseDetail once,
 * using detail JSON already held or else fetching the href through the client. A resource built
 * from JSON with no href key is parsed inside the constructor, so its parseDetail runs before the
 * subclass constructor body.
 */
package com.obvezo.integration.tm1.resources;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.common.ErrorCode;
import com.obvezo.integration.restclient.Client;
import com.obvezo.integration.restclient.RestException;

import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class ResourceBase implements Resource {
	public static final String HREF = "href";
	private static final String NAME = "name";
	private static final String SELF = "self";
	
	private String name;
	private JSONObject jSummary;
	private JSONObject jDetail;
	private Boolean bParsed = false;
	private Client restClient;
	private Resource parent;

	private String href;
	
	protected abstract void parseDetail();
	
	protected abstract String getRestAPIRelativePath();
	
	protected abstract String getPMHubRelativePath();
	
	public ResourceBase(Client restClient, Resource parent, String name) {
		this.restClient = restClient;
		this.parent = parent;
		jSummary = null;
		jDetail = null;
		this.name = name;
		href = null;
	}
	
	/**
	 * With an href key the JSON is only a summary, and the detail is fetched later. Otherwise the
	 * JSON is taken as detail already in hand and parsed at once, with the summary taken from its
	 * self member when present. For example {"self":{"name":"a","href":"/x"},...} gives name a,
	 * href /x, and the whole object as detail.
	 */
	public ResourceBase(Client restClient, Resource parent, JSONObject jSummary) {
		this.restClient = restClient;
		this.parent = parent;
		if (jSummary.containsKey(HREF)) {
			this.jSummary = jSummary;
			this.jDetail = null;
			this.href = (String) jSummary.get(HREF);
			this.name = (String) jSummary.get(NAME);
		}else {
			JSONObject jself;
			if ((jself = (JSONObject) jSummary.get(SELF)) != null) {
				this.jSummary = jself;
				this.jDetail = jSummary;
			}else {
				this.jSummary = jSummary;
				this.jDetail = jSummary;
			}
			name = (String) this.jSummary.get(NAME);
			this.href = (String) this.jSummary.get(HREF);
			parse(jDetail);
		}
	}

	@Override
	public String getHref() {
		if (href == null) {
			try {
				href = getPMHubURL();
			} catch (ResourceException e) {
				Logger.getLogger(this.getClass()).error(e);
			}
		}
		return href;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getPMHubURL() throws ResourceException {
		if (parent == null) {
			try {
				return getClient().getAppURL() + getPMHubRelativePath();
			} catch (RestException e) {
				Logger.getLogger(this.getClass()).error(e);
				throw new ResourceException(e.getErrorCode(), e);
			}
		}else {
			return parent.getPMHubURL() + getPMHubRelativePath();
		}
	}

	@Override
	public String getRestAPIURL() throws ResourceException {
		if (parent == null) {
			try {
				return getClient().getAppURL() + getRestAPIRelativePath();
			} catch (RestException e) {
				Logger.getLogger(this.getClass()).error(e);
				throw new ResourceException(e.getErrorCode(), e);
			}
		}else {
			return parent.getRestAPIURL() + getRestAPIRelativePath();
		}
	}
	
	@Override
	public void parse() throws ResourceException {
		if (isParsed()) {
			return ;
		}

		try {
			if (jDetail != null) {
				parse(jDetail);
			}else {
				parse(JSONObject.parse(getClient().get(getHref())));
			}
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(ErrorCode.parsePropertyError, e);
		} catch (RestException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(e.getErrorCode(), e);
		}

	}
	
	private Boolean isParsed() {
		return bParsed;
	}
	
	/**
	 * Stores the detail before calling parseDetail because subclasses read it through getDetail().
	 * The flag is set only after parseDetail returns, so a parseDetail that throws leaves the
	 * resource unparsed.
	 */
	private void parse(JSONObject jDetail){
		this.jDetail = jDetail;
		parseDetail();
		bParsed = true;
	}

	public Client getClient() {
		return restClient;
	}
	
	protected JSONObject getSummary() {
		return jSummary;
	}

	protected JSONObject getDetail() {
		return jDetail;
	}
	
}
