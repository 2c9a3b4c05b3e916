/*
 * Checks TemplateBasedEventGenerator, which reads events from an XML file or string and yields
 * them through an iterator, once per iteration. In the output, each template gets a fresh creation
 * time while the gap between events is kept. A process ID is shared by events of one process and
 * is new in each iteration. Archived events are read as they are, and other XML is refused with
 * FormattingException.
 */
package com.ibm.wbimonitor.ute.itc.emitter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.FormattingException;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class TemplateBasedEventGeneratorTest {

	/**
	 * Resolves the resource on the class path to a file and drains the generator's iterator into a
	 * list.
	 */
	private static List<CommonBaseEvent> generate(String resource, int iterations) throws Exception {
		File file = new File(TemplateBasedEventGeneratorTest.class.getResource(resource).toURI());
		List<CommonBaseEvent> events = new ArrayList<CommonBaseEvent>();
		for (Iterator<CommonBaseEvent> i = new TemplateBasedEventGenerator(file, iterations).iterator(); i.hasNext();) {
			events.add(i.next());
		}
		return events;
	}

	private static String processId(CommonBaseEvent event) {
		return event.getContextDataElements("ECSCurrentID").get(0).getContextValue(); //$NON-NLS-1$
	}

	@Test
	void templatesGetFreshIdsProcessIdsAndTimes() throws Exception {
		long start = System.currentTimeMillis();
		List<CommonBaseEvent> events = generate("/three-events.xml", 1); //$NON-NLS-1$
		assertEquals(3, events.size());
		CommonBaseEvent first = events.get(0);
		// The generated event carries no globalInstanceId attribute.
		assertNull(first.getElement().getAttributeNode("globalInstanceId")); //$NON-NLS-1$
		// The process ID starts with P123_A_. Events 1 and 2 share it and event 3 gets another
		// one, so the templates keep their grouping under new IDs.
		assertTrue(processId(first).startsWith("P123_A_"), processId(first)); //$NON-NLS-1$
		assertEquals(processId(first), processId(events.get(1)));
		assertNotEquals(processId(first), processId(events.get(2)));
		// The first creation time is taken at generation, so it falls between the test's start and
		// now.
		assertTrue(first.getCreationTimeAsLong() >= start && first.getCreationTimeAsLong() <= System.currentTimeMillis());
		// The second event is exactly 5000 ms after the first.
		assertEquals(5000, events.get(1).getCreationTimeAsLong() - first.getCreationTimeAsLong());
		// The first extended data element's first child yields one empty string as its value list.
		assertEquals(List.of(""), first.getExtendedDataElements().get(0).getChildren().get(0).getValues()); //$NON-NLS-1$
	}

	@Test
	void iterationsRepeatTheTemplatesWithNewProcessIds() throws Exception {
		File file = new File(getClass().getResource("/three-events.xml").toURI()); //$NON-NLS-1$
		List<String> ids = new ArrayList<String>();
		for (Iterator<CommonBaseEvent> i = new TemplateBasedEventGenerator(file, 2).iterator(); i.hasNext();) {
			ids.add(processId(i.next()));
		}
		// Two iterations of three templates give 6 events. Index 0 and index 3 are the first event
		// of each pass, and their process IDs must differ.
		assertEquals(6, ids.size());
		assertEquals(ids.get(0), ids.get(1));
		assertNotEquals(ids.get(0), ids.get(3));
	}

	@Test
	void archivedEventsAreReadAndOtherXmlIsRefused() throws Exception {
		List<CommonBaseEvent> events = generate("/archived-events.xml", 1); //$NON-NLS-1$
		assertEquals(List.of("Archived1", "Archived2"), List.of(events.get(0).getExtensionName(), events.get(1).getExtensionName())); //$NON-NLS-1$ //$NON-NLS-2$
		// Well-formed XML of another kind throws FormattingException directly. Text that is not
		// XML throws one whose cause is the parser's SAXException.
		assertThrows(FormattingException.class, () -> new TemplateBasedEventGenerator("<other/>", 1)); //$NON-NLS-1$
		assertTrue(assertThrows(FormattingException.class, () -> new TemplateBasedEventGenerator("not xml", 1)).getCause() instanceof SAXException); //$NON-NLS-1$
	}
}
