/*
 * Fills the song table directly with saveConverted, then drives LibraryFragment opened from the
 * home screen's studio button. The screen is read row by row through shown and the table through
 * stored, so each test can check both after a change; the list fills in the background, so checks
 * wait with waitForList. Actions on one song go through the row's more button and the dialog it
 * opens. Covered are rows whose file is gone, playing and seeking, search, ringtone, rename
 * refusals and success, and deletion by dialog and by selection.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.db.SongStore;
import com.bs.videoconverter.util.TimeUtils;
import com.dev.converter.dlo.fragment.LibraryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The library lists, plays, searches, renames and deletes converted files. */
public class LibraryTest extends AppTestBase {
    private RecyclerView list;

    /** Stores the songs as ConverterFragment.saveSongToDb does, the last one newest, and opens the library from home. */
    private void openLibrary(File... songs) throws Exception {
        SongStore store = new SongStore(app);
        store.open();
        for (int i = 0; i < songs.length; i++) {
            String name = songs[i].getName();
            // Titles drop the extension, the length is 2000 and the created value counts up from
            // 1000, so the last file given is the newest; the list shows newest first, which is
            // why waitForList names come in reverse, as four, three, two, one.
            saveConverted(store, name.substring(0, name.lastIndexOf('.')), null, null, songs[i], 2000L, 1000L + i);
        }
        store.close();
        startMain();
        click(view(R.id.imgStudioHome));
        list = view(R.id.rvLibrary);
    }

    /**
     * Each row is laid out to read its title, so the result is what the screen shows, current
     * filter included, in adapter order.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tvSongTittle)).getText().toString());
        }
        return names;
    }

    private void waitForList(String... names) {
        waitFor("list " + List.of(names), () -> shown().equals(List.of(names)));
    }

    /** File names of the library's table rows, sorted. */
    private List<String> stored() {
        SongStore store = new SongStore(app);
        store.open();
        List<String> names = new ArrayList<>();
        // Reads the table through the store's database field, sorted by path, so the result does
        // not depend on insertion order.
        try (Cursor cursor = store.database.rawQuery("SELECT SONG_PATH FROM TABLE_NAME ORDER BY SONG_PATH", null)) {
            while (cursor.moveToNext()) {
                names.add(new File(cursor.getString(0)).getName());
            }
        }
        store.close();
        return names;
    }

