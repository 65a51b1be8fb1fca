package f;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;

import f.l.m;

/** Minified name of jxl.Workbook (jxl 2.6.12): e(file) = createWorkbook, a new writable workbook. */
public abstract class o {
    private o() {
    }

    /** createWorkbook */
    public static m e(File file) throws IOException {
        return new m(Workbook.createWorkbook(file));
    }
}
