/*
 * Formats SAX parse problems as a one-line message giving file, line, column and text, and prints
 * it to standard error under one of three severity tags. Reader installs it on its validating
 * DocumentBuilder, so DTD violations in the input file are reported here.
 */
package ElreNo;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
* Reports parser warnings and errors to standard error.
*/
public class ParserErrorHandler implements ErrorHandler {

    public ParserErrorHandler() {
    }


    public void warning(SAXParseException e) {

        System.err.println("[Warning] "+getExceptionInfo(e));
    }


    public void error(SAXParseException e) {

        System.err.println("[Error] "+ getExceptionInfo(e));
    }


    /**
     * Prints the message and returns without rethrowing e.
     */
    public void fatalError(SAXParseException e) throws SAXException {

        System.err.println("[Fatal Error] "+getExceptionInfo(e));
    }


    /**
     * Builds text such as "File(fp.xml) line(12) column(5) - message". A system id of
     * file:/tmp/fp.xml is cut after its last slash to fp.xml, an id with no slash is used whole,
     * and a null id leaves "File()" empty.
     */
    public String getExceptionInfo(SAXParseException e) {

        StringBuffer msg = new StringBuffer();

        // Extract file name from system id
        msg.append("File(");

        String file = e.getSystemId();
        if (file != null) {
            int lastsep = file.lastIndexOf('/');
            if (lastsep != -1) {
                file = file.substring(lastsep+1);
            }
            msg.append(file);
        }

        msg.append(") line(");
        msg.append(e.getLineNumber());

        msg.append(") column(");
        msg.append(e.getColumnNumber());

        msg.append(") - ");
        msg.append(e.getMessage());

        return msg.toString();
    }


}
