/*
 * Serves as the single shared access point for the GEE interface. It lazily creates and caches the
 * CORBA ORB, the naming service, the root naming context, the travel-time calculator, the
 * organizer and the root data set. It also holds the merged configuration properties and the
 * network connection checkers. init assigns args and props, which initORB and
 * getFissuresNamingService read, and it builds the checkers that getNetworkStatus, add and
 * getChecker use. Activity switches go through the nested Resetter job, either on a one-thread
 * worker pool or on the caller's thread. The static cache-directory code wipes the per-user cache
 * whenever its stored version differs from the running version.
 */
package edu.sc.seis.gee;

import edu.iris.Fissures.AuditInfo;
import edu.iris.Fissures.model.AllVTFactory;
import edu.sc.seis.TauP.TauModelException;
import edu.sc.seis.fissuresUtil.bag.TauPUtil;
import edu.sc.seis.fissuresUtil.cache.AbstractJob;
import edu.sc.seis.fissuresUtil.cache.JobTracker;
import edu.sc.seis.fissuresUtil.cache.WorkerThreadPool;
import edu.sc.seis.fissuresUtil.exceptionHandler.FilterReporter;
import edu.sc.seis.fissuresUtil.exceptionHandler.GUIReporter;
import edu.sc.seis.fissuresUtil.exceptionHandler.GlobalExceptionHandler;
import edu.sc.seis.fissuresUtil.exceptionHandler.ServletReporter;
import edu.sc.seis.fissuresUtil.namingService.FissuresNamingService;
import edu.sc.seis.fissuresUtil.netConnChecker.Checker;
import edu.sc.seis.fissuresUtil.netConnChecker.ConnChecker;
import edu.sc.seis.fissuresUtil.netConnChecker.ConnStatus;
import edu.sc.seis.fissuresUtil.netConnChecker.HTTPChecker;
import edu.sc.seis.fissuresUtil.netConnChecker.RootCorbaChecker;
import edu.sc.seis.fissuresUtil.xml.DataSet;
import edu.sc.seis.fissuresUtil.xml.MemoryDataSet;
import edu.sc.seis.gee.configurator.ConfigurationException;
import edu.sc.seis.gee.configurator.Configure;
import edu.sc.seis.gee.organizer.DataSetEventOrganizer;
import edu.sc.seis.gee.organizer.Organizer;
import edu.sc.seis.gee.task.AllTasks;
import edu.sc.seis.gee.task.StatusIndicator;
import edu.sc.seis.gee.task.Task;
import edu.sc.seis.gee.task.TaskAction;
import edu.sc.seis.gee.task.VersionTask;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * CommonAccess model access object for gui of the GEE. It provides access to
 * instances of the Organizer and DataSet. It also provides access to Tasks
 * which are used to handle GUI requests from the user.
 * 
 */
public class CommonAccess {

    /**
     * Returns the one instance built when the class loads; the constructor is private, so no other
     * instance can be made.
     */
    public static CommonAccess getCommonAccess() {
        return singleton;
    }

    public void resetActivity(String activityTag) throws ConfigurationException {
        resetActivity(activityTag, true);
    }
    
    /**
     * The tag is set in the configuration first, so the reset that follows reads its initial and
     * inactive task lists after the change.
     */
    public void resetActivity(String activityTag, boolean switchInNewThread) throws ConfigurationException  {
        getConfigure().setActivity(activityTag);
        resetActivity(switchInNewThread);
    }
    
    public void resetActivity() throws ConfigurationException {
        resetActivity(true);
    }
    
    /**
     * Adds the shared resetter to the global job tracker on every call. It then either queues it
     * on the reset pool and returns at once, or runs it on the caller's thread. Only the direct
     * path lets a ConfigurationException from reset reach the caller; on the pool, runJob hands it
     * to the global handler.
     */
    public void resetActivity(boolean switchInNewThread) throws ConfigurationException  {
        JobTracker.getTracker().add(resetter);
        if (switchInNewThread) {
            resetPool.invokeLater(resetter);
        } else {
            resetter.reset();
        }
    }
    
    
    public JFrame getMainFrame() {
        return FrameManager.getManager().getCurrentMainFrame();
    }
    
