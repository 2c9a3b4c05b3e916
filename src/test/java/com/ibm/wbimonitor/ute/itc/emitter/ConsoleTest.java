/*
 * Runs a saved script through Workbench.debug and Workbench.run against a server on a free
 * loopback port, and checks the console text line by line. Before each test, writeScript saves a
 * script in a fresh temporary folder: two order events, a 100 ms sleep and an import of
 * three-events.xml. Debug output prints a model line before each script event and an ITC_Emitter
 * prefix on each step. Run output relays the same steps without those prefixes.
 */
package com.ibm.wbimonitor.ute.itc.emitter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Workbench;

class ConsoleTest {
	@TempDir
	Path dir;
	String script;

	@BeforeEach
	void writeScript() throws Exception {
		File imported = new File(getClass().getResource("/three-events.xml").toURI()); //$NON-NLS-1$
		// The two script events come first, and EmitterTestSupport.script appends the sleep and
		// the import, so one pass sends 2 + 3 = 5 events.
		script = EmitterTestSupport.script(dir, imported.getPath(), EmitterTestSupport.orderEvent("A-1"), EmitterTestSupport.orderEvent("B-2")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void aDebugEmissionReportsEachStepOnTheConsole() throws Exception {
		try (ServerSocket server = EmitterTestSupport.startServer()) {
			String text = Workbench.debug(Display.getDefault(), script, "iiop://localhost:" + server.getLocalPort()); //$NON-NLS-1$
			// Splitting on \R matches any line separator. The "Emitting events for Monitor Model"
			// line appears before each of the two script events, but not before the imported ones.
			assertEquals(List.of("Emitting events for Monitor Model: Shop", "ITC_Emitter:Emitting event 1 [OrderPlaced]", //$NON-NLS-1$ //$NON-NLS-2$
					"Emitting events for Monitor Model: Shop", "ITC_Emitter:Emitting event 2 [OrderPlaced]", //$NON-NLS-1$ //$NON-NLS-2$
					"ITC_Emitter:Sleeping for 100 milliseconds", //$NON-NLS-1$
					"ITC_Emitter:Emitting event 1 [OrderPlaced] in this imported file.", //$NON-NLS-1$
					"ITC_Emitter:Emitting event 2 [OrderShipped] in this imported file.", //$NON-NLS-1$
					"ITC_Emitter:Emitting event 3 [OrderClosed] in this imported file.", "ITC_Emitter:End of Script."), //$NON-NLS-1$ //$NON-NLS-2$
					Arrays.asList(text.split("\\R"))); //$NON-NLS-1$
			// A debug emission sends to the debug channel only: 2 script events plus 3 imported
			// events make 5, and the cei channel stays empty.
			assertEquals(5, EmitterTestSupport.events(server, "debug").size()); //$NON-NLS-1$
			assertEquals(0, EmitterTestSupport.events(server, "cei").size()); //$NON-NLS-1$
			// This overwrites script.itc in the same folder. The new script has no events, only
			// the sleep and an import of a file that does not exist.
			script = EmitterTestSupport.script(dir, "no-such-file.xml"); //$NON-NLS-1$
			text = Workbench.debug(Display.getDefault(), script, "iiop://localhost:" + server.getLocalPort()); //$NON-NLS-1$
			// The missing import is reported as one line, and the script still reaches End of
			// Script.
			assertEquals(List.of("ITC_Emitter:Sleeping for 100 milliseconds", "Event Generator error using file no-such-file.xml", //$NON-NLS-1$ //$NON-NLS-2$
					"ITC_Emitter:End of Script."), Arrays.asList(text.split("\\R"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	void aRunningEmittersLogIsRelayedWithEachFailingStepFlaggedOnce() throws Exception {
		String url;
		// The server is closed when this block ends, so the second run below finds nothing
		// listening on the same URL.
		try (ServerSocket server = EmitterTestSupport.startServer()) {
			url = "iiop://localhost:" + server.getLocalPort(); //$NON-NLS-1$
			String text = Workbench.run(Display.getDefault(), script, url, "user", "pass"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(List.of("Emitting events", "Emitting event 1 [OrderPlaced]", "Emitting event 2 [OrderPlaced]", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"Sleeping for 100 milliseconds", "Emitting event 1 [OrderPlaced] in this imported file.", //$NON-NLS-1$ //$NON-NLS-2$
					"Emitting event 2 [OrderShipped] in this imported file.", //$NON-NLS-1$
					"Emitting event 3 [OrderClosed] in this imported file.", "End of Script."), //$NON-NLS-1$ //$NON-NLS-2$
					Arrays.asList(text.split("\\R"))); //$NON-NLS-1$
			assertEquals(5, EmitterTestSupport.events(server, "cei").size()); //$NON-NLS-1$
		}
		// With the server gone, each send fails. The flag follows event 1, event 2 and the first
		// imported event once each, three flags in all. No later imported event appears.
		String text = Workbench.run(Display.getDefault(), script, url, "user", "pass"); //$NON-NLS-1$ //$NON-NLS-2$
		// The flag names the log file ITCEmitter.log in the java.io.tmpdir folder.
		String flag = "Encountered an Exception. Please see the log (" + new File(System.getProperty("java.io.tmpdir"), "ITCEmitter.log") + ")."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(List.of("Emitting events", "Emitting event 1 [OrderPlaced]", flag, "Emitting event 2 [OrderPlaced]", flag, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Sleeping for 100 milliseconds", "Emitting event 1 [OrderPlaced] in this imported file.", flag, "End of Script."), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arrays.asList(text.split("\\R"))); //$NON-NLS-1$
	}
}
