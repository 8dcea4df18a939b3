import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File server, home, jars, tmp;

    //instala a versão 1.0, serve a versão dada com os pacotes listados e roda o updater como o usuario
    void update(String version, String... packages) throws Exception {

        server = folder.newFolder("server");
        home = folder.newFolder("home");
        jars = new File(home, "bin/jar");
        tmp = new File(home, "bin/updates/tmp");

        write(new File(jars, "version"), "1.0");
        write(new File(home, "netreset.exe"), "#!/bin/sh\necho started >> " + home + "/started.log\n");
        new File(home, "netreset.exe").setExecutable(true);

        write(new File(server, "version"), version);
        write(new File(server, "a.jar"), "a");
        write(new File(server, "b.jar"), "b");
        write(new File(server, "c.jar"), "c");
        String urls = "# file:" + server + "/c.jar\n";
        for (String p : packages) { urls += "file:" + server + "/" + p + "\n"; }
        write(new File(server, "repo.urls"), urls);
        write(new File(server, "y4KUBm5q"), "cp " + tmp + "/a.jar " + jars + "\ncp " + tmp + "/b.jar " + jars + "\n#cp " + tmp + "/c.jar " + jars + "\n");

        Process handler = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dupdater.url=file:" + server, "-Dupdater.home=" + home, "Handler").inheritIO().start();
        assertEquals(0, handler.waitFor());

        //o app reiniciado segue depois do System.exit do updater
        File started = new File(home, "started.log");
        for (int i = 0; i < 50 && !started.exists(); i++) { Thread.sleep(100); }
        assertTrue("app relaunched", started.exists());

    }

    void write(File file, String text) throws IOException { FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8); }

    String installedVersion() throws IOException { return FileUtils.readFileToString(new File(jars, "version"), StandardCharsets.UTF_8); }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {

        update("1.0", "a.jar", "b.jar");

        assertFalse(tmp.exists());
        assertEquals("1.0", installedVersion());

    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {

        update("2.0", "a.jar", "b.jar");

        assertTrue(new File(tmp, "a.jar").exists() && new File(tmp, "b.jar").exists());
        assertFalse("'#' url skipped", new File(tmp, "c.jar").exists());
        assertTrue(new File(jars, "a.jar").exists() && new File(jars, "b.jar").exists());
        assertFalse("'#' instruction skipped", new File(jars, "c.jar").exists());
        assertEquals("2.0", installedVersion());

    }

    @Test
    public void missingPackageStopsTheUpdate() throws Exception {

        update("2.0", "a.jar", "missing.jar");

        assertEquals("1.0", installedVersion());
        assertFalse("instructions not run", new File(jars, "a.jar").exists());

    }

}
