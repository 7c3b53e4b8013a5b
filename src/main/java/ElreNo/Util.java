package ElreNo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

//***********************************************************************
// Class: Util
//
// Purpose: Provides utility methods which are able to copy or build
//          a new file from a source file to a destination file
//***********************************************************************
public class Util 
{
    // End of stream marker
    public static final int EOF = -1;
    
    // Size of the shared copy buffer
    static final int BUFFER_SIZE = 65536; /* 64k */
    
    // Shared buffer used when copying files
    static byte [] buffer = new byte[BUFFER_SIZE];
    
    // Suffix used when building a unique filename
    public static String NEW_EXTENSION = "_new.";

    private static boolean _initialized = false;
    private static long _logFileSize = 0;
    private static FileOutputStream fos = null;
    private static OutputStreamWriter osw = null;
    private static PrintWriter _logWriter;
    private static int call_count = 0;
    private static String fname = null;

    private static char FSC_UNIX = '/';
    private static char FSC_NT   = '\\';

    public static final String OS_WINDOWS = "Windows";
    public static final String OS_HPUX    = "HPUX";
    public static final String OS_LINUX   = "Linux";
    public static final String OS_SOLARIS = "Solaris";

    public static final String OS_ALL     = "all";

    //***********************************************************************
    // Method: matchOS()
    //
    // Purpose: Static method for getting and checking if the Operating System
    //          matches through the use of the string parameter passed in.
    //
    // Throws: None
    //***********************************************************************
    public static boolean matchOS(String osName)
    {
        // The property is lowercased, but osName must equal one of the OS_ constants exactly; any
        // other value returns false.
        String actualOS = System.getProperty("os.name").toLowerCase();
        
        if (osName.equals(OS_WINDOWS) && (actualOS.indexOf("win") > -1))
        {
            return true;
        } // if 
        else if (osName.equals(OS_HPUX) && (actualOS.indexOf("hp") > -1))
        {
            return true;
        } // else if
        else if (osName.equals(OS_LINUX) && (actualOS.indexOf("linux") > -1))
        {
            return true;
        } // else if
        else if (osName.equals(OS_SOLARIS) && (actualOS.indexOf("sun") > -1))
        {
            return true;
        } // else if
        else
        {
            return false;
        } // else
    } // matchOS()
    
    //***********************************************************************
    // Method: matchOSList()
    //
    // Purpose: Static method for checking if the Operating System matches
    //          the osList parameter passed in. A comma separated list is
    //          split with a tokenizer and each entry is checked until
    //          one matches.
    //
    // Throws: None
    //***********************************************************************
    public static boolean matchOSList(String osList)
    {
        boolean ret_val = false;
        
        // Only "all" is compared without regard to case.
        if (osList.equalsIgnoreCase(OS_ALL))
        {
            ret_val = true;
        } // if
        else
        {
            if (osList.indexOf(',') == -1)
            {
                ret_val = matchOS(osList);
            } // if
            else
            {
                StringTokenizer tokenizer = null;
                String os = null;
                boolean done = false;

                // Entries are not trimmed, so "Linux, Windows" compares " Windows" and that entry
                // cannot match.
                tokenizer = new StringTokenizer(osList, ",");

                // Stops at the first entry that matches the current OS.
                while (tokenizer.hasMoreTokens() && !done)
                {
                    os = tokenizer.nextToken();
                    done = Util.matchOS(os);
                } //while
                ret_val = done;
            } // else
        } // else
        
        return (ret_val);
    } // matchOSList()
    
