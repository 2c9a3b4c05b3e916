/*
 * Stand-in for the profile's eventquery tool of the WebSphere server: prints the
 * events that the stand-in server holds as CBE XML, as that tool does.
 * Arguments: HOST PORT [-extensionName NAME] [-username USER] [-password PASSWORD]
 */
package standin;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The event query.
 */
public class EventQuery {

	/**
	 * Prints the events, each in the CBE namespace as the default one, then exits
	 * 0, or 2 for an unknown option, or 3 when the server cannot be reached.
	 * @param args the server's host and port, then the options
	 * @throws Exception when an event cannot be written
	 */
	public static void main(String[] args) throws Exception {
		String extensionName = null;
		for (int i = 2; i < args.length; i += 2) {
			if (i + 1 < args.length && args[i].equals("-extensionName")) {
				extensionName = args[i + 1];
			} else if (i + 1 >= args.length || !(args[i].equals("-username") || args[i].equals("-password"))) {
				System.err.println("Unknown option " + args[i] + ". Options: -extensionName NAME -username USER -password PASSWORD");
				System.exit(2);
			}
		}
		StringBuilder out = new StringBuilder();
		int count = 0;
		try {
			EventServerClient client = EventServerClient.connect(args[0], Integer.parseInt(args[1]));
			for (String xml : client.list("cei")) {
				CommonBaseEvent event = EventFormatter.eventsFromCanonicalXMLDoc(xml)[0];
				if (extensionName == null || extensionName.equals(event.getExtensionName())) {
					out.append(unprefixed(event.getElement())).append('\n');
					count++;
				}
			}
			client.close();
		} catch (IOException e) {
			System.err.println("The server cannot be reached: " + e.getMessage());
			System.exit(3);
		}
		System.out.println("Events found: " + count);
		System.out.print(out);
	}

	private static String unprefixed(Element event) throws Exception {
		event.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", event.getNamespaceURI());
		for (Node n = event; n != null; n = next(n, event)) {
			if (n instanceof Element && event.getNamespaceURI().equals(n.getNamespaceURI())) {
				n.setPrefix(null);
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(event), new StreamResult(out));
		return out.toString().trim();
	}

	private static Node next(Node n, Node root) {
		if (n.getFirstChild() != null) {
			return n.getFirstChild();
		}
		for (; n != root; n = n.getParentNode()) {
			if (n.getNextSibling() != null) {
				return n.getNextSibling();
			}
		}
		return null;
	}
}
