package com.ibm.wbimonitor.ute.itc.emitter;

import com.ibm.wbimonitor.ute.itc.table.EventDefinition;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

import standin.EventServerClient;
import standin.SignIn;

/**
 * Sends the configured events to the CEI server at the configured provider
 * URL, signed in as the configured user, or to the model debugger.
 */
public class EventEmitter {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private static final String CEI_CHANNEL = "cei"; //$NON-NLS-1$
	private static final String DEBUG_CHANNEL = "debug"; //$NON-NLS-1$

	private static Logger logger = Logger.getLogger(EventEmitter.class.getName());

	private EmitterConfig config;
	private List<EventDefinition> events = Collections.emptyList();
	private EmitterManager callback;

	/**
	 * @param config where the events go, and as whom
	 */
	public EventEmitter(EmitterConfig config) {
		this.config = config;
	}

	/**
	 * Configures the emitter to send one event and signs in.
	 * @param event the event to send
	 * @return the signed-in subject, or null when sign-in fails
	 */
	public Subject configureEmitter(EventDefinition event) {
		return configureEmitter(Collections.singletonList(event), null);
	}

	/**
	 * Configures the emitter to send the events of an imported file and signs in.
	 * @param events the events to send
	 * @param manager called back for each event sent, or null
	 * @return the signed-in subject, or null when sign-in fails
	 */
	public Subject configureEmitter(List<EventDefinition> events, EmitterManager manager) {
		this.events = events;
		this.callback = manager;
		try {
			return SignIn.login(config.getUser(), config.getPass());
		} catch (LoginException e) {
			logger.info(StreamReader.MAGIC_EXCEPTION_STRING + " :: Sign-in failed: " + e.getLocalizedMessage()); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Sends the configured events to the CEI server as the given subject.
	 * @param subject the signed-in subject
	 */
	public void startEmitter(Subject subject) {
		try {
			Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
				send(CEI_CHANNEL);
				return null;
			});
		} catch (PrivilegedActionException e) {
			logger.info(StreamReader.MAGIC_EXCEPTION_STRING + " :: Failed to send events: " + e.getException().getLocalizedMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Configures the emitter to send one event to the model debugger.
	 * @param event the event to send
	 */
	public void configureDebugEmitter(EventDefinition event) {
		configureDebugEmitter(Collections.singletonList(event), null);
	}

	/**
	 * Configures the emitter to send the events of an imported file to the model debugger.
	 * @param events the events to send
	 * @param manager called back for each event sent, or null
	 */
	public void configureDebugEmitter(List<EventDefinition> events, EmitterManager manager) {
		this.events = events;
		this.callback = manager;
	}

	/**
	 * Sends the configured events to the model debugger.
	 */
	public void startDebugEmitter() {
		try {
			send(DEBUG_CHANNEL);
		} catch (Exception e) {
			logger.info(StreamReader.MAGIC_EXCEPTION_STRING + " :: Failed to send events to the debugger: " + e.getLocalizedMessage()); //$NON-NLS-1$
		}
	}

	private void send(String channel) throws Exception {
		EventServerClient client = null;
		try {
			int count = 1;
			for (EventDefinition event : events) {
				if (event.getActualEvent() == null) {
					logger.info(" CBE Event was not found within the scripted event"); //$NON-NLS-1$
					continue;
				}
				if (callback != null && DEBUG_CHANNEL.equals(channel)) {
					callback.debugEventEmittedCallback(event.getEventName(), count);
				} else if (callback != null) {
					callback.ceiEventEmittedCallback(event.getEventName(), count);
				}
				if (client == null) {
					client = EventServerClient.connect(config.getProviderURL());
				}
				client.send(channel, EventFormatter.toCanonicalXMLString(event.getActualEvent()));
				count++;
			}
		} finally {
			if (client != null) {
				client.close();
			}
		}
	}
}