    //***********************************************************************
    // Method: buildFname()
    //
    // Purpose: Static method for getting the operating system and building
    //          a file path based upon the rootDir, subPath and fileName
    //          passed in.
    //
    // Throws: None
    //***********************************************************************
    public static String buildFname(String rootDir, String subPath, String fileName)
    {
        int isWindows = 0;
        
        // Any os.name containing "win", compared in lower case, selects the backslash separator.
        isWindows = ((System.getProperty("os.name").toLowerCase().indexOf("win") > -1) ? 1 : 0);
        char separator = FSC_UNIX;
        
        if ( isWindows != 0 )
        {
            separator = FSC_NT;
        } // if
        
        StringBuffer path = new StringBuffer( rootDir );
        
        // Trailing separators of either kind are removed so that exactly one separator joins each
        // part; rootDir "/" becomes empty, giving "/conf/x.cfg".
        for( int i = path.length()-1; i >= 0; --i )
        {
            if( path.charAt(i) == FSC_NT || path.charAt(i) == FSC_UNIX )
            {
                path.deleteCharAt(i);
            } // if
            else
            {
                break;
            } // else
        } // for (int i)
        
    
        StringBuffer subPathBuffer = new StringBuffer( subPath );
        
        for( int i = subPathBuffer.length()-1; i >= 0; --i )
        {
            if( subPathBuffer.charAt(i) == FSC_NT || subPathBuffer.charAt(i) == FSC_UNIX )
            {
                subPathBuffer.deleteCharAt(i);
            } // if
            else
            {
                break;
            } // else
        } // for (int i)
        
        // Leading separators are removed only when they match the platform separator, and this
        // runs before the slashes are converted.
        while( subPathBuffer.length() != 0 && subPathBuffer.charAt(0) == separator )
        {
            subPathBuffer.deleteCharAt(0);
        } // while
    
        if( isWindows != 0 )
        {
            for( int i = 0; i < path.length(); ++i )
            {
                if( path.charAt(i) == FSC_UNIX )
                {
                    path.setCharAt(i, FSC_NT );
                } // if
            } // for (params)
            
            for( int i = 0; i < subPathBuffer.length(); ++i )
            {
                if( subPathBuffer.charAt(i) == FSC_UNIX )
                {
                    subPathBuffer.setCharAt(i, FSC_NT );
                } // if
            } // for (params)
        } // if
        else //if isWindows is 0
        {
            for( int i = 0; i < path.length(); ++i )
            {
                if( path.charAt(i) == FSC_NT )
                {
                    path.setCharAt(i, FSC_UNIX );
                } // if
            } // for (params)
            
            for( int i = 0; i < subPathBuffer.length(); ++i )
            {
                if( subPathBuffer.charAt(i) == FSC_NT )
                {
                    subPathBuffer.setCharAt(i, FSC_UNIX );
                } // if
            } // for (params)
        } // else
        
        // With rootDir "/opt/app/", subPath "conf/" and fileName "x.cfg" on Unix this yields
        // "/opt/app/conf/x.cfg"; an empty subPath gives "/opt/app//x.cfg".
        path.append(separator);
        path.append(subPathBuffer.toString());
        path.append(separator);
        path.append(fileName);
        
        return path.toString();
    } // buildFname()
    
    //***********************************************************************
    // Method: installConfig()
    //
    // Purpose: Determines the destination file and is based upon the
    //          provided rules, to determine if the source file needs to
    //          be copied to the destination file.
    //
    // Throws: None
    //***********************************************************************
    public static void installConfig(String srcRoot,
                                     String destRoot,
                                     String subPath,
                                     String srcName,
                                     String destName,
                                     String rule)
    {
        System.out.println("Copying ->");
        System.out.println("From: " +
                           buildFname(srcRoot, subPath, srcName));
        if (destName != null)
        {
            System.out.println("  To: " +
                               buildFname(destRoot, subPath, destName));
        } // if
        else
        {
            System.out.println("  To: " +
                               buildFname(destRoot, subPath, srcName));
        } // else
        System.out.println("Rule: " + rule);
        
        File srcFile = new File(buildFname(srcRoot, subPath, srcName));
        File destFile = null;

        if (destName != null)
        {
            destFile = new File(buildFname(destRoot, subPath, destName));
        } // if
        else
        {
            destFile = new File(buildFname(destRoot, subPath, srcName));
        } //else
        
        // The empty name leaves a trailing separator, so this refers to the destination directory
        // itself.
        File destDir  = new File(buildFname(destRoot, subPath, ""));
        
        if (srcFile.exists() == false)
        {
            System.out.println("Error: srcfile(" + srcFile + ") does not exist.");
            return;
        } // if
        
        if (destFile.exists() == true)
        {
            // Only "never" blocks the copy, and only when the destination exists; every other rule
            // overwrites.
            if (rule.equals("never") == true)
            {
                System.out.println("Warning: will NOT replace (" + destFile +
                               ") based on rule NEVER.");
                return;
            } // if 
        } // if
        else
        {
            if (rule.equals("never") == true)
            {
                // With "never" and no existing destination the copy still goes ahead.
                System.out.println("Warning: (" + destFile + ") does not exist " +
                                   "creating despite rule.");                
            } // if
        } // else
        
        if (destDir.exists() == false)
        {
            System.out.println("Warning: need to create (" + destDir +")");
        } // if
        
        // mkdirs returns false when the directory already exists, so the message appears only when
        // something was created.
        if (destDir.mkdirs() == true)
        {
            System.out.println("+ mkdir " + destDir + " succeeded!");
        }// if
        
        if (copyFile(srcFile, destFile) == true)
        {
            System.out.println("\nCopy Succeeded!");
        } // if
    } // installConfig()
    
