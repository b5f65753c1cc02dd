/*
 * Drives the FenbeVik window inside the test JVM and checks four things: its six tiles, its
 * version check against a download server, its news text and what a click on each picture does.
 * Before each test the three files the program touches are read into before. After each test the
 * stage is closed, the server process is stopped, and each file is written back, or deleted if it
 * was absent. serve starts stubs/DownloadServer.java as a separate process, and start points the
 * JVM's HTTP proxy at it, so the program's requests land there. The JavaFX toolkit starts once per
 * class, and onFx runs work on its thread and waits for the result.
 */
package fenbevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FenbeVikTest {

    static final Path VERSION = Paths.get("data", "Lversion.txt");
    static final Path DOWNLOAD = Paths.get("overview.exe");
    static final Path LOG = Paths.get("stubs.log");

    /** Files the program writes, as they were before each test; null where absent. */
    final Map<Path, byte[]> before = new HashMap<>();
    /**
     * Set only by start, and restoreFiles closes it unconditionally, so every test must call start
     * before it ends.
     */
    Stage stage;
    /**
     * Stays null in tests that pass a closed port instead of calling serve.
     */
    Process server;

    @TempDir
    Path served;

    @BeforeAll
    static void startToolkit() {
        // Keeps the toolkit running after a test closes its only stage; otherwise runLater in
        // later tests would never run.
        Platform.setImplicitExit(false);
        // Platform.startup may succeed only once per JVM, which is why this sits in a static
        // @BeforeAll.
        Platform.startup(() -> {
        });
    }

    @BeforeEach
    void saveFiles() throws Exception {
        for (Path file : List.of(VERSION, DOWNLOAD, LOG)) {
            // A null value records that the file was absent, so restoreFiles deletes whatever the
            // program created.
            before.put(file, Files.exists(file) ? Files.readAllBytes(file) : null);
        }
    }

    @AfterEach
    void restoreFiles() throws Exception {
        onFx(() -> {
            stage.close();
            return null;
        });
        if (server != null) {
            server.destroy();
        }
        for (Map.Entry<Path, byte[]> file : before.entrySet()) {
            if (file.getValue() == null) {
                Files.deleteIfExists(file.getKey());
            } else {
                Files.write(file.getKey(), file.getValue());
            }
        }
    }

    /** Starts the download stand-in on the test's folder and returns its port. */
    int serve(String version, String news, byte[] update) throws Exception {
        Files.writeString(served.resolve("NLversion.txt"), version);
        Files.writeString(served.resolve("starternews.txt"), news);
        Files.write(served.resolve("overview.exe"), update);
        int port = closedPort();
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/DownloadServer.java", String.valueOf(port), served.toString()).inheritIO().start();
        // Polls for up to 300 × 100 ms, about 30 s, until a connection succeeds.
        for (int tries = 0; tries < 300; tries++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("download stand-in did not start");
    }

    static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Waits at most 30 s; an exception thrown by the call comes back wrapped in an
        // ExecutionException.
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Starts the program as launch would, its requests sent through a proxy at this machine's port. */
    Scene start(int proxyPort) throws Exception {
        // These JVM-wide properties must be set before the program opens any URL; each test sets
        // them again because they outlive the test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        return onFx(() -> {
            stage = new Stage();
            new FenbeVik().start(stage);
            return stage.getScene();
        });
    }

    static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static List<String> captions(Scene scene) {
        return scene.getRoot().lookupAll(".label").stream()
                .map(node -> ((Label) node).getText())
                .collect(Collectors.toList());
    }

    @Test
    void startsWithSixTilesAndCountsNoServerAsUpToDate() throws Exception {
        // Nothing listens on a closed port, so the check fails and the version file must remain
        // byte for byte as saved.
        Scene scene = start(closedPort());

        assertEquals("Starter and update checker", stage.getTitle());
        assertEquals(List.of("Register OverView", "OverView", "Free version",
                "Online manual", "Video demonstration", "Future project"), captions(scene));
        assertTrue(scene.getRoot().lookupAll(".button").isEmpty());
        assertArrayEquals(before.get(VERSION), Files.readAllBytes(VERSION));
    }

    @Test
    void sameVersionKeepsCaptionAndShowsNews() throws Exception {
        Files.writeString(VERSION, "2.0\n");
        // Local and served versions are both "2.0\n", so no download is offered.
        Scene scene = start(serve("2.0\n", "Line one\nLine two\n", new byte[0]));

        assertEquals("OverView", captions(scene).get(1));
        assertTrue(scene.getRoot().lookupAll(".button").isEmpty());
        // The scene may hold several text areas, so the news area is found by its text.
        TextArea news = (TextArea) scene.getRoot().lookupAll(".text-area").stream()
                .filter(area -> ((TextArea) area).getText().startsWith("Line"))
                .findFirst().orElseThrow();
        assertEquals("Line one\nLine two\n", news.getText());
    }

    @Test
    void newVersionOffersDownloadAndSavesIt() throws Exception {
        Files.writeString(VERSION, "1.0\n");
        byte[] update = {'M', 'Z', 0, 1, 2};
        // The served version begins with a blank line, yet the program is expected to read it as
        // 2.0 and see it as newer than 1.0.
        Scene scene = start(serve("\n2.0\n", "", update));

        assertEquals("New version ready", captions(scene).get(1));
        assertEquals(List.of("1.0"), Files.readAllLines(VERSION));
        Button download = (Button) scene.getRoot().lookup(".button");
        assertEquals("Download update", download.getText());
        onFx(() -> {
            download.fire();
            return null;
        });
        // Checked as soon as onFx returns, so the download and the version rewrite must finish
        // inside the button's handler.
        assertArrayEquals(update, Files.readAllBytes(DOWNLOAD));
        assertEquals(List.of("2.0"), Files.readAllLines(VERSION));
    }

    @Test
    void eachPictureStartsItsProgramOrOpensItsPage() throws Exception {
        // Clears the log so that every line in it comes from this test's clicks.
        Files.deleteIfExists(LOG);
        Scene scene = start(closedPort());
        List<String> expected = List.of("cmd /c start e-reg.exe", "cmd /c start overview.exe",
                "cmd /c start foverview.exe", "browse http://www.homepage.example/products/overview/manual.html",
                "browse http://www.homepage.example/products/overview/videos.html",
                "browse http://www.homepage.example/project.html");
        List<Label> labels = scene.getRoot().lookupAll(".label").stream()
                .map(node -> (Label) node).collect(Collectors.toList());

        for (int tile = 0; tile < labels.size(); tile++) {
            // Expects each tile to hold the label first and the picture at child index 1.
            Node picture = labels.get(tile).getParent().getChildrenUnmodifiable().get(1);
            onFx(() -> {
                // A synthetic single click with the primary button, delivered to the picture
                // alone.
                Event.fireEvent(picture, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY,
                        1, false, false, false, false, true, false, false, false, false, true, null));
                return null;
            });
            List<String> lines = List.of();
            // Waits up to 200 × 100 ms for a line for this tile; the full list comparison then
            // demands exactly one new line per click, in tile order.
            for (int tries = 0; tries < 200 && lines.size() <= tile; tries++) {
                Thread.sleep(100);
                lines = Files.exists(LOG) ? Files.readAllLines(LOG) : lines;
            }
            assertEquals(expected.subList(0, tile + 1), lines);
        }
    }
}
