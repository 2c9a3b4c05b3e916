/*
 * Builds a form-based editor that loads a monitor model file, fills two read-only combos with its
 * monitoring contexts and their inbound event definitions, and shows the chosen event's predefined
 * data, context data, extended data tree and event parts, each with its nested elements, in
 * editable tables and trees. openModel parses the model with an analyzer and turns each context's
 * inbound events into EventDefinition objects. It then feeds those objects to the combo models.
 * Every combo or part-table selection pushes the chosen event into data-model objects held in
 * fields and sets those objects again as input of the matching JFace viewers. The Add and Modify
 * buttons validate the selected event's values, ask for a script name and hand a new
 * EventDefinition to an EmitterEventListEditor, while editEvent switches the page to show one
 * existing event. setModelFile must be called before createTableEditor, which opens the file at
 * once, and setEmitterListEditor before either button is pressed.
 */
package com.ibm.wbimonitor.ute.itc.table;

import com.ibm.wbimonitor.deploy.base.ResourceUtils;
import com.ibm.wbimonitor.ute.itc.ITCMessages;
import com.ibm.wbimonitor.ute.itc.ITCPlugin;
import com.ibm.wbimonitor.ute.itc.list.EmitterEventListEditor;
import com.ibm.wbimonitor.ute.itc.list.EmitterEventListItem;
import com.ibm.wbimonitor.xml.ice.compiler.MmAnalyzer;
import com.ibm.wbimonitor.xml.ice.compiler.XPathAndNamespaceContext;
import com.ibm.wbimonitor.xml.ice.mm.util.MmResourceFactoryImpl;
import com.ibm.wbimonitor.xml.ice.mm.util.MmResourceImpl;
import com.ibm.wbimonitor.xml.model.mm.EventPartType;
import com.ibm.wbimonitor.xml.model.mm.InboundEventType;
import com.ibm.wbimonitor.xml.model.mm.MonitorDetailsModelType;
import com.ibm.wbimonitor.xml.model.mm.MonitorType;
import com.ibm.wbimonitor.xml.model.mm.MonitoringContextType;
import com.ibm.wbimonitor.xml.server.gen.util.ModelUtil;
import com.ibm.wbimonitor.xml.utils.MMUtilities;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Provides a tree-table for viewing event values with a given model for a
 * selected event.
 * 
 */

public class ModelEventTableEditor {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$
	
	/**
	 * Built in openModel from the loaded model; getEventDefs and the three path-collecting helpers
	 * read it, so it must be set before any of them runs.
	 */
	MmAnalyzer mmAnalyzer = null;
	/**
	 * Root of the loaded model, assigned in openModel and null until then.
	 */
	MonitorType monitoringModel = null;
	/**
	 * Name, version and all context definitions of the model, built once in openModel; Add and
	 * Modify each attach a new MonitorModelEvents built from this one to the event they pass on,
	 * rather than this instance.
	 */
	MonitorModelEvents monitorModelEvents = null;
	FormPage parentFormPage;
	IManagedForm managedForm;
	private Section extendedDataSection;
	private Section eventPartsSection;
	private Tree extendedDataTree;
	private TreeViewer extendedDataTreeViewer;
	private Tree xsdElementTree;
	private TreeViewer xsdElementsTreeViewer;
	private Table predefinedDataTable;
	private Table contextDataTable;
	private Table eventPartsTable;
	private Table xsdElementsTable;
	private TableViewer partsTableViewer;
	private TableViewer contextTableViewer;
	private TableViewer predefinedTableViewer;
	private Text monitorNameValue;
	/**
	 * Display name and version string of the loaded model; openModel sets both before building any
	 * EventDefinition, because each definition receives them.
	 */
	private String monitorModelName;
	private String monitorModelVersion;
	private ComboViewer eventComboSelectViewer;
	private Combo eventCombo;
	private ComboViewer monitorComboSelectViewer;
	private Combo monitorContextCombo;
	private String modelFileName;
	/**
	 * Model file that createTableEditor opens; it must already have been supplied through
	 * setModelFile.
	 */
	private IFile modelFile;
	private Text extensionNameText;
	/**
	 * Data model behind the monitor context combo. createModelComboBoxes assigns one instance and
	 * createMonitorContextComboViewer then replaces it with the instance given to the ComboViewer;
	 * the selection listener reads this field when it fires, so it works on the later instance.
	 */
	private MonitorContextComboViewer monitorContextComboViewer = null;
	/**
	 * Same two-step assignment as the context combo model: createModelComboBoxes sets it and
	 * createEventComboViewer replaces it with the instance that becomes the combo's input.
	 */
	private EventComboViewer eventComboViewer;
	/**
	 * Data models shown by the tables and trees. eventComboViewer.updateEventSelection receives
	 * these objects for the chosen event, and each is then set as input of its JFace viewer so the
	 * viewer reads it again.
	 */
	private PredefinedDataTableViewer predefinedDataTableViewer = null;
	private ContextDataTableViewer contextDataTableViewer = null;
	private ModelEventTreeViewer extendedDataDataTreeViewer = null;
	private EventPartsTableViewer eventPartsTableViewer = null;
	private ModelEventTreeViewer xsdElementsDataTreeViewer = null;
	private EmitterEventListEditor emitterEventListEditor;
	/**
	 * Button states follow a mode: in model mode only Add is enabled, and after editEvent only
	 * Modify and Cancel are, until Cancel or a successful Modify restores model mode.
	 */
	private Button addButton = null;
	private Button modifyButton = null;
	private Button cancelButton = null;
	Label monitorNameLabel = null;
	Label monitorContextLabel = null;
	/**
	 * Localized headers; columnNames also serves as the column property keys of the property
	 * tables and trees, so its order (name, type, value) must match the index of each cell editor
	 * in those viewers.
	 */
	private final String EVENT_NAME_COLUMN = ITCMessages.getString("ModelEventTableEditor.name"); //$NON-NLS-1$
	private final String EVENT_TYPE_COLUMN = ITCMessages.getString("ModelEventTableEditor.type"); //$NON-NLS-1$
	private final String EVENT_VALUE_COLUMN = ITCMessages.getString("ModelEventTableEditor.value"); //$NON-NLS-1$
	private String[] columnNames = { EVENT_NAME_COLUMN, EVENT_TYPE_COLUMN, EVENT_VALUE_COLUMN };
	/**
	 * Part headers in id, name, type, path order; this order also sets the column properties and
	 * cell-editor positions of the parts viewer.
	 */
	private String[] partColumnNames = { ITCMessages.getString("ModelEventTableEditor.id"), //$NON-NLS-1$
			ITCMessages.getString("ModelEventTableEditor.name"), //$NON-NLS-1$
			ITCMessages.getString("ModelEventTableEditor.type"), //$NON-NLS-1$
			ITCMessages.getString("ModelEventTableEditor.path") }; //$NON-NLS-1$
	
	/**
	 * Constructor with passed values
	 * @param formPage
	 *          the page holding this table.
	 */
	public ModelEventTableEditor(FormPage formPage) {
		super();
		
		parentFormPage = formPage;
		// Read once here; createTableEditor calls reflow on it after the controls are built, so
		// the form page must already have its managed form when this constructor runs.
		managedForm = parentFormPage.getManagedForm();
	}
	
	/**
	 * Create the tableEditor area and sub items on the passed composite with the given
	 * toolkit.
	 * @param parent 
	 * 				  the composite to hold the control of this class.
	 * @param toolkit the toolkit to use in creating the controls.
	 */
	public void createTableEditor(Composite parent, FormToolkit toolkit) {
		// Order matters: each combo must exist before its ComboViewer wraps it, and every section
		// and viewer must exist before openModel, because setFieldsFromModel at the end of
		// openModel sets input on each viewer and expands sections.
		createModelComboBoxes(parent, toolkit);
		createMonitorContextComboViewer(monitorContextCombo);
		createEventComboViewer(eventCombo);
		
		Composite sectionComposite = createSectionComposite(parent, toolkit);
		createPredefinedDataSection(sectionComposite, toolkit);

		createContextDataSection(sectionComposite, toolkit);
		extendedDataTree = createCbeDataTreeSection(sectionComposite, toolkit);
		// The JFace TreeViewer wraps the tree widget, while extendedDataDataTreeViewer is the
		// separate data model it displays; createEventTreeViewer reads both fields, so both are
		// assigned first.
		extendedDataTreeViewer = new TreeViewer(extendedDataTree);
		extendedDataDataTreeViewer = new ModelEventTreeViewer();
		createEventTreeViewer();

		createEventPartsSection(sectionComposite, toolkit);
		createButtons(parent, toolkit);
		// Loads modelFile; a missing, unreadable or model-less file ends this method with a
		// RuntimeException after all controls have been created.
		openModel(modelFile);
		
		// Relays out the whole form, since sections and tables were added and some were expanded
		// by openModel after the page's first layout.
		managedForm.reflow(true);
	}
	