    /**
     * Creates a DataSetEventOrganizer on the first call and returns that same object afterwards.
     */
    public Organizer getOrganizer() {
        if(organizer == null){
            organizer = new DataSetEventOrganizer();
        }
        return organizer;
    }

    public void setDataSetRoot(DataSet newDS) {
        rootDataSet = newDS;
    }

    /**
     * When no root exists, for example after Resetter.reset set it to null, a new in-memory data
     * set is built with one audit entry naming the current system user. Callers therefore always
     * get a data set back here.
     */
    public DataSet getDataSetRoot() {
        if(rootDataSet == null) {
            AuditInfo[] audit_info = new AuditInfo[1];
            audit_info[0] = new AuditInfo(System.getProperty("user.name"), "created in memory.");
            setDataSetRoot(new MemoryDataSet("no id", "My Data", "nobody", audit_info));
        }
        return (rootDataSet);
    }

    /**
     * @return an Any for this applications ORB
     */
    public org.omg.CORBA.Any create_any() {
        org.omg.CORBA.Any result = null;
        try {
            // If getting the application ORB throws, for example a ConfigurationException from
            // initORB, a default ORB from ORB.init() supplies the Any instead.
            result = getORB().create_any();
        } catch(Exception e) {
            result = org.omg.CORBA.ORB.init().create_any();
        }
        return result;
    }

    /**
     * helper method to access the org.omg.CORBA_2_3.ORB orb. If ORB is null, it
     * is initialized first, by initORB(), using the application's arguments
     * and properties.
     * 
     * @see #initORB()
     */
    public org.omg.CORBA_2_3.ORB getORB() throws ConfigurationException {
        if(orb == null) {
            initORB();
        }
        return orb;
    }

    public TauPUtil getTravelTimeCalc() throws ConfigurationException {
        try {
            // The calculator is built once with the iasp91 model name and cached. A
            // TauModelException is logged and rethrown as ConfigurationException, and taup stays
            // null, so the next call tries again.
            if(taup == null) {
                taup = new TauPUtil("iasp91");
            }
        } catch(TauModelException e) {
            logger.error("Can't create TauP_Time", e);
            throw new ConfigurationException("TauP problem A.", e);
        }
        return taup;
    }

    /**
     * NameService helper method. The naming service is created on first use
     * from the ORB, with the corbaloc from the properties if one is set.
     */
    public FissuresNamingService getFissuresNamingService() throws ConfigurationException {
        if(fisName == null) {
            fisName = new FissuresNamingService(getORB());
            // The corbaloc value is cast to String, so it must be stored as a String.
            if(props.containsKey(NAME_SERVICE_PROP)) {
                fisName.setNameServiceCorbaLoc((String)props.get(NAME_SERVICE_PROP));
            }
        }
        return fisName;
    }

    /**
     * get the TaskActiona for this taskName
     * 
     * @see Task
     * @see TaskAction
     */
    public TaskAction getTaskAction(String taskName) {
        return AllTasks.getTaskAction(taskName);
    }

    /**
     * get the TaskAction for this Task.
     * 
     * @see Task
     * @see TaskAction
     */
    public TaskAction getTaskAction(Task t) {
        return AllTasks.getTaskAction(t);
    }

    /**
     * @return the panel that can be used to display stuff.
     */
    public JPanel getDisplayArea() {
        return FrameManager.getManager().getCurrentPanel();
    }

    public Configure getConfigure() {
        return configure;
    }

    /**
     * Gets the top (root) context for the name service.
     * 
     * @return the root NamingContext of the name service
     */
    public NamingContext getRootNamingContext() throws ConfigurationException {
        // Resolves the initial NameService reference once and caches the narrowed context. A null
        // reference or InvalidName becomes a ConfigurationException and leaves the cache empty, so
        // a later call retries.
        if(rootNameContext == null) {
            try {
                org.omg.CORBA.Object rootObj = getORB().resolve_initial_references("NameService");
                if(rootObj == null) {
                    logger.error("Name service object is null!");
                    throw new ConfigurationException("Name service object is null!");
                }
                rootNameContext = NamingContextHelper.narrow(rootObj);
            } catch(InvalidName e) {
                logger.error("Naming problem.", e);
                throw new ConfigurationException("Naming problem A." + e);
            }
        }
        return rootNameContext;
    }

