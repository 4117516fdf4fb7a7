/*
 * Command-line demo of the session API. It opens the named server on a host, logs in, and prints
 * the server and its namespaces, cubes, dimensions and processes. It then stores, prints and
 * deletes a blob named example.txt.
 */
import com.obvezo.integration.tm1.session.Server;
import com.obvezo.integration.tm1.session.Session;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

/** Logs in to a TM1 server and shows what it holds. Arguments: host URL, server, user, password [, namespace identifier]. */
public class Example {
	public static void main(String[] args) throws Exception {
		Server server = new Session(args[0]).getServer(args[1]);
		// A fifth argument is the namespace identifier and goes first. Without it, the namespace
		// is left to the login call.
		if (args.length > 4) {
			server.login(args[4], args[2], args[3]);
		} else {
			server.login(args[2], args[3]);
		}
		System.out.println("server: " + server.toJSONObject() + ", security mode " + server.getSecurityMode());
		System.out.println("namespaces: " + server.listNamespaces());
		System.out.println("cubes: " + server.listCubes());
		System.out.println("dimensions: " + server.listDimensions());
		System.out.println("processes: " + server.listProcesses());
		server.addBlob("example.txt", "Hello from the example\n");
		System.out.print("blob example.txt: ");
		server.downloadBlob("example.txt", new BufferedWriter(new OutputStreamWriter(System.out)));
		server.delBlob("example.txt");
	}
}
