package b.l.a;

/**
 * Minified name of androidx.documentfile.provider.DocumentFile (documentfile 1.0.1). The real class
 * cannot be subclassed outside its package, so this is the app-side base of b_2 (TreeDocumentFile).
 */
public abstract class a_2 {
    public final a_2 parent;

    a_2(a_2 parent) {
        this.parent = parent;
    }
}
