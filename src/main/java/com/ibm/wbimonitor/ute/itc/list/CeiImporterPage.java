package com.ibm.wbimonitor.ute.itc.list;

import com.ibm.wbimonitor.ute.itc.ITCMessages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The import wizard's page for events from the server's event store: the
 * file that the queried events are written to, and the parameters of the query.
 */
public class CeiImporterPage extends WizardPage {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008."; //$NON-NLS-1$

	private String fileName = ""; //$NON-NLS-1$
	private String commandParms = ""; //$NON-NLS-1$
	Text fileText;
	Text parmsText;

	/**
	 * @param pageName the page's name
	 */
	public CeiImporterPage(String pageName) {
		super(pageName);
		setTitle(ITCMessages.getString("EmitterEventListEditor.import_event")); //$NON-NLS-1$
		setDescription(ITCMessages.getString("Importer.cei_description")); //$NON-NLS-1$
		setPageComplete(false);
	}

	/**
	 * @return the file that the queried events are written to
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the parameters of the event query, each after a blank
	 */
	public String getCommandParms() {
		return commandParms.length() > 0 ? " " + commandParms : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(ITCMessages.getString("Importer.file")); //$NON-NLS-1$
		fileText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fileText.addModifyListener(e -> {
			fileName = fileText.getText().trim();
			setPageComplete(fileName.length() > 0);
		});
		new Label(composite, SWT.NONE).setText(ITCMessages.getString("Importer.parameters")); //$NON-NLS-1$
		parmsText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		parmsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		parmsText.addModifyListener(e -> commandParms = parmsText.getText().trim());
		setControl(composite);
	}
}