    //***********************************************************************
    // Method: buildConfig()
    //
    // Purpose: Determines the destination file based upon the
    //          fileName and sub paths passed in and copies from
    //          the source file to the destination file.
    //
    // Throws: None
    //***********************************************************************
    public static void buildConfig(String srcRoot,
                                   String destRoot,
                                   String srcSubPath,
                                   String destSubPath,
                                   String fileName)
    {
        System.out.println("Copying ->");
        System.out.println("From: " + buildFname(srcRoot, srcSubPath, fileName));
        System.out.println("  To: " + buildFname(destRoot, destSubPath, fileName));
        
        File srcFile = new File(buildFname(srcRoot, srcSubPath, fileName));
        File destFile = new File(buildFname(destRoot, destSubPath, fileName));
        File destDir  = new File(buildFname(destRoot, destSubPath, ""));
        
        // A missing source does not stop here; copyFile then fails to open it and returns false,
        // so no success message is printed, though mkdirs has still run.
        if (srcFile.exists() == false)
        {
            System.out.println("Error: srcfile(" + srcFile + ") does not exist.");
        } // if
        
        if (destDir.exists() == false)
        {
            System.out.println("Warning: need to create (" + destDir +")");
        } // if
        
        if (destDir.mkdirs() == true)
        {
            System.out.println("+ mkdir " + destDir + " succeeded!");
        }// if
        
        if (copyFile(srcFile, destFile) == true)
        {
            System.out.println("\nCopy Succeeded!");
        } // if
    } // buildConfig()
    
    //***********************************************************************
    // Method: deleteDir()
    //
    // Purpose: Recursively deletes the given directory and all files
    //          and sub directories within it
    //
    // Throws: None
    //***********************************************************************
    public static boolean deleteDir(File dir)
    {
        boolean ret = false;
        
        // A path that is not a directory, including a plain file, returns false and is not
        // deleted.
        if (dir.isDirectory() == true)
        {
            String[] children = dir.list();
            
            for (int i = 0; i<children.length; i++)
            {
                File child = new File(dir.getPath(), children[i]);
                if (child.isDirectory() == true)
                {
                    // The first failure stops the walk, so some entries may already be gone when
                    // false is returned.
                    if (deleteDir(child) == false)
                    {
                        return (false);
                    } // if
                } // if
                else
                {
                    if (child.delete() == true)
                    {
                        continue;
                    } // if
                    
                    System.out.println("** Failed to delete file: " + child.getName());
                    return (false);
                } // else
            } // for (int i)
            // The directory itself is deleted only after all its children have been removed.
            ret = dir.delete();
        } // if
        else
        {
            ret = false;
        } // else
        
        return (ret);
    } // deleteDir()
    
