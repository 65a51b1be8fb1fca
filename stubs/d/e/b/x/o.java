// Stand-in for the minified name d.e.b.x.o = com.google.firebase.platforminfo.LibraryVersionComponent (d = create): a component that publishes a library name and version.
package d.e.b.x;

import d.e.b.m.n;

public final class o {
    private o() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static n<?> d(String sdkName, String version) {
        String entry = sdkName + "/" + version;
        return new n.b_2(String.class, new Class[0], null).c(container -> entry).b();
    }
}
