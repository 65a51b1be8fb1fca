package c.a.a.a;

import java.io.Writer;
import java.util.List;

import au.com.bytecode.opencsv.CSVWriter;

/** Minified name of au.com.bytecode.opencsv.CSVWriter (opencsv 2.3): a(rows) = writeAll. */
public class c_2 extends CSVWriter {
    public c_2(Writer writer) {
        super(writer);
    }

    /** writeAll */
    public void a(List<String[]> rows) {
        writeAll(rows);
    }
}
