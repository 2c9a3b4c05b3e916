package com.ibm.wbimonitor.ute.itc.emitter;

import com.ibm.wbimonitor.xml.core.xpath.util.XPathConverter;
import com.ibm.wbimonitor.xml.model.xpath.SimpleNode;
import com.ibm.wbimonitor.xml.model.xpath.XPath;
import com.ibm.wbimonitor.xsp.dom.NamespaceDeclarations;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EventPathPreProcessor expands event paths that contain attribute predicates.
 * 
 * Each attribute predicate (e.g., [@name='value']) is replaced by a numeric index,
 * and a separate entry is produced that sets the attribute to the predicate's value.
 * Indexes are counted per path, so expanding the same path again yields the next index.
 *
 * Example:  
 * 
 * target path:
 *   cbe:CommonBaseEvent/wbi:Event/tns:MyElement
 * becomes
 *   cbe:CommonBaseEvent/wbi:Event/tns:MyElement = values
 *
 *
 * target path:
 *   cbe:CommonBaseEvent/wbi:Event/tns:MyElement[@name='tn1Name']/tns:SubElem
 * becomes
 *   cbe:CommonBaseEvent/wbi:Event/tns:MyElement[1]/@name = 'tn1Name'
 *   cbe:CommonBaseEvent/wbi:Event/tns:MyElement[1]/tns:SubElem = values
 */
public class EventPathPreProcessor {
	public static final String COPYRIGHT = "Copyright Example Vendor 2008."; //$NON-NLS-1$
	/**
	 * IPredicateFinder defines the contract for algorithms that find predicates.
	 * There are two implementations:
	 * 1) RegExFirstPredicateFinder: supports a simple [@a='b'] predicate
	 * 2) XPathPredicateFinder: uses the path segments of the xpath to find 
	 * 	predicates of type [@name='MyName']
	 * 
	 */
	public interface IPredicateFinder {
		
		/**
		 * @param xPath predicate expression to inspect
		 * @return true if a predicate was found
		 */
		public boolean find(String xPath);		
		
		/**
		 * @return true if "find" was previously successful
		 */
		public boolean hasPredicates();
		
		/**
		 * @return null if no match was found, or a first predicate found (in left to right order)
		 * based on the inspection method (find)
		 */
		public PredicateMatch getFirstPredicateMatch();
	}	

	/*
	 * This is a POJO composition for:
	 * 	- name = @attrName
	 *  - value = attrValue
	 *  - prePath = everything to the left of expression:  [@attrName='attrValue']
	 *  - postPath = everything to the right of expression:  [@attrName='attrValue']
	 */
	public static class PredicateMatch { 
		public static final String COPYRIGHT = "Copyright Example Vendor 2008."; //$NON-NLS-1$
		public String name;
		public String value;
		public String prePath;
		public String postPath;
	}

	private static class RegExFirstPredicateFinder  implements IPredicateFinder{
		public static final String COPYRIGHT = "Copyright Example Vendor 2008."; //$NON-NLS-1$
		// matches prePath[@name='value']postPath, where name and value are word characters
		private static final String NEXT_PREDICATE_IN_PATH_REG_EX = "(\\S+?)\\[@(\\w+)=[\\\"|\\'](\\w+)[\\\"|\\']\\](\\S*)"; //$NON-NLS-1$
		private final Pattern predicatePattern = 
			Pattern.compile(NEXT_PREDICATE_IN_PATH_REG_EX);
		
		private PredicateMatch thePredicate = null;
		/**
		 * Inspects string to find any predicates of a specific format
		 * This regex finds only the first predicate 
		 * of the format [@name='value']
		 * 
		 * @param xPath path to inspect
		 * @return true if a predicate was found
		 */
		public boolean find(final String xPath) {
			Matcher m = predicatePattern.matcher(xPath);

			if (m.matches()) 
			{
				if (m.groupCount() != 4)
				{
					// didn't find any sub-patterns
					return false;
				}
				else
				{
					String prePath = m.group(1);  				// i.e. group 1 = "cbe:Event/tns:Blah"
					String attrName = m.group(2);
					String attrValue = m.group(3);
					String postPath = m.group(4);

					thePredicate= new PredicateMatch();
					thePredicate.name = attrName;
					thePredicate.value = attrValue;
					thePredicate.prePath = prePath;
					thePredicate.postPath = postPath;
					return true;
				}
			}
			return false;
		}

