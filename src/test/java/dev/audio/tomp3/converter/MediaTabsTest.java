package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.util.SettingsPrefs;
import com.dev.converter.dlo.fragment.ConverterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 3 and 4: the Video and MP3 tabs list the phone's media in the saved order and open the converter. */
public class MediaTabsTest extends AppTestBase {

    private void listsInSavedOrderOpensAndReportsMissingFile(int listId, int titleId, File first, File second) {
        RecyclerView list = view(listId);
        waitFor("two rows", () -> list.getAdapter().getItemCount() == 2);
        // Title Z to A: "beta" before "alpha".
        assertEquals(second.getName(), ((TextView) row(list, 0).findViewById(titleId)).getText().toString());
        assertEquals(first.getName(), ((TextView) row(list, 1).findViewById(titleId)).getText().toString());

        assertTrue(first.delete());
        click(row(list, 1));
        assertEquals(app.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());

        click(row(list, 0));
        assertTrue(screen() instanceof ConverterFragment);
    }

    @Test
    public void videoTabListsOpensAndReportsMissingFile() throws Exception {
        SettingsPrefs.setSortBy(app, 1);
        SettingsPrefs.setSortOrder(app, 2);
        File alpha = putVideo("alpha.mp4", 2);
        File beta = putVideo("beta.mp4", 2);
        startMain();
        listsInSavedOrderOpensAndReportsMissingFile(R.id.rvVideo, R.id.tvVideoTittle, alpha, beta);
    }

    @Test
    public void mp3TabListsOpensAndReportsMissingFile() throws Exception {
        SettingsPrefs.setSortBy(app, 1);
        SettingsPrefs.setSortOrder(app, 2);
        File alpha = putSong("alpha.mp3", 2);
        File beta = putSong("beta.mp3", 2);
        startMain();
        listsInSavedOrderOpensAndReportsMissingFile(R.id.rvMp3, R.id.tvSongTittle, alpha, beta);
    }
}
