// Stand-in for the minified name d.e.b.z.e_2 = the setConfigSettings task of FirebaseRemoteConfig (not served).
package d.e.b.z;

import java.util.concurrent.Callable;

public class e_2 implements Callable<Void> {
    private final g_2 config;
    private final h_2 settings;

    public e_2(g_2 config, h_2 settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.setConfigSettings(settings);
        return null;
    }
}
