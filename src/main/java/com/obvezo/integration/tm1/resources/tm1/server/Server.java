/*
 * Wraps one server resource. Parsing its detail builds the cube, dimension, process and blob
 * collections, and an optional configuration object supplies the security mode and a CAM URI.
 * Login namespaces come from that URI when it is set, else from defaultNamespaces, which must be
 * assigned through setDefaultNamespaces before getNamespaces runs. login looks up a namespace,
 * builds a credential JSON and posts it to that namespace's login URL. The REST path is the
 * URL-encoded server name followed by the API version, and there is no PMHub path.
 */
package com.obvezo.integration.tm1.resources.tm1.server;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.common.ErrorCode;
import com.obvezo.integration.restclient.Client;
import com.obvezo.integration.restclient.RestException;
import com.obvezo.integration.tm1.resources.Resource;
import com.obvezo.integration.tm1.resources.ResourceEntry;
import com.obvezo.integration.tm1.resources.ResourceException;
import com.obvezo.integration.tm1.resources.security.Namespace;
import com.obvezo.integration.tm1.resources.security.Namespaces;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class Server extends ResourceEntry {
	private static final String SERVER = "server";
	
	private static final String CUBES = "cubes";
	private static final String DIMENSIONS = "dimensions";
	private static final String PROCESSES = "processes";
	private static final String BLOBS = "blobs";
	
	private static final String CONFIGURATION = "configuration";
	private static final String PROPERTIES = "properties";
	private static final String SECURITYMODE = "IntegratedSecurityMode";
	private static final String SERVERCAMURI = "ServerCAMURI";
	
	private static final String NAMESPACEID = "namespaceid";
	private static final String CREDENTIAL = "credential";
	private static final String USER = "user";
	private static final String PASSWORD = "pwd";
	private static final String PROVIDERURL = "providerURL";
		
	private JSONObject jConfig;
	private Cubes cubes;
	private Dimensions dimensions;
	private Processes processes;
	private Blobs blobs;
	private Namespaces defaultNamespaces;
	private Namespaces namespaces;
	
	private Integer securityMode;
	private String serverCAMURI;
	protected static final String APIVersion = "v1";
	
	public Server(Client restClient, Resource parent, JSONObject jSummary) {
		super(restClient, parent, jSummary);
	}

	/**
	 * Config is read only when it is given; with the three-argument constructor securityMode and
	 * serverCAMURI stay null.
	 */
	public Server(Client restClient, Resource parent, JSONObject jSummary, JSONObject jConfig) {
		super(restClient, parent, jSummary);
		this.jConfig = jConfig;
		if (this.jConfig != null) {
			parseConfig();
		}
	}

	@Override
	public void parseDetail() {
		// Expects the detail JSON to wrap everything in a server member. Each collection gets this
		// server as its parent, so its URLs extend this server's URL.
		JSONObject jServer = (JSONObject) getDetail().get(SERVER);
		
		JSONObject jCubes = (JSONObject) jServer.get(CUBES);
		cubes = new Cubes(getClient(), this, jCubes);
		
		JSONObject jDimensions = (JSONObject) jServer.get(DIMENSIONS);
		dimensions = new Dimensions(getClient(), this, jDimensions);
		
		JSONObject jProcesses = (JSONObject) jServer.get(PROCESSES);
		processes = new Processes(getClient(), this, jProcesses);
		
		JSONObject jBlobs = (JSONObject) jServer.get(BLOBS);
		blobs = new Blobs(getClient(), this, jBlobs);
		
	}
	
	private void parseConfig() {
		// Reads configuration.properties. The security mode arrives as a JSON number (a Long) and
		// is narrowed to int.
		JSONObject jProperties = (JSONObject) ((JSONObject) jConfig.get(CONFIGURATION)).get(PROPERTIES);
		securityMode = ((Long)jProperties.get(SECURITYMODE)).intValue();
		serverCAMURI = (String)jProperties.get(SERVERCAMURI);
	}

	public Cubes getCubes() {
		return cubes;
	}

	public Dimensions getDimensions() {
		return dimensions;
	}
	
	public Processes getProcesses() {
		return processes;
	}
	
	public Blobs getBlobs() {
		return blobs;
	}
	
	@Override
	protected String getRestAPIRelativePath() {
		String relativeUrl = "";
		try {
			// URLEncoder turns spaces into +, which does not suit a path segment, so + is swapped
			// for %20: a server named "Planning Sample" gives /Planning%20Sample/v1. A literal
			// plus in the name was already encoded as %2B and is unaffected.
			relativeUrl = "/" + URLEncoder.encode(getName(), "UTF-8").replace("+", "%20") + "/" + APIVersion;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return relativeUrl;
	}
	
	@Override
	protected String getPMHubRelativePath() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The result is cached after the first call. With a CAM URI it builds a summary whose href is
	 * the default namespaces href plus a providerURL query holding the URL-encoded URI, then
	 * fetches and parses Namespaces from that URL. Any parse failure is rethrown as
	 * parsePropertyError.
	 */
	public Namespaces getNamespaces() throws ResourceException {
		if (namespaces == null) {
			if (serverCAMURI != null && !serverCAMURI.isEmpty()) {
				try {
					String url = defaultNamespaces.getHref() +"?"+ PROVIDERURL +"=" + URLEncoder.encode(serverCAMURI, "UTF-8");
					JSONObject jSummary = new JSONObject();
					jSummary.put(HREF, url);
					namespaces = new Namespaces(getClient(),this, jSummary);
					namespaces.parse();
				} catch (UnsupportedEncodingException e) {
					Logger.getLogger(this.getClass()).error(e);
					throw new ResourceException(ErrorCode.systemException, e);
				} catch (ResourceException e) {
					Logger.getLogger(this.getClass()).error(e);
					throw new ResourceException(ErrorCode.parsePropertyError, e);
				}
				
			}else {
				namespaces = defaultNamespaces;
			}
		}
		return namespaces;
	}
	
	public void setDefaultNamespaces(Namespaces namespaces) {
		this.defaultNamespaces = namespaces;	
	}

	public Integer getSecurityMode() {
		return securityMode;
	}

	/**
	 * Modes 1 to 3 accept identifiers starting with TM1Basic, modes 4 and 5 accept those starting
	 * with CAMbibus, and any other mode accepts none. The switch unboxes getSecurityMode(), so the
	 * configuration must have been parsed first.
	 */
	public Boolean isCompatibleNamespace(String namespaceIdentifier) {
		Boolean isCompatible = false;
		
		switch (getSecurityMode()) {
		case 1:
		case 2:
		case 3:
			isCompatible = namespaceIdentifier.startsWith("TM1Basic");
			break;
		case 4:
		case 5:
			isCompatible = namespaceIdentifier.startsWith("CAMbibus");
			break;
		default:
			break;
		}
		return isCompatible;
	}
	
	public Boolean haveNamespace() {
		if (securityMode == 4 || securityMode == 5) return true;
		return false;
	}
	
	/**
	 * A null password is sent as an empty string. providerURL is added only when a CAM URI is
	 * configured. Serialization failures become loginInfoError, and REST failures keep their own
	 * code.
	 */
	public void login(String namespaceIdentifier, String user, String password) throws ResourceException {
		Namespace namespace = getNamespaces().getNamespace(namespaceIdentifier);
		if (namespace == null) {
			Logger.getLogger(this.getClass()).error("Can't find the namespace " + namespaceIdentifier);
			throw new ResourceException(ErrorCode.namespaceNotFound);
		}
		
		JSONObject jCredential = new JSONObject();
		jCredential.put(USER, user);
		jCredential.put(NAMESPACEID, namespace.getNamespaceID());
		if (password == null) {
			password = "";
		}
		jCredential.put(PASSWORD, password);
		if (serverCAMURI != null && !serverCAMURI.isEmpty()) {
			jCredential.put(PROVIDERURL, serverCAMURI);
		}
		
		JSONObject jLoginInfo = new JSONObject();
		jLoginInfo.put(CREDENTIAL, jCredential);
		try {
			String loginInfo = jLoginInfo.serialize(true);
			loginInfo.replace("\\/", "/");
			getClient().post(namespace.getLoginURL(), loginInfo);
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(ErrorCode.loginInfoError, e);
		} catch (RestException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new ResourceException(e.getErrorCode(), e);
		}
	}

}