	/**
	 * Create the composite that will hold the different sections in the properties tab.
	 * @param parent the parent composite to hold the composite where the sections are placed.
	 * @param toolkit a toolkit to use in creating controls.
	 * @return the composite to hold the different sections in the properties tab.
	 */
	public Composite createSectionComposite(Composite parent, FormToolkit toolkit) {
		// The returned composite stacks a bold heading, a row with the read-only extension name,
		// and then the sections that createTableEditor adds to it.
		Composite sectionComposite = toolkit.createComposite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		sectionComposite.setLayout(layout);

		Label cbeEventDataLabel = new Label(sectionComposite, SWT.NULL);
		FontData labelFontData = new FontData("Arial", 10, SWT.BOLD); //$NON-NLS-1$
		// An SWT Font holds a native resource that garbage collection does not free, so it is
		// disposed together with the label that uses it.
		Font cbeEventDataFont = new Font(parent.getDisplay(), labelFontData);
		cbeEventDataLabel.setFont(cbeEventDataFont);
		cbeEventDataLabel.addDisposeListener(e -> cbeEventDataFont.dispose());
		cbeEventDataLabel.setText(ITCMessages.getString("ModelEventTableEditor.cbe_text")); //$NON-NLS-1$
		GridData gridData = new GridData();
		cbeEventDataLabel.setLayoutData(gridData);

		Composite controlComposite = toolkit.createComposite(sectionComposite, SWT.NULL);
		layout = new GridLayout();
		layout.numColumns = 2;
		controlComposite.setLayout(layout);

		gridData = new GridData();
		gridData.widthHint = 110;
		Label extLabel = new Label(controlComposite, SWT.NULL);
		extLabel.setText(ITCMessages.getString("ModelEventTableEditor.ext_name")); //$NON-NLS-1$
		extLabel.setLayoutData(gridData);

		// Read-only for the user; it is passed to updateEventSelection on every event change and
		// written by setExtensionName.
		extensionNameText = new Text(controlComposite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		extensionNameText.setText(""); //$NON-NLS-1$
		gridData = new GridData();
		gridData.widthHint = 140;
		extensionNameText.setLayoutData(gridData);

		// Lets the form toolkit draw its flat borders around the bordered children of both
		// composites.
		toolkit.paintBordersFor(controlComposite);
		toolkit.paintBordersFor(sectionComposite);
		return sectionComposite;
	}
	
	/**
	 * Set the list editor that receives the added and modified events.
	 * @param emitterEventListEditor
	 *                 the list editor.
	 */
	public void setEmitterListEditor(EmitterEventListEditor emitterEventListEditor) {
		// Both Add and Modify call the list editor without a null check, so this must be set
		// before either button is used.
		this.emitterEventListEditor = emitterEventListEditor;
	}

	/**
	 * Get the model file name being edited.
	 * 
	 * @return the model file name.
	 */
	private String getModelFileName() {
		return modelFileName;
	}
	
	/**
	 * Set the model file name being edited.
	 * @param modelFileName
	 *            of model with events.
	 */
	public void setModelFileName(String modelFileName) {
		this.modelFileName = modelFileName;
	}
	
	/**
	 * create property table.
	 * @param parent
	 *             the composite to hold the table.
	 * @param toolkit
	 *             the toolkit to use in creating controls.
	 */
	private Table createPropertyTable(Composite parent, FormToolkit toolkit) {
		// create the table.
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
		// SINGLE with FULL_SELECTION lets one whole row at a time be selected; heightHint gives
		// the table a fixed preferred height of 100 pixels inside the fill-both layout.
		Table propTable = toolkit.createTable(parent, style);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 100;
		propTable.setLayoutData(gd);
		propTable.setLayout(layout);

		propTable.setLinesVisible(true);
		propTable.setHeaderVisible(true);

		// Three columns in columnNames order, 160, 140 and 180 pixels wide, matching the three
		// cell editors each property viewer installs.
		TableColumn column = new TableColumn(propTable, SWT.LEFT, 0);
		column.setText(columnNames[0]);
		column.setWidth(160);
		column = new TableColumn(propTable, SWT.LEFT, 1);
		column.setText(columnNames[1]);
		column.setWidth(140);

		column = new TableColumn(propTable, SWT.LEFT, 2);
		column.setText(columnNames[2]);
		column.setWidth(180);

		return propTable;
	}
	
	/**
	 * create event parts table.
	 * @param parent
	 *             the composite to hold the table.
	 * @param toolkit
	 *             the toolkit to use in creating controls.
	 */
	private Table createEventPartsTable(Composite parent, FormToolkit toolkit) {
		// create the table.
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
		Table eventPartsTable = toolkit.createTable(parent, style);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The parts table is shorter than the property tables, leaving room for the element tree
		// placed below it in the same section.
		gd.heightHint = 75;
		eventPartsTable.setLayoutData(gd);
		eventPartsTable.setLayout(layout);

		eventPartsTable.setLinesVisible(true);
		eventPartsTable.setHeaderVisible(true);

		// Headers appear as name, id, type, path: entries 1 and 0 of partColumnNames are swapped
		// here, while the column properties and cell editors in createEventPartsTableViewer keep
		// the id, name, type, path order.
		TableColumn column = new TableColumn(eventPartsTable, SWT.LEFT, 0);
		column.setText(partColumnNames[1]);
		column.setWidth(90);
		column = new TableColumn(eventPartsTable, SWT.LEFT, 1);
		column.setText(partColumnNames[0]);
		column.setWidth(90);

		column = new TableColumn(eventPartsTable, SWT.LEFT, 2);
		column.setText(partColumnNames[2]);
		column.setWidth(120);
		column = new TableColumn(eventPartsTable, SWT.LEFT, 3);
		column.setText(partColumnNames[3]);
		column.setWidth(130);
		return eventPartsTable;
	}
	
	/**
	 * Create a tree table.
	 * @param parent
	 *             the composite to hold the table.
	 * @param toolkit
	 *             the toolkit to use in creating controls.
	 */
	private Tree createTreeTable(Composite parent, FormToolkit toolkit) {
		// create the table.
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
		// Same three-column layout as the property tables, but as a Tree so nested elements can be
		// expanded.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 100;
		Tree tree = toolkit.createTree(parent, style);
		tree.setLayoutData(gd);
		tree.setLayout(layout);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		// index is advanced after each header, so the three columns take columnNames entries 0, 1
		// and 2 in turn.
		int index = 0;
		TreeColumn column = new TreeColumn(tree, SWT.LEFT, index);
		column.setText(columnNames[index++]);
		column.setWidth(160);
		column = new TreeColumn(tree, SWT.LEFT, index);
		column.setText(columnNames[index++]);
		column.setWidth(140);
		column = new TreeColumn(tree, SWT.LEFT, index);
		column.setText(columnNames[index++]);
		column.setWidth(180);
		return tree;
	}
	
	/**
	 * create predefined data section which will go on the extendedDataEditor.
	 * 
	 * @param parent
	 *            the composite to hold the section.
	 * @param toolkit
	 *            to use in creating the table.
	 */
	private void createPredefinedDataSection(Composite parent, FormToolkit toolkit) {
		// Sections are created collapsed (setExpanded(false) below); setFieldsFromModel and
		// setFieldsFromScript later expand only the extended data and event parts sections, and
		// only when they have rows.
		Section section = toolkit.createSection(parent, Section.TITLE_BAR
				| Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE);
		section.setText(ITCMessages.getString("ModelEventTableEditor.predefined_data")); //$NON-NLS-1$
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		section.setLayoutData(gridData);

		section.setLayout(layout);
		client.setLayout(layout);
		section.setClient(client);

		// The table is created inside the section's client composite, so collapsing the section
		// hides it.
		predefinedDataTable = createPropertyTable(client, toolkit);
		section.setExpanded(false);
		createPredefinedDataTableViewer(predefinedDataTable);
	}
	
	/**
	 * create predefined data tableviewer which will go on the extendedDataEditor.
	 * 
	 * @param elementTable
	 *            the table to hold the viewer.
	 */
	private void createPredefinedDataTableViewer(Table elementTable) {
		predefinedTableViewer = new TableViewer(elementTable);
		// Hash lookup speeds finding the table item for an element, but the elements' equals and
		// hashCode must stay stable while they are shown.
		predefinedTableViewer.setUseHashlookup(true);
		predefinedTableViewer.setColumnProperties(columnNames);

		CellEditor[] editors = new CellEditor[columnNames.length];

		TextCellEditor textEditor = new TextCellEditor(elementTable);
		editors[0] = textEditor;

		textEditor = new TextCellEditor(elementTable);
		editors[1] = textEditor;

		// The value column uses the dialog-based editor, while the name and type columns get plain
		// text editors.
		editors[2] = new TreeDialogCellEditor(elementTable);

		predefinedTableViewer.setCellEditors(editors);
		// The cell modifier receives this editor so it can reach the shared data models and
		// viewers.
		predefinedTableViewer.setCellModifier(new PredefinedDataCellModifier(this));
		predefinedTableViewer.setContentProvider(new PredefinedDataTableContentProvider());
		predefinedTableViewer.setLabelProvider(new PredefinedDataLabelProvider());

		// This instance stays in the field for the life of the page; updateEventSelection receives
		// it and setFieldsFromModel sets it again as input after each change.
		predefinedDataTableViewer = new PredefinedDataTableViewer();
		predefinedTableViewer.setInput(predefinedDataTableViewer);

	}

	/**
	 * create context data section which will go on the extendedDataEditor.
	 * 
	 * @param parent
	 *            the composite to hold the section.
	 * @param toolkit
	 *            to use in creating the table.
	 */
	private void createContextDataSection(Composite parent, FormToolkit toolkit) {
		Section section = toolkit.createSection(parent, Section.TITLE_BAR
				| Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE);
		section.setText(ITCMessages.getString("ModelEventTableEditor.context_data")); //$NON-NLS-1$
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;
		client.setLayout(layout);
		section.setClient(client);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		section.setLayoutData(gridData);

		// Same property-table layout as the predefined data section, holding one row per context
		// data item.
		contextDataTable = createPropertyTable(client, toolkit);
		section.setExpanded(false);
		createContextDataTableViewer(contextDataTable);
	}

	/**
	 * create context data tableviewer which will go on the extendedDataEditor.
	 * 
	 * @param elementTable
	 *            the table to hold the viewer.
	 */
	private void createContextDataTableViewer(Table elementTable) {
		contextTableViewer = new TableViewer(elementTable);
		contextTableViewer.setUseHashlookup(true);
		contextTableViewer.setColumnProperties(columnNames);

		CellEditor[] editors = new CellEditor[columnNames.length];

		TextCellEditor textEditor = new TextCellEditor(elementTable);
		editors[0] = textEditor;

		textEditor = new TextCellEditor(elementTable);
		editors[1] = textEditor;

		// As with predefined data, only the value column opens the dialog editor.
		editors[2] = new TreeDialogCellEditor(elementTable);

		contextTableViewer.setCellEditors(editors);
		contextTableViewer.setCellModifier(new ContextDataCellModifier(this));
		contextTableViewer.setContentProvider(new ContextDataTableContentProvider());
		contextTableViewer.setLabelProvider(new ContextDataLabelProvider());

		// Kept in the field and reused: each event change passes it to updateEventSelection and
		// sets it again as the viewer input.
		contextDataTableViewer = new ContextDataTableViewer();
		contextTableViewer.setInput(contextDataTableViewer);

	}
	
	/**
	 * create extended data section which will go on the extendedDataEditor.
	 * 
	 * @param parent
	 *            the composite to hold the section.
	 * @param toolkit
	 *            to use in creating the table.
	 */
	private Tree createCbeDataTreeSection(Composite parent, FormToolkit toolkit) {
		// Returns the tree instead of storing it, so createTableEditor can assign extendedDataTree
		// and wrap it in a TreeViewer; the section is kept in a field so it can be expanded once
		// data arrives.
		extendedDataSection = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION
				| Section.EXPANDED | Section.TWISTIE);
		extendedDataSection.setText(ITCMessages.getString("ModelEventTableEditor.extended_data_elem")); //$NON-NLS-1$
		Composite client = toolkit.createComposite(extendedDataSection);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;

		client.setLayout(layout);
		extendedDataSection.setClient(client);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		extendedDataSection.setLayoutData(gridData);
		Tree tree = createTreeTable(client, toolkit);
		extendedDataSection.setExpanded(false);
		return tree;
	}
	
