// Stand-in for JavaFX 2's javafx.scene.layout.HBoxBuilder, which later JavaFX releases dropped.
// Only the members that FenbeVik calls; build() returns a real HBox.
package javafx.scene.layout;

import javafx.scene.Node;

public class HBoxBuilder {

    private final HBox box = new HBox();

    public static HBoxBuilder create() {
        return new HBoxBuilder();
    }

    public HBoxBuilder children(Node... children) {
        box.getChildren().setAll(children);
        return this;
    }

    public HBoxBuilder spacing(double spacing) {
        box.setSpacing(spacing);
        return this;
    }

    public HBox build() {
        return box;
    }
}
