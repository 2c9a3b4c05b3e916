package com.ibm.wbimonitor.ute.itc.list;

import com.ibm.wbimonitor.ute.itc.ITCMessages;
import com.ibm.wbimonitor.ute.itc.emitter.EmitterManager;
import com.ibm.wbimonitor.ute.itc.table.EventDefinition;
import com.ibm.wbimonitor.ute.itc.table.ModelEventTableEditor;

import java.io.File;
import java.util.Objects;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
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
 * model, named after it.
 */
public class EmitterEventListEditor extends FormEditor {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private Vector<EmitterEventListItem> events = new Vector<EmitterEventListItem>();
	private boolean dirty = false;
	private IFile modelFile;
	private ModelEventTableEditor tableEditor;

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
				}
			});
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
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
		setDirty();
	}

	/**
	 * Replaces the first listed event of the same model, version, monitoring context and event.
	 * @param event the event that replaces it
	 * @return false when no such event is listed
	 */
	public boolean saveEmitterEvent(EventDefinition event) {
		for (int x = 0; x < events.size(); x++) {
			EventDefinition listed = events.get(x).getEventDefinition();
			if (Objects.equals(listed.getModelName(), event.getModelName())
					&& Objects.equals(listed.getModelVersion(), event.getModelVersion())
					&& Objects.equals(listed.getMonitorContextName(), event.getMonitorContextName())
					&& Objects.equals(listed.getEventName(), event.getEventName())) {
				events.set(x, new EmitterEventListItem(event));
				setDirty();
				return true;
			}
		}
		return false;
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
