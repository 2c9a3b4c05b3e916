/*
 * Plain stand-in for the monitor toolkit's model analyzer, which no registry
 * serves and whose whole compiler would outgrow its caller: it finds the paths
 * into each inbound event in the expressions of the event's monitoring context,
 * such as OrderPlaced/extendedData/order/id, OrderPlaced/propertyData/ECSCurrentID
 * or OrderPlaced/input/tns:amount (input being an event part).
 */
package com.ibm.wbimonitor.xml.ice.compiler;

import com.ibm.wbimonitor.xml.ice.mm.util.MmResourceImpl;
import com.ibm.wbimonitor.xml.model.mm.EventPartType;
import com.ibm.wbimonitor.xml.model.mm.InboundEventType;
import com.ibm.wbimonitor.xml.model.mm.MonitorType;
import com.ibm.wbimonitor.xml.model.mm.MonitoringContextType;
import com.ibm.wbimonitor.xml.server.gen.util.ModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

/**
 * Finds the references into the inbound events of a monitor model.
 */
public class MmAnalyzer {
	private static final Pattern PATH = Pattern.compile("[A-Za-z_][\\w.-]*(/[A-Za-z_][\\w.:-]*)+");

	/**
	 * A reference into an inbound event.
	 */
	public static class EventPathDescriptor {
		/** extendedData, propertyData or the id of an event part */
		public String discriminatorStep;
		/** the steps after the discriminator step */
		public List<String> stepsFollowingDiscriminator;
		/** the type of what the reference feeds */
		public QName type;
		/** the reference's full path in the Common Base Event, with its prefixes */
		public XPathAndNamespaceContext asXPath;
	}

	private final MonitorType monitor;

	/**
	 * @param monitor the model's monitor
	 * @param resource the model's resource
	 */
	public MmAnalyzer(MonitorType monitor, MmResourceImpl resource) {
		this.monitor = monitor;
	}

	/**
	 * @return the inbound events of every monitoring context, in model order
	 */
	public List<InboundEventType> getInboundEventDefs() {
		List<InboundEventType> result = new ArrayList<InboundEventType>();
		for (MonitoringContextType context : ModelUtil.getAllMonitoringContexts(monitor.getMonitorDetailsModel())) {
			result.addAll(context.getInboundEvent());
		}
		return result;
	}

	/**
	 * @param event an inbound event
	 * @return the references into it in its monitoring context's expressions
	 */
	public Set<EventPathDescriptor> getReferencesIntoInboundEvent(InboundEventType event) {
		Set<EventPathDescriptor> result = new LinkedHashSet<EventPathDescriptor>();
		for (MonitoringContextType.Expression expression : ((MonitoringContextType) event.eContainer()).getExpressions()) {
			Matcher m = PATH.matcher(expression.text);
			while (m.find()) {
				List<String> steps = Arrays.asList(m.group().split("/"));
				if (steps.size() > 2 && steps.get(0).equals(event.getId())) {
					EventPathDescriptor d = new EventPathDescriptor();
					d.discriminatorStep = steps.get(1);
					d.stepsFollowingDiscriminator = new ArrayList<String>(steps.subList(2, steps.size()));
					d.type = qName(expression.type);
					String path = cbePath(event, d.discriminatorStep, d.stepsFollowingDiscriminator);
					if (path != null) {
						d.asXPath = new XPathAndNamespaceContext(path, monitor.getNamespaces());
						result.add(d);
					}
				}
			}
		}
		return result;
	}

	private static String cbePath(InboundEventType event, String discriminator, List<String> steps) {
		StringBuilder path = new StringBuilder("cbe:CommonBaseEvent");
		if (discriminator.equals("propertyData")) {
			return path + "/cbe:contextDataElements[@name='" + steps.get(0) + "']/cbe:contextValue";
		} else if (discriminator.equals("extendedData")) {
			for (int i = 0; i < steps.size(); i++) {
				path.append(i == 0 ? "/cbe:extendedDataElements[@name='" : "/cbe:children[@name='").append(steps.get(i)).append("']");
			}
			return path + "/cbe:values";
		}
		for (EventPartType part : event.getEventPart()) {
			if (part.getId().equals(discriminator)) {
				return part.getPath() + "/" + String.join("/", steps);
			}
		}
		return null;
	}

	private QName qName(String type) {
		if (type == null) {
			return new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "string");
		}
		int colon = type.indexOf(':');
		String prefix = colon < 0 ? "" : type.substring(0, colon);
		String uri = monitor.getNamespaces().get(prefix);
		return new QName(uri == null ? "" : uri, type.substring(colon + 1), prefix);
	}
}