		/**
		 * @return null if no predicates exist
		 */
		public PredicateMatch getFirstPredicateMatch()
		{
			return thePredicate;
		}
		
		public boolean hasPredicates() {
			if (thePredicate != null) {
				return true;
			} else {
				return false;
			}
		}
		
	}

	public static IPredicateFinder createRegExPredicateFinder() {
		return new RegExFirstPredicateFinder();
	}
	
	public static IPredicateFinder createXPathPredicateFinder() {
		return new XPathPredicateFinder();
	}
	
	/**
	 * Implementation of IPredicateFinder using the path segments from XPathConverter.
	 * 
	 *
	 */
	private static class XPathPredicateFinder  implements IPredicateFinder{
		public static final String COPYRIGHT = "Copyright Example Vendor 2008."; //$NON-NLS-1$

		private PredicateMatch predicateMatch;
		
		/**
		 * Any earlier match is cleared first, so a failed call leaves hasPredicates() false. A
		 * null or blank path finds nothing.
		 */
		public boolean find(String xPath) {
			boolean foundMatch = false;
			predicateMatch = null;
			if (xPath == null || xPath.trim().length() <= 0) {
				return foundMatch;
			}

			
			List<XPathConverter.PathSegment> segments = XPathConverter.getPathSegments(xPath);
			
			//need to iter the list and get the first predicate
			for (XPathConverter.PathSegment ps : segments) {
				// Only the first segment with an attribute predicate counts. Numeric predicates
				// are passed over, so a[2]/b[@n='x'] yields the predicate on b.
				if (!ps.hasPredicate) {
					continue; //move to next segment					
				}
				
				if (ps.isArray) {
					//we ignore predicate numbers [1], [2], []
					continue;
				}
				predicateMatch = new PredicateMatch();
				predicateMatch.name = ps.attributeName;
				predicateMatch.value = ps.attributeValue;
				foundMatch = true;
				break;
			}
			
			if (foundMatch) {
				//split the xPath along [] expression
				String[] prepost = xPath.split("\\[\\s*@\\s*" + Pattern.quote(predicateMatch.name) + "\\s*=\\s*[\\\"|\\\']" + Pattern.quote(predicateMatch.value) + "[\\\"|\\']\\s*\\]", 2);
				predicateMatch.prePath = prepost[0];
				predicateMatch.postPath = prepost[1];
			}
			return foundMatch;
		}
		
		public PredicateMatch getFirstPredicateMatch() {
			return predicateMatch;
		}
		
