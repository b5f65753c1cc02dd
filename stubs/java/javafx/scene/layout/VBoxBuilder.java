// Stand-in for JavaFX 2's javafx.scene.layout.VBoxBuilder, which later JavaFX releases dropped.
// Only the members that FenbeVik calls; build() returns a real VBox.
package javafx.scene.layout;

import javafx.scene.Node;

public class VBoxBuilder {

    private final VBox box = new VBox();

    public static VBoxBuilder create() {
        return new VBoxBuilder();
    }

    public VBoxBuilder children(Node... children) {
        box.getChildren().setAll(children);
        return this;
    }

    public VBoxBuilder minHeight(double minHeight) {
        box.setMinHeight(minHeight);
        return this;
    }

    public VBoxBuilder maxWidth(double maxWidth) {
        box.setMaxWidth(maxWidth);
        return this;
    }

    public VBoxBuilder spacing(double spacing) {
        box.setSpacing(spacing);
        return this;
    }

    public VBox build() {
        return box;
    }
}