	/**
	 * create event parts section which will go on the extendedDataEditor.
	 * 
	 * @param parent
	 *            the composite to hold the section.
	 * @param toolkit
	 *            to use in creating the table.
	 */
	private void createEventPartsSection(Composite parent, FormToolkit toolkit) {
		// A bold heading separates the event details from the data sections above; like the other
		// heading font, it is disposed with its label.
		Label eventDetailsLabel = new Label(parent, SWT.NULL);
		FontData labelFontData = new FontData("Arial", 10, SWT.BOLD); //$NON-NLS-1$
		Font eventDetailsFont = new Font(parent.getDisplay(), labelFontData);
		eventDetailsLabel.setFont(eventDetailsFont);
		eventDetailsLabel.addDisposeListener(e -> eventDetailsFont.dispose());
		eventDetailsLabel.setText(ITCMessages.getString("ModelEventTableEditor.event_details")); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		eventDetailsLabel.setLayoutData(gridData);
		eventPartsSection = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION
				| Section.EXPANDED | Section.TWISTIE);
		eventPartsSection.setText(ITCMessages.getString("ModelEventTableEditor.event_part_details")); //$NON-NLS-1$
		Composite client = toolkit.createComposite(eventPartsSection);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;
		client.setLayout(layout);
		gridData = new GridData();
		eventPartsSection.setLayoutData(gridData);
		eventPartsSection.setClient(client);
		eventPartsTable = createEventPartsTable(client, toolkit);
		// Selecting a part row rebuilds the element tree below it: updateEventSelection receives
		// the parts table and the xsd data model, and the tree viewer is then given that model
		// again so it redraws.
		eventPartsTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventPartsTableViewer.updateEventSelection(eventPartsTable,	xsdElementsDataTreeViewer);
				if (xsdElementsDataTreeViewer != null) {
					xsdElementsTreeViewer.setInput(xsdElementsDataTreeViewer);	
				}						
			}
		});
		// The parts viewer is built after the listener is attached; this is fine because the
		// listener only fires on a later user selection.
		createEventPartsTableViewer(eventPartsTable);
		// The element tree shares the section's client composite with the parts table, so it sits
		// directly beneath it and collapses with it.
		xsdElementTree = createTreeTable(client, toolkit);
		xsdElementsTreeViewer = new TreeViewer(xsdElementTree);
		xsdElementsDataTreeViewer = new ModelEventTreeViewer();
		createXsdTreeViewer();
		eventPartsSection.setExpanded(false);
	}

	/**
	 * create event parts table viewer which will go on the extendedDataEditor.
	 * 
	 * @param elementTable
	 *            the table to hold the viewer.
	 */
	private void createEventPartsTableViewer(Table elementTable) {
		partsTableViewer = new TableViewer(elementTable);
		partsTableViewer.setUseHashlookup(true);
		partsTableViewer.setColumnProperties(partColumnNames);

		CellEditor[] editors = new CellEditor[partColumnNames.length];

		TextCellEditor textEditor = new TextCellEditor(elementTable);
		editors[0] = textEditor;

		textEditor = new TextCellEditor(elementTable);
		editors[1] = textEditor;

		// Type and path editors accept at most 100 characters; the id and name editors have no
		// limit.
		textEditor = new TextCellEditor(elementTable);
		((Text) textEditor.getControl()).setTextLimit(100);
		editors[2] = textEditor;

		textEditor = new TextCellEditor(elementTable);
		((Text) textEditor.getControl()).setTextLimit(100);
		editors[3] = textEditor;

		partsTableViewer.setCellEditors(editors);
		partsTableViewer.setCellModifier(new EventPartsCellModifier(this));
		partsTableViewer.setContentProvider(new EventPartsTableContentProvider());
		partsTableViewer.setLabelProvider(new EventPartsLabelProvider());

		// Kept in the field so the selection listener and setFieldsFromModel work on the same
		// parts model that the viewer shows.
		eventPartsTableViewer = new EventPartsTableViewer();
		partsTableViewer.setInput(eventPartsTableViewer);

	}
	
	/**
	 * Create the extended data Tree Table Viewer.
	 */
	private void createEventTreeViewer() {
		// Must run after createTableEditor has assigned extendedDataTree and both viewer objects,
		// because getCbeTree and getModelEventTreeViewer read those fields.
		extendedDataTreeViewer.setUseHashlookup(true);
		extendedDataTreeViewer.setColumnProperties(columnNames);

		CellEditor[] editors = new CellEditor[columnNames.length];

		// Create and assign a cell editor for the first column in the table.
		// It is simple Text cell editor.
		TextCellEditor textEditor = new TextCellEditor(getCbeTree());
		editors[0] = textEditor;

		textEditor = new TextCellEditor(getCbeTree());
		editors[1] = textEditor;

		editors[2] = new TreeDialogCellEditor(getCbeTree());

		extendedDataTreeViewer.setCellEditors(editors);
		extendedDataTreeViewer.setCellModifier(new EventTreeCellModifier(this));
		extendedDataTreeViewer.setContentProvider(new EventTreeContentProvider());
		extendedDataTreeViewer.setLabelProvider(new EventTreeLabelProvider());
		// The input is the data model object, which is still empty here; setFieldsFromModel sets
		// it again after the first event has been pushed into it.
		extendedDataTreeViewer.setInput(getModelEventTreeViewer());
		extendedDataTreeViewer.expandAll();
	}	
	
	/**
	 * Create the XSD elements Tree Table Viewer.
	 */
	private void createXsdTreeViewer() {
		// Same column and editor setup as the extended data tree, but with XsdTreeContentProvider
		// bound to the part-element model; the label provider class is shared.
		xsdElementsTreeViewer.setUseHashlookup(true);
		xsdElementsTreeViewer.setColumnProperties(columnNames);

		CellEditor[] editors = new CellEditor[columnNames.length];

		// Create and assign a cell editor for the first column in the table.
		// It is simple Text cell editor.
		TextCellEditor textEditor = new TextCellEditor(getXsdTree());
		editors[0] = textEditor;

		// Create and assign a cell editor for the second column in the table.
		textEditor = new TextCellEditor(getXsdTree());
		editors[1] = textEditor;

		// And finally create a dialog cell editor for the value column.
		editors[2] = new TreeDialogCellEditor(getXsdTree());

		// Assigning array of cell editors to the viewer...
		xsdElementsTreeViewer.setCellEditors(editors);

		// The cell modifier receives this editor so edits can reach the part-element data model.
		xsdElementsTreeViewer.setCellModifier(new XsdTreeCellModifier(this));
		xsdElementsTreeViewer.setContentProvider(new XsdTreeContentProvider());
		xsdElementsTreeViewer.setLabelProvider(new EventTreeLabelProvider());
		xsdElementsTreeViewer.setInput(xsdElementsDataTreeViewer);
		xsdElementsTreeViewer.expandAll();
	}
		
	/**
	 * Disposes the shell of the extended data table.
	 *  
	 */
	public void close() {
		// Disposes the whole shell that contains the tree, not just this editor's controls; the
		// check skips a shell that is already gone.
		Shell shell = extendedDataTree.getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}
	
	/**
	 * Bridges the parts data model to partsTableViewer: JFace calls the IStructuredContentProvider
	 * methods, and the model calls the IEventPartsTableViewer methods as a registered change
	 * listener to add, remove, clear or redraw rows.
	 */
	class EventPartsTableContentProvider implements IStructuredContentProvider, IEventPartsTableViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			// Registers only when the input really changes, so setting the same model as input
			// again does not add the listener twice; the old model is unhooked under the same
			// test.
			if (newInput != null && !newInput.equals(oldInput))
				((EventPartsTableViewer) newInput).addChangeListener(this);
			if (oldInput != null && !oldInput.equals(newInput))
				((EventPartsTableViewer) oldInput).removeChangeListener(this);
		}

		public void dispose() {
			// Unhooks from the model held in the field, which is the same object set as input.
			eventPartsTableViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			// Ignores the parent argument and reads the field, which is the object set as input.
			return eventPartsTableViewer.getElements().toArray();
		}

		public void addElement(EventPart element) {
			partsTableViewer.add(element);
		}

		public void removeElement(EventPart element) {
			partsTableViewer.remove(element);
		}

		public void clear() {
			// Empties the table by setting its item count to zero rather than removing elements
			// one by one.
			partsTableViewer.setItemCount(0);
		}

		public void updateElement(EventPart element) {
			// A null property list makes JFace refresh every column label of the row.
			partsTableViewer.update(element, null);
		}

	}
	
	/**
	 * Same bridge as the parts provider, for predefined data rows and predefinedTableViewer.
	 */
	class PredefinedDataTableContentProvider implements IStructuredContentProvider,
			IPredefinedDataTableViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null && !newInput.equals(oldInput))
				((PredefinedDataTableViewer) newInput).addChangeListener(this);
			if (oldInput != null && !oldInput.equals(newInput))
				((PredefinedDataTableViewer) oldInput).removeChangeListener(this);
		}

		public void dispose() {
			predefinedDataTableViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			return predefinedDataTableViewer.getElements().toArray();
		}

		public void addElement(PredefinedData element) {
			predefinedTableViewer.add(element);
		}

		public void removeElement(PredefinedData element) {
			predefinedTableViewer.remove(element);
		}

		public void clear() {
			predefinedTableViewer.setItemCount(0);
		}

		public void updateElement(PredefinedData element) {
			predefinedTableViewer.update(element, null);
		}

	}
	
	/**
	 * Same bridge as the parts provider, for context data rows and contextTableViewer.
	 */
	class ContextDataTableContentProvider implements IStructuredContentProvider,
	IContextDataTableViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null && !newInput.equals(oldInput))
				((ContextDataTableViewer) newInput).addChangeListener(this);
			if (oldInput != null && !oldInput.equals(newInput))
				((ContextDataTableViewer) oldInput).removeChangeListener(this);
		}

		public void dispose() {
			contextDataTableViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			return contextDataTableViewer.getElements().toArray();
		}

		public void addElement(ContextData element) {
			contextTableViewer.add(element);
		}

		public void removeElement(ContextData element) {
			contextTableViewer.remove(element);
		}

		public void clear() {
			contextTableViewer.setItemCount(0);
		}

		public void updateElement(ContextData element) {
			contextTableViewer.update(element, null);
		}

	}

	/**
	 * Tree bridge for extended data: children come from each element's own child list, so the tree
	 * mirrors the nesting that putOnList built.
	 */
	class EventTreeContentProvider implements ITreeContentProvider, IExtendedDataTreeViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			// No equality check is made here, unlike the table providers.
			if (newInput != null)
				((ModelEventTreeViewer) newInput).addChangeListener(this);
			if (oldInput != null)
				((ModelEventTreeViewer) oldInput).removeChangeListener(this);
		}

		public Object[] getChildren(Object parentElement) {
			// Any parent that is not an ExtendedDataElement has no children.
			if (parentElement instanceof ExtendedDataElement) {
				ExtendedDataElement ede = (ExtendedDataElement) parentElement;

				return ede.getChildExtendedDataElements().toArray();
			}

			return new Object[0];
		}

		public Object getParent(Object element) {
			if (element instanceof ExtendedDataElement) {
				return ((ExtendedDataElement) element).getParent();
			}
			return null;
		}

		public boolean hasChildren(Object element) {
			// A node counts as having children whenever its child list is non-null, even if that
			// list is empty, so JFace shows an expand indicator for it.
			if (((ExtendedDataElement) element).getChildExtendedDataElements() == null) {
				return false;
			}
			return true;
		}

		public void dispose() {
			extendedDataDataTreeViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			return extendedDataDataTreeViewer.getElements().toArray();
		}

		public void addElement(ExtendedDataElement element) {
			extendedDataTreeViewer.add(element, element);
		}

		public void removeElement(ExtendedDataElement element) {
			extendedDataTreeViewer.remove(element);
		}

		public void clear() {
			// Clearing only deactivates the dialog editor of the value column (index 2); no rows
			// are removed here.
			extendedDataTreeViewer.getCellEditors()[2].deactivate();
		}

		public void updateElement(ExtendedDataElement element) {
			// update redraws the row's labels, and refresh(false) then re-reads the tree structure
			// without relabelling other existing items, so added or removed children appear.
			extendedDataTreeViewer.update(element, null);
			extendedDataTreeViewer.refresh(false);
		}

	}
	
	/**
	 * Same logic as EventTreeContentProvider, bound to the part-element data model and
	 * xsdElementsTreeViewer.
	 */
	class XsdTreeContentProvider implements ITreeContentProvider, IExtendedDataTreeViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null)
				((ModelEventTreeViewer) newInput).addChangeListener(this);
			if (oldInput != null)
				((ModelEventTreeViewer) oldInput).removeChangeListener(this);
		}


		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof ExtendedDataElement) {
				ExtendedDataElement ede = (ExtendedDataElement) parentElement;

				return ede.getChildExtendedDataElements().toArray();
			}

			return new Object[0];
		}

		public Object getParent(Object element) {
			if (element instanceof ExtendedDataElement) {
				return ((ExtendedDataElement) element).getParent();
			}
			return null;
		}

		public boolean hasChildren(Object element) {
			if (((ExtendedDataElement) element).getChildExtendedDataElements() == null) {
				return false;
			}
			return true;
		}

		public void dispose() {
			xsdElementsDataTreeViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			return xsdElementsDataTreeViewer.getElements().toArray();
		}

		public void addElement(ExtendedDataElement element) {
			xsdElementsTreeViewer.add(element, element);
		}

		public void removeElement(ExtendedDataElement element) {
			xsdElementsTreeViewer.remove(element);
		}

		public void clear() {
			xsdElementsTreeViewer.getCellEditors()[2].deactivate();
		}

		public void updateElement(ExtendedDataElement element) {
			xsdElementsTreeViewer.update(element, null);
			xsdElementsTreeViewer.refresh(false);
		}
	}
	
	/**
	 * Builds three buttons in one row; Add starts enabled, while Modify and Cancel start disabled
	 * until editEvent turns on edit mode.
	 */
	private void createButtons(Composite parent, FormToolkit toolkit) {
		Composite buttonComposite = toolkit.createComposite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		GridData gridData = new GridData();
		buttonComposite.setLayoutData(gridData);
		buttonComposite.setLayout(layout);
		toolkit.paintBordersFor(buttonComposite);
		addButton = toolkit.createButton(buttonComposite, ITCMessages.getString("EventsTableViewPage.add"), SWT.PUSH | SWT.CENTER); //$NON-NLS-1$
		addButton.setImage(ITCPlugin.getDefault().getImage("add_itc")); //$NON-NLS-1$
		addButton.setToolTipText(ITCMessages.getString("EventsTableViewPage.add")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		addButton.setLayoutData(gridData);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selected event is looked up from the text shown in the event combo.
				EventDefinition eventDefinition_temp = eventComboViewer.getEvent(eventCombo.getText());
				boolean force = false;
				// Validation failures do not block the add: the user sees the failing field names,
				// and only YES continues, while NO, CANCEL or closing the box abandon it.
				String message = checkFieldErrors(eventDefinition_temp);
				if (message != null) {
					MessageBox messageBox =
						new MessageBox(Display.getCurrent().getActiveShell(), 
								SWT.ICON_INFORMATION | SWT.YES | SWT.NO | SWT.CANCEL);
					messageBox.setText(ITCMessages.getString("EventsTableViewPage.itcmsgboxtitle")); //$NON-NLS-1$
					messageBox.setMessage(ITCMessages.getString("ModelEventTableEditor.confirmforceadd") + message); //$NON-NLS-1$
					int confirmReturn = messageBox.open();
					if (confirmReturn == SWT.YES) {
						force = true;
					}
				} else {
					force = true;
				}
				if (!force) {
					return;
				}
				// The suggested script name is the event's name from the model.
				InputDialog inputDialog = 
					new InputDialog(Display.getCurrent().getActiveShell(), 
							ITCMessages.getString("EventsEmitterPage.title"),  //$NON-NLS-1$
							ITCMessages.getString("EventsTableViewPage.eventName"), //$NON-NLS-1$
							eventDefinition_temp.getEventName(), null);
				inputDialog.open();
				String name = inputDialog.getValue();
				// A cancelled dialog yields null and an empty name is refused; either ends the add
				// without changing the list editor.
				if (name == null || name.length() == 0) {
					return;
				}
				// Double quotes are stripped, so an entry typed as "Order 1" with quotes is stored
				// as Order 1.
				name = name.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// A new EventDefinition is built from the selected one, renamed, and given its own
				// MonitorModelEvents built from the model-wide template before it goes to the list
				// editor.
				EventDefinition eventDefinition = new EventDefinition(eventDefinition_temp);
				eventDefinition.setEventScriptName(name);
				eventDefinition.setMonitorModelEvents(new MonitorModelEvents(monitorModelEvents));
				emitterEventListEditor.addEmitterEvent(new EmitterEventListItem(eventDefinition));
			}
		});
		modifyButton = toolkit.createButton(buttonComposite, ITCMessages.getString("EventsTableViewPage.modify"), SWT.PUSH | SWT.CENTER); //$NON-NLS-1$
		modifyButton.setImage(ITCPlugin.getDefault().getImage("modify_event")); //$NON-NLS-1$
		modifyButton.setToolTipText(ITCMessages.getString("EventsTableViewPage.modify")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		modifyButton.setLayoutData(gridData);
		modifyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same validation and YES-only confirmation as Add.
				EventDefinition eventDefinition_temp = eventComboViewer.getEvent(eventCombo.getText());
				boolean force = false;
				String message = checkFieldErrors(eventDefinition_temp);
				if (message != null) {
					MessageBox messageBox =
						new MessageBox(Display.getCurrent().getActiveShell(), 
								SWT.ICON_INFORMATION | SWT.YES | SWT.NO | SWT.CANCEL);
					messageBox.setText(ITCMessages.getString("EventsTableViewPage.itcmsgboxtitle")); //$NON-NLS-1$
					messageBox.setMessage(ITCMessages.getString("ModelEventTableEditor.confirmforceadd") + message); //$NON-NLS-1$
					int confirmReturn = messageBox.open();
					if (confirmReturn == SWT.YES) {
						force = true;
					}
				} else {
					force = true;
				}
				if (!force) {
					return;
				}
				InputDialog inputDialog = 
					new InputDialog(Display.getCurrent().getActiveShell(), 
							ITCMessages.getString("EventsEmitterPage.title"),  //$NON-NLS-1$
							ITCMessages.getString("EventsTableViewPage.eventName"), //$NON-NLS-1$
							eventDefinition_temp.getEventScriptName(), null);
				inputDialog.open();
				String name = inputDialog.getValue();
				if (name == null || name.length() == 0) {
					return;
				}
				name = name.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
				EventDefinition eventDefinition = new EventDefinition(eventDefinition_temp);
				eventDefinition.setMonitorModelEvents(new MonitorModelEvents(monitorModelEvents));
				eventDefinition.setEventScriptName(name);
				// saveEmitterEvent reports whether the list editor accepted the replacement; on
				// success the page returns to model mode and its button states are restored.
				if (emitterEventListEditor.saveEmitterEvent(eventDefinition)) {					
					setFieldsFromModel();
					cancelButton.setEnabled(false);
					modifyButton.setEnabled(false);
					addButton.setEnabled(true);
				} else {
					// On failure the user gets an information box built from the model name,
					// version, context name and event name, which fill placeholders 0 to 3 of the
					// message in that order.
					String[] parms = { eventDefinition.getModelName(), 
													 eventDefinition.getModelVersion(),
													 eventDefinition.getMonitorContextName(),
													 eventDefinition.getEventName() };
					String msg = MessageFormat.format(ITCMessages.getString("ModelEventTableEditor.eventnotfound"), parms); //$NON-NLS-1$
					MessageBox messageBox =
						new MessageBox(Display.getCurrent().getActiveShell(), 
								SWT.ICON_INFORMATION);
					messageBox.setText(ITCMessages.getString("EventsTableViewPage.itcmsgboxtitle")); //$NON-NLS-1$
					messageBox.setMessage(msg);
					messageBox.open();
				}
			}
		});
		modifyButton.setEnabled(false);
		cancelButton = toolkit.createButton(buttonComposite, ITCMessages.getString("EventsTableViewPage.cancel"), SWT.PUSH | SWT.CENTER); //$NON-NLS-1$
		cancelButton.setImage(ITCPlugin.getDefault().getImage("cancel_edit")); //$NON-NLS-1$
		cancelButton.setToolTipText(ITCMessages.getString("EventsTableViewPage.cancel")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		cancelButton.setLayoutData(gridData);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Leaves edit mode: reloads the first context and event from the model and
				// restores the model-mode button states.
				setFieldsFromModel();
				cancelButton.setEnabled(false);
				modifyButton.setEnabled(false);
				addButton.setEnabled(true);
			}
		});
		cancelButton.setEnabled(false);
	}
	
	private void openModel(IFile model) {
		// A new ResourceSet maps the mm extension to MmResourceFactoryImpl, so the platform URI
		// below is parsed into the MmResourceImpl that the analyzer needs.
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("mm", new MmResourceFactoryImpl()); //$NON-NLS-1$
		// model must already be non-null at this point, because its path is read here before the
		// existence check below.
		URI mmURI = URI.createPlatformResourceURI(model.getFullPath().toString());
		MmResourceImpl mmResource = (MmResourceImpl) resourceSet.getResource(mmURI, true);

		if (model == null || model.exists() == false) {
			throw new RuntimeException(ITCMessages.getString("Problem_with_MM_file")); //$NON-NLS-1$
		}

		Resource resource;
		try {
			// The model is loaded again through ResourceUtils to obtain the monitor root; an I/O
			// error, an unloaded resource or a missing monitor all surface as a RuntimeException
			// with the same message.
			resource = ResourceUtils.loadResource(model);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(ITCMessages.getString("Problem_with_MM_file"), e); //$NON-NLS-1$
		}
		if (resource == null || resource.isLoaded() == false) {
			throw new RuntimeException(ITCMessages.getString("Problem_with_MM_file")); //$NON-NLS-1$
		}

		monitoringModel = ResourceUtils.getMonitor(resource);
		if (null == monitoringModel) { throw new RuntimeException(ITCMessages.getString("Problem_with_MM_file")); //$NON-NLS-1$
		}
		try {
			// Analyzer errors are rethrown as a RuntimeException carrying the exception's text.
			mmAnalyzer = new MmAnalyzer(monitoringModel, mmResource);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		MonitorDetailsModelType monitorDetailsModelType = monitoringModel
				.getMonitorDetailsModel();
		// Name and version are stored before the context loop because getEventDefs puts them into
		// every EventDefinition; the version is the model timestamp converted to a number by
		// MMUtilities and written as a decimal string.
		monitorModelName = monitoringModel.getDisplayName();
		monitorModelVersion = Long.toString(MMUtilities.getModelVersionInteger(
				monitoringModel.getTimestamp()));
		ArrayList<MonitorContextDefinition> list = new ArrayList<MonitorContextDefinition>();
		List<MonitoringContextType> monitorContexts = ModelUtil.getAllMonitoringContexts(monitorDetailsModelType);
		// Walks the contexts from last to first, so with contexts A, B and C the list holds C, B,
		// A.
		for (int x = monitorContexts.size(); x > 0; x--) {
			list.add(new MonitorContextDefinition(monitorContexts.get(x-1).getId(), getEventDefs(monitorContexts.get(x-1))));
		}
		// The sized array serves only for toArray; the same list object also fills the context
		// combo model.
		MonitorContextDefinition[] results = new MonitorContextDefinition[list.size()];
		monitorModelEvents = new MonitorModelEvents(monitorModelName, monitorModelVersion, list.toArray(results));
		monitorContextComboViewer.addMonitorContexts(list);
		// Shows the first context and its first event once the model data is in place.
		setFieldsFromModel();
	}
	
	/**
	 * Returns the page to model mode: enables the model fields, selects the first context and its
	 * first event, pushes that event into every data model, and then sets each viewer's input
	 * again so it redraws.
	 */
	private void setFieldsFromModel() {
		monitorNameLabel.setEnabled(true);
		monitorNameValue.setEnabled(true);
		monitorNameValue.setText(monitorModelName);
		monitorContextLabel.setEnabled(true);
		monitorContextCombo.setEnabled(true);
		// Index 0 is selected before the context update so that updateMonitorContextSelection
		// receives a combo with a current selection.
		monitorContextCombo.select(0);
		monitorContextComboViewer.updateMonitorContextSelection(monitorContextCombo, eventComboViewer);
		eventCombo.setEnabled(true);
		eventCombo.select(0);
		eventComboViewer.updateEventSelection(extensionNameText, eventCombo,
				contextDataTableViewer, predefinedDataTableViewer,
				extendedDataDataTreeViewer, eventPartsTableViewer,
				xsdElementsDataTreeViewer);
		extendedDataTreeViewer.setInput(extendedDataDataTreeViewer);
		// Sections are only ever expanded here, so a section left open earlier stays open even
		// when the new event has no rows for it.
		if (extendedDataDataTreeViewer.getElements().size() > 0) {
			extendedDataSection.setExpanded(true);
		}
		contextTableViewer.setInput(contextDataTableViewer);
		predefinedTableViewer.setInput(predefinedDataTableViewer);
		partsTableViewer.setInput(eventPartsTableViewer);
		// Selects the first part row so the element tree shows that part's elements; with no
		// parts, SWT ignores selecting index 0.
		eventPartsTable.select(0);
		if (eventPartsTableViewer.getElements().size() > 0) {
			eventPartsSection.setExpanded(true);
		}
		eventPartsTableViewer.updateEventSelection(eventPartsTable, xsdElementsDataTreeViewer);
		if (xsdElementsDataTreeViewer != null) {
			xsdElementsTreeViewer.setInput(xsdElementsDataTreeViewer);
		}
	}
	
	/**
	 * Edit mode: the model fields are disabled, and the event combo is emptied and given only the
	 * event being edited, so the update below shows that event's values instead of the model's.
	 */
	private void setFieldsFromScript(EventDefinition event) {
		monitorNameValue.setEnabled(false);
		monitorNameLabel.setEnabled(false);
		monitorContextCombo.setEnabled(false);
		monitorContextLabel.setEnabled(false);
		eventCombo.setEnabled(false);
		eventComboViewer.removeAllEvents();
		eventComboViewer.addEvent(event);
		eventCombo.select(0);
		eventComboViewer.updateEventSelection(extensionNameText, eventCombo,
				contextDataTableViewer, predefinedDataTableViewer,
				extendedDataDataTreeViewer, eventPartsTableViewer,
				xsdElementsDataTreeViewer);
		extendedDataTreeViewer.setInput(extendedDataDataTreeViewer);
		if (extendedDataDataTreeViewer.getElements().size() > 0) {
			extendedDataSection.setExpanded(true);
		}
		contextTableViewer.setInput(contextDataTableViewer);
		predefinedTableViewer.setInput(predefinedDataTableViewer);
		partsTableViewer.setInput(eventPartsTableViewer);
		eventPartsTable.select(0);
		if (eventPartsTableViewer.getElements().size() > 0) {
			eventPartsSection.setExpanded(true);
		}
		eventPartsTableViewer.updateEventSelection(eventPartsTable, xsdElementsDataTreeViewer);
		if (xsdElementsDataTreeViewer != null) {
			xsdElementsTreeViewer.setInput(xsdElementsDataTreeViewer);
		}
	}
	/**
	 * Builds one EventDefinition for each inbound event whose direct EMF container is the given
	 * context; inbound events contained elsewhere are not included.
	 */
	private EventDefinition[] getEventDefs(MonitoringContextType mc) {
		ArrayList<EventDefinition> list = new ArrayList<EventDefinition>();
		List<InboundEventType> inboundList = mmAnalyzer.getInboundEventDefs();
		for (InboundEventType inbound : inboundList) {
			if (inbound.eContainer().equals(mc)) {
			// Each definition carries its extended data tree, context data and event parts, plus
			// the model name, version and context id stored by openModel.
			list.add(new EventDefinition(inbound.getId(), inbound.getExtensionName(), "Event", //$NON-NLS-1$
					getExtendedDefs(inbound),
					getContextDefs(inbound),
					getEventParts(inbound),
					monitorModelName, monitorModelVersion, mc.getId()));
			}			
		}
		EventDefinition[] results = new EventDefinition[list.size()];
		return list.toArray(results);
	}
	
	/**
	 * Keeps the analyzer's event paths for this inbound event that run through extendedData and
	 * merges their step lists into one element tree via putOnList; if the analyzer throws, the
	 * stack trace is printed and an empty array is returned.
	 */
	private ExtendedDataElement[] getExtendedDefs(InboundEventType inbound) {
		ArrayList<ExtendedDataElement> list = new ArrayList<ExtendedDataElement>();
		Set<MmAnalyzer.EventPathDescriptor> eventPathsDescptors = null;
		try {
			eventPathsDescptors = mmAnalyzer.getReferencesIntoInboundEvent(inbound);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (eventPathsDescptors != null) {
			for (MmAnalyzer.EventPathDescriptor eventPath : eventPathsDescptors) {
				if ("extendedData".equals(eventPath.discriminatorStep)) { //$NON-NLS-1$
					// Each path starts at step 0 with no parent, so its first step becomes a
					// top-level element.
					putOnList(0, eventPath.stepsFollowingDiscriminator, list,
							eventPath.type.getLocalPart(), eventPath.asXPath, null);
				}
			}
		}
		ExtendedDataElement[] results = new ExtendedDataElement[list.size()];
		return list.toArray(results);
	}
	
	/**
	 * Adds one path of steps to an element tree, starting at steps[index] within list; steps must
	 * hold more than index entries. Intermediate steps reuse a same-named element or create one
	 * typed noValue, then recurse into its child list; the last step becomes a leaf with the
	 * path's type. For example [order, item, qty] builds order, then item under it, then leaf qty;
	 * a later path [order, id] reuses order and adds id beside item.
	 */
	private void putOnList(int index, List<String> steps, List<ExtendedDataElement> list, String type, XPathAndNamespaceContext asXpath, ExtendedDataElement parent) {
		String name = steps.get(index);
		index++;
		// A null step ends the path here without adding anything.
		if (name != null) {
			// index has already been advanced, so equality with the size means name was the last
			// step.
			if (steps.size() == index) {
				boolean found = false;
				for (ExtendedDataElement element : list) {
					if (name.equals(element.getName())) {
						found = true;						
					}
				}
				if (!found) {
					// A leaf stores the whole step array and the type; since duplicates are
					// matched by name only, a second path ending in the same name under the same
					// parent is dropped even if its type differs.
					list.add(new ExtendedDataElement(name, steps.toArray(new String[steps.size()]), type, parent));
				}			
			} else {
				// The search stops at the first name match, so the rest of the path continues
				// under that existing node.
				ExtendedDataElement found = null;
				for (ExtendedDataElement element : list) {
					if (name.equals(element.getName())) {
						found = element;
						break;							
					}
				}
				if (found == null) {
					found = new ExtendedDataElement(name, steps.toArray(new String[steps.size()]), "noValue", null, parent); //$NON-NLS-1$
					list.add(found);
				}
				putOnList(index, steps, found.getChildExtendedDataElements(), type, asXpath, found);
			}
		}		
	}
	
	/**
	 * Keeps paths that run through propertyData and turns each distinct first step into one
	 * ContextData row with an empty value; a later path with the same first step is skipped, so
	 * only the type and XPath of whichever path the set yields first are kept.
	 */
	private ContextData[] getContextDefs(InboundEventType inbound) {
		ArrayList<ContextData> list = new ArrayList<ContextData>();
		Set<MmAnalyzer.EventPathDescriptor> eventPathsDescptors = null;
		try {
			eventPathsDescptors = mmAnalyzer.getReferencesIntoInboundEvent(inbound);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (eventPathsDescptors != null) {
			for (MmAnalyzer.EventPathDescriptor eventPath : eventPathsDescptors) {
				if ("propertyData".equals(eventPath.discriminatorStep)) { //$NON-NLS-1$
					String name = eventPath.stepsFollowingDiscriminator.get(0);
					if (name != null) {
						boolean found = false;
						for (ContextData element : list) {
							if (name.equals(element.getName())) {
								found = true;						
							}
						}
						if (!found) {
							list.add(new ContextData(name, eventPath.type.getLocalPart(), "", eventPath.asXPath)); //$NON-NLS-1$
						}			
					}
				}
			}
		}
		ContextData[] results = new ContextData[list.size()];
		return list.toArray(results);
	}
	
	/**
	 * Lists the inbound event's parts but keeps only those for which getXsAny finds at least one
	 * referencing path; a part that no path references is left out of the table.
	 */
	private EventPart[] getEventParts(InboundEventType inbound) {
		ArrayList<EventPart> list = new ArrayList<EventPart>();
		EList<EventPartType> eventParts = inbound.getEventPart();
		if (eventParts != null) {
			for (EventPartType part : eventParts) {
				// A missing part type becomes an empty string; otherwise the type's toString form
				// is shown.
				String type = part.getType() != null ? part.getType().toString() : ""; //$NON-NLS-1$
				ExtendedDataElement[] xsanys = getXsAny(inbound, part.getId());
				if (xsanys.length > 0) {
				list.add(new EventPart(part.getId(), part.getDisplayName(), type, part.getPath(),
						xsanys));
				}
			}
		}
		EventPart[] results = new EventPart[list.size()];
		return list.toArray(results);
	}
	
	/**
	 * Keeps paths whose discriminator step equals the part id and joins their following steps with
	 * slashes into one flat element name, so [order, line, qty] gives order/line/qty; an empty
	 * step list names the element after the part id, and each name is added once.
	 */
	private ExtendedDataElement[] getXsAny(InboundEventType inbound, String id) {
		ArrayList<ExtendedDataElement> list = new ArrayList<ExtendedDataElement>();
		Set<MmAnalyzer.EventPathDescriptor> eventPathsDescptors = null;
		try {
			// The analyzer is queried again for every part, repeating the query already made for
			// the extended and context data.
			eventPathsDescptors = mmAnalyzer.getReferencesIntoInboundEvent(inbound);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (eventPathsDescptors != null) {
			for (MmAnalyzer.EventPathDescriptor eventPath : eventPathsDescptors) {
				if (id.equals(eventPath.discriminatorStep)) {
					List<String> names = eventPath.stepsFollowingDiscriminator;
					if (names != null) {
						String name = id;
						if (names.size() > 0) {
							name = names.get(0);
							for (int x = 1; x < names.size(); x++) {
								name = name + "/" + names.get(x); //$NON-NLS-1$
							}
						}
						boolean found = false;
						for (ExtendedDataElement element : list) {
							if (name.equals(element.getName())) {
								found = true;						
							}
						}
						if (!found) {
							list.add(new ExtendedDataElement(name, eventPath.type.getLocalPart(), eventPath.asXPath));
						}			
					}
				}
			}
		}
		ExtendedDataElement[] results = new ExtendedDataElement[list.size()];
		return list.toArray(results);
	}
	
	/**
	 * Arrays.asList gives a fixed-size list backed by columnNames, so it cannot be added to or
	 * shortened.
	 */
	public List getColumnNames() {
		return Arrays.asList(columnNames);
	}

	/**
	 * Returns the client composite that holds the extended data tree inside its section.
	 */
	public Control getControl() {
		return extendedDataTree.getParent();
	}

	public EventPartsTableViewer getEventPartsTableViewer() {
		return eventPartsTableViewer;
	}

	public ContextDataTableViewer getContextDataTableViewer() {
		return contextDataTableViewer;
	}

	public PredefinedDataTableViewer getPredefinedDataTableViewer() {
		return predefinedDataTableViewer;
	}
	
	/**
	 * Builds the two-column grid of model name, context combo and event combo and wires their
	 * selection listeners; the combos are read-only, so a selection can only come from their item
	 * lists.
	 */
	private void createModelComboBoxes(Composite parent, FormToolkit toolkit) {
		
		GridLayout layout;
		GridData gridData;
		Composite comboComposite = toolkit.createComposite(parent, SWT.NULL);
		layout = new GridLayout();
		layout.numColumns = 2;
		comboComposite.setLayout(layout);
		toolkit.paintBordersFor(comboComposite);
		// One GridData with a width of 120 is set on the name field and on both combos.
		gridData = new GridData();
		gridData.widthHint = 120;
		monitorNameLabel = new Label(comboComposite, SWT.NULL);
		monitorNameLabel.setText(ITCMessages.getString("ModelEventTableEditor.monitor_model")); //$NON-NLS-1$
		monitorNameValue = new Text(comboComposite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		monitorNameValue.setText(""); //$NON-NLS-1$
		monitorNameValue.setLayoutData(gridData);
		
		monitorContextLabel = new Label(comboComposite, SWT.NULL);
		monitorContextLabel.setText(ITCMessages.getString("ModelEventTableEditor.monitorContext")); //$NON-NLS-1$
		monitorContextCombo = new Combo(comboComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		monitorContextCombo.setLayoutData(gridData);
		monitorContextComboViewer = new MonitorContextComboViewer();
		// Changing the context refills the event combo for that context, selects its first event,
		// pushes it through every data model and viewer, and ends by showing the first part's
		// elements.
		monitorContextCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				monitorContextComboViewer.updateMonitorContextSelection(monitorContextCombo, eventComboViewer);
				eventCombo.select(0);
				eventComboViewer
						.updateEventSelection(extensionNameText, eventCombo,
								contextDataTableViewer, predefinedDataTableViewer,
								extendedDataDataTreeViewer, eventPartsTableViewer,						
								xsdElementsDataTreeViewer);
				if (extendedDataDataTreeViewer != null) {
					extendedDataTreeViewer.setInput(extendedDataDataTreeViewer);			
				}
			
				if (contextDataTableViewer != null) {
					contextTableViewer.setInput(contextDataTableViewer);
				}
				if (predefinedDataTableViewer != null) {
					predefinedTableViewer.setInput(predefinedDataTableViewer);
				}
				if (eventPartsTableViewer != null) {
					partsTableViewer.setInput(eventPartsTableViewer);
				}
				eventPartsTable.select(0);
				eventPartsTableViewer.updateEventSelection(eventPartsTable, xsdElementsDataTreeViewer);
				if (xsdElementsDataTreeViewer != null) {
					xsdElementsTreeViewer.setInput(xsdElementsDataTreeViewer);			
				}	
				
			}
		});
		Label label = new Label(comboComposite, SWT.NULL);
		label.setText(ITCMessages.getString("ModelEventTableEditor.event_def"));  //$NON-NLS-1$
		eventCombo = new Combo(comboComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		eventCombo.setLayoutData(gridData);
		eventComboViewer = new EventComboViewer();
		// Changing the event runs the same refresh without touching the context combo.
		eventCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventComboViewer.updateEventSelection(extensionNameText, eventCombo,
						contextDataTableViewer, predefinedDataTableViewer,
						extendedDataDataTreeViewer, eventPartsTableViewer,
						xsdElementsDataTreeViewer);
				if (extendedDataDataTreeViewer != null) {
					extendedDataTreeViewer.setInput(extendedDataDataTreeViewer);
				}
				if (contextDataTableViewer != null) {
					contextTableViewer.setInput(contextDataTableViewer);
				}
				if (predefinedDataTableViewer != null) {
					predefinedTableViewer.setInput(predefinedDataTableViewer);
				}
				if (eventPartsTableViewer != null) {
					partsTableViewer.setInput(eventPartsTableViewer);
				}
				eventPartsTable.select(0);
				eventPartsTableViewer.updateEventSelection(eventPartsTable, xsdElementsDataTreeViewer);
				if (xsdElementsDataTreeViewer != null) {
					xsdElementsTreeViewer.setInput(xsdElementsDataTreeViewer);
				}
			}
		});	
	}
	
	/**
	 * Runs after createModelComboBoxes and replaces the MonitorContextComboViewer created there
	 * with a new one that becomes the combo's input; the content provider, openModel and the
	 * selection listener all read the field, so they use this replacement.
	 */
	private void createMonitorContextComboViewer(Combo newCombo) {
		monitorComboSelectViewer = new ComboViewer(newCombo);
		monitorComboSelectViewer.setUseHashlookup(true);
		monitorComboSelectViewer.setContentProvider(new MonitorContextComboContentProvider());
		monitorContextComboViewer = new MonitorContextComboViewer();
		monitorComboSelectViewer.setLabelProvider(new MonitorContextComboLabelProvider());
		monitorComboSelectViewer.setInput(monitorContextComboViewer);
		
	}
	
	/**
	 * Bridges the context combo model to its ComboViewer: the model calls these
	 * IMonitorContextComboViewer methods to add, remove or relabel contexts.
	 */
	class MonitorContextComboContentProvider implements IStructuredContentProvider, IMonitorContextComboViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null)
				((MonitorContextComboViewer) newInput).addChangeListener(this);
			if (oldInput != null)
				((MonitorContextComboViewer) oldInput).removeChangeListener(this);
		}

		public void dispose() {
			monitorContextComboViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			return monitorContextComboViewer.getElements().toArray();
		}

		public void addMonitorContext(MonitorContextDefinition event) {
			monitorComboSelectViewer.add(event);
		}

		public void removeMonitorContext(MonitorContextDefinition event) {
			monitorComboSelectViewer.remove(event);
		}

		public void clear(ArrayList<MonitorContextDefinition> list) {
			// Removes only the contexts in the given list from the combo.
			monitorComboSelectViewer.remove(list.toArray());
		}

		public void updateElement(MonitorContextDefinition event) {
			monitorComboSelectViewer.update(event, null);
		}	
	}
	
	/**
	 * Like the context combo setup, this replaces the EventComboViewer created in
	 * createModelComboBoxes with the instance given to the ComboViewer as input.
	 */
	private void createEventComboViewer(Combo newCombo) {
		eventComboSelectViewer = new ComboViewer(newCombo);
		eventComboSelectViewer.setUseHashlookup(true);
		eventComboSelectViewer.setContentProvider(new EventComboContentProvider());
		eventComboViewer = new EventComboViewer();
		eventComboSelectViewer.setLabelProvider(new EventComboLabelProvider());
		eventComboSelectViewer.setInput(eventComboViewer);
	}
	
	/**
	 * Bridges the event combo model to its ComboViewer, the same way the context provider does for
	 * contexts.
	 */
	class EventComboContentProvider implements IStructuredContentProvider, IEventComboViewer {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null)
				((EventComboViewer) newInput).addChangeListener(this);
			if (oldInput != null)
				((EventComboViewer) oldInput).removeChangeListener(this);
		}

		public void dispose() {
			eventComboViewer.removeChangeListener(this);
		}

		public Object[] getElements(Object parent) {
			return eventComboViewer.getElements().toArray();
		}

		public void addEvent(EventDefinition event) {
			eventComboSelectViewer.add(event);
		}

		public void removeEvent(EventDefinition event) {
			eventComboSelectViewer.remove(event);
		}

		public void clear(ArrayList<EventDefinition> events) {
			// Removes only the events in the given list; setFieldsFromScript relies on the model's
			// removeAllEvents to empty the combo before adding the edited event.
			eventComboSelectViewer.remove(events.toArray());
		}

		public void updateElement(EventDefinition event) {
			eventComboSelectViewer.update(event, null);
		}
		
	}
	
	/**
	 * Returns the data model of the extended data tree.
	 * @return the extended data tree model.
	 */
	public ModelEventTreeViewer getTableViewer() {
		// Returns the same object as getModelEventTreeViewer.
		return extendedDataDataTreeViewer;
	}

	public Tree getCbeTree() {
		return extendedDataTree;
	}

	public TreeViewer getCbeTreeViewer() {
		return extendedDataTreeViewer;
	}
	
	public ModelEventTreeViewer getModelEventTreeViewer() {
		return extendedDataDataTreeViewer;
	}
	
	public Tree getXsdTree() {
		return xsdElementTree;
	}

	public TreeViewer getXsdTreeViewer() {
		return xsdElementsTreeViewer;
	}
	
	public ModelEventTreeViewer getModelXsdTreeViewer() {
		return xsdElementsDataTreeViewer;
	}

	/**
	 * Find a file name to open for read.
	 * 
	 * @return the file name choosen.
	 */
	private String openFile() {
		// Asks for a .mm file: a path without an extension gets .mm appended (for example
		// /work/orders becomes /work/orders.mm, in the platform's separator form), a path ending
		// in mm in any letter case is returned unchanged, and any other extension shows a warning
		// and yields null, as does cancelling the dialog.
		FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell(),
				SWT.OPEN);
		fileDialog.setText(ITCMessages.getString("ModelEventTableEditor.open_model")); //$NON-NLS-1$
		fileDialog.setFilterExtensions(new String[] { "*.mm" }); //$NON-NLS-1$
		String path = fileDialog.open();
		if (path != null) {
			IPath ip = new Path(path);
			String ext = ip.getFileExtension();
			if (ext == null) {
				return ip.addFileExtension("mm").toOSString(); //$NON-NLS-1$
			} else if (ext.equalsIgnoreCase("mm")) { //$NON-NLS-1$
				return path;
			} else {
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
						fileDialog.getText(),
						ITCMessages
								.getString("ModelEventTableEditor.bad_file_ext")); //$NON-NLS-1$
			}
		}
		return null;
	}
	
	/**
	 * Get IFile associated with this model.
	 * 
	 * @return IFile.
	 */
	public IFile getModelFile() {
		return modelFile;
	}

	/**
	 * Set the model file associated with this model.
	 * 
	 * @param modelFile
	 *      the model IFile.
	 */
	public void setModelFile(IFile modelFile) {
		this.modelFile = modelFile;
	}
	
	/**
	 * Set the extension name that will be displayed.
	 * @param name
	 */
	public void setExtensionName(String name) {
		extensionNameText.setText(name);
	}
		
	public void editEvent(EventDefinition event) {
		// Ignores a null event; otherwise it shows a new EventDefinition built from the given one
		// and switches the buttons so that Modify and Cancel are available and Add is not.
		if (event == null) {
			return;
		}
		setFieldsFromScript(new EventDefinition(event));
		addButton.setEnabled(false);
		modifyButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}
	
	public String checkFieldErrors(EventDefinition event) {
		// Returns null when every checked value passes FieldChecker; otherwise it returns a
		// newline followed by each failing field's name and a newline, so failures in priority and
		// orderId give newline, priority, newline, orderId, newline, which Add and Modify append
		// to their confirmation text.
		StringBuilder message = new StringBuilder();
		FieldChecker fc = new FieldChecker();
		// Predefined and context values are checked even when empty, while extended data values
		// are checked only when non-empty.
		PredefinedData[] predefineds = event.getPredefinedData();
		if (predefineds != null) {
			for (int x = 0; x < predefineds.length; x++) {
				if (predefineds[x] != null) {
					if (!fc.checkField(predefineds[x].getValue(), predefineds[x].getType())) {
						message.append(predefineds[x].getName() + "\n"); //$NON-NLS-1$
					}
				}
			}
		}
		ContextData[] contextData = event.getContextData();
		if (contextData != null) {
			for (int x = 0; x < contextData.length; x++) {
				if (contextData[x] != null) {
					if (!fc.checkField(contextData[x].getValue(), contextData[x].getType())) {
						message.append(contextData[x].getName() + "\n"); //$NON-NLS-1$
					}
				}
			}
		}	
		ExtendedDataElement[] extendedDatas = event.getExtendedDataElements();
		checkExtendedData(message, extendedDatas, fc);

		// Part elements are checked one level deep, without the non-empty filter used for extended
		// data.
		EventPart[] eventParts = event.getEventParts();
		if (eventParts != null) {
			for (int k = 0; k < eventParts.length; k++) {
				if (eventParts[k] != null) {
					ExtendedDataElement[] partElements = eventParts[k].getExtendedDataElements();
					if (partElements != null) {
						for (int j = 0; j < partElements.length; j++) {
							if (partElements[j] != null) {
								if (!fc.checkField(
										partElements[j].getValue(), partElements[j].getType())) {
									message.append(partElements[j].getName() + "\n"); //$NON-NLS-1$
								}
							}
						}
					}
				}
			}
		}
		// The leading newline puts the list of names on its own lines below the confirmation
		// question.
		if (message.length() > 0) {
			return "\n" + message; //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Checks depth first: each element's value is checked only when non-empty, then its children
	 * are checked recursively, so names are appended parent before child, for example order, then
	 * item, then qty.
	 */
	private void checkExtendedData(StringBuilder message, ExtendedDataElement[] extendedDatas, FieldChecker fc) {
		if (extendedDatas != null && extendedDatas.length > 0) {
			for (int x = 0; x < extendedDatas.length; x++) {
				if (extendedDatas[x].getValue() != null
						&& extendedDatas[x].getValue().length() > 0) {
					if (!fc.checkField(extendedDatas[x].getValue(), extendedDatas[x].getType())) {
						message.append(extendedDatas[x].getName() + "\n"); //$NON-NLS-1$
					}
				}	
				List<ExtendedDataElement> children = extendedDatas[x].getChildExtendedDataElements();
				// The child list is converted to an array so that the null and empty guard at the
				// top handles leaves whose child list is empty.
				checkExtendedData(message, children.toArray(new ExtendedDataElement[children.size()]), fc);
			}
		}
	}
}