    //***********************************************************************
    // Method: copyFile()
    //
    // Purpose: Copies from the source file and to the destination file
    //          that were passed in.
    //
    // Throws: None
    //***********************************************************************
    public static boolean copyFile(File source, File dest)
    {       
        int lastRead = 0;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        try 
        {
            fis = new FileInputStream(source);
            // Opening the destination truncates an existing file, so a failed copy can leave it
            // partly written.
            fos = new FileOutputStream(dest);
            
            // The buffer is static and shared by every caller, so the lock keeps two concurrent
            // copies from overwriting each other's data between a read and its write.
            synchronized(Util.buffer)
            {
                lastRead = fis.read(Util.buffer, 0, Util.buffer.length);
                
                while (lastRead != EOF)
                {
                    // Only lastRead bytes are written, because a read may fill less than the whole
                    // 64k buffer.
                    fos.write(Util.buffer, 0, lastRead);
                    lastRead = fis.read(Util.buffer, 0, Util.buffer.length);
                } // while
            } // synchronized
            
            fos.flush();
            fos.close();
            fis.close();
            
            return true;
        } // try
        catch (IOException IO)
        {
            // On any IOException both streams are closed if they were opened, and the method falls
            // through to return false.
            if (fos != null)
            {
                try 
                {
                    fos.flush();
                    fos.close();
                } // try
                catch (IOException tempIO) {}
            } // if
            if (fis != null)
            {
                try 
                {
                    fis.close();
                } // try
                catch (IOException tempIO) {}
            } // if
        } // catch
        // Sets the return value for false if fails
        return false;
    } // copyFile()

    //***********************************************************************
    // Method: getUniqueFilename()
    //
    // Purpose: Creates a new filename based upon the current filename
    //          passed in and checked for new file and if it is not then
    //          it will increment one (1).
    //
    // Throws: None
    //***********************************************************************
    public static String getUniqueFilename(String filename)
    {
        boolean found = false;

        //See if given filename is not in use.
        File filePath = new File(filename);
        // Only regular files count as in use; a directory with this name is treated as free.
        if (filePath.isFile() == false)
        {
            //File is not in use.
            return filename;
        }

        //Otherwise, look for one that is not in use.
        int i = 1;
        StringBuffer newFilename = new StringBuffer(filename);

        while (found == false)
        {
            newFilename.append(Util.NEW_EXTENSION).append(i++);

            filePath = new File(newFilename.toString());
            if (filePath.isFile() == true)
            {
                // Cuts back to the original name so that suffixes do not pile up; "a.txt" tries
                // "a.txt_new.1", then "a.txt_new.2", and so on.
                newFilename.setLength(filename.length());
            } // if
            else
            {
                found = true;
            } // else
        } // while

        return newFilename.toString();
    } // getUniqueFileName()

    //***********************************************************************
    // Method: backupFile()
    //
    // Purpose: Copies the source file to an unused filename derived from
    //          the destination file and returns whether the copy
    //          succeeded.
    //
    // Throws: None
    //***********************************************************************
    public static boolean backupFile(File source, File dest)
    {
        String canonical = null;
        
        try 
        {
            //get the full path
            canonical = dest.getCanonicalPath();
        } // try
        catch (IOException IO)
        {
            System.out.println("Util() IOException: " + IO);
            return false;
        } // catch
        
        // The copy goes from source to the new unique name; dest itself is never written.
        return (copyFile(source, new File(getUniqueFilename(canonical))));
    } // backupFile()

    //***********************************************************************
    // Method: main()
    //
    // Purpose: Entry point; with two parameters it backs up the source
    //          file to a unique name based on the destination file,
    //          otherwise it prints the usage.
    //
    // Throws: None
    //***********************************************************************
    public static void main(String[] argv)
    {
        // Both arguments are required; argv[0] is the file copied and argv[1] only supplies the
        // base for the backup name.
        if (argv.length == 2)
        {
            backupFile(new File(argv[0]), new File(argv[1]));
        } // if
        else
        {
            System.out.println("Usage:java Util srcfile destfile");
        } // else
    } // main()
} // Util
