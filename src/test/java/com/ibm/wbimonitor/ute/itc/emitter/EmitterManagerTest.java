/*
 * Checks EmitterManager in four ways. Saving and loading a script keeps every field. buildCBE
 * writes Common Base Event XML that EventFormatter can parse back. main emits a saved script to a
 * server and logs each step. An Event item without a Common Base Event still loads. Scripts come
 * from EmitterTestSupport.script, so each item list ends with a 100 ms sleep and an import. Log
 * messages are collected by a handler that captureLog adds to the EventEmitter logger.
 */
package com.ibm.wbimonitor.ute.itc.emitter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbimonitor.ute.itc.list.EmitterEventListItem;
import com.ibm.wbimonitor.ute.itc.table.EventDefinition;
import com.ibm.wbimonitor.ute.itc.table.ExtendedDataElement;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmitterManagerTest {
	@TempDir
	Path dir;

	/**
	 * Every call writes script.itc in this test's folder, so a later call in the same test
	 * replaces the earlier script.
	 */
	private String script(String importFile, EventDefinition... events) {
		return EmitterTestSupport.script(dir, importFile, events);
	}

	@Test
	void saveThenLoadKeepsEveryItemAndValue() {
		// The pause item carries a name and a pause state. It is saved between the order event and
		// the appended sleep and import.
		EventDefinition pause = new EventDefinition("wait here", "Pause"); //$NON-NLS-1$ //$NON-NLS-2$
		pause.setPauseState("notComplete"); //$NON-NLS-1$
		EventDefinition order = EmitterTestSupport.orderEvent("A-1"); //$NON-NLS-1$
		ExtendedDataElement amount = order.getEventParts()[0].getExtendedDataElements()[0];
		// The amount's path contains [@wbi:name='input']. Turning its single quotes into double
		// quotes checks that a double quote inside the saved path survives saving and loading.
		amount.setPath(amount.getPath().replace('\'', '"'));
		String file = script("events.xml", order, pause); //$NON-NLS-1$

		Vector<EmitterEventListItem> loaded = new EmitterManager().load(file);
		// There are four items: the order event, the pause, then the sleep and the import that
		// script appends.
		assertEquals(4, loaded.size());
		EventDefinition event = loaded.get(0).getEventDefinition();
		assertEquals("Event", event.getType()); //$NON-NLS-1$
		assertEquals("order A-1", event.getEventScriptName()); //$NON-NLS-1$
		assertEquals("Order_MC", event.getMonitorContextName()); //$NON-NLS-1$
		assertEquals("20080301100000", event.getModelVersion()); //$NON-NLS-1$
		// Index 1 is the msg attribute, whose value holds double quotes. Getting it back unchanged
		// shows the escaping is undone on load.
		assertEquals("say \"hi\"", event.getPredefinedData()[1].getValue()); //$NON-NLS-1$
		assertEquals("P42", event.getContextData()[0].getValue()); //$NON-NLS-1$
		// Nested extended data are rebuilt as a tree: order has one child, id, whose name list is
		// order then id.
		ExtendedDataElement id = event.getExtendedDataElements()[0].getChildExtendedDataElements().get(0);
		assertEquals("A-1", id.getValue()); //$NON-NLS-1$
		assertEquals(List.of("order", "id"), List.of(id.getNameList())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("12.50", event.getEventParts()[0].getExtendedDataElements()[0].getValue()); //$NON-NLS-1$
		// The expected path is the double-quoted one set above, not the original from orderEvent.
		assertEquals(amount.getPath(), event.getEventParts()[0].getExtendedDataElements()[0].getPath());
		assertEquals("OrderPlaced", event.getActualEvent().getExtensionName()); //$NON-NLS-1$
		assertEquals("wait here", loaded.get(1).getEventDefinition().getName()); //$NON-NLS-1$
		// Item 2 is the sleep built with EventDefinition(100). Item 3 is the import built from the
		// file name.
		assertEquals(100, loaded.get(2).getEventDefinition().getSleepTime());
		assertEquals("events.xml", loaded.get(3).getEventDefinition().getImportName()); //$NON-NLS-1$
	}

	@Test
	void buildCBEWritesTheFieldsAtTheirPaths() throws Exception {
		String xml = new EmitterManager().buildCBE(EmitterTestSupport.orderEvent("A-1")); //$NON-NLS-1$
		CommonBaseEvent cbe = EventFormatter.eventsFromCanonicalXMLDoc(xml)[0];
		assertEquals("P42", cbe.getContextDataElements("ECSCurrentID").get(0).getContextValue()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("A-1"), cbe.getExtendedDataElements().get(0).getChildren().get(0).getValues()); //$NON-NLS-1$
		// The quotes in msg must be written as &quot; inside the attribute.
		assertTrue(xml.contains("msg=\"say &quot;hi&quot;\""), xml); //$NON-NLS-1$
		// The priority attribute has an empty value, and it must be left out of the XML entirely.
		assertTrue(!xml.contains("priority"), xml); //$NON-NLS-1$
		assertTrue(xml.contains("component=\"WBI 6.1.0\""), xml); //$NON-NLS-1$
		assertTrue(xml.contains("xsi:type=\"cbe:ReportSituation\""), xml); //$NON-NLS-1$
		// The event part's path puts the amount inside the content element named input, under
		// tns:order, with the tns prefix kept.
		assertTrue(xml.contains("<wbi:content wbi:name=\"input\"><wbi:value><tns:order><tns:amount>12.50</tns:amount>"), xml); //$NON-NLS-1$
	}

	@Test
	void aLoadedEventRebuiltFromItsFieldsKeepsItsEventPartNamespaces() {
		String file = script("events.xml", EmitterTestSupport.orderEvent("A-1")); //$NON-NLS-1$ //$NON-NLS-2$
		EmitterManager manager = new EmitterManager();
		EventDefinition loaded = manager.load(file).get(0).getEventDefinition();
		// The copy constructor rebuilds the event from the loaded fields alone. The amount must
		// still come out with its tns prefix, so the event part's namespaces survive loading.
		String xml = manager.buildCBE(new EventDefinition(loaded));
		assertTrue(xml.contains("<tns:amount>12.50</tns:amount>"), xml); //$NON-NLS-1$
	}

	@Test
	void mainEmitsTheScriptToTheServer() throws Exception {
		File imported = new File(getClass().getResource("/three-events.xml").toURI()); //$NON-NLS-1$
		String file = script(imported.getPath(), EmitterTestSupport.orderEvent("A-1"), EmitterTestSupport.orderEvent("B-2")); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> log = EmitterTestSupport.captureLog();
		try (ServerSocket server = EmitterTestSupport.startServer()) {
			String url = "iiop://localhost:" + server.getLocalPort(); //$NON-NLS-1$
			// The first call, with "1" and "true", sends 5 events to cei in script order: A-1,
			// B-2, then the three imported events, the last being OrderClosed.
			EmitterManager.main(new String[] { file, url, "user", "pass", "1", "true" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			List<String> events = EmitterTestSupport.events(server, "cei"); //$NON-NLS-1$
			assertEquals(5, events.size());
			assertTrue(events.get(0).contains("A-1") && events.get(1).contains("B-2"), events.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(events.get(4).contains("OrderClosed"), events.get(4)); //$NON-NLS-1$
			// The second call, with "3" and "false", is checked only through the log. The log's
			// last message must then be Pausing....
			EmitterManager.main(new String[] { file, url, "user", "pass", "3", "false" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		assertTrue(log.contains("ITC_Emitter:Emitting event 1 [OrderPlaced]"), log.toString()); //$NON-NLS-1$
		assertTrue(log.contains("ITC_Emitter:Emitting event 2 [OrderPlaced]"), log.toString()); //$NON-NLS-1$
		assertTrue(log.contains("ITC_Emitter:Emitting event 3 [OrderClosed] in this imported file."), log.toString()); //$NON-NLS-1$
		assertTrue(log.contains("ITC_Emitter:End of Script."), log.toString()); //$NON-NLS-1$
		assertEquals("ITC_Emitter:Pausing...", log.get(log.size() - 1)); //$NON-NLS-1$
		// No message carries StreamReader.MAGIC_EXCEPTION_STRING, because every send in both runs
		// reached the server.
		assertTrue(log.stream().noneMatch(m -> m.contains(StreamReader.MAGIC_EXCEPTION_STRING)), log.toString());
	}

	@Test
	void sendFailuresAndAMissingImportFileAreLoggedWithTheMarker() throws Exception {
		List<String> log = EmitterTestSupport.captureLog();
		int port;
		// Opening and closing a socket on port 0 gives a port with nothing listening, so every
		// send below fails.
		try (ServerSocket stopped = new ServerSocket(0)) {
			port = stopped.getLocalPort();
		}
		String file = script("no-such-file.xml", EmitterTestSupport.orderEvent("A-1")); //$NON-NLS-1$ //$NON-NLS-2$
		EmitterManager.main(new String[] { file, "iiop://localhost:" + port, "u", "p", "1", "true" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// The failed send and the missing import file are each logged with the
		// WBM_ITC_EXCEPTION_OCCURRENCE prefix. The run still ends with End of Script as its last
		// message.
		assertTrue(log.stream().anyMatch(m -> m.startsWith("WBM_ITC_EXCEPTION_OCCURRENCE :: Failed to send events")), log.toString()); //$NON-NLS-1$
		assertTrue(log.stream().anyMatch(m -> m.startsWith("WBM_ITC_EXCEPTION_OCCURRENCE :: Event Generator error using file")), log.toString()); //$NON-NLS-1$
		assertEquals("ITC_Emitter:End of Script.", log.get(log.size() - 1)); //$NON-NLS-1$
	}

	@Test
	void aScriptEventWithoutACBEIsNotSent() throws Exception {
		Path file = dir.resolve("bad.itc"); //$NON-NLS-1$
		// The CBEEvent element holds no Common Base Event. Loading still returns the item with a
		// name, but with a null actual event.
		Files.writeString(file, "<Event scriptname=\"s\" name=\"E\">\n<CBEEvent>\n<notACBE/>\n</CBEEvent>\n</Event>\n"); //$NON-NLS-1$
		EventDefinition event = new EmitterManager().load(file.toString()).get(0).getEventDefinition();
		assertNull(event.getActualEvent());
		assertNotNull(event.getName());
	}
}
