package f.l;

import java.io.IOException;

import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import f.l.n.a2;

/**
 * Minified name of jxl.write.WritableWorkbook (jxl 2.6.12): hands on to the real workbook.
 * b(name, index) = createSheet, c() = write, a() = close.
 */
public class m {
    public final WritableWorkbook d;

    public m(WritableWorkbook workbook) {
        this.d = workbook;
    }

    /** createSheet */
    public a2 b(String name, int index) {
        return new a2(d.createSheet(name, index));
    }

    /** write */
    public void c() throws IOException {
        d.write();
    }

    /** close */
    public void a() throws IOException, WriteException {
        d.close();
    }
}