		public boolean hasPredicates() {
			if (predicateMatch != null) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Parse errors are printed, not thrown. Tabs are turned into spaces before parsing.
	 */
	private static void printParseTree(String xPath) {
		xPath = xPath.replaceAll("\t", " ");
		StringReader reader = new StringReader(xPath);
		XPath parser = new XPath(reader);
		try {
			SimpleNode root = parser.XPath2();
			root.dump("->");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The finder holds the result of its last find() call, and expandPredicatePath reads it right
	 * after each call, so the two must not be interleaved.
	 */
	private IPredicateFinder finder;
	
	public EventPathPreProcessor(IPredicateFinder predicateFinder) {
		this.finder = predicateFinder;
	}
	
	/**
	 * Contains the path to be set and the value to set the field to.
	 *
	 */
	public static class SetNode {
		public static final String COPYRIGHT = "Copyright Example Vendor 2008."; //$NON-NLS-1$
		public String path;
		public NamespaceDeclarations namespaces;
		public String value;
		
		public SetNode(String path, NamespaceDeclarations namespaces, String value) {
			this.path = path;
			this.namespaces = namespaces;
			this.value = value;
		}
		
		public String toString() {
			// Fields are joined with '|', and missing namespaces print as "null".
			return path+"|"+(namespaces==null ? null : namespaces.toString())+"|"+value; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Removes any attribute expressions from an xpath expression that identify instances in 
	 * arrays, and converts these expressions into numeric indexes.
	 * @param targetNode
	 * @return expanded SetNodes
	 */
	public List<SetNode> processPredicateExpressionPath(SetNode targetNode) 
	{				
		return expandPredicatePath(targetNode, null);
	}
	
	private List<SetNode> expandPredicatePath(SetNode targetNode, String processedContextPath) {
		List<SetNode> expandedPaths = new ArrayList<SetNode>();
		if (finder.find(targetNode.path)) {
			//there is at least one predicate
			PredicateMatch p = finder.getFirstPredicateMatch();
			String prePath = p.prePath;
			String attrName = p.name;
			String attrValue = p.value;
			String postPath = p.postPath;
			//we are using the context path( if set ) to search the map
			int index = getIndex(processedContextPath != null ? processedContextPath : prePath);
			SetNode setAttr = new SetNode(prePath+"["+index+"]/@"+attrName, 
					targetNode.namespaces, attrValue);
			
			// The attribute setter is added before the nodes below it, so the indexed element gets
			// its identifying attribute first.
			expandedPaths.add(setAttr);
			String processedPrePath = prePath+"["+index+"]";
			List<SetNode> expandedPostPathNodes = expandPredicatePath(
					new SetNode(postPath, targetNode.namespaces, targetNode.value), processedPrePath);
			for (SetNode s : expandedPostPathNodes) {
				expandedPaths.add(new SetNode(processedPrePath + s.path, s.namespaces, s.value));
			}
			return expandedPaths;
		} else {
			expandedPaths.add(targetNode);
			return expandedPaths;
		}

	}
	
	/**
	 * Keyed by path and never cleared, so counts carry over across calls on the same instance.
	 */
	private Map<String, Integer> indexMap = new HashMap<String, Integer>();
	
	/**
	 * Returns 1 for a path not seen before and one more than the last result otherwise. put always
	 * stores a non-null value.
	 */
	private int getIndex(String path) {
		int index = 1;
		if (indexMap.containsKey(path)) {
			Integer i = indexMap.get(path);
			if (i != null) {
				index = i.intValue() + 1;
			}
		}
		indexMap.put(path, new Integer(index));
		return index;
	}
	
	public static void main (String[] args) {
		// One shared processor, so counts accumulate. The third, fourth and fifth test paths share
		// the prefix ending in wbi:content and get indexes 1, 2 and 3.
		epp = new EventPathPreProcessor(createXPathPredicateFinder());
		
		EventPathPreProcessor.testExpand("cbe:CommonBaseEvent/wbi:Event/tns:MyElement", null, "TestNoPredicate");
		EventPathPreProcessor.testExpand("cbe:CommonBaseEvent/wbi:Event/tns:MyElement[@name='tn1Name']/tns:SubElem", null, "TestOnePredicate");
		EventPathPreProcessor.testExpand("cbe:CommonBaseEvent/wbi:event/wbi:applicationData/wbi:content[@name='MyContent']/wbi:value/tns:myElement", null, "hello");
		EventPathPreProcessor.testExpand("cbe:CommonBaseEvent/wbi:event/wbi:applicationData/wbi:content[@name='MyContent']/wbi:value/tns:myElement[@id='xzy']", null, "TestTwoPredicate");
		EventPathPreProcessor.testExpand("cbe:CommonBaseEvent/wbi:event/wbi:applicationData/wbi:content[@name='MyContent']/wbi:value/tns:myElement[@id='xzy']/wbi:value/tns:rXpect", null, "TestTwoPredicate");
		EventPathPreProcessor.testExpand("cbe:CommonBaseEvent/wbi:event/wbi:applicationData/wbi:content[@wbi:name='input1']/wbi:value", null, "SomeValue");
		
	}
	
	private static EventPathPreProcessor epp;
	/**
	 * Relies on epp having been set by main.
	 */
	public static void testExpand(String path, NamespaceDeclarations namespaces, String value) {
		SetNode tn1 = new SetNode(path, namespaces, value);
		System.out.println("Expanding "+tn1.path+"="+"\""+tn1.value+"\"");
		List<SetNode> tn1Ex = epp.processPredicateExpressionPath(tn1);
		for (SetNode s : tn1Ex) {
			System.out.println(s.path+"="+"\""+s.value+"\"");
		}
	}	
	

	
}
