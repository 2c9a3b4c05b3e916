package com.ibm.wbimonitor.ute.itc.emitter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ContextDataElement;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;
import org.eclipse.hyades.logging.events.cbe.FormattingException;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This is an implementation of the {@link EventGenerator}
 * that produces events based on a set of imported templates
 * in a CBE XML document or an exported WPS archived events XML
 * file.
 */
public class TemplateBasedEventGenerator implements EventGenerator
{
  public static final String COPYRIGHT = "Copyright Example Vendor 2007,2008."; //$NON-NLS-1$

  private static final String AE_NS_URI = "http://www.ibm.com/ArchivedEvents_6.2.0"; //$NON-NLS-1$
  private static final String AE_PREFIX = "archivedEvents";  //$NON-NLS-1$

  private static final String CBE_NS_URI = "http://www.ibm.com/AC/commonbaseevent1_0_1"; //$NON-NLS-1$
  private static final String CBE_PREFIX = "cbe";
  private static final String COMMON_BASE_EVENT = "CommonBaseEvent"; //$NON-NLS-1$
  private static final String COMMON_BASE_EVENTS = "CommonBaseEvents"; //$NON-NLS-1$

  private List<CommonBaseEvent> eventTemplates;
  /**
   * Values below 2 give a single pass over the templates.
   */
  private int iterations = 1;
  /**
   * Counts every next() call across all iterators of this generator.
   */
  private long eventCount = 0;

  public long getEventCount() { return eventCount; }

