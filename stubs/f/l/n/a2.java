package f.l.n;

import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/** Minified name of jxl.write.biff.WritableSheetImpl (jxl 2.6.12): c(cell) = addCell. */
public class a2 {
    public final WritableSheet a;

    public a2(WritableSheet sheet) {
        this.a = sheet;
    }

    /** addCell */
    public void c(WritableCell cell) throws WriteException, RowsExceededException {
        a.addCell(cell);
    }
}
