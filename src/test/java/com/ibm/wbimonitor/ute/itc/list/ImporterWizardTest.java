/*
 * Drives ImporterWizard in a real SWT shell through its three import types: a plain file, a
 * recording read from a server, and a query run by the profile's eventquery script. openWizard
 * builds the dialog so the pages exist, picks a type button, fires its selection listeners, and
 * fills the file field of both pages. The finish methods are then called directly with a
 * NullProgressMonitor. Results are read from the wizard's status, count and errorMessage fields
 * and from the file it writes.
 */
package com.ibm.wbimonitor.ute.itc.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbimonitor.ute.itc.ServerInfo;
import com.ibm.wbimonitor.ute.itc.emitter.EmitterManager;
import com.ibm.wbimonitor.ute.itc.emitter.EmitterTestSupport;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.EventServerClient;

class ImporterWizardTest {
	@TempDir
	Path dir;

	private ImporterWizard openWizard(int port, int type, String file) {
		Shell shell = new Shell(Display.getDefault());
		// The port is passed as a string. The test's temporary folder is passed too, because
		// profile writes bin/eventquery.bat under that folder for the query import to run.
		ImporterWizard wizard = new ImporterWizard(new ServerInfo("server1", "localhost", "" + port, dir.toString(), "u", "p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// create builds the shell and pages without opening the dialog, so the test can set
		// widgets and never blocks.
		new WizardDialog(shell, wizard).create();
		wizard.whichPage.typeButtons[type].setSelection(true);
		// setSelection sends no event, so the selection event is fired by hand for the page to
		// react to the chosen type.
		wizard.whichPage.typeButtons[type].notifyListeners(SWT.Selection, new Event());
		wizard.whichPage.fileText.setText(file);
		wizard.ceiPage.fileText.setText(file);
		return wizard;
	}

	/**
	 * Parses a written file as canonical Common Base Event XML.
	 */
	private static CommonBaseEvent[] read(String file) throws Exception {
		return EventFormatter.eventsFromCanonicalXMLDoc(Files.readString(Paths.get(file)));
	}

	private void profile(String eventquery) throws Exception {
		Files.createDirectories(dir.resolve("bin")); //$NON-NLS-1$
		Files.writeString(dir.resolve("bin/eventquery.bat"), eventquery); //$NON-NLS-1$
	}

	@Test
	void aFileImportReturnsTheChosenFile() {
		// Port 1 is never contacted, because a file import only returns the chosen name.
		ImporterWizard wizard = openWizard(1, ImporterWizard.FILETYPE, "/data/events.xml"); //$NON-NLS-1$
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		assertEquals("/data/events.xml", wizard.getFileName()); //$NON-NLS-1$
	}

	@Test
	void aRecordedImportWritesTheServersEventsOrReportsTheConnectionProblem() throws Exception {
		String file = dir.resolve("recorded.xml").toString(); //$NON-NLS-1$
		int port;
		try (ServerSocket server = EmitterTestSupport.startServer()) {
			port = server.getLocalPort();
			EventServerClient client = EventServerClient.connect("localhost", port); //$NON-NLS-1$
			// Two events are put on the cei channel before the wizard runs, so the recording must
			// find exactly 2.
			client.send("cei", new EmitterManager().buildCBE(EmitterTestSupport.orderEvent("A-1"))); //$NON-NLS-1$ //$NON-NLS-2$
			client.send("cei", new EmitterManager().buildCBE(EmitterTestSupport.orderEvent("B-2"))); //$NON-NLS-1$ //$NON-NLS-2$
			client.close();
			ImporterWizard wizard = openWizard(port, ImporterWizard.RECORDTYPE, file);
			wizard.doRecordFinish(new NullProgressMonitor());
			assertEquals(ImporterWizard.FOUND, wizard.status);
			assertEquals(2, wizard.count);
			assertEquals(2, read(file).length);
			assertTrue(Files.readString(Paths.get(file)).contains("B-2")); //$NON-NLS-1$
		}
		// The server is closed by now, so the same port refuses the connection. Status becomes
		// PROBLEM and errorMessage carries the connection message.
		ImporterWizard wizard = openWizard(port, ImporterWizard.RECORDTYPE, file);
		wizard.doRecordFinish(new NullProgressMonitor());
		assertEquals(ImporterWizard.PROBLEM, wizard.status);
		assertEquals("[Failed to connect to the server]", wizard.errorMessage); //$NON-NLS-1$
	}

	@Test
	void aCeiImportRunsTheProfilesEventqueryWithItsParameters() throws Exception {
		String file = dir.resolve("queried.xml").toString(); //$NON-NLS-1$
		// The query script is copied from stubs/profile/bin into the profile folder.
		// server.address, written next to it, holds the server's host and port.
		profile(Files.readString(Paths.get("stubs/profile/bin/eventquery.bat"))); //$NON-NLS-1$
		try (ServerSocket server = EmitterTestSupport.startServer()) {
			Files.writeString(dir.resolve("server.address"), "localhost " + server.getLocalPort()); //$NON-NLS-1$ //$NON-NLS-2$
			EventServerClient client = EventServerClient.connect("localhost", server.getLocalPort()); //$NON-NLS-1$
			client.send("cei", "<cbe:CommonBaseEvent xmlns:cbe=\"http://www.ibm.com/AC/commonbaseevent1_0_1\" extensionName=\"A\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
			client.send("cei", new EmitterManager().buildCBE(EmitterTestSupport.orderEvent("B-2"))); //$NON-NLS-1$ //$NON-NLS-2$
			client.close();
			ImporterWizard wizard = openWizard(server.getLocalPort(), ImporterWizard.CEITYPE, file);
			// Only the second event has extensionName OrderPlaced, so these parameters must narrow
			// the 2 stored events to 1.
			wizard.ceiPage.parmsText.setText("-extensionName OrderPlaced"); //$NON-NLS-1$
			wizard.doCEIFinish(new NullProgressMonitor());
			assertEquals(ImporterWizard.FOUND, wizard.status, wizard.errorMessage);
			assertEquals(1, wizard.count);
			assertTrue(Files.readString(Paths.get(file)).contains("<values>B-2</values>")); //$NON-NLS-1$
			assertEquals("OrderPlaced", read(file)[0].getExtensionName()); //$NON-NLS-1$
		}
	}

	@Test
	void doCEIFinishSkipsCdataAndOtherLinesAndReportsABadReturnCode() throws Exception {
		File output = new File(getClass().getResource("/eventquery-output.txt").toURI()); //$NON-NLS-1$
		String file = dir.resolve("queried.xml").toString(); //$NON-NLS-1$
		// This script only prints a prepared output file, so no server is needed and port 1 is
		// never used.
		profile("cat '" + output + "'\n"); //$NON-NLS-1$ //$NON-NLS-2$
		ImporterWizard wizard = openWizard(1, ImporterWizard.CEITYPE, file);
		wizard.doCEIFinish(new NullProgressMonitor());
		assertEquals(ImporterWizard.FOUND, wizard.status);
		assertEquals(2, wizard.count);
		// Lines that are not events are gathered into errorMessage, each after a newline, while
		// the status stays FOUND.
		assertEquals("\nQuerying the event store of server1\nDone.", wizard.errorMessage); //$NON-NLS-1$
		CommonBaseEvent[] events = read(file);
		assertEquals(List.of("A", "B"), List.of(events[0].getExtensionName(), events[1].getExtensionName())); //$NON-NLS-1$ //$NON-NLS-2$
		// Event A's CDATA content stays the value of its extended data element rather than being
		// read as a separate event.
		assertTrue(events[0].getExtendedDataElements().get(0).getValues().get(0).startsWith("<CommonBaseEvent extensionName=\"inner\">")); //$NON-NLS-1$

		// The same wizard is reused with a script that exits with 4. A nonzero return code gives
		// PROBLEM, with the code in the message.
		profile("echo 'eventquery failed'\nexit 4\n"); //$NON-NLS-1$
		wizard.doCEIFinish(new NullProgressMonitor());
		assertEquals(ImporterWizard.PROBLEM, wizard.status);
		assertEquals("The event query ended with return code 4.", wizard.errorMessage); //$NON-NLS-1$
	}
}