  /**
   * This constructor generates events from the supplied XML.
   *
   * @param xml an XML document containing the event templates
   * @param iterations number of times the supplied list of event
   *                   templates needs to be generated.
   * @throws FormattingException 
   */
  public TemplateBasedEventGenerator(String xml, int iterations) throws FormattingException  {
		this.iterations = iterations;
		try {
			// UTF-8 is supported on every Java platform, so the catch is not expected to run.
			this.eventTemplates = loadEventTemplates(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		resetEventTemplates();
	}

  /**
   * This constructor generates events from the supplied File containing XML.
   *
   * @param templateEventsFile a file containing the event templates
   * @param iterations number of times the supplied list of event
   *                   templates needs to be generated.
   * @throws FormattingException 
   * @throws FileNotFoundException 
   */
  public TemplateBasedEventGenerator(File templateEventsFile, int iterations) throws FormattingException, FileNotFoundException
  {
    this.iterations = iterations;
    eventTemplates = loadEventTemplates(new BufferedInputStream(new FileInputStream(templateEventsFile)));
    resetEventTemplates();
  }

  /**
   * This constructor generates events from the supplied InputStream containing XML
   *
   * @param inputStream a stream containing the event templates
   * @param iterations number of times the supplied list of event
   *                   templates needs to be generated.
   * @throws FormattingException 
   * @throws FileNotFoundException 
   */
  public TemplateBasedEventGenerator(InputStream inputStream, int iterations) throws FormattingException, FileNotFoundException
  {
    this.iterations = iterations;
    eventTemplates = loadEventTemplates(inputStream);
    resetEventTemplates();
  }

  /**
   * This methods resets the event templates to a new instance, with
   * global instance IDs removed, process instance IDs changed (to keep track
   * of related events), and timestamps updated based on the current
   * clock time and their relative offsets between them.
   *
   */
  private void resetEventTemplates()
  {
    // event list may be empty.. if there is a problem with one or more of the imported event templates
    if (eventTemplates.size() == 0)
    {
      // Returning here also keeps eventTemplates.get(0) below from failing.
      return;
    }

    // Clear the global instance id of every event template.
    for (CommonBaseEvent event : eventTemplates)
    {
      // Templates are changed in place. Events already returned by the iterator are the same
      // objects and change with every reset.
      event.setGlobalInstanceId(null);
    }

    // Extended data elements of this type may have been imported without values.
    // Force the value to "" within these extended data elements (where necessary)
    // to prevent related NPEs when events are modified.
    for (CommonBaseEvent event : eventTemplates)
    {
    	Iterator<ExtendedDataElement> i = new ExtendedDataElementsIterator(event);
    	while (i.hasNext())
    	{
    		ExtendedDataElement extendedDataElement = i.next();
    		// Only elements with type code 7 and no values are filled. All others are left as
    		// imported.
    		if ((extendedDataElement.getTypeAsInt() == 7) &&
    				(extendedDataElement.getValues().size() == 0))
    		{
    			// no values, set to empty string in all cases
    			extendedDataElement.setValuesAsString(""); //$NON-NLS-1$
    		}
    	}
    }

    // Change process instance IDs..
    // If we don't do this, two separate events (CBEs) coming in with the same
    // InstanceID (e.g. ECSCurrentID) can be linked together, making it hard to quickly
    // group logical sets of related CBEs..  this modification allows distinct groups of sets
    // to be distinguished at runtime
    Map<String, String> processInstanceIDMap = new HashMap<String, String>();
    // The ID map lives for one reset and spans all events. The same old value in one event's
    // ECSCurrentID and another's ECSParentID maps to the same new value, which keeps the link. The
    // next reset makes fresh IDs.
    for (CommonBaseEvent event : eventTemplates)
    {
      List<ContextDataElement> processIDs = new LinkedList<ContextDataElement>();
      processIDs.addAll(event.getContextDataElements("ECSCurrentID"));
      processIDs.addAll(event.getContextDataElements("ECSParentID"));
      Random random = new Random();

      for (ContextDataElement contextDataElement : processIDs)
      {
        String newProcessID = processInstanceIDMap.get(contextDataElement.getContextValue());
        if (newProcessID == null) {
          int length = contextDataElement.getContextValue().length();
          length = (4 < length ? 4 : length);
          // Example: "ABCDEFG" becomes "ABCD_A_" + (millis mod 10000000) + "_" + a random
          // 0..99999. Values under four characters are kept whole.
          newProcessID = contextDataElement.getContextValue().substring(0, length) + "_A_" +  //$NON-NLS-1$
          System.currentTimeMillis() % 10000000 + "_" + //$NON-NLS-1$
          random.nextInt(100000);
          processInstanceIDMap.put(contextDataElement.getContextValue(), newProcessID);
        }
        contextDataElement.setContextValue(newProcessID);
      }
    }

    // find out how long has passed between now and the creationTime of the
    // first event in the list..
    long delta = System.currentTimeMillis() - eventTemplates.get(0).getCreationTimeAsLong();

    // now increment all the event timestamps by "delta"...
    for (CommonBaseEvent event : eventTemplates)
    {
      // Example: templates created at 1000 and 1500 with now = 10000 give delta 9000 and times
      // 10000 and 10500. Spacing is kept and the first event lands at now.
      event.setCreationTimeAsLong(event.getCreationTimeAsLong() + delta);
    }
  }

	/**
	 * Only the archivedEvents and cbe prefixes resolve; any other prefix, or none, maps to no
	 * namespace. Reverse lookups are not supported.
	 */
	private static final NamespaceContext archivedEventsNamespaceContext = new NamespaceContext() {
		public String getNamespaceURI(String prefix) {
			if (prefix != null) {
				if (AE_PREFIX.equals(prefix)) {
					return AE_NS_URI;
				} else if (CBE_PREFIX.equals(prefix)) {
					return CBE_NS_URI;
				}
			}
			return XMLConstants.NULL_NS_URI;
		}

		public String getPrefix(String namespaceURI) {
			throw new UnsupportedOperationException();
		}

		public Iterator getPrefixes(String namespaceURI) {
			throw new UnsupportedOperationException();
		}
	};

  private List<CommonBaseEvent> loadEventTemplates (InputStream inputStream) throws FormattingException
  {
  	Document srcDoc = getDocument(inputStream);
    // Arrays.asList gives a fixed-size list: elements can be modified but not added or removed.
    return Arrays.asList(EventFormatter.eventsFromCanonicalXMLDoc(srcDoc));
  }

	/**
	 * generate XML Document from input stream. If the input document is in the
	 * ArchivedEvents format, create a new document in the CommonBaseEvent format.
	 *
	 * @param inputStream - inputStream containing events in CommonBaseEvent or ArchivedEvents format.
	 * @return the parsed or converted document
	 * @throws FormattingException if the input cannot be parsed
	 */
	private Document getDocument (InputStream inputStream) throws FormattingException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed by isArchivedEventsFormat, which compares the root
		// element's namespace URI.
		domFactory.setNamespaceAware(true);
		domFactory.setValidating(false);
		// do not resolve external entities
		domFactory.setExpandEntityReferences(false);
		// If the parser rejects these features, parsing goes ahead without them.
		try {
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		Document doc = null;

	  try {
	  	
	  	DocumentBuilder builder = domFactory.newDocumentBuilder();
		  doc = builder.parse(inputStream);

		  // if its an exported events file, convert it into an event file.
		  if ( isArchivedEventsFormat(doc)) {
			  XPathFactory factory = XPathFactory.newInstance();
			  XPath xpath = factory.newXPath();
			  xpath.setNamespaceContext(archivedEventsNamespaceContext);
			  // Collects CommonBaseEvent elements at any depth. Each is deep-copied, in document
			  // order, under a new CommonBaseEvents root in the CBE namespace.
			  XPathExpression expr =	xpath.compile( "//" + COMMON_BASE_EVENT); //$NON-NLS-1$
			  NodeList nodes = (NodeList) expr.evaluate(doc,XPathConstants.NODESET);
			  // create a new document to hold the CommonBaseEvents.
			  builder = domFactory.newDocumentBuilder();
			  Document cbeDoc = builder.newDocument();
			  // add the root element.
			  Element rootElem = cbeDoc.createElementNS(CBE_NS_URI, COMMON_BASE_EVENTS);
			  cbeDoc.appendChild(rootElem);
			  // add all the CommonBaseEvent elements.
			  for (int i =0; i < nodes.getLength(); i++) {
				  Node dup = cbeDoc.importNode(nodes.item(i), true);
				  rootElem.appendChild(dup);
			  }

			  // The new document is the returned result
			  return cbeDoc;
		  }

	  } catch (ParserConfigurationException | SAXException | IOException e) {
		  // Parse and I/O failures surface as FormattingException. An XPath failure falls back to
		  // the parsed document.
		  throw new FormattingException(e.getMessage(), e);
	  } catch (XPathExpressionException e) {
		  // ignored, the parsed doc is returned below
	  }
	  // return the original parsed doc.
	  return doc;
  }

	/**
	 * @param doc the parsed document, may be null
	 * @return true if the document element is in the ArchivedEvents namespace
	 */
	private boolean isArchivedEventsFormat(Document doc) {
		if (doc != null) {
			  String ns = doc.getDocumentElement().getNamespaceURI();
			  return AE_NS_URI.equals(ns);
		  }
		return false;
	}

  /**
   * Returns an iterator that iterates over the already loaded list of
   * CommonBaseEvents, modified with a different globalInstanceId,
   * and the start of the timeline being now.
   */
  public Iterator<CommonBaseEvent> iterator()
  {
    return
    new Iterator<CommonBaseEvent>() {

    	// iteration is 1-based. With 3 templates and iterations = 2 the iterator yields 6 events,
    	// resetting once between passes.
    	int iteration = 1;
      Iterator<CommonBaseEvent> events = eventTemplates.iterator();

      public void remove()
      {
        throw new UnsupportedOperationException();
      }

      public CommonBaseEvent next()
      {
        if (!events.hasNext())
        {
          if (iteration < iterations)
          {
            resetEventTemplates();
            events = eventTemplates.iterator();
            iteration++;
          }
        }

        // Increment the number of events that have been
        // statistically counted.
        eventCount++;

      	// eventCount is raised before next() is called, so a call past the end is counted too
      	// before NoSuchElementException is thrown.
      	return events.next();
      }

      public boolean hasNext()
      {
        boolean answer;
      	if (events.hasNext())
        {
          // iterator with not modification has more elements to return.
          answer = true;
        }
        else
        {
          // If all iterations are complete, we are done.  Otherwise, we
          // will reset the modification of the existing events and
          // yield a different view, one event at a time.
          if (iteration >= iterations || eventTemplates.isEmpty())
          {
            // An empty template list ends at once instead of resetting for each remaining pass.
            answer = false;
          }
          else
          {
            // another iteration remains
            answer = true;
          }
        }

        return answer;
      }

    };
  }


}