    protected void init(String[] args) throws ConfigurationException {
        this.args = args;
        // set up filtering exception reporters, mainly to get rid of
        // noNetworkExceptions
        List ignoreList = new ArrayList();
        ignoreList.add(NoNetworkException.class);
        GlobalExceptionHandler.add(new FilterReporter(new GUIReporter(), ignoreList));
        if(System.getProperty("errorHandlerServlet") != null) {
            GlobalExceptionHandler.add(new ServletReporter());
        }
        
        // load up the props
        props = System.getProperties();
        Properties defaultProps = new Properties();
        String prop = "gee.prop";
        String defaults = "edu/sc/seis/gee/data/conf/" + prop;
        
        String config = "edu/sc/seis/gee/data/conf/DefaultConfig.xml";
        
        // getClassLoader returns null for classes loaded by the bootstrap loader, and in that case
        // the class-path defaults are skipped.
        if(CommonAccess.class.getClassLoader() != null) {
            try(InputStream in = CommonAccess.class.getClassLoader().getResourceAsStream(defaults)) {
                defaultProps.load(in);
            } catch(IOException e) {
                GlobalExceptionHandler.handle("Could not load defaults. ", e);
            }
            Enumeration enumeration = defaultProps.propertyNames();
            while(enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                if (!props.containsKey(key)) {
                    props.put(key, defaultProps.get(key));
                }
            }
        }
        
        // The loop stops one short of the end because each flag reads its value from args[i+1], so
        // a trailing -props or -config with no value is ignored. For example, {"-config","my.xml"}
        // sets config to my.xml. Two -props flags load both files in order, and the later file's
        // keys win.
        for(int i = 0; i < args.length - 1; i++) {
            if(args[i].equals("-props")) {
                prop = args[i + 1];
                try {
                    FileInputStream in = new FileInputStream(prop);
                    props.load(in);
                    in.close();
                } catch(FileNotFoundException f) {
                    System.err.println(" file missing " + f + " using defaults");
                } catch(IOException f) {
                    System.err.println(f.toString() + " using defaults");
                }
            } else if(args[i].equals("-config")) {
                config = args[i+1];
            }
        }
        // The chosen configuration path is stored as a property alongside the other settings.
        props.put("edu.sc.seis.gee.configuration", config);
        
        // With no log4j root category configured, logging is switched off by setting the threshold
        // to OFF.
        if(props.get("log4j.rootCategory") == null){
            props.put("log4j.threshold", "OFF");
        }
        
        // if we don't have an appender, put one in
        if(props.get("log4j.appender.R.File") == null){
            // With no file appender path configured, the log goes to GEE.log in the cache
            // directory. getCacheDirectory may wipe the cache on a version change before the log
            // directory is created.
            props.put("log4j.appender.R.File", getCacheDirectory() + "/GEE.log");
            // create log directory if does not exist
            File logFile = new File((String)props.get("log4j.appender.R.File"));
            logFile.getParentFile().mkdirs();
        }
        GlobalExceptionHandler.add("Logger Output", new File((String)props.get("log4j.appender.R.File")));
        
        // configure the log4j
        PropertyConfigurator.configure(props);
        
        // Installs a process-wide default handler for network authentication requests.
        Authenticator.setDefault(new SimpleAuthenticator());

        // This must come after props is filled, since the CORBA checker builds the naming service,
        // which reads NAME_SERVICE_PROP from props and creates the ORB from args and props.
        initializeConnChecker();
    }

