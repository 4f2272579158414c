/*
 * Exercises the home screen: the two tab labels and the ViewPager staying in step, the FAB hiding
 * and showing with scroll direction, the sort menu saving its choice and reloading both lists,
 * search over the current tab, and picking a video through the chooser. Rows are read through
 * AppTestBase.row, which lays out the list at a fixed size so view holders exist. choose fires the
 * latest popup menu's item and idles, so the settings menu and its sort submenu are picked by two
 * calls in a row.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bs.videoconverter.util.SettingsPrefs;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.dev.converter.dlo.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The home tabs and FAB, sorting, search and opening a picked file. */
public class HomeTest extends AppTestBase {

    /**
     * Selection is checked from both sides: the pager's page, the accent color on the chosen label
     * and the normal color on the other; idling first lets a click or setCurrentItem reach the
     * listeners that recolor the labels.
     */
    private void assertTab(int page, TextView selected, TextView other) {
        idle();
        assertEquals(page, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
        assertEquals(app.getColor(R.color.colorAccent), selected.getCurrentTextColor());
        assertEquals(app.getColor(R.color.colorTabTextNormal), other.getCurrentTextColor());
    }

    private static String title(RecyclerView list, int position, int titleId) {
        return ((TextView) row(list, position).findViewById(titleId)).getText().toString();
    }

    private static void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void tabsSwitchPagesAndFabFollowsScroll() throws Exception {
        for (int i = 0; i < 12; i++) {
            putSong("song" + i + ".mp3", 1);
        }
        startMain();
        TextView video = view(R.id.tvTabVideo);
        TextView mp3 = view(R.id.tvTabMp3);
        // Video is page 0 and MP3 page 1; the checks cover a label click each way and a page
        // change made with setCurrentItem, which must recolor the labels too.
        assertTab(0, video, mp3);
        click(mp3);
        assertTab(1, mp3, video);
        click(video);
        assertTab(0, video, mp3);
        ((ViewPager) view(R.id.viewPager)).setCurrentItem(1);
        assertTab(1, mp3, video);

        RecyclerView list = view(R.id.rvMp3);
        waitFor("12 songs", () -> list.getAdapter().getItemCount() == 12);
        idle(); // laid out in the window, shorter than its 12 rows
        View fab = view(R.id.fabHome);
        // Scrolling down 100 px hides the FAB and scrolling back up 50 px shows it while the list
        // is still off the top, so the direction of the last scroll decides, not the position
        // reached.
        list.scrollBy(0, 100);
        idle();
        assertEquals(View.GONE, fab.getVisibility());
        list.scrollBy(0, -50);
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void sortByTitleZaIsSavedAndReloadsBothTabsThenTimeSortsByDateAdded() throws Exception {
        putVideo("alpha.mp4", 2);
        putVideo("beta.mp4", 2);
        putSong("alpha.mp3", 2);
        File beta = putSong("beta.mp3", 3);
        // Setting beta.mp3's DATE_ADDED to 1 makes it the oldest row in the media store, so time
        // order and title order disagree for the songs.
        ContentValues older = new ContentValues();
        older.put(MediaStore.MediaColumns.DATE_ADDED, 1);
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, older,
                MediaStore.MediaColumns.DATA + "=?", new String[]{beta.getPath()});
        startMain();
        RecyclerView videos = view(R.id.rvVideo);
        RecyclerView songs = view(R.id.rvMp3);
        // Both lists load in the background, so both counts are awaited before any row is read.
        waitFor("both lists", () -> videos.getAdapter().getItemCount() == 2 && songs.getAdapter().getItemCount() == 2);
        assertEquals("alpha.mp4", title(videos, 0, R.id.tvVideoTittle));
        assertEquals("alpha.mp3", title(songs, 0, R.id.tvSongTittle));

        click(view(R.id.imgSettingHome));
        choose(R.id.menu_sort);
        choose(R.id.sort_title_ZA);
        // sort_title_ZA is saved as sort-by 1 and order 2; the same choice must reload both tabs,
        // which the wait checks on each list's first row.
        assertEquals(1, SettingsPrefs.getSortBy(app));
        assertEquals(2, SettingsPrefs.getSortOrder(app));
        waitFor("Z to A", () -> title(videos, 0, R.id.tvVideoTittle).equals("beta.mp4")
                && title(songs, 0, R.id.tvSongTittle).equals("beta.mp3"));
        assertEquals("alpha.mp4", title(videos, 1, R.id.tvVideoTittle));
        assertEquals("alpha.mp3", title(songs, 1, R.id.tvSongTittle));

        // beta.mp3 is the older and the longer song.
        click(view(R.id.imgSettingHome));
        choose(R.id.menu_sort);
        // Newest first puts alpha.mp3, with its real add time, ahead of beta.mp3 at 1; since beta
        // is also the longer song, a descending order by length would put beta first instead, so
        // this result shows the date is used.
        choose(R.id.sort_time_ZA);
        waitFor("newest first", () -> title(songs, 0, R.id.tvSongTittle).equals("alpha.mp3"));
        assertEquals("beta.mp3", title(songs, 1, R.id.tvSongTittle));
    }

    @Test
    public void searchFiltersCurrentTabAndOpensConverter() throws Exception {
        putVideo("alpha.mp4", 2);
        putSong("alpha.mp3", 2);
        File beta = putSong("beta.mp3", 2);
        startMain();
        // Search opens from the MP3 tab, so it lists only the two songs and not the video.
        click(view(R.id.tvTabMp3));
        click(view(R.id.imgSearchHome));
        assertTrue(screen() instanceof SearchFragment);
        RecyclerView results = view(R.id.rvSearch);
        waitFor("songs", () -> results.getAdapter().getItemCount() == 2);
        EditText input = view(R.id.edtSearch);
        View noData = view(R.id.tvNoDataSearch);

        // Filtering runs as the text changes, without idle: "A" matches both alpha.mp3 and
        // beta.mp3, whose only a is lowercase, so matching ignores case; "Al" keeps only alpha and
        // "Alx" matches none and shows the no-data label.
        input.setText("A");
        assertEquals(2, results.getAdapter().getItemCount());
        input.setText("Al");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("alpha.mp3", title(results, 0, R.id.tvSongTittle));
        assertEquals(View.GONE, noData.getVisibility());
        input.setText("Alx");
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());

        input.setText("be");
        // A click on the row left by "be" opens the converter, and its filePath field must hold
        // beta.mp3's path.
        click(row(results, 0));
        assertTrue(screen() instanceof ConverterFragment);
        assertEquals(beta.getPath(), ReflectionHelpers.getField(screen(), "filePath"));
    }

    @Test
    public void fabPicksVideoCopiesItToCacheAndOpensConverter() throws Exception {
        File clip = putVideo("alpha.mp4", 2);
        startMain();
        click(view(R.id.fabHome));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // Returning the chooser's result with a file URI makes the app copy the content into the
        // cache under the same name, and the converter receives the copy's path rather than the
        // original.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        idle();
        File copy = new File(app.getCacheDir(), "alpha.mp4");
        assertEquals(clip.length(), copy.length());
        assertTrue(screen() instanceof ConverterFragment);
        assertEquals(copy.getAbsolutePath(), ReflectionHelpers.getField(screen(), "filePath"));
    }
}
