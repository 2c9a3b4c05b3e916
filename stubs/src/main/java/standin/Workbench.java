/*
 * Stand-in for the Eclipse workbench, which is not started here: it plays the
 * workbench's part for the ITC and no more.
 *   import PROFILE HOST SOAP_PORT USER PASSWORD   opens the import wizard on that server
 *                                                 and prints the file name that it returns
 */
package standin;

import com.ibm.wbimonitor.ute.itc.ServerInfo;
import com.ibm.wbimonitor.ute.itc.list.ImporterWizard;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The workbench stand-in's entries.
 */
public class Workbench {

	/**
	 * @param args the entry, then its arguments
	 */
	public static void main(String[] args) {
		Display display = new Display();
		if (args[0].equals("import")) {
			ServerInfo server = new ServerInfo("server1 at " + args[2], args[2], args[3], args[1], args[4], args[5]);
			ImporterWizard wizard = new ImporterWizard(server);
			if (new WizardDialog(new Shell(display), wizard).open() == Window.OK) {
				System.out.println("Imported file: " + wizard.getFileName());
			}
		}
		display.dispose();
	}
}
