/* Stand-in for com.github.barteksc:android-pdf-viewer (PDFView), which is not served: it keeps the file it is given and renders nothing. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/** A plain view: fromFile(file) keeps the file; load() does nothing else. */
public class PDFView extends View {
    private File file;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        this.file = file;
        return new Configurator();
    }

    public File getFile() {
        return file;
    }

    /** What fromFile returns: load() starts showing the file (here: nothing more to do). */
    public class Configurator {
        public void load() {
        }
    }
}