    /**
     * Replaces the checker set with a new one holding two HTTP checks and one CORBA naming-service
     * check. Calling this forces ORB creation through getFissuresNamingService.
     */
    private void initializeConnChecker() throws ConfigurationException {
        connCheckers = new Checker();
        connCheckers.add(new HTTPChecker("Connection to public web site",
                                         "http://www.yahoo.com"));
        connCheckers.add(new HTTPChecker("Connection to IRIS web site",
                                         "http://www.iris.edu"));
        connCheckers.add(new RootCorbaChecker(getFissuresNamingService(),
                                              "CORBA connection to SCEPP"));
    }

    private CommonAccess() {}

    public static String getCacheDirectory() {
        if(cacheDirectory == null) {
            initCacheDirectory();
        }
        return cacheDirectory;
    }
    
    /**
     * Ties the per-user cache under java.io.tmpdir to the running version. The first line of
     * GEE_version is compared with VersionTask.getVersion, and a missing file, an empty file or a
     * different version triggers cleanCache. IO failures are only logged, and cacheDirectory is
     * set to the path either way.
     */
    protected static synchronized void initCacheDirectory() {
        try {
            File cacheDir = new File(cacheDirectoryString);
            cacheDir.mkdirs();
            File versionFile = new File(cacheDir, "GEE_version");
            if (versionFile.exists()) {
                BufferedReader in = new BufferedReader(new FileReader(versionFile));
                String fileVersion = in.readLine();
                in.close();
                if (fileVersion == null || !fileVersion.equals(VersionTask.getVersion())) {
                    cleanCache();
                }
            } else {
                cleanCache();
            }
        } catch(IOException e) {
            logger.error("unable to clean/create chache directory "+cacheDirectoryString, e);
        }
        cacheDirectory = cacheDirectoryString;
    }
    
    /**
     * Deletes the whole cache tree, recreates the empty directory and writes the current version
     * into GEE_version, so the next version check matches.
     */
    protected static void cleanCache() throws IOException {
        File cacheDir = new File(cacheDirectoryString);
        deleteDirectory(cacheDir);
        cacheDir.mkdirs();
        File versionFile = new File(cacheDirectoryString, "GEE_version");
        BufferedWriter versionOut = new BufferedWriter(new FileWriter(versionFile));
        versionOut.write(VersionTask.getVersion());
        versionOut.close();
    }

    /**
     * Works depth first: each subdirectory is emptied by recursion before delete is called on it,
     * since File.delete removes a directory only when it is empty. Delete results are not checked.
     */
    protected static void deleteDirectory(File dir) {
        File[] cacheFiles = dir.listFiles();
        for(int i = 0; i < cacheFiles.length; i++) {
            if (cacheFiles[i].isDirectory()) {
                deleteDirectory(cacheFiles[i]);
            }
            cacheFiles[i].delete();
        }
        dir.delete();
    }
    
    /**
     * Creates the ORB from the command-line args and merged props and registers the value type
     * factories on it. A second call throws instead of replacing the ORB, so getORB's null check
     * is the normal way in.
     */
    protected void initORB() throws ConfigurationException {
        if(orb != null) {
            throw new ConfigurationException("CommonAccess already configured");
        }
        // The cast requires the configured ORB implementation to be a CORBA 2.3 ORB.
        orb = (org.omg.CORBA_2_3.ORB)org.omg.CORBA.ORB.init(args, props);
        new AllVTFactory().register(orb);
        logger.info("initialize " + orb.getClass().toString() + " orb");
    }

    public ConnStatus getNetworkStatus() {
        return connCheckers.getStatus();
    }
    
    public void add(ConnChecker checker){
        connCheckers.add(checker);
    }
    
    public Checker getChecker() {
        return connCheckers;
    }
    
    /**
     * Terminates all Fissures ORB and terminates the java VM via System.exit(0).
     * @see System#exit(int)
     */
    public void appQuit() {
        // Passing false means shutdown does not wait for requests in progress to complete before
        // the VM exits.
        orb.shutdown(false);
        System.exit(0);
    }

    /**
     * Built during class loading, before init runs, so the instance fields below, including the
     * Resetter and its JWindow, are created as soon as the class first loads.
     */
    private static CommonAccess singleton  = new CommonAccess();

