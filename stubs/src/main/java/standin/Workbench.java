/*
 * Stand-in for the Eclipse workbench, which is not started here: it plays the
 * workbench's part for the ITC and no more.
 *   import PROFILE HOST SOAP_PORT USER PASSWORD   opens the import wizard on that server
 *                                                 and prints the file name that it returns
 *   edit MODEL.mm                                 opens the ITC editor on the model; when its window
 *                                                 closes on unsaved changes, it saves them
 *   debug SCRIPT PROVIDER_URL                     emits the script to the model debugger
 *   run SCRIPT PROVIDER_URL USER PASSWORD         runs the emitter on the script in a JVM of its own
 *                                                 and relays its log to the ITC console
 * The last two print the ITC console's text when they end. The console runs
 * without OSGi: a console plug-in whose manager skips the workbench's parts,
 * and the console documents' update jobs given the display.
 * It creates the plug-in's activator as OSGi would, and gives the editor the
 * site, input and workspace file that the workbench would.
 */
package standin;

import com.ibm.wbimonitor.ute.itc.ITCMessageConsole;
import com.ibm.wbimonitor.ute.itc.ITCMessages;
import com.ibm.wbimonitor.ute.itc.ITCPlugin;
import com.ibm.wbimonitor.ute.itc.ServerInfo;
import com.ibm.wbimonitor.ute.itc.emitter.EmitterConfig;
import com.ibm.wbimonitor.ute.itc.emitter.EmitterManager;
import com.ibm.wbimonitor.ute.itc.emitter.StreamReader;
import com.ibm.wbimonitor.ute.itc.list.EmitterEventListEditor;
import com.ibm.wbimonitor.ute.itc.list.ImporterWizard;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.console.ConsoleManager;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.progress.UIJob;

/**
 * The workbench stand-in's entries.
 */
public class Workbench {

	/**
	 * @param args the entry, then its arguments
	 */
	public static void main(String[] args) throws Exception {
		Display display = new Display();
		if (args[0].equals("edit")) {
			Shell shell = new Shell(display);
			EmitterEventListEditor editor = openEditor(shell, args[1]);
			shell.addListener(SWT.Close, e -> {
				if (editor.isDirty()) {
					editor.doSave(new NullProgressMonitor());
					System.out.println("Saved " + editor.getScriptFileName());
				}
			});
			shell.setSize(900, 900);
			shell.open();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} else if (args[0].equals("debug")) {
			System.out.print(debug(display, args[1], args[2]));
		} else if (args[0].equals("run")) {
			System.out.print(run(display, args[1], args[2], args[3], args[4]));
		} else if (args[0].equals("import")) {
			ServerInfo server = new ServerInfo("server1 at " + args[2], args[2], args[3], args[1], args[4], args[5]);
			ImporterWizard wizard = new ImporterWizard(server);
			if (new WizardDialog(new Shell(display), wizard).open() == Window.OK) {
				System.out.println("Imported file: " + wizard.getFileName());
			}
		}
		display.dispose();
	}

	/**
	 * Emits the script to the model debugger, as the ITC's debug action does.
	 * @param display the display of the console
	 * @param script the event script
	 * @param providerURL the provider URL of the server
	 * @return what the emission wrote on the ITC console
	 * @throws Exception when the console cannot be hosted
	 */
	public static String debug(Display display, String script, String providerURL) throws Exception {
		int start = consoleText(display).length();
		EmitterConfig config = new EmitterConfig();
		config.setProviderURL(providerURL);
		new EmitterManager(config).emitToDebugger(script, 1, true);
		return consoleText(display).substring(start);
	}

