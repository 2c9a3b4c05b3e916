/*
 * Reads and writes the line-based script format of the event emitter, turns event definitions into
 * Common Base Event XML, and plays scripted events through an emitter. load turns a script file
 * into list items of four kinds (sleep, pause, import and event), and save writes them back in the
 * same tag layout that load scans for. buildCBE renders an event's tables as CBE XML when no
 * parsed event object is attached. execute and executeDebugEvents walk a list in order: they
 * sleep, expand import files into events through a template generator, and pass events to one
 * EventEmitter that is created on first use and shared by every emit method.
 * debugEventEmittedCallback writes to the console stream that executeDebugEvents opens, so a debug
 * run on the same instance has to come first.
 */
package com.ibm.wbimonitor.ute.itc.emitter;

import com.ibm.wbimonitor.ute.itc.ITCMessageConsole;
import com.ibm.wbimonitor.ute.itc.ITCMessages;
import com.ibm.wbimonitor.ute.itc.list.EmitterEventListItem;
import com.ibm.wbimonitor.ute.itc.table.ContextData;
import com.ibm.wbimonitor.ute.itc.table.EventDefinition;
import com.ibm.wbimonitor.ute.itc.table.EventPart;
import com.ibm.wbimonitor.ute.itc.table.ExtendedDataElement;
import com.ibm.wbimonitor.ute.itc.table.PredefinedData;
import com.ibm.wbimonitor.xsp.XspException;
import com.ibm.wbimonitor.xsp.dom.NamespaceDeclarations;
import com.ibm.wbimonitor.xsp.dom.RootElementNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class EmitterManager {
	
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008.";	
	

	/**
	 * Tag names that save writes as element names and load matches as "<" plus the name at the
	 * start of a trimmed line.
	 */
	private final String event_tag = "Event";
	private final String sleep_tag = "Sleep";
	private final String import_tag = "Import";
	private final String pause_tag = "Pause";
	/**
	 * Attribute names found by readTagProperty, which searches for a space, the name, '=' and a
	 * quote, so save writes every attribute after a space.
	 */
	public final String sleep_time_atr = "sleepTime";
	public final String import_name_atr = "importName";
	public final String event_id_atr = "id";
	public final String event_name_atr = "name";
	public final String event_scriptname_atr = "scriptname";
	public final String event_monitorcontext_atr = "monitorContext";
	public final String event_modelname_atr = "model";
	public final String event_modelversion_atr = "version";
	public final String event_nameList_atr         = "nameList";
	public final String event_type_atr = "type";
	public final String event_value_atr = "value";
	public final String event_path_atr = "path";
	public final String event_namespacelist_atr = "namespacelist";
	public final String pause_state_atr = "pauseState";
	
	/**
	 * Texts printed to the log and the console at the end of a run, telling whether the script
	 * finished or stopped at a pause point.
	 */
	public static final String pausing = "Pausing...";
	public static final String console_prefix = "ITC_Emitter:";
	public static final String end_of_script = "End of Script.";
	private static final String temp_file = "temp.xml";
	
	/**
	 * Static, so every instance shares this logger, and the no-argument constructor's INFO level
	 * applies to all of them.
	 */
	private static Logger logger = Logger.getLogger(EventEmitter.class.getName());
		//start tags recognised when loading a script
	private ArrayList<String> tag_members = new ArrayList<String>();
	
	/**
	 * Built from emitterConfig on the first emit call and reused after that, so a later setConfig
	 * does not change an emitter that already exists.
	 */
	private EventEmitter eventEmiter = null;
	private EmitterConfig emitterConfig;
	
	private ITCMessageConsole itcConsole;
	private MessageConsoleStream itcConsoleOutStream;

	/**
	 * Starts with an empty EmitterConfig; main fills in its provider URL, user and password after
	 * loading the script.
	 */
	public EmitterManager(){
		super();
		this.init();
		emitterConfig = new EmitterConfig();
		logger.setLevel(Level.INFO); 
	}
	
	/**
	 * Uses the given config and leaves the logger level unchanged.
	 */
	public EmitterManager(EmitterConfig config){
		super();
		this.init();
		this.setConfig(config);
	}
	
	public void setConfig(EmitterConfig config) {
		emitterConfig = config;
	}

	//Found Tags Values
	private int SLEEP = 0;
	/**
	 * Positions in tag_members: validStartTag returns the index of the matching tag, so init must
	 * add the tags in this order. For example, a line "<Import importName=..." matches index 2,
	 * which is IMPORT.
	 */
	private int EVENT = 1;
	private int IMPORT = 2;
	private int PAUSE = 3;
	
	/**
	 * Called by both constructors, so the tag list is filled before load can run.
	 */
	private void init(){
		//load up the startTag array
		//the position of each tag matches the SLEEP, EVENT, IMPORT and PAUSE values above
		tag_members.add(sleep_tag);
		tag_members.add(event_tag);
		tag_members.add(import_tag);
		tag_members.add(pause_tag);
	}
	/* builds and returns the text of an event that conforms
    to the CBE specification - 1.0.1
    */
	public String buildCBE(EventDefinition event) {
		// An event that already holds a parsed CBE object is printed as canonical XML by the
		// library, and its tables are ignored; only table-defined events are built below.
		if (event.getActualEvent() != null) {
			return (EventFormatter.toCanonicalXMLString(event.getActualEvent()));
		}

		try {
			URI cbeNamespaceURI = new URI("http://www.ibm.com/AC/commonbaseevent1_0_1");
			// Prefix and namespace pairs used to resolve the paths given to setNodeAtPath, such as
			// cbe:CommonBaseEvent/@name.
			NamespaceDeclarations xPathPrefixes = new NamespaceDeclarations( new String[] {"cbe", cbeNamespaceURI.toString(), "xsi", "http://www.w3.org/2001/XMLSchema-instance" } );
			RootElementNode root = new RootElementNode(cbeNamespaceURI, "CommonBaseEvent");
			
			// Declares the cbe prefix on the root element so that the output XML carries it.
			root.getNamespaceDeclarations().addNamespaceDeclaration("cbe", cbeNamespaceURI);
	
			// Each predefined entry becomes an attribute of the root element named after the
			// entry; entries whose value is null or empty add nothing.
			PredefinedData[] predefineds = event.getPredefinedData();
			if (predefineds != null && predefineds.length > 0) {
				for (int x=0; x < predefineds.length; x++) {
					if (predefineds[x].getValue()!= null && predefineds[x].getValue().length() > 0)
						root.setNodeAtPath("cbe:CommonBaseEvent/@" + predefineds[x].getName(), 
							xPathPrefixes, predefineds[x].getValue());
				}
			}
			// Context data entries with a non-empty value become context data elements; empty ones
			// are skipped in the same way.
			ContextData[] contextDatas = event.getContextData();
			if (contextDatas != null && contextDatas.length > 0) {
				for (int x=0; x < contextDatas.length; x++) {
					if (contextDatas[x].getValue()!= null && contextDatas[x].getValue().length() > 0)
						root.CBE_addContextDataElement(contextDatas[x].getName(), contextDatas[x].getType(), 
								contextDatas[x].getValue(), "contextDataElements", "contextValue");
				}
			}
			// Extended data is added recursively, parents before their children.
			ExtendedDataElement[] extendedDatas = event.getExtendedDataElements();
			buildCbeExtendedData(root,extendedDatas);
	
			// Fixed source component attributes that every table-built event carries, whatever its
			// tables hold.
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@component", 
				xPathPrefixes, "WBI 6.1.0");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@componentIdType", 
				xPathPrefixes, "ProductName");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@executionEnvironment", 
				xPathPrefixes, "WBI ITC");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@instanceId", 
				xPathPrefixes, "ITC test");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@location", 
				xPathPrefixes, "WBIITC");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@locationType", 
				xPathPrefixes, "Hostname");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@processId", 
				xPathPrefixes, "test");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@subComponent", 
				xPathPrefixes, "WBM");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@threadId", 
				xPathPrefixes, "main");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:sourceComponentId/@componentType", 
				xPathPrefixes, "http://www.ibm.com");
	
			// Fixed situation settings that mark every built event as a report situation.
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:situation/@categoryName", 
				xPathPrefixes, "ReportSituation");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:situation/cbe:situationType/@xsi:type", 
				xPathPrefixes, "cbe:ReportSituation");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:situation/cbe:situationType/@reasoningScope", 
				xPathPrefixes, "EXTERNAL");
			root.setNodeAtPath("cbe:CommonBaseEvent/cbe:situation/cbe:situationType/@reportCategory", 
				xPathPrefixes, "ecode");

			//Process Event Parts()
			EventPart[] eventParts = event.getEventParts();
			// Event part paths may contain predicates; the preprocessor expands each element into
			// one or more concrete set-node operations.
			EventPathPreProcessor epp = new EventPathPreProcessor(EventPathPreProcessor.createXPathPredicateFinder());
			
			if (eventParts != null && eventParts.length > 0) {
				for (int x=0; x < eventParts.length; x++) {
					ExtendedDataElement[] xsdElements = eventParts[x].getExtendedDataElements();
					if(xsdElements != null && xsdElements.length > 0)
					{
						for (int y=0; y < xsdElements.length; y++) {
							if (xsdElements[y].getValue()!= null && xsdElements[y].getValue().length() > 0)
								preProcessEventPartElements(epp, root, xsdElements[y]);
								
						}
					}
				}
			}

			// The XML text of the whole tree built above.
			return root.toString();
		}
		catch(Exception e) {
			// Any failure returns an error text instead of throwing, so save writes that text into
			// the CBEEvent block.
			e.printStackTrace();
			return "<ERROR> "+e.toString() + " </ERROR>";
		}

	}

	/**
	 * Gives the element's path, namespaces and value to the preprocessor and applies each
	 * resulting path and value to the tree in the order returned.
	 */
	private void preProcessEventPartElements(EventPathPreProcessor epp, RootElementNode root, ExtendedDataElement element) throws XspException {
		List<EventPathPreProcessor.SetNode> setNodes = epp.processPredicateExpressionPath(new EventPathPreProcessor.SetNode(
				element.getPath(),
				element.getNamespaces(),
				element.getValue()));
		for (EventPathPreProcessor.SetNode s : setNodes) {
			root.setNodeAtPath(s.path, s.namespaces, s.value);
		}
	}
	
	/**
	 * Walks the elements depth first. An element with an empty value is not added, but its
	 * children are still visited. getChildExtendedDataElements must return a list, even an empty
	 * one, for the recursion to end.
	 */
	private void buildCbeExtendedData(RootElementNode root, ExtendedDataElement[] extendedDatas) throws Exception{
		if (extendedDatas != null && extendedDatas.length > 0) {
			for (int x=0; x < extendedDatas.length; x++) {
				if (extendedDatas[x].getValue()!= null && extendedDatas[x].getValue().length() > 0){
					root.CBE_addExtendedDataElement(extendedDatas[x].getNameList(), 
							extendedDatas[x].getType(), 
							extendedDatas[x].getValue(), 
							new URI("http://www.ibm.com/AC/commonbaseevent1_0_1"), 
							"extendedDataElements", "children", "values");
				}
				//Recurse
				List<ExtendedDataElement> children = extendedDatas[x].getChildExtendedDataElements();
				buildCbeExtendedData(root,children.toArray(new ExtendedDataElement[children.size()]));
			}
		}
		
	}

    /**
     * Writes one block per item to the file at the path modelName, replacing its content. Returns
     * false if any item has an unknown type or anything throws; items written before that point
     * stay in the file.
     */
    public boolean save (Vector<EmitterEventListItem> listItems, String modelName) 
    {
        boolean ret = true;
        OutputStreamWriter out = null;
        try { 
            File outputFile = new File(modelName);
            // UTF-8 output, matching the encoding load reads with.
            out = new OutputStreamWriter (new FileOutputStream(outputFile), "UTF8");
            EventDefinition event;
            Iterator<EmitterEventListItem> i = listItems.iterator();
            while(i.hasNext()){
                event = i.next().getEventDefinition();
                // Sleep and Import items are single self-closing lines; Pause also stores its
                // state, although load does not read it back.
                if (event.getType().equals(sleep_tag)){
                    out.write("<Sleep " + 
                    		sleep_time_atr + "=\"" + Long.toString(event.getSleepTime()) + "\"/>\n");
                }
                else if (event.getType().equals(pause_tag)){
                    out.write("<Pause " + 
                    		event_name_atr + "=\"" + event.getName() + "\" " + 
                    		pause_state_atr + "=\"" + event.getPauseState() + "\"/>\n");
                }
                else if (event.getType().equals(import_tag)){
                    out.write("<Import " + import_name_atr + "=\"" + event.getImportName() + "\"/>\n");
                }
                else if (event.getType().equals(event_tag)){
                	// Header line of an event block; load reads these five attributes back from
                	// this one line.
                	String tag = "<Event " + 
               		   		event_scriptname_atr + "=\"" + event.getEventScriptName() + "\" " + 
							event_name_atr + "=\"" + event.getName() + "\" " + 
							event_monitorcontext_atr + "=\"" + event.getMonitorContextName() + "\" " + 
							event_modelname_atr + "=\"" + event.getModelName() + "\" " + 
        		   	 		event_modelversion_atr + "=\"" + event.getModelVersion() + "\">\n";
                	out.write(tag);
                	// The CBE XML goes between marker lines of its own, because load finds the
                	// block by these markers and joins the trimmed lines between them.
                	out.write("<CBEEvent>\n");
                	out.write(buildCBE(event));
                	out.write("\n</CBEEvent>");
                	out.write("\n");
                	// Null entries are skipped; values pass through escape so that a quote inside
                	// a value cannot end the attribute early.
                	PredefinedData[] predefineds = event.getPredefinedData();
                	if (predefineds != null && predefineds.length > 0) {
                		for (int x=0; x < predefineds.length; x++) {
                			if(predefineds[x]!=null){
                				out.write("\t<PredefinedDataElement");
                				out.write(" name=\"" + predefineds[x].getName() + "\"");
                				out.write(" type=\"" + predefineds[x].getType() + "\"");
                				out.write(" value=\"" + escape(predefineds[x].getValue())+ "\"");
                				out.write(" />\n");
                			}
                		}
                	}
                	ContextData[] contextData = event.getContextData();
                	if (contextData != null && contextData.length > 0) {
                		for (int x=0; x < contextData.length; x++) {
                			if(contextData[x] != null){
                				out.write("\t<ContextData");
                				out.write(" name=\"" + contextData[x].getName() + "\"");
                				out.write(" type=\"" + contextData[x].getType() + "\"");
                				out.write(" value=\"" + escape(contextData[x].getValue())+ "\"");
                				out.write(" />\n");
                			}
                		}
                	}
                	// Extended data is written as nested open and close tags, one tab deeper per
                	// level.
                	ExtendedDataElement[] elems = event.getExtendedDataElements();
                	writeExtendedDatas(elems, out, "\t");

                	// Each part becomes an EventParts block holding flat ExtendedDataElement
                	// lines, the layout readEventParts reads.
                	EventPart[] eventParts = event.getEventParts();
                	if (eventParts != null && eventParts.length > 0) {
                		for (int x=0; x < eventParts.length; x++) {
                			if(eventParts[x]!=null) {
                				out.write("\t<EventParts");
                				out.write(" " + event_id_atr + "=\"" + eventParts[x].getPartId() + "\"");
                				out.write(" " + event_name_atr + "=\"" + eventParts[x].getPartName() + "\"");
                				out.write(" " + event_type_atr + "=\"" + eventParts[x].getPartType() + "\"");
                				out.write(" " + event_path_atr + "=\"" + escape(eventParts[x].getPartPath()) + "\">\n");
                				if(eventParts[x].getExtendedDataElements().length > 0) {
                				ExtendedDataElement[] partElements = eventParts[x].getExtendedDataElements();
                				if (partElements != null) {
                					for (int j=0; j < partElements.length; j++) {
                						if(partElements[j] != null) {
                							out.write("\t\t<ExtendedDataElement");
                							out.write(" " + event_name_atr + "=\"" + partElements[j].getName() + "\"");
                							out.write(" " + event_type_atr + "=\"" + partElements[j].getType() + "\"");
                				
                							out.write(" " + event_value_atr + "=\"" + escape(partElements[j].getValue()) + "\"");
                							out.write(" " + event_path_atr + "=\"" + escape(partElements[j].getPath())+ "\"");
                							out.write(" " + event_namespacelist_atr + "=\"" + partElements[j].getNamespaceList()+ "\"");
                							out.write(" />\n");

                							
                						}
                					}
                				    }
                				}
                				out.write("\t</EventParts>\n");
                			}
                		}
                	}
        					
                	if (event.getType().equals(sleep_tag)){
                		out.write("</" + sleep_tag + ">\n");
                	}
                	else if (event.getType().equals(import_tag)){
                		out.write("</" + import_tag + ">\n");
                	}
                	else if (event.getType().equals(event_tag)){
                		out.write("</" + event_tag + ">\n");
                	}                    	
                }    

                else{
                    // An unknown type marks the whole save as failed, but the loop goes on writing
                    // the remaining items.
                    ret = false;
                }
            }
        }
    catch (Exception e){ret = false;}    
    finally {try {if (out != null) out.close();} catch (IOException e) {} }
    return ret;
    }
	
	/**
	 * Writes each element as an open tag line, then its children one tab deeper, then a close tag
	 * line. readExtendedDatatElement depends on this pairing to rebuild the tree.
	 */
	private void writeExtendedDatas(ExtendedDataElement[] elems,
			OutputStreamWriter out, String tabs) throws Exception {
		if (elems != null) {
			for (int x=0; x < elems.length; x++) {
				
				out.write(tabs+"<ExtendedDataElement");
				out.write(" " + event_name_atr + "=\"" + elems[x].getName() + "\"");
				// The name list is stored as one comma-joined attribute.
				out.write(" "+ event_nameList_atr + "=\"" + getList(elems[x].getNameList()) + "\"");
				out.write(" " + event_type_atr + "=\"" + elems[x].getType() + "\"");
				out.write(" " + event_value_atr + "=\"" + escape(elems[x].getValue()) + "\"");
				out.write(" >\n");
				
				List<ExtendedDataElement> children = elems[x].getChildExtendedDataElements();
				writeExtendedDatas(children.toArray(
						new ExtendedDataElement[children.size()]),out,tabs + "\t");

				out.write(tabs+"</ExtendedDataElement>\n");
			}
		}
	}

	/**
	 * Joins the strings with commas, for example {"a","b","c"} gives "a,b,c". A null or empty
	 * array gives an empty string, and a single entry has no comma.
	 */
	private String getList(String[] stringArray) {
		StringBuilder sb = new StringBuilder();
		if (stringArray != null) {
			boolean first = true;
			for (int x=0;x < stringArray.length; x++) {
				if (first) {
					first = false;
				}
				else {
					sb.append(",");
				}
				sb.append(stringArray[x]);
			}
		}
		return (sb.toString());
	}

	/** 
	 * Reads in a file and turns the file in to a list of EventListItems.
	 * @param filename the script file to read
	 * @return the items read before the end of the file or the first error
	 */
	public Vector<EmitterEventListItem> load(String filename) {
		// Items are appended as they are read, so an exception returns the items parsed up to that
		// point.
		Vector<EmitterEventListItem> events = new Vector<EmitterEventListItem>();
		BufferedReader in  = null;
		try{
			//generate a BufferedReader to read from
			in  = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
			//get the first line
			String str = in.readLine();
			// Lines are trimmed so that indented tags still match validStartTag's startsWith
			// check.
			if(str != null)
				str = str.trim();
			EventDefinition event;
			//read line by line
			while( str != null){
				//see if the line starts with one of the start tags.
				int whichTag = validStartTag(str);
				// A missing importName attribute gives an empty path, because readTagProperty
				// returns "" instead of throwing.
				if (whichTag == IMPORT){
					String path = "";
					try{
						//get the name of the edf file to be imported
						path = readTagProperty(str, import_name_atr);
					}
					catch(Exception e){
						logger.severe("WBM_ITC_EXCEPTION_OCCURRENCE :: Unable to retrieve the Import file name: " + e.getLocalizedMessage());
					}
					//create a new imported event
					event = new EventDefinition(path);
					//add it to the list
					events.add(new EmitterEventListItem(event));
				}
				else if(whichTag == PAUSE){
					//get the name of the pause tag
					String name = readTagProperty(str, event_name_atr);
						//create the pause tag event
						event = new EventDefinition(name,pause_tag);
						// Every loaded pause starts as notComplete; the pauseState attribute that
						// save writes is not read.
						event.setPauseState("notComplete");
						//add it to the list
						events.add(new EmitterEventListItem(event));
				}
				else if (whichTag == SLEEP){
					// If sleepTime is missing or not a number, for example "abc", the error is
					// logged and the sleep lasts 0 milliseconds.
					long sleepTime = 0;
					try{
						//get the timefrom the sleep tag
						sleepTime = Long.parseLong(readTagProperty(str, sleep_time_atr));
					}
					catch(Exception e){
						logger.severe("WBM_ITC_EXCEPTION_OCCURRENCE :: Sleep Time failed to parse: " + e.getLocalizedMessage());
					}
					//create an event of the sleep time
					event = new EventDefinition(sleepTime);
					//add the sleep event to the list
					events.add(new EmitterEventListItem(event));
				}
				else if (whichTag == EVENT){
					// The event's header attributes all come from the start-tag line itself; any
					// that are absent become empty strings.
					String eventName = readTagProperty(str, event_name_atr);
					String monitorContextName = readTagProperty(str, event_monitorcontext_atr);
					String modelName = readTagProperty(str, event_modelname_atr);
					String modelVersion = readTagProperty(str, event_modelversion_atr);
					String eventScriptName = readTagProperty(str, event_scriptname_atr);
					CommonBaseEvent[] cbe = null;
					ArrayList<PredefinedData> predefinedDatas = new ArrayList<PredefinedData>();
					ArrayList<ContextData> contextDatas = new ArrayList<ContextData>();
					ArrayList<ExtendedDataElement> extendedDataElements = new ArrayList<ExtendedDataElement>();
					ArrayList<EventPart> eventParts = new ArrayList<EventPart>();
					// read the nextline down
					str = in.readLine();
					// The line after the Event tag may open a CBEEvent block; if it does not, that
					// line is handled by the data loop below.
					if(str != null)
						str = str.trim();
					// check if that is a CBE Event to deal with
					if(str != null && str.indexOf("<CBEEvent>") > -1){
						//collect the CBE event text
						StringBuilder sb = new StringBuilder();						
						// read the next line past the CBE Event Tag
						str = in.readLine();
						if(str != null)
							str = str.trim();
						//read in the whole CBE event
						while(str != null){
							// Trimmed lines are joined with no separator, which is fine for XML
							// split between elements.
							if(str.indexOf("</CBEEvent>") >= 0)
								break;
							sb.append(str);
							// read the next line of the CBEEvent
							str = in.readLine();
							if(str != null)
								str = str.trim();
						}
						//parse the CBE XML
						try{
							// A parse failure leaves cbe null, and the event is then built from
							// its tables alone.
							cbe = EventFormatter.eventsFromCanonicalXMLDoc(sb.toString());
						}
						catch(Exception ee){
							logger.info("WBM_ITC_EXCEPTION_OCCURRENCE :: Failed to load CBE: " + ee.getLocalizedMessage());
							ee.printStackTrace();
						}
						//read start of next tag line
						str = in.readLine();
						if(str != null)
							str = str.trim();
					}
			//Load the attributes, context, and extended data elements.
					boolean findEventInfo = true;
					// Dispatches each line by the tag it contains until the event's closing tag.
					// The nested readers consume lines up to and including their own close tags.
					while( str != null && findEventInfo){
						//stop at the end tag of the event
						if(str.indexOf("</Event") > -1){
							findEventInfo = false;
							break;
						}
						//add predefined data to the list
						else if (str.indexOf("<PredefinedDataElement") > -1){
							predefinedDatas.add(new PredefinedData(readTagProperty(str,event_name_atr),
									readTagProperty(str,event_type_atr), 
									readTagProperty(str,event_value_atr)));
						}
						//add context data to the list
						else if (str.indexOf("<ContextData") > -1){
							contextDatas.add(new ContextData(readTagProperty(str,event_name_atr),
									readTagProperty(str,event_type_atr), 
									readTagProperty(str,event_value_atr)));
						}
						//add extended data to the list
						else if(str.indexOf("<ExtendedDataElement") > -1){
							// Top-level elements have no parent; their children are attached
							// inside the reader.
							extendedDataElements.add(readExtendedDatatElement(str,in,null));
						}
						//add Event Parts
						else if(str.indexOf("<EventParts") > -1) {
							eventParts.add(readEventParts(str,in));
						}
						str = in.readLine();
						if(str != null)
							str = str.trim();
					}
					// Only the first event of the parsed document is kept.
					CommonBaseEvent currentCBE = null;
					if (cbe != null)
						currentCBE = cbe[0];
					//create an event to insert the data at the end.
					event = new EventDefinition(currentCBE);
					event.setName(eventName);
					event.setMonitorContextName(monitorContextName);
					event.setModelName(modelName);
					event.setModelVersion(modelVersion);
					event.setEventScriptName(eventScriptName);
					event.setPredefinedData(predefinedDatas.toArray(new PredefinedData[predefinedDatas.size()]));
					event.setContextData(contextDatas.toArray(new ContextData[contextDatas.size()]));
					event.setExtendedDataElements(extendedDataElements.toArray(
							new ExtendedDataElement[extendedDataElements.size()]));
       				event.setEventParts(eventParts.toArray(new EventPart[eventParts.size()]));
					//add the new event to the list
					events.add(new EmitterEventListItem(event));
				}// end of saving of event information
				//read next line
				str = in.readLine();
				if(str != null)
					str = str.trim();
			}
			//end event loader loop
		}
		catch(Exception e){
			logger.severe("WBM_ITC_EXCEPTION_OCCURRENCE :: Unable to retrieve the Import file name: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		finally{
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {} 
		}
		return events;
	}
	
	/**
	 * Builds an element from its open-tag line and attaches it to the given parent. It then reads
	 * lines, recursing for each nested open tag, and returns at the first close tag on its own
	 * level, since each nested call consumes its own close tag. For the lines A-open, B-open,
	 * B-close, A-close, A returns holding B as its child.
	 */
	private ExtendedDataElement readExtendedDatatElement(String str, BufferedReader in, ExtendedDataElement parent) throws Exception {
		ExtendedDataElement result = new ExtendedDataElement(readTagProperty(str,event_name_atr),
				readTagProperty(str,event_type_atr), 
				readTagProperty(str,event_value_atr));
		result.setNameList(readTagProperty(str,event_nameList_atr));
		result.setPath(readTagProperty(str,event_path_atr));
		if(parent != null) {
			result.setParent(parent);
			parent.addChildExtendedDataElement(result);
		}
		while (true) {
		    
			// Lines that are neither an open nor a close tag are skipped.
			str=in.readLine().trim();
			if(str.indexOf("<ExtendedDataElement") > -1){
				readExtendedDatatElement(str,in,result);
			} else  if(str.indexOf("</ExtendedDataElement") > -1 ) {
				return result;
			}
		}
		
	}

	/**
	 * Reads the part's attributes from its open line and then collects flat ExtendedDataElement
	 * lines, each with a namespace list and a path, until the closing EventParts line.
	 */
	private EventPart readEventParts(String str, BufferedReader in) throws Exception {
		EventPart result = new EventPart(readTagProperty(str,event_id_atr),
				readTagProperty(str,event_name_atr),
				readTagProperty(str,event_type_atr),
				readTagProperty(str,event_path_atr));
		ArrayList<ExtendedDataElement> extendatas = new ArrayList<ExtendedDataElement>();
		while(true) {
			str=in.readLine().trim();
			if (str.indexOf("<ExtendedDataElement") >-1) {
				ExtendedDataElement element = new ExtendedDataElement(readTagProperty(str,event_name_atr),
						readTagProperty(str,event_type_atr), 
						readTagProperty(str,event_value_atr));
				element.setNamespaceList(readTagProperty(str,event_namespacelist_atr));
				element.setPath(readTagProperty(str,event_path_atr));
				extendatas.add(element);
			}
			else if(str.indexOf("</EventParts") > -1)
				break;
		}
		result.setExtendedDataElements(extendatas.toArray(
				new ExtendedDataElement[extendatas.size()]));
		return result;
	}

	
	/**
	 * Reads out an attribute defined by tag_name
	 * @param work the string formatted with the xml tags
	 * @param tag_name -of the tag to retrieve String value from
	 * @return the unescaped attribute value, or an empty string if it is not found
	 */
	private String readTagProperty(String work, String tag_name){
		// Returns the text between the opening quote and the next quote, with &quot; turned back
		// into quotes.
		String ret = "";
		
		//trim the string
		work = work.trim();

		//many propertes can be in tag set. Grab closes property string only
		int start = work.indexOf(" " + tag_name + "=\"") + tag_name.length() + 3;
		
		// When the attribute is absent, indexOf returns -1, so start is one less than this bound
		// and the result stays empty.
		if (start >= (tag_name.length() + 3)) //did we find a start?
		{
			int end = work.indexOf("\"",start);
			if(end > 0)
			ret = work.substring(start,end);
		}
		
		// Undoes escape, so values that were saved with quotes come back unchanged.
		ret = deEscape(ret);
		
		//return a string of just the value
		return ret;
	}
	
	/**
	 * Returns the index of the first tag that the line starts with, or -1 for any other line; the
	 * outer load loop skips -1 lines.
	 */
	private int validStartTag(String str){
		for(int i = 0; i < tag_members.size(); i++){
			String tag = "<" + tag_members.get(i);
			if(str.startsWith(tag))
				return i;
		}
		return -1;
	}
	
	/**
	 * Only double quotes are replaced, because attribute values are always written inside double
	 * quotes.
	 */
	private String escape(String source){
		if (source == null) return null;
		String result = source.replaceAll("\"", "&quot;");
		return result;
	}
	
	private String deEscape(String source){
		if (source == null) return null;
		String result = source.replaceAll("&quot;","\"");
		return result;
	}
	
	/**
	 * Loads the script file and emits its events through the debug emitter,
	 * starting the numbering at nextEventNum.
	 */
	public void emitToDebugger(String scriptFile, int nextEventNum, boolean atEndOfScript)
	{
		// Loads the whole script first, then hands the list to executeDebugEvents.
		Vector<EmitterEventListItem> listItems = load(scriptFile);
		executeDebugEvents(listItems, nextEventNum, atEndOfScript);
	}
	
	/**
	 * Emits the listed events through the debug emitter and reports progress
	 * on the ITC console.
	 */
	 public void executeDebugEvents(Vector<EmitterEventListItem> listItems, int startNum,  boolean atEndofScript)
	 {
    	 EventDefinition event;
    	 Iterator<EmitterEventListItem> i = listItems.iterator();
    	 long sleep_time;
    	 // Only Event items advance the number; sleeps and imports do not.
    	 int eventCount = startNum; //this is the next event number to execute
    	 EventGenerator eventGenerator;
    	 List<EventDefinition> importedEvents ;
    	 // Looks up the console by its localized name and opens a new stream on it;
    	 // debugEventEmittedCallback prints to this stream.
    	 itcConsole = new ITCMessageConsole();
 		 MessageConsole mc = itcConsole.findConsole(ITCMessages
 				.getString("EmitterEventListEditor.itc_console"));
 		 itcConsoleOutStream = mc.newMessageStream();
    	 	 
    	 while(i.hasNext()){
    		 event = i.next().getEventDefinition();
    		  // Any item that carries a model name gets this line, including sleeps and imports.
    		  if (event.getModelName() != null)
    		  {
    		      logger.info("Emitting events for Monitor Model: " + event.getModelName());
    		      itcConsoleOutStream.println("Emitting events for Monitor Model: " + event.getModelName());
    		  }

    		 if (event.getType().equals(sleep_tag)){
    			 try {
    				 sleep_time = event.getSleepTime();
    				 logger.info(console_prefix + "Sleeping for " + sleep_time + " milliseconds");
    				 itcConsoleOutStream.println(console_prefix + "Sleeping for " + sleep_time + " milliseconds");
    				 // An interrupt ends the sleep early and the loop moves on to the next item.
    				 Thread.sleep(sleep_time);

    			}
    			catch (InterruptedException e) {}
        	}
    		 else if (event.getType().equals(import_tag)){
    			 logger.info("Create event generator.");
    			 String importFile = event.getImportName();
    			 eventGenerator = null;
    			 try {
    				 File f = new File(importFile);
    				 eventGenerator = new TemplateBasedEventGenerator(f, 1);
    			 }
    			 catch (Exception e) {
    				 logger.info("Event Generator error using file " + importFile);
    				 itcConsoleOutStream.println("Event Generator error using file " + importFile);
    				 logger.info("WBM_ITC_EXCEPTION_OCCURRENCE :: Event Generator error using file: " + e.getLocalizedMessage());
    				 e.printStackTrace();
    				 if (e.getCause() != null) e.getCause().printStackTrace();
    				 // A file the generator cannot read skips only this import; the rest of the
    				 // script still runs.
    				 continue;
    			 }
    			 int count = 1;
    			 importedEvents = new LinkedList<EventDefinition>();
    			 // All generated events are collected first and then sent in one call, with this
    			 // manager as the callback target for per-event progress.
    			 for (Iterator<CommonBaseEvent> events =	 eventGenerator.iterator(); events.hasNext();){
    				 logger.info("Calling emitEvents with an import event #"+count);
    				 CommonBaseEvent cbe_event = events.next();
    				 EventDefinition importedEvent = new EventDefinition(cbe_event);
    				 importedEvent.setType(import_tag);
    				 importedEvents.add(importedEvent);
    				 count++;
    			 }
    			 emitDebugEvents(importedEvents);
    		}
    		 else if (event.getType().equals(event_tag)){
    			 logger.info("ITC_Emitter:Emitting event " + eventCount + " [" + event.getEventName() + "]");
    			 // The log line above shows eventCount before the increment, so both lines print
    			 // the same number and the next event gets the next one.
    			 itcConsoleOutStream.println("ITC_Emitter:Emitting event " + eventCount++ + " [" + event.getEventName() + "]");
    			 emitDebugEvents(event);
    		 }
    		
    	 }
    	 // Chooses the closing message from the caller's flag: the end of the script or a pause
    	 // point.
    	 if(atEndofScript){
    		 logger.info(console_prefix + end_of_script);
    		 itcConsoleOutStream.println(console_prefix + end_of_script);
    	 }
    	 else{
    		 logger.info(console_prefix + pausing);
    		 itcConsoleOutStream.println(console_prefix + pausing);
    	 }
	 }
	 
	/**
	 * Called back by the event emitter for each event it emits from an
	 * imported file while debugging.
	 */
	public void debugEventEmittedCallback (String eventName, int numberInImportFile )
	{
		// Needs the console stream opened by executeDebugEvents on this instance.
		logger.info("ITC_Emitter:Emitting event " + numberInImportFile + " [" + eventName + "] in this imported file.");
		 itcConsoleOutStream.println("ITC_Emitter:Emitting event " + numberInImportFile + " [" + eventName + "] in this imported file.");
	}
	
	public void ceiEventEmittedCallback (String eventName, int numberInImportFile )
	{
		// Logs only, so it needs no console stream.
		logger.info("ITC_Emitter:Emitting event " + numberInImportFile + " [" + eventName + "] in this imported file.");
	}

	
	/**
	 * Emits the listed events, sleeping and importing event files as the
	 * script asks.
	 */
	 public void execute(Vector<EmitterEventListItem> listItems, int startNum,  boolean atEndofScript) 
	 {
		 
		 // Same walk as executeDebugEvents but without a console; it logs progress only and emits
		 // through emitEvents, which requires parsed CBE objects.
		 EventDefinition event;
		 Iterator<EmitterEventListItem> i = listItems.iterator();
		 long sleep_time;
		 int eventCount = startNum; //this is the next event number to execute
		 EventGenerator eventGenerator;
		 List<EventDefinition> importedEvents ;

		 while(i.hasNext()){
			 event = i.next().getEventDefinition();
			 logger.info("Processing an "+event.getType());			 
			 if (event.getType().equals(sleep_tag)){
				 try {
					 sleep_time = event.getSleepTime();
					 logger.info(console_prefix + "Sleeping for " + sleep_time + " milliseconds");
					 Thread.sleep(sleep_time);					 
				}
				catch (InterruptedException e) {}
			}
			 else if (event.getType().equals(import_tag)){
				 logger.info("Create event generator.");
				 String importFile = event.getImportName();
				 eventGenerator = null;
				 try {
					 File f = new File(importFile);
					 eventGenerator = new TemplateBasedEventGenerator(f, 1);
				 }
				 catch (Exception e) {
					 logger.info("Event Generator error using file " + importFile);
					 logger.info("WBM_ITC_EXCEPTION_OCCURRENCE :: Event Generator error using file: " + e.getLocalizedMessage());
					 e.printStackTrace();
					 if (e.getCause() != null) e.getCause().printStackTrace();
					 continue;
				 }
				 int count = 1;
				 importedEvents = new LinkedList<EventDefinition>();
				 for (Iterator<CommonBaseEvent> events =	 eventGenerator.iterator(); events.hasNext();){
					 logger.info("Calling emitEvents with an import event #"+count);
					 CommonBaseEvent cbe_event = events.next();
					 EventDefinition importedEvent = new EventDefinition(cbe_event);
					 importedEvent.setType(import_tag);
					 importedEvents.add(importedEvent);
					 count++;
				 }
				 emitEvents(importedEvents);
			}
			 else if (event.getType().equals(event_tag)){
				 // The number is logged and then incremented, so the first event logs startNum.
				 logger.info("ITC_Emitter:Emitting event " + eventCount++ + " [" + event.getEventName() + "]");
				 emitEvents(event);
			 }
			
		 }
		 if(atEndofScript)
			 logger.info(console_prefix + end_of_script);
		 else
			 logger.info(console_prefix + pausing);
	 }
	
	/**
	 * Only an event with a parsed CBE is emitted. configureEmitter returns a Subject, and a null
	 * Subject means the emitter is not started.
	 */
	private void emitEvents(EventDefinition eventDef){
		if(eventEmiter==null){
			eventEmiter = new EventEmitter(emitterConfig);
		}

		if(eventDef.getActualEvent() != null){
			Subject subject = eventEmiter.configureEmitter(eventDef);
			if (subject!=null) {
				eventEmiter.startEmitter(subject);
			}
		}
		else{
			logger.info(" CBE Event was not found within the scripted event");
		}
	}

	/**
	 * Checks every event before configuring anything. The first one without a parsed CBE stops the
	 * whole list, and count gives its 1-based position: if the third is missing, the message names
	 * 3 and nothing is emitted.
	 */
	private void emitEvents(List<EventDefinition> importedEvents){
		if(eventEmiter==null){
			eventEmiter = new EventEmitter(emitterConfig);
		}

		int count = 1;
		for (EventDefinition eventDef: importedEvents) {
			if(eventDef.getActualEvent() == null){
				logger.info(" CBE Event[" +count+"] was not found within the scripted event");
				return;
			}
			count++;
		}
		Subject subject = eventEmiter.configureEmitter(importedEvents, this);
		if (subject!=null) {
			eventEmiter.startEmitter(subject);
		}
	}
	
	/**
	 * Debug emitting has no CBE check; each call configures the shared emitter again and starts
	 * it.
	 */
	private void emitDebugEvents(EventDefinition eventDef){
		if(eventEmiter==null){
			eventEmiter = new EventEmitter(emitterConfig);
		}
		eventEmiter.configureDebugEmitter(eventDef);
		eventEmiter.startDebugEmitter();
	}

	private void emitDebugEvents(List<EventDefinition> importedEvents){
		if(eventEmiter==null){
			eventEmiter = new EventEmitter(emitterConfig);
		}
		
		// Passes this manager so that the emitter can report each imported event through
		// debugEventEmittedCallback.
		eventEmiter.configureDebugEmitter(importedEvents, this);
		eventEmiter.startDebugEmitter();
	}

	/**
	 * Loads the script named in args[0] and emits its events, using the
	 * provider URL, user and password from args[1] to args[3], the next event
	 * number from args[4] and whether the script ends here from args[5].
	 */
	public static void main(String[] args) throws Exception
	{
		// Missing or badly formed arguments throw here and are caught and logged below. Loading
		// before the config is filled is fine because the emitter is only built at the first emit,
		// after these settings are made.
		try {
			logger.info("ITC_Emitter:Emitting events");
			EmitterManager em = new EmitterManager();
			Vector<EmitterEventListItem> listItems = em.load(args[0]);
			em.emitterConfig.setProviderURL(args[1]);
			em.emitterConfig.setUser(args[2]);
			em.emitterConfig.setPass(args[3]);
			int nextEventNumber = Integer.parseInt(args[4].trim());
			boolean atEndofScript = Boolean.parseBoolean(args[5].trim());
			em.execute(listItems, nextEventNumber, atEndofScript);
		}
		catch (Throwable e) {  
			logger.info("WBM_ITC_EXCEPTION_OCCURRENCE :: Exception encountered while sending events. " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