    private Dialog sheetAction(int row, int action) {
        // Opens the row's more dialog and clicks one item; the latest dialog after that click is
        // whatever the action opened next, such as the rename or delete confirm dialog.
        click(row(list, row).findViewById(R.id.imgSongMore));
        click(ShadowDialog.getLatestDialog().findViewById(action));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsDropsGoneFilesPlaysAndSearches() throws Exception {
        File gone = putSong("gone.mp3", 2);
        assertTrue(gone.delete());
        openLibrary(putSong("alpha.mp3", 2), putSong("beta.mp3", 2), gone);
        // The gone file's row is left out of the list and removed from the table, since stored
        // afterwards holds only alpha and beta.
        waitForList("beta.mp3", "alpha.mp3");
        assertEquals(List.of("alpha.mp3", "beta.mp3"), stored());

        // Row 1 is alpha because the list is newest first; playing it shows the player with the
        // title without its extension.
        click(row(list, 1));
        assertTrue(LibraryFragment.isPlayerVisible);
        assertEquals(View.VISIBLE, view(R.id.layoutPlaySong).getVisibility());
        assertEquals("alpha", ((TextView) view(R.id.tvTitleLibrary)).getText().toString());
        advance(1500);
        assertEquals(TimeUtils.formatDuration(1000), ((TextView) view(R.id.tvStartDurationLibrary)).getText().toString());

        click(view(R.id.imgSearchLibrary));
        ((EditText) view(R.id.edtSearchLibrary)).setText("ALP");
        idle();
        assertEquals(List.of("alpha.mp3"), shown());

        // A seek while paused restarts the time updates; they stop when the screen goes away.
        LibraryFragment library = (LibraryFragment) screen();
        // This click pauses the playing song before the seek callback is fired by hand; the
        // activity is then torn down to check the handler holds no pending progressUpdater.
        click(view(R.id.imgPlayLibrary));
        SeekBar seekBar = view(R.id.seekbarLibrary);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        mainController.pause().stop().destroy();
        assertFalse(library.handler.hasCallbacks(library.progressUpdater));
    }

    @Test
    public void setsASongAsRingtoneOnItsMediaRow() throws Exception {
        File ring = putSong("ring.mp3", 2);
        openLibrary(ring);
        waitForList("ring.mp3");
        // The default ringtone must point at the song's existing media row flagged as a ringtone,
        // which assertRingtoneIs reads back through the content resolver.
        sheetAction(0, R.id.layoutDialogSetRingtone);
        assertEquals(app.getString(R.string.msg_set_as_ring_tone_success), ShadowToast.getTextOfLatestToast());
        assertRingtoneIs(ring);
    }

    @Test
    public void renameRefusesBadNamesThenRenamesFileAndRow() throws Exception {
        File taken = putSong("taken.mp3", 2);
        File tune = putSong("tune.mp3", 2);
        openLibrary(tune);
        waitForList("tune.mp3");
        Dialog dialog = sheetAction(0, R.id.layoutDialogRename);
        EditText name = dialog.findViewById(R.id.edtRename);
        assertEquals("tune", name.getText().toString());
        // Each refusal must keep the dialog open and show its toast: a name of only spaces, 101
        // characters, and the name of a file that already exists.
        String[][] refused = {{"  ", app.getString(R.string.name_cannot_blank)},
                {"a".repeat(101), app.getString(R.string.name_is_too_long)},
                {"taken", app.getString(R.string.file_name_exits)}};
        for (String[] refusal : refused) {
            name.setText(refusal[0]);
            click(dialog.findViewById(R.id.tvRenameOk));
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // None of the refused names may have touched either file.
        assertTrue(tune.exists() && taken.exists());

        // A valid name closes the dialog, renames the file in its folder keeping .mp3, and updates
        // the table row's path.
        name.setText("renamed");
        click(dialog.findViewById(R.id.tvRenameOk));
        assertFalse(dialog.isShowing());
        assertFalse(tune.exists());
        assertTrue(new File(tune.getParent(), "renamed.mp3").exists());
        waitForList("renamed.mp3");
        assertEquals(List.of("renamed.mp3"), stored());
    }

    @Test
    public void deletesOneThroughTheSheetAndASelection() throws Exception {
        File one = putSong("one.mp3", 2);
        File two = putSong("two.mp3", 2);
        File three = putSong("three.mp3", 2);
        File four = putSong("four.mp3", 2);
        openLibrary(one, two, three, four);
        waitForList("four.mp3", "three.mp3", "two.mp3", "one.mp3");

        // Row 2 of four, three, two, one is two.mp3; the dialog's delete and then its confirm
        // remove both the file and the row.
        click(sheetAction(2, R.id.layoutDialogDelete).findViewById(R.id.deleteOK));
        assertEquals(app.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(two.exists());
        waitForList("four.mp3", "three.mp3", "one.mp3");

        // A long click starts selection mode, and deleting with nothing selected only toasts.
        // Clicking row 1 twice selects then unselects it, so rows 0 and 2, four and one, are
        // deleted and three stays.
        row(list, 0).performLongClick();
        idle();
        assertTrue(LibraryFragment.isDeleteMode);
        click(view(R.id.imgDeleteFileSelected));
        assertEquals(app.getString(R.string.there_are_no_file), ShadowToast.getTextOfLatestToast());
        click(row(list, 0));
        click(row(list, 1));
        click(row(list, 1));
        click(row(list, 2));
        click(view(R.id.imgDeleteFileSelected));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK));
        waitForList("three.mp3");
        assertFalse(four.exists() || one.exists());
        assertTrue(three.exists());
        assertEquals(List.of("three.mp3"), stored());
    }
}
