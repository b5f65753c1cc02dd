package fenbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FenbeVikTest {

    static final Path VERSION = Paths.get("data", "Lversion.txt");

    byte[] versionBefore;
    Stage stage;

    @BeforeAll
    static void startToolkit() {
        Platform.setImplicitExit(false);
        Platform.startup(() -> {
        });
    }

    @BeforeEach
    void saveFiles() throws Exception {
        versionBefore = Files.readAllBytes(VERSION);
    }

    @AfterEach
    void restoreFiles() throws Exception {
        onFx(() -> {
            stage.close();
            return null;
        });
        Files.write(VERSION, versionBefore);
    }

    static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Starts the program as launch would, its requests sent through a proxy at this machine's port. */
    Scene start(int proxyPort) throws Exception {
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
    void startShowsTitleAndSixTiles() throws Exception {
        Scene scene = start(closedPort());

        assertEquals("Starter and update checker", stage.getTitle());
        assertEquals(List.of("Register OverView", "OverView", "Free version",
                "Online manual", "Video demonstration", "Future project"), captions(scene));
    }
}
