package com.ibm.wbimonitor.ute.itc.list;

import com.ibm.wbimonitor.ute.itc.ITCMessages;

import java.text.MessageFormat;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The first page of the import wizard: the user picks where the events come
 * from and the file to import, or the file that recorded events are written to.
 */
public class WhichImporterPage extends WizardPage {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008."; //$NON-NLS-1$

	private String path;
	private String serverDisplayName;
	private String fileName = ""; //$NON-NLS-1$
	Button[] typeButtons = new Button[3];
	Text fileText;

	/**
	 * @param pageName the page's name
	 */
	public WhichImporterPage(String pageName) {
		super(pageName);
		setTitle(ITCMessages.getString("EmitterEventListEditor.import_event")); //$NON-NLS-1$
		setPageComplete(false);
	}

	/**
	 * @param path the folder of the server's profile, where the file dialog starts
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @param serverDisplayName the name of the server that events are imported from
	 */
	public void setServerDisplayName(String serverDisplayName) {
		this.serverDisplayName = serverDisplayName;
	}

	/**
	 * @return the file to import, or the file that recorded events are written to
	 */
	public String getFileName() {
		return fileName;
	}

	public void createControl(Composite parent) {
		setDescription(MessageFormat.format(ITCMessages.getString("Importer.which_description"), serverDisplayName)); //$NON-NLS-1$
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		String[] keys = { "Importer.from_file", "Importer.from_cei", "Importer.from_record" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int type = 0; type < keys.length; type++) {
			final int importType = type;
			typeButtons[type] = new Button(composite, SWT.RADIO);
			typeButtons[type].setText(ITCMessages.getString(keys[type]));
			typeButtons[type].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			typeButtons[type].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					((ImporterWizard) getWizard()).whichImportType = importType;
					updatePage();
				}
			});
		}
		new Label(composite, SWT.NONE).setText(ITCMessages.getString("Importer.file")); //$NON-NLS-1$
		fileText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fileText.addModifyListener(e -> {
			fileName = fileText.getText().trim();
			updatePage();
		});
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(ITCMessages.getString("Importer.browse")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean record = ((ImporterWizard) getWizard()).whichImportType == ImporterWizard.RECORDTYPE;
				FileDialog dialog = new FileDialog(getShell(), record ? SWT.SAVE : SWT.OPEN);
				dialog.setFilterPath(path);
				String chosen = dialog.open();
				if (chosen != null) {
					fileText.setText(chosen);
				}
			}
		});
		setControl(composite);
	}

	private void updatePage() {
		int type = ((ImporterWizard) getWizard()).whichImportType;
		setPageComplete(type == ImporterWizard.CEITYPE || (type >= 0 && fileName.length() > 0));
	}

	public boolean canFlipToNextPage() {
		return ((ImporterWizard) getWizard()).whichImportType == ImporterWizard.CEITYPE;
	}
}
