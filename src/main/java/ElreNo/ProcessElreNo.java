/*
 * Walks the entries of a parsed ElreNo document and copies each file through Util according to the
 * action passed to copy. copy records the action, checks that the root is ElreNo, and passes its
 * children to copyEntries, which gives each element's attributes to copyEntry. The copy_status
 * flag is shared across these calls. It starts true, an element with no attributes or a wrong root
 * sets it false, and copy returns its final value. Build copies from DE_Path into InstallPath.
 * Install copies only when Util.matchOSList accepts the entry's InstallOS.
 */
package ElreNo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcessElreNo {

    private Document orig_doc=null;
    private String srcdir = null;
    private String destdir = null;

    /**
     * Nothing ever sets this back to true, so once it turns false, later copy calls on the same
     * instance also report failure.
     */
    private boolean copy_status=true;
    /**
     * copy sets this before any entry is processed, and copyEntry reads it for each entry.
     */
    private String current_action=BUILD;    // default to BUILD

    public static final String INSTALL = "install";
    public static final String BUILD = "build";

    public static final String ELRENO = "ElreNo";
    public static final String FILENAME      = "Name";
    public static final String DE_PATH   = "DE_Path";
    public static final String INSTALL_OS    = "InstallOS";
    public static final String INSTALL_NAME  = "InstallName";
    public static final String INSTALL_PATH  = "InstallPath";

    public static final String INSTALL_RULE  = "InstallRule";
    public static final String ALWAYS        = "always";
    public static final String NEVER         = "never";
    public static final String MERGE         = "merge";


    /**
     * A null document is only reported; it is still stored.
     */
    public ProcessElreNo(Document doc, String src, String dest) {

        if (doc == null) {
            System.err.println("ProcessElreNo constructor: Document cannot be null");
        }        
        orig_doc = doc;

        srcdir = src;
        destdir = dest;

    }


    /**
     * InstallName and InstallOS may be absent and are passed on as null.
     */
    public void copyEntry(NamedNodeMap attrList) {
        String fpath=null;
        String ipath=null;
        String os=null;
        String iname=null;
        String name=null;
        String rule=null;

        if(attrList==null || attrList.getLength()==0) {
            System.out.println("Element has No Attributes");
            copy_status = false;
            return;
        }
        
        // Get the required attributes
        for(int i=0; i < attrList.getLength(); ++i) {
            Node attr = attrList.item(i);

            if(attr.getNodeName().equals(FILENAME)) {
                name=attr.getNodeValue();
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

        // An element missing DE_Path, InstallPath, Name or InstallRule is skipped silently. It
        // does not change copy_status and prints no separator.
        if( fpath==null || ipath==null || name==null || rule==null) {
            return;
        }

        // 'build' copies from DE_Path into InstallPath under the new config tree;
        // 'install' places the file at InstallPath when the OS matches.
        if(current_action.equalsIgnoreCase(BUILD)) {
            Util.buildConfig(srcdir, destdir, fpath, ipath, name);
        }
        // Both checks ignore case. An action that matches neither still reaches the separator
        // below without copying anything.
        if(current_action.equalsIgnoreCase(INSTALL)) {
            if(Util.matchOSList(os)) {
                Util.installConfig(srcdir, destdir, ipath, name, iname, rule);
            }
        }

        // Printed for every entry that passed the required-attribute check, whether or not a copy
        // happened.
        System.out.println("-------------------------------------------");
    }



    /**
     * Returns the shared flag. One entry without attributes marks the whole run failed, but later
     * entries are still processed.
     */
    public boolean copyEntries(NodeList nodelist) {
        if(nodelist==null) {
            System.out.println("nodelist is null");
            return false;
        }

        int i=0;
        int len=nodelist.getLength();
        Node node=null;

        while(i<len) {
            node = nodelist.item(i);

            // Check for elements only
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                NamedNodeMap map = node.getAttributes();

                copyEntry(map);

            }
            i++;
        }

        return copy_status;
    }


    /**
     * The action must be stored before the walk, because copyEntry reads current_action for every
     * entry.
     */
    public boolean copy(String action) {

        NodeList nodes;

        current_action=action;

        // Get all elements.
        Element element = orig_doc.getDocumentElement();

        // A wrong root sets the flag false, so later calls on this instance also return false.
        if(!element.getTagName().equals(ELRENO)) {
            copy_status=false;
            return copy_status;
        }

        nodes = element.getChildNodes();

        copy_status = copyEntries(nodes);
        return copy_status;
    }


}
