/*
 * Command-line entry point that checks its settings, parses an ElreNo XML file against its DTD,
 * and then either copies files or only lists them. main takes the single file argument and reads
 * SRC_DIR, DEST_DIR, ACTION and PRINT from system properties. The constructor checks each setting
 * and clears reader_ready on any problem. When ready, main sends the parsed document to
 * ProcessElreNo through process_doc, or to PrintTree through print_doc if PRINT is set to any
 * value. Both paths build the same validating parser with ParserErrorHandler and turn any
 * exception into one printed line instead of letting it escape.
 */
package ElreNo;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/***
 * The XML Parser will parse the ElreNo DTD
 * and validate the input File Placement document.
 ***/
public class Reader extends Applet {

	// names of commandline variables
    public static final String SRC_DIR = "SRC_DIR";
    /**
     * These names are read with System.getProperty, so they are given as -D options rather than
     * program arguments.
     */
    public static final String DEST_DIR = "DEST_DIR";
    public static final String ACTION = "ACTION";
    public static final String PRINT = "PRINT";

    /**
     * Starts true. The constructor clears it on each failed check, and main does work only if it
     * is still true.
     */
    public boolean reader_ready=true;

    String srcdir_val=null;
    String destdir_val=null;
    String action_val=null;
    File de_dir = null;
    File sh_dir = null;

    /**
     * Exits the JVM with status 1 after printing, so main never reaches the constructor without a
     * file name.
     */
    public static void UsageMsg() {
        System.out.println("Usage:\n\njava -DSRC_DIR='<directory>'");
        System.out.println("     -DDEST_DIR='<directory>'");
        System.out.println("     [-DPRINT='all']");
        System.out.println("     -DACTION='[install|build]' <fp_file.xml>\n");
        System.out.println("    SRC_DIR - when ACTION='build' SRC_DIR should be set to a view's");
        System.out.println("              DE directory (/view/HAITI/DE)");
        System.out.println("            - when ACTION='install' SRC_DIR should be set to a");
        System.out.println("              newconfig directory (/tmp/newconfig)");
        System.out.println("    DEST_DIR - when ACTION='build' DEST_DIR should be set to a directory");
        System.out.println("               for temporary file placement. (/tmp/newconfig)");
        System.out.println("             - when ACTION='install' DEST_DIR should be set to the installation");
        System.out.println("               directory for SIP. (/opt/OV/SIP)");
        System.out.println("    PRINT - disables the actual movement of files.");
        System.out.println("          - when ACTION='build' DE_Path is used to generate the filepath.");
        System.out.println("          - when ACTION='install' InstallPath is used to generate the filepath.");
        System.out.println("\nNote: You will need 'xerces.jar' in your classpath\n");

        System.exit(1);    
    }


    // --------------------------------------------
    //        Applet METHODS
    // --------------------------------------------
    public void init() {
    }

    /**
     * This method is run when the applet is started
     */
    public void start() {
    }

    /**
     * This method is run when the applet terminates
     */
    public void stop() {
    }

    /**
     * This method is run when the applet is 'destroyed'
     */
    public void destroy() {
    }

    // --------------------------------------------
    //        MAIN METHODS
    // --------------------------------------------
    /** Main program
        @param argv the ElreNo XML file name.
    */
    public static void main(String argv[]) {

        String os = System.getProperty("os.name");
        System.out.println("Current OS: "+os);

        String thisFile=null;
        // Exactly one argument is accepted; none or several print usage and exit.
        if(argv.length == 1) {
            thisFile = argv[0];
        } else {
            UsageMsg();
        }

        Reader reader = new Reader(thisFile, 
                                   System.getProperty(SRC_DIR), 
                                   System.getProperty(DEST_DIR),
                                   System.getProperty(ACTION));

        if( reader.reader_ready ) {
            // Any value of PRINT, not only "all", selects listing mode, and the value is passed on
            // to PrintTree.
            String print_opt = System.getProperty(PRINT);

            if(print_opt==null) {
                // process all entries
                reader.process_doc(thisFile);
            } else {
                // else just print entries
                reader.print_doc(thisFile, print_opt);
            }
        } else {
            // The specific problems were already printed by the constructor.
            System.out.println("Error: Cannot continue until previous errors are resolved.\n");
        }

    }


