package com.ibm.wbimonitor.ute.itc;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * Finds the consoles that the Integrated Test Client writes to.
 */
public class ITCMessageConsole {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * Returns the named message console of the console manager, creating and
	 * adding it there when it is not found yet.
	 * @param name the name of the console
	 * @return the console of that name
	 */
	public MessageConsole findConsole(String name) {
		IConsoleManager consoleManager = ConsolePlugin.getDefault().getConsoleManager();
		for (IConsole console : consoleManager.getConsoles()) {
			if (name.equals(console.getName()) && console instanceof MessageConsole) {
				return (MessageConsole) console;
			}
		}
		MessageConsole console = new MessageConsole(name, null, false);
		consoleManager.addConsoles(new IConsole[] { console });
		return console;
	}
}
