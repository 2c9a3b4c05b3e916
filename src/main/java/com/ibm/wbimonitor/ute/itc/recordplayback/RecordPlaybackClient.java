package com.ibm.wbimonitor.ute.itc.recordplayback;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.EventServerClient;

/**
 * A client of the server's event recorder.
 */
public class RecordPlaybackClient {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008."; //$NON-NLS-1$

	private final EventServerClient adminClient;
	private int numberOfRecordedEvents;

	RecordPlaybackClient(EventServerClient adminClient) {
		this.adminClient = adminClient;
	}

	/**
	 * Writes the events that the server recorded to a CBE XML file.
	 * @param fileName the file to write
	 */
	public void exportRecordedEvents(String fileName) {
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(Paths.get(fileName)), StandardCharsets.UTF_8)) {
			List<String> events = adminClient.list("cei"); //$NON-NLS-1$
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cbe:CommonBaseEvents xmlns:cbe=\"http://www.ibm.com/AC/commonbaseevent1_0_1\">\n"); //$NON-NLS-1$
			for (String event : events) {
				out.write(event + "\n"); //$NON-NLS-1$
			}
			out.write("</cbe:CommonBaseEvents>\n"); //$NON-NLS-1$
			numberOfRecordedEvents = events.size();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			try {
				adminClient.close();
			} catch (IOException e) {
				// the connection is gone already
			}
		}
	}

	/**
	 * @return the number of events written by the last export
	 */
	public int getNumberofRecordedEvents() {
		return numberOfRecordedEvents;
	}
}
