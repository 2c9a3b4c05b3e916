/*
 * Stand-in for the monitor toolkit's monitor model (.mm), which no registry
 * serves: a monitoring context with its inbound events, nested contexts and
 * the expressions of its metrics, each with the type of the metric it feeds.
 */
package com.ibm.wbimonitor.xml.model.mm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A monitoring context.
 */
public class MonitoringContextType extends MmElement {

	/**
	 * An expression of the context and the type of what it feeds.
	 */
	public static class Expression {
		/** the expression's text */
		public String text;
		/** the prefixed type of what the expression feeds, such as xs:string */
		public String type;
	}

	private final List<MonitoringContextType> monitoringContexts = new ArrayList<MonitoringContextType>();
	private final List<InboundEventType> inboundEvents = new ArrayList<InboundEventType>();
	private final List<Expression> expressions = new ArrayList<Expression>();

	MonitoringContextType(Element element, MmElement container) {
		super(element, container);
		for (Element child : children(element, "monitoringContext")) {
			monitoringContexts.add(new MonitoringContextType(child, this));
		}
		for (Element child : children(element, "inboundEvent")) {
			inboundEvents.add(new InboundEventType(child, this));
		}
		readExpressions(element, null);
	}

	private void readExpressions(Element element, String type) {
		type = element.hasAttribute("type") ? element.getAttribute("type") : type;
		if (element.hasAttribute("expression")) {
			Expression e = new Expression();
			e.text = element.getAttribute("expression");
			e.type = type;
			expressions.add(e);
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !"monitoringContext".equals(n.getLocalName())) {
				readExpressions((Element) n, type);
			}
		}
	}

	static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/**
	 * @return the contexts nested in this one
	 */
	public List<MonitoringContextType> getMonitoringContext() {
		return monitoringContexts;
	}

	/**
	 * @return the context's inbound events
	 */
	public List<InboundEventType> getInboundEvent() {
		return inboundEvents;
	}

	/**
	 * @return the expressions of the context, nested contexts left out
	 */
	public List<Expression> getExpressions() {
		return expressions;
	}
}
