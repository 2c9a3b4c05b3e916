/*
 * Drives a wizard that imports events in one of three ways: by a chosen file, by running the CEI
 * event query batch script under the server profile, or by exporting events recorded on the server
 * through a record/playback client. For the file type, performFinish only stores the file name.
 * For the other two, performFinish runs doCEIFinish or doRecordFinish on a forked, cancellable
 * progress thread. Those workers report back through the shared fields status, count and
 * errorMessage, which performFinish reads after the thread returns to choose the messages and
 * dialogs it shows and whether the wizard may close.
 */
package com.ibm.wbimonitor.ute.itc.list;

import com.ibm.wbimonitor.ute.itc.ITCMessages;
import com.ibm.wbimonitor.ute.itc.ServerInfo;
import com.ibm.wbimonitor.ute.itc.recordplayback.RecordPlaybackClient;
import com.ibm.wbimonitor.ute.itc.recordplayback.RecordPlaybackClientFactory;
import com.ibm.websphere.management.exception.ConnectorException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class ImporterWizard extends Wizard
{

    public static final String COPYRIGHT = "Copyright IBM Corporation 2008.";

    /**
     * First page; it supplies the file name for file and recorded imports, and canFinish asks it
     * for completeness when the file or recorded type is chosen.
     */
    protected WhichImporterPage whichPage;

    /**
     * Page that supplies the CEI output file name and the command parameters passed to the event
     * query script.
     */
    protected CeiImporterPage ceiPage;

    protected FileImporterPage filePage;

    /**
     * FILETYPE, CEITYPE and RECORDTYPE are the values compared against whichImportType to pick the
     * finish path.
     */
    public static final int FILETYPE = 0;

    public static final int CEITYPE = 1;
    
    /**
     * Import type for recorded events.
     */
    public static final int RECORDTYPE = 2;

    /**
     * Stays -1 until a type is chosen; with -1, canFinish only allows finishing from the CEI page.
     */
    protected int whichImportType = -1;

    protected boolean complete = false;

    protected String fileName = null;

    /**
     * Profile directory of the server; the event query script is run from its bin folder.
     */
    protected String path = null;

    protected String userName = null;

    protected String userPass = null;

    protected ServerInfo serverInfo = null;

    /**
     * RUN through CANCELLED are the values of status, set by the worker methods and read by
     * performFinish's switch.
     */
    static final int RUN = 0;

    static final int FOUND = 1;

    static final int PROBLEM = 2;

    static final int NONEFOUND = 3;

    static final int CANCELLED = 4;

    /**
     * Creates a new ImporterWizard object.
     * 
     * @param server
     *            the server to import from
     */
    public ImporterWizard(ServerInfo server)
    {
        // Credentials are copied here so that doCEIFinish can append them to the query command.
        path = server.getProfileDir();
        userName = server.getWasUser();
        userPass = server.getWasPass();
        serverInfo = server;
        setWindowTitle(ITCMessages.getString("EmitterEventListEditor.import_event")); //$NON-NLS-1$
        setNeedsProgressMonitor(true);
    }

    public boolean isHelpAvailable()
    {
        return false;
    }

    /**
     * Adds a quote on either side of any path part that has blanks in it.
     * 
     * @param originalPath
     *            the path to quote
     * 
     * @return the quoted path
     */
    public static String putQuotesAroundSpaces(String originalPath)
    {
        // Splits on the platform separator first; a path with only one token is split again on
        // forward slashes, so "C:/a b/c" on Windows gives the tokens C:, "a b" and c.
        StringTokenizer st = new StringTokenizer(originalPath, File.separator);
        if (st.countTokens() == 1)
        {
            st = new StringTokenizer(originalPath, "/"); //$NON-NLS-1$
        }
        // Each token is added with a leading separator, and the first separator is removed at the
        // end, so on Windows "C:\Program Files\IBM" becomes C:\"Program Files"\IBM.
        String newPath = ""; //$NON-NLS-1$
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (token.contains(" ")) //$NON-NLS-1$
            {
                newPath += File.separator + "\"" + token + "\""; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                newPath += File.separator + token;
            }
        }
        // An empty path gives no tokens, which leaves newPath empty, and substring(1, 0) then
        // throws.
        return newPath.substring(1, newPath.length());
    }

    /**
     * Has an empty body, so every diagnostic message passed to it is dropped.
     */
    public void myLog(String msg)
    {
        // logging is disabled
    }

    /**
     * Only two pages are added; the file page field is never assigned here.
     */
    public void addPages()
    {
        whichPage = new WhichImporterPage("page1"); //$NON-NLS-1$
        whichPage.setPath(path);
        whichPage.setServerDisplayName(serverInfo.getDisplayName());
        addPage(whichPage);

        ceiPage = new CeiImporterPage("page3"); //$NON-NLS-1$
        addPage(ceiPage);
    }

    /**
     * The wizard can finish from the first page only for file and recorded imports, and from the
     * CEI page for CEI imports; every other combination returns false.
     */
    public boolean canFinish()
    {
        if(getContainer().getCurrentPage() == whichPage && (whichImportType == FILETYPE || whichImportType == RECORDTYPE))
        {
            return whichPage.isPageComplete();
        }
        else if (getContainer().getCurrentPage() == ceiPage)
        {
            return ceiPage.isPageComplete();
        }
        return false;
    }

    public void cancel()
    {
        if (runtime != null)
        {
            myLog("Cancelling"); //$NON-NLS-1$
            runtime.halt(99);
        }
    }

    /**
     * Returning false keeps the wizard open; true is returned only for file imports or when events
     * were found.
     */
    public boolean performFinish()
    {
        // File imports need no background work, so the file name is taken and the wizard closes at
        // once.
        if (whichImportType == FILETYPE)
        {
            fileName = whichPage.getFileName();
            return true;
        }

        myLog(" CEI import starting");
        // The worker picks CEI or recorded import by whichImportType. Any exception is wrapped so
        // that the container rethrows it here as an InvocationTargetException.
        IRunnableWithProgress op = new IRunnableWithProgress()
        {
            public void run(final IProgressMonitor monitor)
                throws InvocationTargetException
            {
                try
                {
                    if (whichImportType == CEITYPE)
                    {
                        doCEIFinish(monitor);
                    }
                    else if(whichImportType == RECORDTYPE)
                    {
                        doRecordFinish( monitor );
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    throw new InvocationTargetException(e);
                } finally
                {
                    monitor.done();
                }
            }
        };
        try
        {
            // forked and cancellable so the UI thread is not blocked
            getContainer().run(true, true, op);
        } catch (InterruptedException e)
        {
            return false;
        } catch (InvocationTargetException e)
        {
            // The wrapped cause's message is what the user sees for worker failures.
            Throwable realException = e.getTargetException();
            MessageDialog
                    .openError(
                            getShell(),
                            ITCMessages
                                    .getString("Importer.unknownProblem"), realException.getMessage()); //$NON-NLS-1$
            return false;
        }

        // From here on, status and count hold the values the worker thread left behind.
        boolean results = false;
        this.myLog(" CEI import status:" + status);
        
        switch (status)
        {
        // A status still at RUN is reported the same way as no events found.
        case RUN:
        case NONEFOUND:
            ceiPage
                    .setMessage(
                            ITCMessages.getString("Importer.noEventsFound"), //$NON-NLS-1$
                            DialogPage.INFORMATION);
            ceiPage.setErrorMessage(null);
            break;
        // The count is shown both on the CEI page and in a dialog, and only this case lets the
        // wizard close.
        case FOUND:
            ceiPage
                    .setMessage(
                            MessageFormat
                                    .format(
                                            ITCMessages
                                                    .getString("Importer.numberEventsFound"), new Object[] //$NON-NLS-1$
                                            {
                                                new Integer(count)
                                            }), DialogPage.INFORMATION);
            ceiPage.setErrorMessage(null);
            MessageDialog
                    .openInformation(
                            getShell(),
                            ITCMessages
                                    .getString("EmitterEventListEditor.import_event"), MessageFormat //$NON-NLS-1$
                                    .format(
                                            ITCMessages
                                                    .getString("Importer.numberEventsFound"), new Object[] //$NON-NLS-1$
                                            {
                                                new Integer(count)
                                            }));
            results = true;
            break;
        // errorMessage holds either an exception message, a return-code message, or the text lines
        // gathered while reading.
        case PROBLEM:
            MessageDialog
                    .openError(
                            getShell(),
                            ITCMessages
                                    .getString("EmitterEventListEditor.import_event"), MessageFormat //$NON-NLS-1$
                                    .format(ITCMessages
                                            .getString("Importer.retrieveProblem"), new Object[] //$NON-NLS-1$
                                    {
                                        errorMessage
                                    }));
            ceiPage.setMessage(null);
            ceiPage.setErrorMessage(null);
            break;
        // The page messages are cleared, and false keeps the wizard open.
        case CANCELLED:
            // cancelled by the user, nothing to report
            ceiPage.setMessage(null);
            ceiPage.setErrorMessage(null);
            results = false;
            break;
        default:
            MessageDialog
                    .openError(
                            getShell(),
                            ITCMessages
                                    .getString("EmitterEventListEditor.import_event"), ITCMessages.getString("Importer.unknownProblem")); //$NON-NLS-1$ //$NON-NLS-2$
            break;
        }
        return results;
    }

    /**
     * errorMessage, status, count, runtime, p and tempCommand are shared between the UI thread,
     * the progress worker and the thread that launches the query.
     */
    String errorMessage = null;

    int status = RUN;

    /**
     * Stays -1 until a CEI read starts, where it is reset to 0; doRecordFinish sets it from the
     * client.
     */
    int count = -1;

    Runtime runtime = null;

    /**
     * Process of the running query; it is set by the launcher thread and destroyed in
     * doCEIFinish's finally block when the import is cancelled.
     */
    Process p = null;

    String tempCommand = ""; //$NON-NLS-1$

    /**
     * Launches the query process, waits for the launch, then streams the process output and copies
     * each CommonBaseEvent element into the output file inside one CommonBaseEvents root. The
     * status and count it sets drive performFinish.
     */
    public void doCEIFinish(IProgressMonitor monitor)
    {
        myLog(" CEI staring doFinish");
        monitor.beginTask("", 100); //$NON-NLS-1$

        // The output file is opened before the query runs, so it is created or truncated even when
        // no events come back.
        fileName = ceiPage.getFileName();
        errorMessage = ""; //$NON-NLS-1$
        status = RUN;
        BufferedReader input = null;
        BufferedWriter output = null;
        runtime = Runtime.getRuntime();
        try
        {
            // output file
            output = new BufferedWriter(new FileWriter(fileName));
            // The command is built from the page parameters followed by any non-empty user name
            // and password options.
            tempCommand = ceiPage.getCommandParms();
            if (userName != null && userName.length() > 0)
            {
                tempCommand += " -username " + userName; //$NON-NLS-1$
            }
            if (userPass != null && userPass.length() > 0)
            {
                tempCommand += " -password " + userPass; //$NON-NLS-1$
            }
            // the event query is started in its own thread, which is polled below
            final Runnable runner = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The profile path is quoted part by part so that cmd accepts folders with
                        // blanks in them.
                        String parms = "cmd /c " + putQuotesAroundSpaces(path) + "\\bin\\eventquery.bat"+ tempCommand;
                        myLog( " about to execute ==>" + parms + "<==");
                        // exec returns once the process has started, so the launcher thread ends
                        // quickly, and the query's own run time is absorbed by the blocking reads
                        // further down.
                        p = runtime.exec(parms);
                        final InputStream errors = p.getErrorStream();
                        // the query's error output is not shown, but is read so that the query cannot block on it
                        new Thread()
                        {
                            public void run()
                            {
                                try { errors.transferTo(OutputStream.nullOutputStream()); } catch (IOException e) { }
                            }
                        }.start();
                    } catch (Exception ee)
                    {
                        ee.printStackTrace();
                        myLog(" Problem with getting the runtime " + ee.getMessage());
                        status = PROBLEM;
                        errorMessage = ee.getMessage();
                    }
                }

            };
            // The poll loop below checks once a second. It stops on user cancel while the launcher
            // thread is still alive, or after 60 passes, by interrupting that thread, and it exits
            // as soon as the thread has finished.
            Thread exec = new Thread(runner);
            exec.start();
            int pass = 0;
            boolean good = true;
            while (true)
            {
                monitor.worked(1);
                Thread.sleep(1000);

                if (exec.isAlive())
                {
                    if (monitor.isCanceled())
                    {
                        good = false;
                        break;
                    }
                    else
                    {
                        // give up after 60 seconds
                        if (++pass == 60)
                        {
                            try
                            {
                                exec.interrupt();
                            } catch (Exception ee)
                            {
                                ee.printStackTrace();
                                this.myLog(" Thread was interrupted");
                            }
                            good = false;
                            break;
                        }
                    }
                    continue;
                }
                else
                {
                    break; // break out of it...
                }
            }
            // A cancel or a timeout marks the import CANCELLED and skips reading; a launch failure
            // has already set PROBLEM and also skips reading.
            if (!good)
            {
                status = CANCELLED;
            }
            else if (status != PROBLEM)
            {
                // Now we have the actual data here. Since we can figure out if there are
                // multiple events at this point, it is time to figure out the actual
                // events that were found.
                //
                input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                monitor.worked(20);
                String line = null;
                boolean startCBE = false;
                boolean endCBE = false;
                // startCBE stays true from an event's start tag until the line holding its end
                // tag, so every line in between is written out.
                count = 0;
                boolean first = true;
                // Set while a CDATA section opened on an earlier line has not yet closed, so that
                // tags inside it are not taken as event boundaries.
                boolean cdata = false;
                int cbeEndIndex = -1;
                while ((line = input.readLine()) != null)
                {
                    if (monitor.isCanceled())
                    {
                        status = CANCELLED;
                        myLog(" cancelling read of events");
                        return;
                    }
                    monitor.worked(1);
                    myLog(" Looking at new line==>" + line + "<==");
                    // Only the first CDATA opener, the first "]]" and the first of each event tag
                    // on a line are looked at.
                    if (!cdata)
                    {
                        int cdataStartIndex = line.indexOf("<![CDATA[");
                        int cdataEndIndex = line.indexOf("]]");
                        // A CDATA that opens without closing on the same line carries over to the
                        // following lines.
                        if (cdataStartIndex > -1 && cdataEndIndex == -1)
                        {
                            cdata = true;
                        }
                        // With no "]]" the CDATA range runs to the end of the line, so any tag
                        // after "<![CDATA[" counts as inside it.
                        if(cdataEndIndex == -1){//if not found, then want it to be large
                            cdataEndIndex = line.length();//check end of line
                        }
                        int cbeStartIndex = line.indexOf("<CommonBaseEvent");
                        if (cbeStartIndex > -1)
                        {
                            // A start tag counts as a new event only if it lies outside the range
                            // from the CDATA opener to "]]". For example,
                            // "<a><![CDATA[<CommonBaseEvent]]>" adds nothing to count.
                            if(cdataStartIndex > -1){//if we have a cdata
                                //check to see if the <Common... is in it.
                                if(cbeStartIndex > cdataStartIndex && cbeStartIndex < cdataEndIndex){
                                    //the <Common is in a cdata
                                }else{
                                    //<Common is not in the cdata
                                    status = FOUND;
                                    startCBE = true;
                                    count++;
                                }
                            }else{//found <Common and there is no cdata
                                status = FOUND;
                                startCBE = true;
                                count++;
                            }
                        }
                        // An end tag counts only when it lies outside the CDATA range, using the
                        // same rule as the start tag.
                        cbeEndIndex = line.indexOf("</CommonBaseEvent>");
                        if (cbeEndIndex > -1)
                        {
                            if(cdataStartIndex > -1){
                                //check to see if the </CommonBaseEvent> is in the cdata
                                if(cbeEndIndex > cdataStartIndex && cbeEndIndex < cdataEndIndex){
                                    //end is in the cdata
                                }else{
                                    //end not in the cdata
                                    endCBE = true;
                                }
                            }else{//no cdata so the end tag is outside of it
                                endCBE = true;
                            }
                        }
                        //nothing found so this must not be a line with any event in it
                        if(!startCBE && !endCBE){
                            // Lines outside any event are gathered into errorMessage instead of
                            // being written.
                            errorMessage += "\n"+line;
                        }
                    }else{
                        //we were in a cdata section, so are we out of that now?
                        int cdataIndex = line.indexOf("]]");
                        // While in CDATA, only the "]]" that closes it is looked for. Tags after
                        // it count, and tags before it are still inside the CDATA.
                        if ( cdataIndex > -1)
                        {//yep, we are no longer in a cdata so check for common or endCommon
                            cdata = false;//we are no longer in cdata
                            //now check to see if the <Common is in it.
                            int cbeStartIndex = line.indexOf("<CommonBaseEvent");
                            if (cbeStartIndex > -1)
                            {
                                // For example, in "x]]><CommonBaseEvent", the start tag comes
                                // after "]]", so it begins a new event.
                                if(cbeStartIndex > cdataIndex){
                                    status = FOUND;
                                    startCBE = true;
                                    count++;
                                }else{//found <Common but it was before the end of the cdata
                                }
                            }
                            cbeEndIndex = line.indexOf("</CommonBaseEvent>");
                            if (cbeEndIndex > -1)
                            {
                                if(cbeEndIndex > cdataIndex){
                                    endCBE = true;
                                }else{//end was before the end of the cdata
                                }
                            }
                            //nothing found so this must not be a line with any event in it
                            if(!startCBE && !endCBE){
                                errorMessage += "\n"+line;
                            }
                        }
                    }
                    //if ready to start, write the xml to a file.
                    if (startCBE)
                    {
                        // The XML declaration and root start tag are written just once, before the
                        // first event line, so a run with no events leaves the file empty.
                        if (first)
                        {
                            first = false;
                            output
                                    .write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
                            output.newLine();
                            output.write("<CommonBaseEvents>"); //$NON-NLS-1$
                            output.newLine();
                        }
                        // Lines are written whole, so text sharing a line with a start or end tag
                        // is copied as well.
                        output.write(line);
                        output.newLine();
                        //off for next line.
                        if (endCBE)
                        {
                            // Reset after the end-tag line has been written, so that line stays in
                            // the output. For example, three lines from "<CommonBaseEvent>" to
                            // "</CommonBaseEvent>" give count 1 and three lines written.
                            endCBE = false;
                            startCBE = false;
                        }
                    }
                }
                // The root is closed only when it was opened, which keeps the output well formed.
                if (!first)
                {
                    output.write("</CommonBaseEvents>"); //$NON-NLS-1$
                    output.newLine();
                }
                // Waits for the exit code only after output has reached end of stream. A code of 0
                // or 1 is accepted, and any higher code becomes PROBLEM with that code in the
                // message.
                int rc = p.waitFor();
                if (rc > 1)
                {
                    status = PROBLEM;
                    errorMessage = MessageFormat.format(ITCMessages
                            .getString("Importer.badRC"), new Object[] //$NON-NLS-1$
                            {
                                new Integer(rc)
                            });
                    this.myLog(" problem RC=" + rc);
                }
                else if (status == RUN)
                {
                    // The process ended without any start tag outside CDATA being found.
                    status = NONEFOUND;
                    myLog(" None found");
                }
            }
        } catch (Exception e)
        {
            status = PROBLEM;
            errorMessage = e.getMessage();
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the early return when the user cancels during reading.
            // The process is stopped only for a cancelled import.
            if (status == CANCELLED && p != null)
            {
                p.destroy();
            }
            // A failure to close either stream overrides the status with PROBLEM and that
            // failure's message.
            if (input != null)
            {
                try
                {
                    input.close();
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                    errorMessage = ee.getMessage();
                    status = PROBLEM;
                }
            }
            if (output != null)
            {
                try
                {
                    output.close();
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                    errorMessage = ee.getMessage();
                    status = PROBLEM;
                }
            }
        }
    }
    /**
     * Exports recorded events straight to the file chosen on the first page. A connection failure
     * sets PROBLEM with a fixed message; otherwise status is always FOUND, with count taken from
     * the client.
     */
    public void doRecordFinish( IProgressMonitor monitor )
    {
        myLog(" Recorded events import starting doFinish");
        monitor.beginTask("", 100); //$NON-NLS-1$
        fileName = whichPage.getFileName();
        errorMessage = ""; //$NON-NLS-1$
        status = RUN;
        RecordPlaybackClient rpc = null;
        
        try {
            rpc = createRecordPlaybackClient();
        } catch (ConnectorException ce) {
            status = PROBLEM;
            errorMessage = "[Failed to connect to the server]";
            ce.printStackTrace();
            return;
        }
        // getFileName returns the fileName set a few lines above from the first page.
        rpc.exportRecordedEvents(getFileName());
        count = rpc.getNumberofRecordedEvents();
        status = FOUND;
    }
    
    public String getFileName()
    {
        return fileName;
    }
    /**
     * Connects using the server's host, SOAP port, credentials and profile directory.
     */
    private RecordPlaybackClient createRecordPlaybackClient() throws ConnectorException {
        // Falls back to 8880 when the server's SOAP port string is not a number.
        int port = 8880;
        try{port = Integer.parseInt(serverInfo.getSOAPPort());}catch ( NumberFormatException nfexc){}
        RecordPlaybackClient rpc = RecordPlaybackClientFactory.createRecordPlaybackClient(
                serverInfo.getHostName(),port,serverInfo.getWasUser(),
                serverInfo.getWasPass(), serverInfo.getProfileDir());
        return rpc;
    }
}
