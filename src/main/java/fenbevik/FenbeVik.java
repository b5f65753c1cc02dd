/*
 * Builds a JavaFX launcher window that checks for updates, opens web pages, starts local Windows
 * programs and shows remote news. At start it reads a local version file and a remote version list
 * and compares their first lines; a mismatch adds a download button that saves an executable and
 * then rewrites the local version file with the remote lines. Six columns of image, label and
 * read-only text follow, where a primary click on an image either opens a page through host
 * services or runs an executable with cmd start. A second row holds a logo and news text read from
 * a remote file. Most I/O failures are caught and ignored, leaving lists empty or text blank.
 */
package fenbevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Paint;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class FenbeVik extends Application {

    Stage primaryStage;

    /**
     * Image and data paths are relative, so they resolve against the process working directory and
     * need a data folder there.
     */
    Path buy_reg = Paths.get("data", "mainpagePic.jpg");
    Path full_version = Paths.get("data", "prog.jpg");
    Path free_version = Paths.get("data", "infoLinkpic.jpg");
    Path web_manual = Paths.get("data", "pageTracker.jpg");
    Path vid_manual = Paths.get("data", "vidLink.jpg");
    Path project_q = Paths.get("data", "projectpic.jpg");
    Path comp_logo = Paths.get("data", "Logo1.jpg");

    /**
     * Path.toUri makes an absolute file URI from the working directory at the time the instance is
     * built; Image needs these URI strings, not plain paths.
     */
    URI buyREG = buy_reg.toUri();
    URI fullVERSION = full_version.toUri();
    URI freeVERSION = free_version.toUri();
    URI webM = web_manual.toUri();
    URI vidM = vid_manual.toUri();
    URI projectQ = project_q.toUri();
    URI Clogo = comp_logo.toUri();

    ArrayList<String> CAlist = new ArrayList<>();
    ArrayList<String> NAlist = new ArrayList<>();

    /**
     * CLAlist receives the lines of the local version file and NLAlist the non-blank lines of the
     * remote version file; only their first entries are compared.
     */
    ArrayList<String> CLAlist = new ArrayList<>();
    ArrayList<String> NLAlist = new ArrayList<>();
    ArrayList<String> CWAlist = new ArrayList<>();
    ArrayList<String> NWAlist = new ArrayList<>();
    ArrayList<String> CRAlist = new ArrayList<>();
    ArrayList<String> NRAlist = new ArrayList<>();

    /**
     * The same charset is used to read and to write the local version file, so a written version
     * reads back unchanged.
     */
    Charset charset = Charset.forName("UTF-8");
    /**
     * Rewritten by the download handler after a successful download, which is what makes the next
     * start report no update.
     */
    Path CLversion = Paths.get("data", "Lversion.txt");

    /**
     * The download source; TargPL is the same relative name the overview image launches, so a
     * download replaces the program that click starts.
     */
    URI FLPath = URI.create("http://www.downloads.example/overview.exe");
    Path TargPL = Paths.get("overview.exe");

    /**
     * Visual bounds leave out areas such as the taskbar; every size below is a fraction of them,
     * e.g. a 1920x1040 visual area gives 192x104 image boxes.
     */
    Screen screen = Screen.getPrimary();
    Rectangle2D screen_size = screen.getVisualBounds();

    @Override
    public void start(Stage pStage) {

        primaryStage = pStage;

        // A missing or unreadable file is ignored and leaves CLAlist empty, which the check below
        // treats as out of date whenever a remote version was read.
        try {
            List<String> localLines = Files.readAllLines(CLversion, charset);
            for (String line : localLines) {
                CLAlist.add(line);
            }
        } catch (IOException e) {
        }
        // This blocks start until the remote file is read or fails; blank lines are skipped, so
        // NLAlist.get(0) is the first non-blank remote line.
        try (BufferedReader in_stream = new BufferedReader(new InputStreamReader(
                new URL("http://www.downloads.example/NLversion.txt").openStream()))) {

            String content;
            while ((content = in_stream.readLine()) != null) {
                if (content.length() > 0) {
                    NLAlist.add(content);
                }
            }
        } catch (IOException el) {
        }

        // The test is a substring match, not equality: local "1.4.2" with remote "1.4" counts as
        // current, while local "1.4" with remote "1.4.2" sets newVersion and shows the button.
        boolean newVersion = false;

        String overViewLabel = null;

        // No remote version known (e.g. offline) counts as up to date
        if (NLAlist.isEmpty() || (!CLAlist.isEmpty() && CLAlist.get(0).contains(NLAlist.get(0)))) {
            overViewLabel = "OverView";
            newVersion = false;
        } else {
            overViewLabel = "New version ready";
            newVersion = true;

        }

        //OverView download link button
        Button downLoadLink = new Button();
        // The button is placed in the overview column only when newVersion is true.
        downLoadLink.setText("Download update");
        downLoadLink.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // The copy replaces any existing overview.exe, and the version file is written
                // only after the copy succeeds, so a failed download keeps the old version
                // recorded and the update is offered again on the next start.
                try (InputStream download = FLPath.toURL().openStream()) {
                    Files.copy(download, TargPL, StandardCopyOption.REPLACE_EXISTING);
                    // Files.write with no options creates or truncates the file, and it stores the
                    // blank-free remote lines rather than the raw remote file.
                    Files.write(CLversion, NLAlist, charset);
                } catch (IOException e) {
                    // The failure text stays on the button; a later successful click writes the
                    // file but does not reset the label.
                    downLoadLink.setText("Download failed");
                }

            }
        });

        boolean testR = false;

        String testregister = null;

        testregister = "Buy and register software";

        // Fitting into both a 10% height and a 10% width box with preserved ratio scales the image
        // until the tighter dimension fits.
        ImageView track_image = new ImageView();
        Image trackI = new Image(projectQ.toString());
        track_image.setImage(trackI);
        track_image.setFitHeight(screen_size.getHeight() * 0.1);
        track_image.setFitWidth(screen_size.getWidth() * 0.1);
        track_image.setPreserveRatio(true);
        // A primary click opens the project page in the system browser; any exception is dropped,
        // and a secondary click does nothing.
        track_image.<MouseEvent>addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent opM) {
                if (opM.getButton() == MouseButton.PRIMARY) {
                    try {
                        getHostServices().showDocument("http://www.homepage.example/project.html");
                    } catch (Exception e) {
                    }
                } else if (opM.getButton() == MouseButton.SECONDARY) {

                }
            }
        });
        // White label text is needed because the scene fill is black; the 12% minimum height gives
        // each column header the same minimum height.
        VBox boxTW = VBoxBuilder.create()
                .children(
                        LabelBuilder.create()
                        .text("Future project")
                        .style("-fx-text-fill: white;")
                        .build(),
                        track_image)
                .minHeight(screen_size.getHeight() * 0.12)
                .build();
        // Equal minimum and maximum sizes pin each description area to 10% of screen width and
        // 16.5% of screen height, and it is read-only.
        TextArea projectText = new TextArea();
        String projectString = "A future freeware. \n More information too \n come in, when ready \n for testing a download \n link can be found at \n linked page.";
        projectText.setText(projectString);
        projectText.setEditable(false);
        projectText.setMaxHeight(screen_size.getHeight() * 0.165);
        projectText.setMaxWidth(screen_size.getWidth() * 0.1);
        projectText.setMinHeight(screen_size.getHeight() * 0.165);
        projectText.setMinWidth(screen_size.getWidth() * 0.1);
        // Caps the column at the same 10% width as its parts, with 15 pixels between header and
        // text.
        VBox projectBox = VBoxBuilder.create()
                .children(boxTW, projectText)
                .maxWidth(screen_size.getWidth() * 0.1)
                .spacing(15)
                .build();

        // This image starts the program the update button downloads, so a finished download is
        // what runs on the next click.
        ImageView overView_image = new ImageView();
        Image overViewI = new Image(fullVERSION.toString());
        overView_image.setImage(overViewI);
        overView_image.setFitHeight(screen_size.getHeight() * 0.1);
        overView_image.setFitWidth(screen_size.getWidth() * 0.1);
        overView_image.setPreserveRatio(true);
        overView_image.<MouseEvent>addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent opM) {
                if (opM.getButton() == MouseButton.PRIMARY) {
                    // The relative name resolves in the child process, which inherits this
                    // process's working directory; cmd /c start ties the launch to Windows, and
                    // launch errors are swallowed.
                    Path program = Paths.get("overview.exe");
                    Runtime runtime = Runtime.getRuntime();

                    try {
                        runtime.exec("cmd /c start " + program);
                    } catch (Exception b) {
                    }
                } else if (opM.getButton() == MouseButton.SECONDARY) {

                }
            }
        });
        // The two builds differ only in whether downLoadLink is added under the image, so
        // newVersion alone decides the button's presence.
        VBox boxLP = new VBox();
        if (newVersion) {
            boxLP = VBoxBuilder.create()
                    .children(
                            LabelBuilder.create()
                            .text(overViewLabel)
                            .style("-fx-text-fill: white;")
                            .build(),
                            overView_image,
                            downLoadLink)
                    .minHeight(screen_size.getHeight() * 0.12)
                    .build();
        } else if (!newVersion) {
            boxLP = VBoxBuilder.create()
                    .children(
                            LabelBuilder.create()
                            .text(overViewLabel)
                            .style("-fx-text-fill: white;")
                            .build(),
                            overView_image)
                    .minHeight(screen_size.getHeight() * 0.12)
                    .build();
        }
        // Same fixed sizing as the other description areas, so the columns line up in the row.
        TextArea overVinfo = new TextArea();
        String overVString = "Basic Version \n When new uppdates \n are ready press \n the download button. \n\n\n Check out the forum \n for news or to \n leave feedback.";
        overVinfo.setText(overVString);
        overVinfo.setEditable(false);
        overVinfo.setMaxHeight(screen_size.getHeight() * 0.165);
        overVinfo.setMaxWidth(screen_size.getWidth() * 0.1);
        overVinfo.setMinHeight(screen_size.getHeight() * 0.165);
        overVinfo.setMinWidth(screen_size.getWidth() * 0.1);
        VBox overViewBox = VBoxBuilder.create()
                .children(boxLP, overVinfo)
                .maxWidth(screen_size.getWidth() * 0.1)
                .spacing(15)
                .build();

        // A primary click opens the online manual page; errors are ignored.
        ImageView webM_image = new ImageView();
        Image PtrackI = new Image(webM.toString());
        webM_image.setImage(PtrackI);
        webM_image.setFitHeight(screen_size.getHeight() * 0.1);
        webM_image.setFitWidth(screen_size.getWidth() * 0.1);
        webM_image.setPreserveRatio(true);
        webM_image.<MouseEvent>addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent opM) {
                if (opM.getButton() == MouseButton.PRIMARY) {
                    try {
                        getHostServices().showDocument("http://www.homepage.example/products/overview/manual.html");
                    } catch (Exception e) {
                    }
                } else if (opM.getButton() == MouseButton.SECONDARY) {

                }
            }
        });
        // Header for the manual column, using the same white label and 12% minimum height as the
        // other headers.
        VBox mBox = VBoxBuilder.create()
                .children(
                        LabelBuilder.create()
                        .text("Online manual")
                        .style("-fx-text-fill: white;")
                        .build(),
                        webM_image)
                .minHeight(screen_size.getHeight() * 0.12)
                .build();
        TextArea tuText = new TextArea();
        String tuString = "For instructions on \n the program go here. \n If new features are \n added they will show \n up here first.";
        tuText.setText(tuString);
        tuText.setEditable(false);
        tuText.setMaxHeight(screen_size.getHeight() * 0.165);
        tuText.setMaxWidth(screen_size.getWidth() * 0.1);
        tuText.setMinHeight(screen_size.getHeight() * 0.165);
        tuText.setMinWidth(screen_size.getWidth() * 0.1);
        VBox tutorialBox = VBoxBuilder.create()
                .children(mBox, tuText)
                .maxWidth(screen_size.getWidth() * 0.1)
                .spacing(15)
                .build();

        // A primary click runs e-reg.exe from the working directory through cmd start; failures
        // are ignored.
        ImageView reg_image = new ImageView();
        Image regI = new Image(buyREG.toString());
        reg_image.setImage(regI);
        reg_image.setFitHeight(screen_size.getHeight() * 0.1);
        reg_image.setFitWidth(screen_size.getWidth() * 0.1);
        reg_image.setPreserveRatio(true);
        reg_image.<MouseEvent>addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent opM) {
                if (opM.getButton() == MouseButton.PRIMARY) {
                    Path program = Paths.get("e-reg.exe");
                    Runtime runtime = Runtime.getRuntime();

                    try {
                        runtime.exec("cmd /c start " + program);
                    } catch (Exception b) {
                    }
                } else if (opM.getButton() == MouseButton.SECONDARY) {

                }
            }
        });
        // Header for the register column, built the same way as the other column headers.
        VBox BrBox = VBoxBuilder.create()
                .children(
                        LabelBuilder.create()
                        .text("Register OverView")
                        .style("-fx-text-fill: white;")
                        .build(),
                        reg_image)
                .minHeight(screen_size.getHeight() * 0.12)
                .build();
        TextArea regText = new TextArea();
        String regString = "Register or buy \n a reg-key from the store.";
        regText.setText(regString);
        regText.setEditable(false);
        regText.setMaxHeight(screen_size.getHeight() * 0.165);
        regText.setMaxWidth(screen_size.getWidth() * 0.1);
        regText.setMinHeight(screen_size.getHeight() * 0.165);
        regText.setMinWidth(screen_size.getWidth() * 0.1);
        VBox registerBox = VBoxBuilder.create()
                .children(BrBox, regText)
                .maxWidth(screen_size.getWidth() * 0.1)
                .spacing(15)
                .build();

        // A primary click runs foverview.exe from the working directory through cmd start;
        // failures are ignored.
        ImageView free_image = new ImageView();
        Image free = new Image(freeVERSION.toString());
        free_image.setImage(free);
        free_image.setFitHeight(screen_size.getHeight() * 0.1);
        free_image.setFitWidth(screen_size.getWidth() * 0.1);
        free_image.setPreserveRatio(true);
        free_image.<MouseEvent>addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent opM) {
                if (opM.getButton() == MouseButton.PRIMARY) {
                    Path program = Paths.get("foverview.exe");
                    Runtime runtime = Runtime.getRuntime();

                    try {
                        runtime.exec("cmd /c start " + program);
                    } catch (Exception b) {
                    }
                } else if (opM.getButton() == MouseButton.SECONDARY) {

                }
            }
        });
        // Header for the free-version column, built the same way as the other column headers.
        VBox fBox = VBoxBuilder.create()
                .children(
                        LabelBuilder.create()
                        .text("Free version")
                        .style("-fx-text-fill: white;")
                        .build(),
                        free_image)
                .minHeight(screen_size.getHeight() * 0.12)
                .build();
        TextArea freeText = new TextArea();
        String freeString = "A limited version. \n Limitations are \n max 2 collections  a time \n and max 11 files per. \n The function to add \n and create collections \n with an entire list of files \n is not in this version.";
        freeText.setText(freeString);
        freeText.setEditable(false);
        freeText.setMaxHeight(screen_size.getHeight() * 0.165);
        freeText.setMaxWidth(screen_size.getWidth() * 0.1);
        freeText.setMinHeight(screen_size.getHeight() * 0.165);
        freeText.setMinWidth(screen_size.getWidth() * 0.1);
        VBox freeBox = VBoxBuilder.create()
                .children(fBox, freeText)
                .maxWidth(screen_size.getWidth() * 0.1)
                .spacing(15)
                .build();

        // A primary click opens the video page in the system browser; errors are ignored.
        ImageView vid_image = new ImageView();
        Image vidI = new Image(vidM.toString());
        vid_image.setImage(vidI);
        vid_image.setFitHeight(screen_size.getHeight() * 0.1);
        vid_image.setFitWidth(screen_size.getWidth() * 0.1);
        vid_image.setPreserveRatio(true);
        vid_image.<MouseEvent>addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent opM) {
                if (opM.getButton() == MouseButton.PRIMARY) {
                    try {
                        getHostServices().showDocument("http://www.homepage.example/products/overview/videos.html");
                    } catch (Exception e) {
                    }
                } else if (opM.getButton() == MouseButton.SECONDARY) {

                }
            }
        });
        // Header for the video column, built the same way as the other column headers.
        VBox boxTP = VBoxBuilder.create()
                .children(
                        LabelBuilder.create()
                        .text("Video demonstration")
                        .style("-fx-text-fill: white;")
                        .build(),
                        vid_image)
                .minHeight(screen_size.getHeight() * 0.12)
                .build();
        TextArea vidText = new TextArea();
        String vidString = "Video explanation. \n Different videos of \n interest can be \n found here.";
        vidText.setText(vidString);
        vidText.setEditable(false);
        vidText.setMaxWidth(screen_size.getWidth() * 0.1);
        vidText.setMaxHeight(screen_size.getHeight() * 0.165);
        vidText.setMinWidth(screen_size.getWidth() * 0.1);
        vidText.setMinHeight(screen_size.getHeight() * 0.165);
        VBox videoBox = VBoxBuilder.create()
                .children(boxTP, vidText)
                .maxWidth(screen_size.getWidth() * 0.1)
                .spacing(15)
                .build();

        // The logo is allowed more room than the column images, up to 20% of height and 50% of
        // width.
        ImageView comp_image = new ImageView();
        Image cImage = new Image(Clogo.toString());
        comp_image.setImage(cImage);
        comp_image.setFitHeight(screen_size.getHeight() * 0.2);
        comp_image.setFitWidth(screen_size.getWidth() * 0.5);
        comp_image.setPreserveRatio(true);
        TextArea newsText = new TextArea();
        // News is read once at start; each line gets a trailing newline added, and any failure
        // leaves the area empty rather than showing an error.
        try (BufferedReader in_stream = new BufferedReader(new InputStreamReader(
                new URL("http://www.downloads.example/starternews.txt").openStream()))) {
            String allCont = "";
            String content;
            while ((content = in_stream.readLine()) != null) {
                allCont = allCont + content + "\n";
            }
            newsText.setText(allCont);
        } catch (IOException el) {
        }
        newsText.setEditable(false);
        // Only maximum sizes are set here, so unlike the column texts this area may shrink below
        // them.
        newsText.setMaxHeight(screen_size.getHeight() * 0.2);
        newsText.setMaxWidth(screen_size.getWidth() * 0.1);

        // Sets the left-to-right column order: register, overview, free, manual, video, project,
        // with 20 pixels between columns.
        HBox rad1 = HBoxBuilder.create()
                .children(registerBox, overViewBox, freeBox, tutorialBox, videoBox, projectBox)
                .spacing(20)
                .build();
        // The gap between logo and news is 10% of screen width, e.g. 192 pixels on a 1920-wide
        // area.
        HBox rad2 = HBoxBuilder.create()
                .children(comp_image, newsText)
                .spacing(screen_size.getWidth() * 0.1)
                .build();

        // Stacks the column row above the logo and news row with 40 pixels between them.
        VBox logBox = VBoxBuilder.create()
                .children(rad1, rad2)
                .spacing(40)
                .build();

        StackPane root = new StackPane();
        root.getChildren().add(logBox);
        // The window is 65% by 55% of the visual area, e.g. 1248x572 for 1920x1040, and it is made
        // non-resizable below so the fixed-size parts keep their layout.
        Scene scene = new Scene(root, screen_size.getWidth() * 0.65, screen_size.getHeight() * 0.55);
        scene.setFill(Paint.valueOf("BLACK"));

        primaryStage.setTitle("Starter and update checker");

        primaryStage.setScene(scene);
        primaryStage.setResizable(false);
        primaryStage.show();
    }

    /**
     * launch creates an instance of this class and calls start on the JavaFX application thread.
     */
    public static void main(String[] args) {
        launch(args);
    }
}
