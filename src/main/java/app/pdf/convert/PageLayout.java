package app.pdf.convert;

/**
 * Paddings and image size for one page, read by PdfConverter.loadPageLayout.
 */
public class PageLayout {

    // padding top of image
    private int topPadding = 0;
    // padding left of image
    private int leftPadding = 0;
    // padding right of image
    private int rightPadding = 0;
    // padding bottom of image
    private int bottomPadding = 0;

    /**
     * -1 defers to the page size, -2 keeps the bitmap size, and positive values are used directly.
     */
    private int width = -1;

    private int height = -1;

    public PageLayout() {
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }
}
