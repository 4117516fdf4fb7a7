/*
 * Runs the session API against the TM1Host stub, started once per class with the stubs/tm1.json
 * data, and shares one Session across the tests. Each test checks what the public calls return for
 * that data: server lookup, descriptions, logins, namespaces, cubes, dimensions, processes, the
 * blob round trip and added children. Failures go through assertFails, which expects a
 * SessionException and, unless given null, its ErrorCode.
 */
package com.obvezo.integration.tm1.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.common.ErrorCode;
import com.obvezo.integration.tm1.resources.Resource;
import com.obvezo.integration.tm1.session.TM1Object.Type;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tm1host.TM1Host;

public class SessionTest {
	private static TM1Host host;
	private static Session session;

	@BeforeClass
	public static void startHost() throws Exception {
		// Port 0 lets the system pick a free port. getURL then reports the port actually bound,
		// and the Session uses that URL as its host.
		host = new TM1Host(0, "stubs/tm1.json");
		session = new Session(host.getURL());
	}

	@AfterClass
	public static void stopHost() {
		host.stop();
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * fail throws an AssertionError, which the catch does not take, so a call that returns ends
	 * the test as failed. Any exception other than SessionException also passes out. A null code
	 * accepts every code.
	 */
	private static void assertFails(ErrorCode errorCode, Call call) throws Exception {
		try {
			call.run();
			fail("no SessionException");
		} catch (SessionException e) {
			if (errorCode != null) {
				assertEquals(errorCode, e.getErrorCode());
			}
		}
	}

	@Test
	public void opensServersByNameOrId() throws Exception {
		assertEquals(Arrays.asList("SData", "Sales Plan"), session.getChildrenName(Type.SERVER));
		// A server is found by its id, here "S2", as well as by its name.
		assertEquals("Sales Plan", session.getServer("S2").getName());
		assertFails(ErrorCode.serverNotFound, () -> session.getServer("Nowhere"));
	}

	@Test
	public void describesServer() throws Exception {
		Server server = session.getServer("SData");
		assertEquals(JSONObject.parse("{\"id\": \"S1\", \"name\": \"SData\", \"type\": \"server\"}"), server.toJSONObject());
		assertEquals(Integer.valueOf(1), server.getSecurityMode());
		// The REST API URL is the host URL with /pmhub, the server name and /v1 appended.
		assertEquals(host.getURL() + "/pmhub/SData/v1", ((Resource) server.getResourceEntry()).getRestAPIURL());
	}

	@Test
	public void logsInThroughCompatibleNamespace() throws Exception {
		session.getServer("SData").login("admin", "apple");
		Server planning = session.getServer("Sales Plan");
		planning.login("ana", "pear");
		planning.login("CAMbibus:AD", "bo", "plum");
		// A wrong password is expected to give loginInfoError, the code Client assigns to a 401
		// answer.
		assertFails(ErrorCode.loginInfoError, () -> session.getServer("SData").login("admin", "pear"));
		assertFails(ErrorCode.loginInfoError, () -> planning.login("CAMbibus:AD", "ana", "pear"));
		// A namespace the server does not offer is expected to give namespaceNotFound rather than
		// a failed login.
		assertFails(ErrorCode.namespaceNotFound, () -> planning.login("TM1Basic", "admin", "apple"));
	}

	@Test
	public void listsNamespacesThatSecurityModeAccepts() throws Exception {
		// SData is expected to offer no namespaces. Sales Plan lists them by name, and
		// getNamespace takes a name and returns the full identifier.
		assertEquals(Collections.emptyList(), session.getServer("SData").listNamespaces());
		Server planning = session.getServer("Sales Plan");
		assertEquals(Arrays.asList("LDAP", "AD"), planning.listNamespaces());
		assertEquals("CAMbibus:AD", planning.getNamespace("AD").getIdentifier());
	}

	@Test
	public void listsCubesWithMeasureDimension() throws Exception {
		Server server = session.getServer("SData");
		assertEquals(Arrays.asList("Sales"), server.listCubes());
		// getCube takes an id too: "C1" resolves to the cube named "Sales".
		assertEquals("Sales", server.getCube("C1").getName());
	}

	@Test
	public void listsDimensionsAndProcesses() throws Exception {
		Server server = session.getServer("SData");
		assertEquals(Arrays.asList("Region", "SalesMeasures"), server.listDimensions());
		// getDimension takes a name, and getID gives back its id. An unknown name gives
		// dimensionNotFound.
		assertEquals("D1", server.getDimension("Region").getID());
		assertFails(ErrorCode.dimensionNotFound, () -> server.getDimension("Time"));
		assertEquals(Arrays.asList("LoadSales"), server.listProcesses());
		assertEquals("P1", server.getProcess("LoadSales").getID());
		assertFails(ErrorCode.processNotFound, () -> server.getProcess("Unload"));
	}

	@Test
	public void uploadsDownloadsAndDeletesBlobs() throws Exception {
		Server server = session.getServer("SData");
		server.addBlob("a.txt", "first\nline");
		// A space and a plus in names check getBlobURL's encoding. "c d.txt" and "c+d.txt" are
		// separate blobs, so "c d.txt" reads back "third".
		server.addBlobs(Arrays.asList("b.txt", "c d.txt", "c+d.txt"), Arrays.asList("second", "third", "fourth"));
		StringWriter content = new StringWriter();
		// Both downloads write into one StringWriter, so their contents run together with no
		// separator.
		server.downloadBlob("a.txt", new BufferedWriter(content));
		server.downloadBlob("c d.txt", new BufferedWriter(content));
		assertEquals("first\nlinethird", content.toString());
		server.delBlob("a.txt");
		server.delBlobs(Arrays.asList("b.txt", "c d.txt", "c+d.txt"));
		// Reading or deleting a blob that is gone must fail. Passing null leaves the error code
		// unchecked.
		assertFails(null, () -> server.downloadBlob("b.txt", new BufferedWriter(content)));
		assertFails(null, () -> server.delBlob("a.txt"));
	}

	@Test
	public void addsChildren() throws Exception {
		// A fresh Session builds its own Server objects, so the children added here stay out of
		// the shared session.
		Server server = new Session(host.getURL()).getServer("SData");
		Cube cube = server.getCube("Sales");
		Dimension dimension = server.getDimension("Region");
		dimension.addChildren(Type.CUBE, Arrays.asList((TM1Object) cube));
		// The added cube comes back as the same instance, found by its id "C1".
		assertSame(cube, dimension.getChild(Type.CUBE, "C1"));
		Process process = new Process(server, server.getProcess("P1").getResourceEntry());
		server.addChild(Type.PROCESS, process);
		// A second Process for the same entry is expected to list its name twice, so adding a
		// child keeps duplicates.
		assertEquals(Arrays.asList("LoadSales", "LoadSales"), server.listProcesses());
	}
}
