/*
 * Holds DialogSize, an immutable width and height pair for dialog cards.
 */
package lib.core.ui.dialog;

/**
 * Sizes of dialog cards, in pixels.
 */
public class DialogMetrics {

    /**
     * Values are fixed at construction and never checked, so zero or negative sizes pass through
     * unchanged.
     */
    public static class DialogSize {
        private final int width;
        private final int height;

        public DialogSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
