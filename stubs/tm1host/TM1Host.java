/*
 * Stand-in for the TM1 application server (pmhub), which can't be had here; not the real host.
 * A plain HTTP server bound to 127.0.0.1 that keeps the servers with their configuration, cubes,
 * dimensions and processes, and the namespaces of each CAM provider with their users, from a JSON
 * data file, and blobs in memory. It answers what this library asks.
 * Run: TM1Host <port> <data file>
 */
package tm1host;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;

public class TM1Host implements HttpHandler {
	private static final String PMHUB = "/pmhub/";
	private static final String HREF = "href";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String SERVERS = "servers";
	private static final String CONFIGURATION = "configuration";
	private static final String NAMESPACES = "namespaces";
	private static final String BLOBS = "blobs";
	private static final String USERS = "users";
	private static final String CREDENTIAL = "credential";
	private static final String NAMESPACEID = "namespaceid";
	private static final String PROVIDERURL = "providerURL";
	private static final String[] LISTS = { "cubes", "dimensions", "processes", BLOBS };

	private JSONObject data;
	private Map<String, String> blobs = new HashMap<String, String>();
	private HttpServer server;

	public TM1Host(int port, String dataFile) throws IOException {
		data = JSONObject.parse(new FileInputStream(dataFile));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PMHUB, this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("TM1 stand-in host at " + new TM1Host(Integer.parseInt(args[0]), args[1]).getURL());
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().substring(PMHUB.length()).split("/");
		String query = exchange.getRequestURI().getRawQuery();
		String method = exchange.getRequestMethod();
		Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String body = scanner.hasNext() ? scanner.next() : "";
		String href = getURL() + PMHUB + path[0] + "/v1";
		JSONObject jServer = null;
		for (Object o : (JSONArray) data.get(SERVERS)) {
			jServer = ((JSONObject) o).get(NAME).equals(decode(path[0])) ? (JSONObject) o : jServer;
		}
		Object answer = null;
		int status = 200;
		if (path[0].equals(SERVERS)) {
			JSONArray jServers = new JSONArray();
			for (Object o : (JSONArray) data.get(SERVERS)) {
				JSONObject jSummary = new JSONObject();
				jSummary.put(ID, ((JSONObject) o).get(ID));
				jSummary.put(NAME, ((JSONObject) o).get(NAME));
				jSummary.put(HREF, getURL() + PMHUB + URLEncoder.encode((String) jSummary.get(NAME), "UTF-8").replace("+", "%20") + "/v1");
				jServers.add(jSummary);
			}
			answer = wrap(SERVERS, jServers);
		} else if (jServer == null) {
			answer = null;
		} else if (path.length == 2) {
			JSONObject jLinks = new JSONObject();
			for (String list : LISTS) {
				jLinks.put(list, wrap(HREF, href + "/" + list));
			}
			answer = wrap("server", jLinks);
		} else if (path[2].equals(CONFIGURATION)) {
			answer = wrap(CONFIGURATION, jServer.get(CONFIGURATION));
		} else if (path[2].equals(BLOBS)) {
			String blob = decode(path[0]) + "/" + decode(path[3]);
			if (method.equals("POST")) {
				blobs.put(blob, body);
				answer = "";
			} else {
				answer = method.equals("GET") ? blobs.get(blob) : blobs.remove(blob);
			}
		} else if (path.length == 5) {
			JSONObject jCredential = (JSONObject) JSONObject.parse(body).get(CREDENTIAL);
			for (Object o : (JSONArray) data.get(NAMESPACES)) {
				JSONObject jNamespace = (JSONObject) o;
				if (jNamespace.get(NAMESPACEID).equals(jCredential.get(NAMESPACEID))
						&& Objects.equals(jNamespace.get(PROVIDERURL), jCredential.get(PROVIDERURL))
						&& jCredential.get("pwd").equals(((JSONObject) jNamespace.get(USERS)).get(jCredential.get("user")))) {
					answer = "";
				}
			}
			status = answer == null ? 401 : 200;
		} else {
			JSONArray jList = new JSONArray();
			JSONArray jAll = (JSONArray) (path[2].equals(NAMESPACES) ? data : jServer).get(path[2]);
			String provider = query == null ? null : URLDecoder.decode(query.substring(PROVIDERURL.length() + 1), "UTF-8");
			for (Object o : jAll) {
				JSONObject jEntry = (JSONObject) ((JSONObject) o).clone();
				jEntry.remove(USERS);
				jEntry.put(HREF, href + "/" + path[2] + "/" + jEntry.get(ID));
				if (path.length == 4 && jEntry.get(ID).equals(path[3])) {
					answer = jEntry;
				} else if (!path[2].equals(NAMESPACES) || Objects.equals(provider, jEntry.get(PROVIDERURL))) {
					jList.add(jEntry);
				}
			}
			answer = path.length == 4 ? answer : wrap(path[2], jList);
		}
		byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(answer == null && status == 200 ? 404 : status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Decodes a path segment, where a plus sign stands for itself. */
	private static String decode(String segment) throws IOException {
		return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
	}

	private static JSONObject wrap(String key, Object value) {
		JSONObject jObject = new JSONObject();
		jObject.put(key, value);
		return jObject;
	}
}