	/**
	 * Runs the emitter on the script in a JVM of its own, as the toolkit launches it, and relays
	 * its error stream to the ITC console with a StreamReader.
	 * @param display the display of the console
	 * @param script the event script
	 * @param providerURL the provider URL of the server
	 * @param user the user that signs in
	 * @param password the user's password
	 * @return what the run wrote on the ITC console
	 * @throws Exception when the emitter cannot be started
	 */
	public static String run(Display display, String script, String providerURL, String user, String password)
			throws Exception {
		int start = consoleText(display).length();
		MessageConsole console = new ITCMessageConsole().findConsole(ITCMessages.getString("EmitterEventListEditor.itc_console"));
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), EmitterManager.class.getName(), script, providerURL, user, password,
				"1", "true").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		StreamReader reader = new StreamReader(process, process.getErrorStream(), console.newMessageStream(), "");
		reader.start();
		reader.join();
		process.waitFor();
		return consoleText(display).substring(start);
	}

	/**
	 * @param display the display of the console
	 * @return the text of the ITC console once its updates are done, empty when it has none
	 * @throws Exception when the console cannot be hosted
	 */
	static String consoleText(Display display) throws Exception {
		if (ConsolePlugin.getDefault() == null) {
			ConsolePlugin plugin = new ConsolePlugin();
			Field manager = ConsolePlugin.class.getDeclaredField("fConsoleManager");
			manager.setAccessible(true);
			manager.set(plugin, new ConsoleManager() {
				public void warnOfContentChange(IConsole console) {
				}

				public IPatternMatchListener[] createPatternMatchListeners(IConsole console) {
					return new IPatternMatchListener[0];
				}

				public void addConsoles(IConsole[] consoles) {
					super.addConsoles(consoles);
					for (IConsole console : consoles) {
						consoleJobs.add(uiJob(((TextConsole) console).getDocument().getDocumentPartitioner(), "queueJob"));
						consoleJobs.get(consoleJobs.size() - 1).setDisplay(display);
					}
				}
			});
		}
		boolean busy = true;
		while (busy) {
			while (display.readAndDispatch()) {
				// let the console update its document
			}
			Thread.sleep(50);
			busy = consoleJobs.stream().anyMatch(job -> job.getState() != Job.NONE);
		}
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			return ((TextConsole) console).getDocument().get();
		}
		return "";
	}

	private static final List<UIJob> consoleJobs = new ArrayList<UIJob>();

	private static UIJob uiJob(Object owner, String field) {
		try {
			Field f = owner.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (UIJob) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the ITC editor in the shell, as the workbench opens it on a model of its workspace.
	 * @param shell the editor's window
	 * @param modelFileName the model file
	 * @return the editor
	 * @throws PartInitException when the editor cannot start
	 */
	public static EmitterEventListEditor openEditor(Shell shell, String modelFileName) throws PartInitException {
		if (ITCPlugin.getDefault() == null) {
			System.setProperty("osgi.os", "linux");
			PreferenceStore preferences = new PreferenceStore();
			PrefUtil.setUICallback(new PrefUtil.ICallback() {
				public IPreferenceStore getPreferenceStore() {
					return preferences;
				}

				public void savePreferences() {
				}
			});
			new ITCPlugin();
		}
		File model = new File(modelFileName).getAbsoluteFile();
		EcorePlugin.getPlatformResourceMap().put("itc", URI.createFileURI(model.getParent() + "/"));
		IFile file = proxy(IFile.class, (p, m, a) -> m.getName().equals("getFullPath") ? new Path("/itc/" + model.getName())
				: m.getName().equals("getLocation") ? new Path(model.getPath())
				: m.getName().equals("exists") ? model.exists() : null);
		IEditorInput input = proxy(IEditorInput.class, (p, m, a) -> m.getName().equals("getName") ? model.getName()
				: m.getName().equals("getAdapter") && a[0] == IFile.class ? file : null);
		IEditorSite site = proxy(IEditorSite.class, (p, m, a) -> m.getName().equals("getShell") ? shell
				: m.getName().equals("getKeyBindingService") ? proxy(INestableKeyBindingService.class, null)
				: m.getName().equals("getService") && (a[0] == IPartService.class || a[0] == IHandlerService.class)
						? proxy((Class<?>) a[0], null) : null);
		EmitterEventListEditor editor = new EmitterEventListEditor();
		editor.init(site, input);
		shell.setLayout(new FillLayout());
		shell.setText(input.getName());
		editor.createPartControl(shell);
		return editor;
	}

	/**
	 * @param type an interface
	 * @param answers what the proxy answers, or null to answer nothing
	 * @return a proxy of the interface that answers for itself equals, hashCode and toString, and
	 *         false, 0 or null to what the answers leave out
	 */
	static <T> T proxy(Class<T> type, InvocationHandler answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "equals":
				return p == a[0];
			case "hashCode":
				return System.identityHashCode(p);
			case "toString":
				return type.getSimpleName() + " stand-in";
			}
			Object answer = answers == null ? null : answers.invoke(p, m, a);
			if (answer == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
				return Array.get(Array.newInstance(m.getReturnType(), 1), 0);
			}
			return answer;
		}));
	}
}
