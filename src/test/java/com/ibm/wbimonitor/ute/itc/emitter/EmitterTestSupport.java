package com.ibm.wbimonitor.ute.itc.emitter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbimonitor.ute.itc.list.EmitterEventListItem;
import com.ibm.wbimonitor.ute.itc.table.ContextData;
import com.ibm.wbimonitor.ute.itc.table.EventDefinition;
import com.ibm.wbimonitor.ute.itc.table.EventPart;
import com.ibm.wbimonitor.ute.itc.table.ExtendedDataElement;
import com.ibm.wbimonitor.ute.itc.table.PredefinedData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import standin.EventServerClient;
import standin.StandInServer;

/**
 * Builds events and runs the stand-in server for the emitter tests.
 */
public class EmitterTestSupport {

	/**
	 * @param orderId the value of the nested extended data element order/id
	 * @return an event of a model, built from fields, with one event part under a predicate path
	 */
	public static EventDefinition orderEvent(String orderId) {
		EventDefinition event = new EventDefinition("OrderPlaced", "Event"); //$NON-NLS-1$ //$NON-NLS-2$
		event.setEventScriptName("order " + orderId); //$NON-NLS-1$
		event.setMonitorContextName("Order_MC"); //$NON-NLS-1$
		event.setModelName("Shop"); //$NON-NLS-1$
		event.setModelVersion("20080301100000"); //$NON-NLS-1$
		// msg holds quotes to exercise escaping; priority is empty so tests can check that empty
		// fields are left out.
		event.setPredefinedData(new PredefinedData[] { new PredefinedData("extensionName", "string", "OrderPlaced"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("msg", "string", "say \"hi\""), new PredefinedData("priority", "short", "") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		event.setContextData(new ContextData[] { new ContextData("ECSCurrentID", "string", "P42") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The parent has type noValue and an empty value; only its child holds data.
		ExtendedDataElement order = new ExtendedDataElement("order", "noValue", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Name lists are comma separated from the root: "order,id" is the list order, id.
		order.setNameList("order"); //$NON-NLS-1$
		ExtendedDataElement id = new ExtendedDataElement("id", "string", orderId); //$NON-NLS-1$ //$NON-NLS-2$
		id.setNameList("order,id"); //$NON-NLS-1$
		// Both links are set, child to parent and parent to child.
		id.setParent(order);
		order.addChildExtendedDataElement(id);
		event.setExtendedDataElements(new ExtendedDataElement[] { order });
		ExtendedDataElement amount = new ExtendedDataElement("amount", "decimal", "12.50"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The field path starts at the CBE root and selects the part by its wbi:name predicate,
		// matching the event part's path below.
		amount.setPath("cbe:CommonBaseEvent/wbi:event/wbi:applicationData/wbi:content[@wbi:name='input']/wbi:value/tns:order/tns:amount"); //$NON-NLS-1$
		// Pairs of prefix and URI separated by spaces; tns must be listed for the amount to be
		// written as tns:amount.
		amount.setNamespaceList("cbe http://www.ibm.com/AC/commonbaseevent1_0_1 wbi http://www.ibm.com/xmlns/prod/websphere/monitoring/6.1 tns http://shop"); //$NON-NLS-1$
		EventPart part = new EventPart("input", "Input", "tns:Order", "wbi:event/wbi:applicationData/wbi:content[@wbi:name='input']"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		part.setExtendedDataElements(new ExtendedDataElement[] { amount });
		event.setEventParts(new EventPart[] { part });
		return event;
	}

	/**
	 * Saves a script of the events, a sleep of 100 ms and an import.
	 * @param dir the folder of the script
	 * @param importFile the file to import
	 * @param events the events of the script
	 * @return the script's file name
	 */
	public static String script(Path dir, String importFile, EventDefinition... events) {
		Vector<EmitterEventListItem> items = new Vector<EmitterEventListItem>();
		for (EventDefinition e : events) {
			items.add(new EmitterEventListItem(e));
		}
		// The int constructor makes a sleep of 100 ms and the String constructor an import item.
		items.add(new EmitterEventListItem(new EventDefinition(100)));
		items.add(new EmitterEventListItem(new EventDefinition(importFile)));
		// The file name is fixed, so a second call in one test overwrites the first script.
		String file = dir.resolve("script.itc").toString(); //$NON-NLS-1$
		assertTrue(new EmitterManager().save(items, file));
		return file;
	}

	/**
	 * Starts a stand-in server in this JVM on a free loopback port.
	 * @return the server's socket; closing it stops the server
	 * @throws IOException when no port can be opened
	 */
	public static ServerSocket startServer() throws IOException {
		// Port 0 picks a free port, 50 is the backlog, and binding to loopback keeps the server
		// off other interfaces.
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> new StandInServer().serve(socket));
		// A daemon thread, so a server still serving cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return socket;
	}

	/**
	 * @param socket the server's socket
	 * @param channel cei or debug
	 * @return the events that the server holds from the channel
	 * @throws IOException when the server does not answer
	 */
	public static List<String> events(ServerSocket socket, String channel) throws IOException {
		EventServerClient client = EventServerClient.connect("localhost", socket.getLocalPort()); //$NON-NLS-1$
		try {
			return client.list(channel);
		} finally {
			// Closing in finally frees the connection even when the listing fails.
			client.close();
		}
	}

	/**
	 * Collects what the emitter logs, from now on.
	 * @return the messages logged
	 */
	public static List<String> captureLog() {
		// Copy-on-write, because the handler may publish from the emitter's threads while the test
		// reads the list.
		List<String> messages = new CopyOnWriteArrayList<String>();
		// The handler is never removed, so each call adds one more, and earlier captures in the
		// same JVM keep collecting.
		Logger.getLogger(EventEmitter.class.getName()).addHandler(new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		return messages;
	}
}
