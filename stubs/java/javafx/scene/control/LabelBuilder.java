// Stand-in for JavaFX 2's javafx.scene.control.LabelBuilder, which later JavaFX releases dropped.
// Only the members that FenbeVik calls; build() returns a real Label.
package javafx.scene.control;

public class LabelBuilder {

    private final Label label = new Label();

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    public LabelBuilder text(String text) {
        label.setText(text);
        return this;
    }

    public LabelBuilder style(String style) {
        label.setStyle(style);
        return this;
    }

    public Label build() {
        return label;
    }
}
