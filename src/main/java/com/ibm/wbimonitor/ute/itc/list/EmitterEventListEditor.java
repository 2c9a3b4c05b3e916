package com.ibm.wbimonitor.ute.itc.list;

import com.ibm.wbimonitor.ute.itc.ITCMessages;
import com.ibm.wbimonitor.ute.itc.emitter.EmitterManager;
import com.ibm.wbimonitor.ute.itc.table.EventDefinition;
import com.ibm.wbimonitor.ute.itc.table.ModelEventTableEditor;

import java.io.File;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * The ITC editor of a monitor model: its page builds events from the model,
 * and it holds the event list, which it saves as the event script beside the
 * model, named after it. The page lists the script's items under the model's
 * tables; an event opened from the list is edited there.
 */
public class EmitterEventListEditor extends FormEditor {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private Vector<EmitterEventListItem> events = new Vector<EmitterEventListItem>();
	private boolean dirty = false;
	private IFile modelFile;
	private ModelEventTableEditor tableEditor;
	private ListViewer eventListViewer;
	private EmitterEventListItem openedItem;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		modelFile = input.getAdapter(IFile.class);
		setPartName(input.getName());
		if (new File(getScriptFileName()).exists()) {
			events = new EmitterManager().load(getScriptFileName());
		}
	}

	protected void addPages() {
		try {
			addPage(new FormPage(this, "events", ITCMessages.getString("EmitterEventListEditor.page")) { //$NON-NLS-1$ //$NON-NLS-2$
				protected void createFormContent(IManagedForm managedForm) {
					Composite body = managedForm.getForm().getBody();
					body.setLayout(new GridLayout());
					tableEditor = new ModelEventTableEditor(this);
					tableEditor.setModelFile(modelFile);
					tableEditor.setEmitterListEditor(EmitterEventListEditor.this);
					tableEditor.createTableEditor(body, managedForm.getToolkit());
					createEventList(body);
				}
			});
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	private void createEventList(Composite parent) {
		eventListViewer = new ListViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 120;
		eventListViewer.getList().setLayoutData(gridData);
		eventListViewer.setContentProvider(ArrayContentProvider.getInstance());
		eventListViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				EventDefinition item = ((EmitterEventListItem) element).getEventDefinition();
				if (item.getType().equals("Sleep")) { //$NON-NLS-1$
					return MessageFormat.format(ITCMessages.getString("EmitterEventListEditor.sleep"), Long.toString(item.getSleepTime())); //$NON-NLS-1$
				} else if (item.getType().equals("Pause")) { //$NON-NLS-1$
					return MessageFormat.format(ITCMessages.getString("EmitterEventListEditor.pause"), item.getName()); //$NON-NLS-1$
				} else if (item.getType().equals("Import")) { //$NON-NLS-1$
					return MessageFormat.format(ITCMessages.getString("EmitterEventListEditor.import"), item.getImportName()); //$NON-NLS-1$
				}
				return item.getEventScriptName();
			}
		});
		eventListViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				EmitterEventListItem item = (EmitterEventListItem) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (item != null && item.getEventDefinition().getType().equals("Event")) { //$NON-NLS-1$
					openedItem = item;
					tableEditor.editEvent(item.getEventDefinition());
				}
			}
		});
		eventListViewer.setInput(events);
	}

	/**
	 * @return the page content that builds events from the model
	 */
	public ModelEventTableEditor getModelEventTableEditor() {
		return tableEditor;
	}

	/**
	 * @return the event script's file: the model's, with the extension itc
	 */
	public String getScriptFileName() {
		return modelFile.getLocation().removeFileExtension().addFileExtension("itc").toOSString(); //$NON-NLS-1$
	}

	/**
	 * Adds an item to the end of the event list.
	 * @param item the item to add
	 */
	public void addEmitterEvent(EmitterEventListItem item) {
		events.add(item);
		eventListViewer.refresh();
		setDirty();
	}

	/**
	 * Replaces the event opened from the list, or else the first listed event,
	 * of the same model, version, monitoring context and event.
	 * @param event the event that replaces it
	 * @return false when no such event is listed
	 */
	public boolean saveEmitterEvent(EventDefinition event) {
		int x = events.indexOf(openedItem);
		if (x < 0 || !isSameEvent(events.get(x).getEventDefinition(), event)) {
			for (x = 0; x < events.size() && !isSameEvent(events.get(x).getEventDefinition(), event); x++) {
				// finds the first listed one
			}
			if (x == events.size()) {
				return false;
			}
		}
		events.set(x, new EmitterEventListItem(event));
		eventListViewer.refresh();
		setDirty();
		return true;
	}

	private static boolean isSameEvent(EventDefinition listed, EventDefinition event) {
		return Objects.equals(listed.getModelName(), event.getModelName())
				&& Objects.equals(listed.getModelVersion(), event.getModelVersion())
				&& Objects.equals(listed.getMonitorContextName(), event.getMonitorContextName())
				&& Objects.equals(listed.getEventName(), event.getEventName());
	}

	private void setDirty() {
		dirty = true;
		firePropertyChange(PROP_DIRTY);
	}

	public boolean isDirty() {
		return dirty;
	}

	public void doSave(IProgressMonitor monitor) {
		if (new EmitterManager().save(events, getScriptFileName())) {
			dirty = false;
			firePropertyChange(PROP_DIRTY);
		}
	}

	public void doSaveAs() {
		// the script is always saved beside its model
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
