/*
 * Checks two Util file helpers on temporary files. Util.main, given a source and a destination
 * path, keeps an existing destination and writes the source beside it under a numbered _new name.
 * deleteDir removes a whole folder tree but refuses a plain file.
 */
package ElreNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void backupWritesUnusedNames() throws IOException {
        File src = tmp.newFile("src.txt");
        File dest = tmp.newFile("dest.txt");
        Files.write(src.toPath(), "new".getBytes("UTF-8"));
        Files.write(dest.toPath(), "old".getBytes("UTF-8"));

        // Both runs meet an existing dest: the first writes dest.txt_new.1, the second finds that
        // name taken and writes dest.txt_new.2, while dest itself keeps old.
        Util.main(new String[] { src.getPath(), dest.getPath() });
        Util.main(new String[] { src.getPath(), dest.getPath() });

        assertEquals("old", read(dest));
        assertEquals("new", read(new File(dest.getPath() + "_new.1")));
        assertEquals("new", read(new File(dest.getPath() + "_new.2")));
    }

    @Test
    public void deleteDirRemovesTreeButNotFile() throws IOException {
        File top = tmp.newFolder("top");
        new File(top, "a/b").mkdirs();
        Files.write(new File(top, "a/b/f.txt").toPath(), "x".getBytes("UTF-8"));
        File plain = tmp.newFile("plain.txt");

        // deleteDir returns true after removing top with the nested a/b/f.txt inside it; on a
        // plain file it returns false and the file stays.
        assertTrue(Util.deleteDir(top));
        assertFalse(top.exists());
        assertFalse(Util.deleteDir(plain));
        assertTrue(plain.exists());
    }
}