    /**
     * One job object is reused by every resetActivity call.
     */
    private Resetter resetter = new Resetter(this);

    /**
     * A pool with one worker, used for background activity switches.
     */
    private WorkerThreadPool resetPool = new WorkerThreadPool("Reset Pool", 1);

    private TauPUtil taup = null;

    private DataSet rootDataSet = null;

    private Configure configure = new Configure();

    protected static String cacheDirectory = null;

    /**
     * Gives each user a separate cache path: characters outside letters, digits and underscore
     * become underscores. For example, user a.b-c gives GEE_cache_a_b_c in the temp directory.
     */
    protected static String cacheDirectoryString = System.getProperty("java.io.tmpdir") + File.separatorChar + "GEE_cache_"
                       + System.getProperty("user.name").replaceAll("\\W", "_");

    Organizer organizer;

    static final String NAME_SERVICE_PROP = "edu.sc.seis.gee.nameServiceCorbaLoc";

    private String[] args;
    
    org.omg.CORBA_2_3.ORB orb = null;

    private Checker connCheckers;

    private Properties props;

    NamingContext rootNameContext;

    private static Logger logger = Logger.getLogger(CommonAccess.class);

    FissuresNamingService fisName;
    
    /**
     * A job that performs the activity switch while a small undecorated window with a Switching
     * activities indicator is shown.
     */
    private static class Resetter extends AbstractJob{

        public Resetter(CommonAccess commonAccess) {
            super("Activity Changer");
            this.commonAccess = commonAccess;
            window = new JWindow();
            // The job starts in the finished state; reset sets a status at its start and marks it
            // finished again at its end.
            setFinished();
            StatusIndicator indicator = new StatusIndicator("Switching activities");
            window.getContentPane().setLayout(new BorderLayout());
            indicator.setBorder(BorderFactory.createRaisedBevelBorder());
            window.getContentPane().add(indicator, BorderLayout.CENTER);
            window.pack();
            // The window is centred using its packed size, which is why pack comes before getLoc.
            window.setLocation(FrameManager.getLoc("center", window.getSize()));
            window.pack();
        }
        
        /**
         * Entry point when the job runs on the reset pool; ConfigurationException goes to the
         * global handler because no caller is waiting.
         */
        public void runJob(){
            try {
                reset();
            } catch(ConfigurationException e) {
                GlobalExceptionHandler.handle(e);
            }
        }

        /**
         * Runs in a fixed order. It clears finished jobs, resets the frame manager to get a fresh
         * frame, shows the window and drops the root data set so getDataSetRoot builds a new one.
         * It then resets all tasks, fires each initial task with a setSize action whose event id
         * is its index, and disables each inactive task. Finally it hides the window and shows the
         * frame. Task names with no TaskAction are skipped.
         */
        public void reset() throws ConfigurationException {
            setStatus("Changing activity");
            JobTracker.getTracker().clearFinished();
            JFrame frame = FrameManager.getManager().reset();
            window.show();
            commonAccess.setDataSetRoot(null);
            AllTasks.resetAll();
            Configure config = commonAccess.getConfigure();
            String[] initialTasks = config.getInitialTasks();
            for(int i = 0; i < initialTasks.length; i++) {
                logger.debug("Initial task: " + initialTasks[i]);
                TaskAction task = commonAccess.getTaskAction(initialTasks[i]);
                if(task != null) {
                    task.actionPerformed(new ActionEvent(this, i,
                                                         "setSize"));
                }
            }
            String[] inactiveTasks = config.getInactiveTasks();
            for(int i = 0; i < inactiveTasks.length; i++) {
                logger.debug("Inactive task: " + inactiveTasks[i]);
                TaskAction task = commonAccess.getTaskAction(inactiveTasks[i]);
                if(task != null) {
                    task.setEnabled(false);
                }
            }
            window.hide();
            frame.setVisible(true);
            setFinished();
        }
        
        private JWindow window;
        private final CommonAccess commonAccess;

    }
}
