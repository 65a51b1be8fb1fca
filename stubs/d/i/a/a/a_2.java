package d.i.a.a;

import android.app.Activity;

import com.soundcloud.android.crop.Crop;

/** Minified name of com.soundcloud.android.crop.Crop (android-crop 1.0.1): a(activity) = pickImage. */
public final class a_2 {
    private a_2() {
    }

    /** pickImage */
    public static void a(Activity activity) {
        Crop.pickImage(activity);
    }
}