    // --------------------------------------------
    //        Reader METHODS
    // --------------------------------------------
    public Reader(String xml_file, String src, String dest, String action) {

	// Every check below runs even after an earlier one fails, so all problems are reported in one
	// pass.
	File thisFile=null;

        srcdir_val=src;
        destdir_val=dest;
        action_val=action;

        // Check xml file name
	thisFile = new File(xml_file);
        // isFile is false both for a missing path and for a directory, so either case is rejected.
        if(!thisFile.isFile()) {
            System.out.println("Error: ElreNo file:'"+
                               xml_file+"' does not exist.");
            reader_ready=false;
        }


        // Check the de_dir, should be a view of DE
        de_dir = new File(srcdir_val);
        if(!de_dir.isDirectory()) {
            System.out.println("Error: SRC_DIR:'"+
                               srcdir_val+"' must be a valid directory.");
            reader_ready=false;
        }

        // Check the sh_dir, should be a /tmp/newconfig where file are placed
        // or the InstallPath.
        sh_dir = new File(destdir_val);
        if(!sh_dir.isDirectory()) {
            System.out.println("Error: DEST_DIR:'"+
                               destdir_val+"' must be a valid directory.");
            reader_ready=false;
        }


        // Check action
        if(!action_val.equalsIgnoreCase(ProcessElreNo.INSTALL) && 
           !action_val.equalsIgnoreCase(ProcessElreNo.BUILD) ) {
            System.out.println("Error: Invalid ACTION:'"+
                               action_val+"'.");
            reader_ready=false;
        }
        
    }


    /**
     * Lists the entries without copying. Parse problems go to ParserErrorHandler, and any thrown
     * exception is printed by the catch blocks below.
     */
    public void print_doc(String doc_file, String print_opt) {
	DocumentBuilderFactory factory=null;
	DocumentBuilder builder=null;
	ParserErrorHandler handler=null;
	Document doc=null;
        PrintTree pp=null;

	try {
	    // Set up the validating parser
	    factory = DocumentBuilderFactory.newInstance();
	    // With validation on, the parser checks the document against the DTD its DOCTYPE names and
	    // reports violations to the handler.
	    factory.setValidating(true);
	    handler = new ParserErrorHandler();
	    builder = factory.newDocumentBuilder();
	    builder.setErrorHandler(handler);

	    // Read the input file
	    doc = builder.parse(doc_file);
	    
	    //    Print out the entries
	    pp = new PrintTree(doc, srcdir_val, destdir_val, 
			       print_opt, action_val);

	    pp.printElreNo();


	} catch(NullPointerException e) {
	    System.out.println("exception in reader: "+e);
	} catch(FactoryConfigurationError e) {
	    System.out.println("factory config error in reader: "+e);
	} catch(ParserConfigurationException e) {
	    System.out.println("parser config exception in reader: "+e);
	} catch(IllegalArgumentException e) {
	    System.out.println("Illegal argument: "+e);
	} catch(SAXException e) {
	    System.out.println("sax exception reader: "+e);
	} catch(IOException e) {
	    System.out.println("IO exception reader: "+e);
	} catch(Exception e) {
	    System.out.println("exception reader: "+e);
	}
    }


    /**
     * Parses and validates the file the same way as print_doc, then copies files and prints
     * whether the run succeeded.
     */
    public void process_doc(String doc_file) {
        DocumentBuilderFactory factory=null;
	DocumentBuilder builder=null;
	ParserErrorHandler handler=null;
	Document doc=null;
        ProcessElreNo fcp=null;

	try {
	    // Set up the validating parser
	    factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(true);
	    handler = new ParserErrorHandler();
	    builder = factory.newDocumentBuilder();
	    builder.setErrorHandler(handler);
	
	    // Read the input file
	    doc = builder.parse(doc_file);

	    // Copy the files
	    fcp = new ProcessElreNo(doc, srcdir_val, destdir_val);

            // The constructor accepted only build or install, so reaching the else branch means
            // install.
            if( action_val.equalsIgnoreCase(ProcessElreNo.BUILD) ) {
                System.out.println("** Starting BUILD of newconfig");
                System.out.println("* Copying from: "+srcdir_val+" to: "+destdir_val);
                // copy returns ProcessElreNo's shared status flag, which is false after a wrong
                // root or any entry without attributes.
                if( fcp.copy(action_val) ) {
                    System.out.println("Copy was successful.");
                } else {
                    System.out.println("Copy failed.");
                }

	    } else {
                System.out.println("** Starting INSTALL from newconfig");
                System.out.println("* Copying from: "+srcdir_val+" to: "+destdir_val);
                if( fcp.copy(action_val) ) {
                    System.out.println("Install was successful.");
                } else {
                    System.out.println("Install failed.");
                }
	    }

	} catch(NullPointerException e) {
	    System.out.println("exception in reader: "+e);
	} catch(FactoryConfigurationError e) {
	    System.out.println("factory config error in reader: "+e);
	} catch(ParserConfigurationException e) {
	    System.out.println("parser config exception in reader: "+e);
	} catch(IllegalArgumentException e) {
	    System.out.println("Illegal argument: "+e);
	} catch(SAXException e) {
	    System.out.println("sax exception reader: "+e);
	} catch(IOException e) {
	    System.out.println("IO exception reader: "+e);
	} catch(Exception e) {
	    System.out.println("exception reader: "+e);
	}


    }


}
