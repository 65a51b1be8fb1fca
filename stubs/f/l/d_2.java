package f.l;

import jxl.write.Label;

/** Minified name of jxl.write.Label (jxl 2.6.12): a text cell at (column, row). */
public class d_2 extends Label {
    public d_2(int column, int row, String content) {
        super(column, row, content);
    }
}
