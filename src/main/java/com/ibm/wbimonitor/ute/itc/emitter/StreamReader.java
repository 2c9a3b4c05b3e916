/*
 * Reads a child process's output on its own thread, two lines at a time (a header line, then a
 * message line), and echoes selected messages to an Eclipse console stream. Lines marked with
 * "ITC_Emitter:" are stripped of a fixed-length prefix before printing. A stop message, or a call
 * to setThreadComplete(true) from another thread, ends the loop. Each pair read is appended to
 * ITCEmitter.log in the temp directory when that file could be opened.
 */
package com.ibm.wbimonitor.ute.itc.emitter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.eclipse.ui.console.MessageConsoleStream;

/**
 * StreamReader.java
 *
 * Reads the output stream from the execution of a script
 * and writes the output to the emitter console.
 */
public class StreamReader extends Thread {
	public static final String COPYRIGHT = "Copyright Example Vendor 2007, 2008."; //$NON-NLS-1$

	/**
	 * A message containing this text, but not "jndiNamingException", prints one console notice
	 * pointing to the log.
	 */
	public static final String MAGIC_EXCEPTION_STRING = "WBM_ITC_EXCEPTION_OCCURRENCE"; //$NON-NLS-1$

	private InputStream inputStream;
	/**
	 * Volatile so a flag set by another thread is seen by the loop in run, which checks it before
	 * handling each pair.
	 */
	private volatile boolean threadComplete;
	private Process currentProc;
	private MessageConsoleStream consoleStream;
	/**
	 * Constructor
	 */
	public StreamReader(Process process,
			                InputStream inputStream, 
			                MessageConsoleStream consoleStream,
			                String prefix)
	{
		this.inputStream = inputStream;
		this.threadComplete = false;
		this.currentProc = process;
		this.consoleStream = consoleStream;
	}

	public boolean isThreadComplete()
	{

		return this.threadComplete;
	}

	public void setThreadComplete(boolean value)
	{
		this.threadComplete = value;
	}

	/**
	 * Open and read message stream of the commands we've sent to the script
	 */
	public void run()
	{
		InputStreamReader isr = null;
		BufferedReader br = null;

    OutputStreamWriter log = null;
	  try {
      // If the file cannot be opened, log stays null and the pairs are simply not logged.
      log = new OutputStreamWriter(new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "ITCEmitter.log")));
    } catch (FileNotFoundException e1) {
      // continue without a log file
    }

		// Limits exception notices to one until a later message starting with "Emitting" clears
		// it.
		boolean reportedException = false;

		try
		{
		 	String encoding = System.getProperty("file.encoding");
		  // On OS/390 or z/OS the platform encoding is used, with Cp1252 swapped for Cp850;
		  // elsewhere the reader uses the default charset.
		  if (System.getProperty("os.name").equals("OS/390") || System.getProperty("os.name").equals("z/OS"))
		  {
		  	if (encoding.equals("Cp1252"))
		  	{
          encoding = "Cp850"; //$NON-NLS-1$
		  	}
      		isr = new InputStreamReader(inputStream, encoding);
      }
      else
      {
      	isr = new InputStreamReader(inputStream);
      }

      br = new BufferedReader(isr);
      String header;
      String msgline;

      // order here is important !!
      header = br.readLine();
      msgline = null;
      // Reading stops as soon as either line of a pair is null.
      if (header != null)
      {
        header = header.trim();
      	msgline = br.readLine();
      	if (msgline != null)
      	{
      		msgline = msgline.trim();
      	}
      }

      int addedPrefixByLoggerLength = 6;

      while (msgline != null && !this.threadComplete)
      {

				// The marker must appear after index 0, but the cut always drops the first 18
				// characters (12 for the marker plus 6); a 20-character line keeps its last 2, and
				// lines of 18 or fewer are not printed.
				if (msgline.indexOf("ITC_Emitter:") > 0) //$NON-NLS-1$
				{
				  if (msgline.length() > "ITC_Emitter:".length() + addedPrefixByLoggerLength)
				  {
				    msgline = msgline.substring("ITC_Emitter:".length() + addedPrefixByLoggerLength, msgline.length());
				    consoleStream.println(msgline);
				  }

					// Compares the stripped text, so the loop stops only after this pair has been
					// logged.
					if (msgline.equalsIgnoreCase("Pausing...") || //$NON-NLS-1$
					 		msgline.equalsIgnoreCase("End of Script.")) //$NON-NLS-1$
					{
						this.setThreadComplete(true);
					}
					else
					{
						if (msgline.length() > 8 && msgline.substring(0, 8).equalsIgnoreCase("Emitting")) //$NON-NLS-1$
						{
						  reportedException = false;
						}
					}
				} //end of "ITC_Emitter:"

				if (msgline.indexOf(MAGIC_EXCEPTION_STRING) > -1 &&
				    msgline.indexOf("jndiNamingException") <= -1 && // ignore JNDI naming exceptions
				    !reportedException)
				{
				  consoleStream.println("Encountered an Exception. Please see the log ("+new File(System.getProperty("java.io.tmpdir"), "ITCEmitter.log")+")."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  reportedException = true;
				}

        if (log != null)
        {
          log.write(header+"\n"); //$NON-NLS-1$
          log.write(msgline+"\n"); //$NON-NLS-1$
        }

      	// Reads the next pair exactly as before the loop.
      	header = br.readLine();
      	msgline = null;
      	if (header != null)
      	{
      	  header = header.trim();
        	msgline = br.readLine();
        	if (msgline != null)
        	{
        		msgline = msgline.trim();
        	}
      	}
      } //end of while


    }
		catch (IOException ioe)
		{
			// A read error is printed and ends reading; the finally block still closes the log.
			consoleStream.println(ioe.toString());
		}
	  finally {
	    if (log != null) {
	      try {
          log.close();
        } catch (IOException e) {
          // the log cannot be closed; nothing more to do
        }
	    }
	  }

	}
}
