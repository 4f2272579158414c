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

/** The Video and MP3 tabs list the phone's media in the saved order and open the converter. */
public class MediaTabsTest extends AppTestBase {

    /** With title Z to A saved, "beta" lists before "alpha"; a gone file gives the toast, a tap opens the converter. */
    private void listsInSavedOrderOpensAndReportsMissingFile(boolean video, int listId, int titleId) throws Exception {
        // Saved before startMain, so the lists built when the app starts already use this order.
        SettingsPrefs.setSortBy(app, 1);
        SettingsPrefs.setSortOrder(app, 2);
        File first = video ? putVideo("alpha.mp4", 2) : putSong("alpha.mp3", 2);
        File second = video ? putVideo("beta.mp4", 2) : putSong("beta.mp3", 2);
        startMain();
        RecyclerView list = view(listId);
        // The list fills after the media query returns, so wait for both rows instead of asserting
        // at once.
        waitFor("two rows", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(second.getName(), ((TextView) row(list, 0).findViewById(titleId)).getText().toString());
        assertEquals(first.getName(), ((TextView) row(list, 1).findViewById(titleId)).getText().toString());

        // Deleting alpha after it is listed leaves its row at index 1, so the next tap hits a path
        // that no longer exists.
        assertTrue(first.delete());
        click(row(list, 1));
        assertEquals(app.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());

        // The file still present opens the converter, so the error is tied to the missing file
        // only.
        click(row(list, 0));
        assertTrue(screen() instanceof ConverterFragment);
    }

    @Test
    public void videoTabListsOpensAndReportsMissingFile() throws Exception {
        // The two tabs differ only in media kind, list id and title view id.
        listsInSavedOrderOpensAndReportsMissingFile(true, R.id.rvVideo, R.id.tvVideoTittle);
    }

    @Test
    public void mp3TabListsOpensAndReportsMissingFile() throws Exception {
        listsInSavedOrderOpensAndReportsMissingFile(false, R.id.rvMp3, R.id.tvSongTittle);
    }
}
