/*
 * Prints a one-line listing of each entry in a parsed ElreNo document without moving any files.
 * printElreNo checks that the root element is ElreNo and passes its children to printEntries,
 * which skips non-element nodes and gives each element's attributes to printEntry. Each line shows
 * a rule letter, a path built by Util.buildFname and the InstallOS value. The action given at
 * construction decides whether source or destination paths are shown. Reader builds this class
 * when the PRINT property is set.
 */
package ElreNo;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* PrintTree simply prints a ElreNo document.
*/
public class PrintTree {

    private Document orig_doc=null;
    private String srcdir=null;
    private String destdir=null;
    private String print_opt=null;
    private String action_val=null;

    /**
     * Element and attribute names are matched with equals, so they must match the document's case
     * exactly.
     */
    public static final String ELRENO = "ElreNo";
    public static final String FILENAME      = "Name";
    public static final String DE_PATH   = "DE_Path";
    public static final String INSTALL_OS    = "InstallOS";
    public static final String INSTALL_NAME  = "InstallName";
    public static final String INSTALL_PATH  = "InstallPath";

    public static final String INSTALL_RULE  = "InstallRule";
    /**
     * Rule values are compared ignoring case, so "Always" and "ALWAYS" both count as always.
     */
    public static final String ALWAYS        = "always";
    public static final String NEVER         = "never";
    public static final String MERGE         = "merge";


    /**
     * A null document is reported on standard error but is still stored.
     */
    public PrintTree(Document doc, String src, String dest,
                     String opt, String action) {


        if (doc == null) {
            System.err.println("Document cannot be null");
        }        
        orig_doc = doc;

        srcdir = src;
        destdir = dest;
        print_opt = opt;
        action_val = action;
    }


    /**
     * Collects six known attributes by exact name and ignores all others. Any attribute the
     * element lacks stays null.
     */
    public void printEntry(NamedNodeMap attrList) {
        String fname=null;
        String fpath=null;
        String ipath=null;
        String os=null;
        String iname=null;
        String rule=null;

        if(attrList==null || attrList.getLength()==0) {
            System.out.println("Element has No Attributes");
            return;
        }
        
        // Get the required attributes
        for(int i=0; i < attrList.getLength(); ++i) {
            Node attr = attrList.item(i);

            if(attr.getNodeName().equals(FILENAME)) {
                fname=attr.getNodeValue();
            }
            if(attr.getNodeName().equals(DE_PATH)) {
                fpath=attr.getNodeValue();
            }
            if(attr.getNodeName().equals(INSTALL_NAME)) {
                iname=attr.getNodeValue();
            }
            if(attr.getNodeName().equals(INSTALL_OS)) {
                os=attr.getNodeValue();
            }
            if(attr.getNodeName().equals(INSTALL_PATH)) {
                ipath=attr.getNodeValue();
            }
            if(attr.getNodeName().equals(INSTALL_RULE)) {
                rule=attr.getNodeValue();
            }
        }

        // Print the file name and OS
        if(rule.equalsIgnoreCase(ALWAYS)) {
            System.out.print("A ");
        } else if(rule.equalsIgnoreCase(NEVER)) {
            System.out.print("N ");
        } else {
            System.out.print("M ");
        }

        // Any action other than build takes the install branch. That branch uses destdir and
        // InstallPath, with InstallName if present and otherwise Name. For example, install with
        // InstallPath "etc" and Name "a.conf" prints Util.buildFname(destdir, "etc", "a.conf").
        if(action_val.equalsIgnoreCase(ProcessElreNo.BUILD)) {
          System.out.print(Util.buildFname(srcdir, fpath, fname));
        } else {
            if(iname == null) {
                System.out.print(Util.buildFname(destdir, ipath, fname));
            } else {
                System.out.print(Util.buildFname(destdir, ipath, iname));
            }
        }

        // A missing InstallOS prints as "OS(null)".
        System.out.println("\t\tOS("+os+")");
    }



    /**
     * Text, comment and other non-element children are skipped, and an empty list prints nothing.
     */
    public void printEntries(NodeList nodelist) {
        if(nodelist==null) {
            System.out.println("nodelist is null");
            return;
        }

        int i=0;
        int len=nodelist.getLength();
        Node node=null;

        while(i<len) {
            node = nodelist.item(i);

            // Check for elements only
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                NamedNodeMap map = node.getAttributes();

                printEntry(map);

            }
            i++;
        }
    }


    /**
     * Prints the DTD system id first, then one line per entry element under the root.
     */
    public void printElreNo() {
        DocumentType doctype = orig_doc.getDoctype();
        System.out.println("document DTD: "+doctype.getSystemId());
        NodeList nodes;

        // Get all elements.
        Element element = orig_doc.getDocumentElement();

        // Any other root tag prints an error line and lists no entries.
        if(!element.getTagName().equals(ELRENO)) {
            System.out.println("Error: "+
                               "improperly formed document.");
            return;
        }

        nodes = element.getChildNodes();

        printEntries(nodes);
    }


}
