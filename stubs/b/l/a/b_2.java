package b.l.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Minified name of androidx.documentfile.provider.TreeDocumentFile (documentfile 1.0.1), a document
 * inside a granted tree: a context, b document uri; a(name) = findFile, the child with that display
 * name or null. Works on the same DocumentsContract queries as the real class.
 */
public class b_2 extends a_2 {
    public final Context a;
    public final Uri b;

    public b_2(a_2 parent, Context context, Uri uri) {
        super(parent);
        this.a = context;
        this.b = uri;
    }

    /** findFile */
    public a_2 a(String displayName) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(b, DocumentsContract.getDocumentId(b));
        Cursor c = null;
        try {
            c = a.getContentResolver().query(children, new String[] {
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME
            }, null, null, null);
            while (c != null && c.moveToNext()) {
                if (displayName.equals(c.getString(1))) {
                    return new b_2(this, a, DocumentsContract.buildDocumentUriUsingTree(b, c.getString(0)));
                }
            }
        } catch (Exception ignored) {
            // the real listFiles also yields nothing when the query fails
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
