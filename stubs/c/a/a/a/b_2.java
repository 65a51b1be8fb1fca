package c.a.a.a;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import au.com.bytecode.opencsv.CSVReader;

/**
 * Minified name of au.com.bytecode.opencsv.CSVReader (opencsv 2.3): the real reader; a() = readNext,
 * d the underlying reader (closed by the app), e whether more lines may follow.
 */
public class b_2 extends CSVReader {
    public final BufferedReader d;
    public boolean e = true;

    public b_2(Reader reader) {
        this(new BufferedReader(reader));
    }

    private b_2(BufferedReader reader) {
        super(reader);
        this.d = reader;
    }

    /** readNext: null (and e false) at the end of input */
    public String[] a() throws IOException {
        String[] line = readNext();
        if (line == null) {
            e = false;
        }
        return line;
    }
}
