/*
 * Links the session objects to the REST layer. It reads host JSON into resource objects and turns
 * each RestException into a ResourceException with the same ErrorCode. getServers fetches the
 * server listing and each server's configuration, then caches the result. Each per-server call
 * goes through getServer, which finds the server by name and parses it first. Blob calls build a
 * URL under the server's blobs list and pass plain text through Client.
 */
package com.obvezo.integration.tm1.session;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.integration.common.ErrorCode;
import com.obvezo.integration.restclient.Client;
import com.obvezo.integration.restclient.RestException;
import com.obvezo.integration.tm1.resources.ResourceBase;
import com.obvezo.integration.tm1.resources.ResourceEntry;
import com.obvezo.integration.tm1.resources.ResourceException;
import com.obvezo.integration.tm1.resources.security.Namespaces;
import com.obvezo.integration.tm1.resources.tm1.server.Server;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RequestHandler {
	private static final String SERVERS = "servers";
	private static final String CONFIGURATION = "configuration";
	private static final String NAMESPACES = "namespaces";
	private static final String MEASURE_DIMENSION = "measureDimension";

	private Client client;
	/**
	 * Stays null until a getServers call reads every server. A call that fails part way caches
	 * nothing, so the next call tries again.
	 */
	private List<ResourceEntry> servers;

	public RequestHandler(String host) {
		client = new Client(host);
	}

	public List<ResourceEntry> getServers() throws ResourceException {
		if (servers == null) {
			List<ResourceEntry> entries = new ArrayList<ResourceEntry>();
			try {
				for (Object jEntry : (JSONArray) read(client.getAppURL() + "/" + SERVERS).get(SERVERS)) {
					JSONObject jSummary = (JSONObject) jEntry;
					String href = (String) jSummary.get(ResourceBase.HREF);
					Server server = new Server(client, null, jSummary, read(href + "/" + CONFIGURATION));
					JSONObject jNamespaces = new JSONObject();
					jNamespaces.put(ResourceBase.HREF, href + "/" + NAMESPACES);
					server.setDefaultNamespaces(new Namespaces(client, server, jNamespaces));
					entries.add(server);
				}
			} catch (RestException e) {
				Logger.getLogger(this.getClass()).error(e);
				throw new ResourceException(e.getErrorCode(), e);
			}
			servers = entries;
		}
		return servers;
	}

	/**
	 * Names are compared with equals, so only an exact, case-sensitive match counts. parse runs on
	 * every lookup. No match gives serverNotFound.
	 */
	private Server getServer(String serverName) throws ResourceException {
		for (ResourceEntry server : getServers()) {
			if (server.getName().equals(serverName)) {
				server.parse();
				return (Server) server;
			}
		}
		throw new ResourceException(ErrorCode.serverNotFound);
	}

	/**
	 * A body that JSONObject.parse cannot read gives parsePropertyError. An HTTP failure keeps
	 * Client's code, so a 401 arrives as loginInfoError.
	 */
	private JSONObject read(String url) throws ResourceException {
		try {
			return JSONObject.parse(client.get(url));
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(ErrorCode.parsePropertyError, e);
		} catch (RestException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(e.getErrorCode(), e);
		}
	}

	public void login(String serverName, String namespace, String user, String password) throws ResourceException {
		Server server = getServer(serverName);
		// With no namespace given, the first entry whose id the server accepts is used. If none is
		// accepted, null is passed on.
		if (namespace == null) {
			for (ResourceEntry entry : server.getNamespaces().getEntries()) {
				if (server.isCompatibleNamespace(entry.getID())) {
					namespace = entry.getID();
					break;
				}
			}
		}
		server.login(namespace, user, password);
	}

	public List<ResourceEntry> getCubes(String serverName) throws ResourceException {
		return getServer(serverName).getCubes().getEntries();
	}

	/**
	 * Fetches the cube list, then the detail of the first cube with that name. An unknown cube
	 * gives null rather than an exception.
	 */
	public String getCubeMeasureDimension(String serverName, String cubeName) throws ResourceException {
		for (ResourceEntry cube : getCubes(serverName)) {
			if (cube.getName().equals(cubeName)) {
				return (String) read(cube.getHref()).get(MEASURE_DIMENSION);
			}
		}
		return null;
	}

	public List<ResourceEntry> getDimensions(String serverName) throws ResourceException {
		return getServer(serverName).getDimensions().getEntries();
	}

	public List<ResourceEntry> getProcesses(String serverName) throws ResourceException {
		return getServer(serverName).getProcesses().getEntries();
	}

	public List<ResourceEntry> getNamespaces(String serverName) throws ResourceException {
		return getServer(serverName).getNamespaces().getEntries();
	}

	private String getBlobURL(String serverName, String blobName) throws ResourceException {
		try {
			// URLEncoder writes a space as '+', which becomes %20 here, while a literal '+' is
			// already %2B. So "c d.txt" ends in c%20d.txt and "c+d.txt" ends in c%2Bd.txt.
			return getServer(serverName).getBlobs().getHref() + "/" + URLEncoder.encode(blobName, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(ErrorCode.systemException, e);
		}
	}

	public void addBlob(String serverName, String blobName, String blobData) throws ResourceException {
		try {
			client.post(getBlobURL(serverName, blobName), blobData);
		} catch (RestException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(e.getErrorCode(), e);
		}
	}

	/**
	 * Names and data are paired by index, so blobDatas needs at least as many items as blobNames.
	 * A failure stops the loop, and blobs added before it remain stored.
	 */
	public void addBlobs(String serverName, List<String> blobNames, List<String> blobDatas) throws ResourceException {
		for (int i = 0; i < blobNames.size(); i++) {
			addBlob(serverName, blobNames.get(i), blobDatas.get(i));
		}
	}

	public void delBlob(String serverName, String blobName) throws ResourceException {
		try {
			client.delete(getBlobURL(serverName, blobName));
		} catch (RestException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(e.getErrorCode(), e);
		}
	}

	public void downloadBlob(String serverName, String blobName, BufferedWriter writer) throws ResourceException {
		try {
			// Client hands back the whole blob as one string. flush passes it on, but the writer
			// stays open for the caller.
			writer.write(client.get(getBlobURL(serverName, blobName)));
			writer.flush();
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(ErrorCode.systemException, e);
		} catch (RestException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(e.getErrorCode(), e);
		}
	}
}
