/*
 * A list of PageLayout entries carrying a Context and a page size; PdfConverter reads the page
 * size and picks entries by pageIndex.
 */
package app.pdf.convert;

import android.content.Context;

import java.util.ArrayList;

public class PageLayoutList extends ArrayList<PageLayout>{
    private final Context context;

    /**
     * PdfConverter treats -1 in either size as using the bitmap's own size.
     */
    private int pageWidth = -1;

    private int pageHeight = -1;

    public PageLayoutList(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }
}
