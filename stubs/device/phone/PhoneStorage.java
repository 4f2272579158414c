// Stand-in for the phone's storage volumes: besides its primary storage the phone may hold SD
// cards (Phone.insertSdCard), whose app folders getExternalFilesDirs lists after the primary one.
package phone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class PhoneStorage extends ShadowContextImpl {
    static final List<File> sdCards = new ArrayList<>();

    @Resetter
    public static void reset() {
        sdCards.clear();
    }

    @Override
    @Implementation
    protected File[] getExternalFilesDirs(String type) {
        List<File> dirs = new ArrayList<>(Arrays.asList(super.getExternalFilesDirs(type)));
        for (File card : sdCards) {
            File dir = new File(card, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            dir = type == null ? dir : new File(dir, type);
            dir.mkdirs();
            dirs.add(dir);
        }
        return dirs.toArray(new File[0]);
    }
}
