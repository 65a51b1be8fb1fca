// Stand-in for com.google.firebase.platforminfo.LibraryVersionComponent (firebase-common not on the classpath):
// a component that publishes a library name and version.
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;

public final class LibraryVersionComponent {
    private LibraryVersionComponent() {
    }

    public static Component<?> create(String sdkName, String version) {
        final String entry = sdkName + "/" + version;
        return Component.builder(String.class).factory(container -> entry).build();
    }
}
