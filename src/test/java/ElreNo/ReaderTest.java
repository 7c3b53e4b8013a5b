/*
 * Exercises Reader.main end to end: each test writes source files under a temporary src folder and
 * builds an ElreNo XML document whose File entries say where each file goes. It then calls run
 * with an action, and checks the files left in dest and the captured console text. setUp copies
 * the DTD beside the document so its relative DOCTYPE reference resolves. It also clears the print
 * property, so only the test that sets it runs in print mode. run sets the directory and action
 * properties on every call, so a test may change src between runs.
 */
package ElreNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives Reader.main as the README's start commands do, on documents
 * and folders made in a temporary folder.
 */
public class ReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Recreated for each test by setUp; run passes their current paths, so reassigning src
     * redirects the next run.
     */
    private File src;
    private File dest;
    /**
     * Hold what the most recent run printed to System.out and System.err, replaced on each run.
     */
    private String out;
    private String err;

    @Before
    public void setUp() throws IOException {
        src = tmp.newFolder("src");
        dest = tmp.newFolder("dest");
        Files.copy(getClass().getResourceAsStream("/ElreNo.dtd"),
                   new File(tmp.getRoot(), "ElreNo.dtd").toPath());
        // System properties outlive a test, so a PRINT value left by
        // printShowsPlannedPathsAndMovesNothing would otherwise carry into later tests.
        System.clearProperty(Reader.PRINT);
    }

    /**
     * Every call overwrites the same fp.xml in the temporary root, next to the copied DTD; entries
     * is raw XML placed between the ElreNo tags.
     */
    private File doc(String entries) throws IOException {
        File fp = new File(tmp.getRoot(), "fp.xml");
        write(fp, "<?xml version=\"1.0\"?>\n"
              + "<!DOCTYPE ElreNo SYSTEM \"ElreNo.dtd\">\n"
              + "<ElreNo>\n" + entries + "</ElreNo>\n");
        return fp;
    }

    /**
     * Writes all five attributes but no InstallName; tests needing InstallName or a missing
     * attribute write the element by hand.
     */
    private static String entry(String name, String dePath, String installPath,
                                String os, String rule) {
        return "<File Name=\"" + name + "\" DE_Path=\"" + dePath
            + "\" InstallPath=\"" + installPath + "\" InstallOS=\"" + os
            + "\" InstallRule=\"" + rule + "\"/>\n";
    }

    private static void write(File f, String text) throws IOException {
        // Parent folders are created first so nested paths such as conf/a/one.cfg can be written
        // in one call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private void run(String action, File fp) {
        System.setProperty(Reader.SRC_DIR, src.getPath());
        System.setProperty(Reader.DEST_DIR, dest.getPath());
        System.setProperty(Reader.ACTION, action);
        // Both streams are swapped with autoflush and restored in finally, so a throwing main
        // still leaves the console intact; out and err are only updated when main returns
        // normally.
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            Reader.main(new String[] { fp.getPath() });
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        out = o.toString();
        err = e.toString();
    }

    @Test
    public void buildCopiesEachEntryIntoInstallPath() throws IOException {
        write(new File(src, "conf/a/one.cfg"), "alpha");
        write(new File(src, "conf/b/two.cfg"), "beta");
        // dest/etc exists beforehand while etc/new/sub does not, so both an existing and a created
        // InstallPath are covered; in build the rule never still copies.
        new File(dest, "etc").mkdirs();

        run("build", doc(entry("one.cfg", "conf/a", "etc", "all", "always")
                         + entry("two.cfg", "conf/b", "etc/new/sub", "all", "never")));

        assertEquals("alpha", read(new File(dest, "etc/one.cfg")));
        assertEquals("beta", read(new File(dest, "etc/new/sub/two.cfg")));
        assertTrue(out, out.contains("Copy was successful."));
    }

    @Test
    public void installFollowsNameRuleAndOS() throws IOException {
        write(new File(src, "etc/renamed.cfg"), "new");
        write(new File(src, "etc/kept.cfg"), "new");
        write(new File(src, "etc/replaced.cfg"), "new");
        write(new File(src, "etc/solaris.cfg"), "new");
        write(new File(src, "etc/listed.cfg"), "new");
        write(new File(dest, "etc/kept.cfg"), "old");
        write(new File(dest, "etc/replaced.cfg"), "old");

        // Expected: InstallName renames the target, never keeps an existing file, always replaces
        // one, the Solaris-only entry is skipped on the test machine, and merge installs a file
        // that is not yet in dest.
        run("install", doc(
            "<File Name=\"renamed.cfg\" DE_Path=\"x\" InstallPath=\"etc\" InstallOS=\"all\""
            + " InstallName=\"target.cfg\" InstallRule=\"always\"/>\n"
            + entry("kept.cfg", "x", "etc", "all", "never")
            + entry("replaced.cfg", "x", "etc", "all", "always")
            + entry("solaris.cfg", "x", "etc", "Solaris", "always")
            + entry("listed.cfg", "x", "etc", "Solaris,Linux,Windows", "merge")));

        assertEquals("new", read(new File(dest, "etc/target.cfg")));
        assertFalse(new File(dest, "etc/renamed.cfg").exists());
        assertEquals("old", read(new File(dest, "etc/kept.cfg")));
        assertEquals("new", read(new File(dest, "etc/replaced.cfg")));
        assertFalse(new File(dest, "etc/solaris.cfg").exists());
        assertEquals("new", read(new File(dest, "etc/listed.cfg")));
        assertTrue(out, out.contains("Install was successful."));
    }

    @Test
    public void printShowsPlannedPathsAndMovesNothing() throws IOException {
        write(new File(src, "conf/one.cfg"), "alpha");
        File fp = doc(entry("one.cfg", "conf", "etc", "all", "always")
                      + "<File Name=\"two.cfg\" DE_Path=\"conf\" InstallPath=\"etc\""
                      + " InstallOS=\"Linux,HPUX\" InstallName=\"two.conf\" InstallRule=\"never\"/>\n"
                      + entry("three.cfg", "conf", "etc", "all", "merge"));
        // With PRINT set to all, each entry is listed by rule letter (A always, N never, M merge),
        // full path and OS(...) for InstallOS; build lists source paths, install lists destination
        // paths using InstallName.
        System.setProperty(Reader.PRINT, "all");

        run("build", fp);
        assertTrue(out, out.contains("document DTD: ElreNo.dtd"));
        assertTrue(out, out.contains("A " + Util.buildFname(src.getPath(), "conf", "one.cfg") + "\t\tOS(all)"));
        assertTrue(out, out.contains("N " + Util.buildFname(src.getPath(), "conf", "two.cfg") + "\t\tOS(Linux,HPUX)"));
        assertTrue(out, out.contains("M " + Util.buildFname(src.getPath(), "conf", "three.cfg")));

        run("install", fp);
        assertTrue(out, out.contains("A " + Util.buildFname(dest.getPath(), "etc", "one.cfg")));
        assertTrue(out, out.contains("N " + Util.buildFname(dest.getPath(), "etc", "two.conf")));

        // err holds only the second run's output, since run replaces it; an empty dest shows
        // neither run copied anything.
        assertEquals("", err);
        assertEquals(0, dest.list().length);
    }

    @Test
    public void invalidEntryIsReportedAndSkipped() throws IOException {
        write(new File(src, "conf/one.cfg"), "alpha");
        write(new File(src, "conf/two.cfg"), "beta");

        // The first entry has no DE_Path; the error goes to err with the document name, line and
        // column, and only that entry is skipped while two.cfg is still copied.
        run("build", doc("<File Name=\"one.cfg\" InstallPath=\"etc\" InstallOS=\"all\" InstallRule=\"always\"/>\n"
                         + entry("two.cfg", "conf", "etc", "all", "always")));

        assertTrue(err, err.matches("(?s)\\[Error\\] File\\(fp.xml\\) line\\(\\d+\\) column\\(\\d+\\) - .*DE_Path.*"));
        assertFalse(new File(dest, "etc/one.cfg").exists());
        assertEquals("beta", read(new File(dest, "etc/two.cfg")));
    }

    @Test
    public void badActionOrSourceStopsBeforeCopying() throws IOException {
        write(new File(src, "conf/one.cfg"), "alpha");
        File fp = doc(entry("one.cfg", "conf", "etc", "all", "always"));

        // An unknown action is reported on out, not err, and stops the run.
        run("copy", fp);
        assertTrue(out, out.contains("Error: Invalid ACTION:'copy'."));
        assertTrue(out, out.contains("Error: Cannot continue"));

        // Points src at a folder that was never created, so the next run fails its directory
        // check.
        src = new File(tmp.getRoot(), "missing");
        run("build", fp);
        assertTrue(out, out.contains("Error: SRC_DIR:'" + src.getPath() + "' must be a valid directory."));
        assertTrue(out, out.contains("Error: Cannot continue"));

        // Neither failed run may have written anything to dest.
        assertEquals(0, dest.list().length);
    }
}
