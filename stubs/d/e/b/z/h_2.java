// Stand-in for the minified name d.e.b.z.h_2 = com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
// (not served), with its Builder b_2.
package d.e.b.z;

public class h_2 {
    public final long fetchTimeoutInSeconds;
    public final long minimumFetchIntervalInSeconds;

    public h_2(b_2 builder, Object unused) {
        this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        public long fetchTimeoutInSeconds = 60L;
        public long minimumFetchIntervalInSeconds = d.e.b.z.m.k.i;
    }
}
