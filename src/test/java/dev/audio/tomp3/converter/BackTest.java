/*
 * Drives the back key through each screen state in turn: an open converter, home, then the library
 * with both the player and selection mode on, and out until the activity finishes. Each press goes
 * through the activity and then runs the main looper so fragment changes land before the asserts.
 * Static flags on ConverterFragment and LibraryFragment are set directly or through the library's
 * callbacks, and AppTestBase resets them before each test.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bs.videoconverter.bean.Song;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.dev.converter.dlo.fragment.HomeFragment;
import com.dev.converter.dlo.fragment.LibraryFragment;

import org.junit.Test;

import java.io.File;

/** Back is ignored while converting, closes the player, the selection, the library, then the app. */
public class BackTest extends AppTestBase {

    /**
     * Idling after onBackPressed lets any posted fragment transaction or view change run before
     * the caller asserts.
     */
    private void back() {
        main.onBackPressed();
        idle();
    }

    @Test
    public void backFollowsTheScreenRules() throws Exception {
        File song = putSong("alpha.mp3", 2);
        startMain();
        main.replaceFragment(ConverterFragment.newInstance(false, song.getPath()));
        idle();
        // With the flag set as a conversion sets it, back must leave the converter in place; once
        // cleared, the next press returns home.
        ConverterFragment.converting = true;
        back();
        assertTrue(screen() instanceof ConverterFragment);
        ConverterFragment.converting = false;
        back();
        assertTrue(screen() instanceof HomeFragment);

        click(view(R.id.imgStudioHome));
        LibraryFragment library = (LibraryFragment) screen();
        library.onSongClick(new Song(1, "alpha", null, null, song.getPath(), 0, 0, 2000, 0, null), 0);
        library.onSongLongClick();
        assertTrue(LibraryFragment.isPlayerVisible);
        assertTrue(LibraryFragment.isDeleteMode);
        // Presses unwind in a fixed order: the player first, whose layout goes GONE while delete
        // mode stays on, then the selection, then the library screen, then the app.
        back();
        assertFalse(LibraryFragment.isPlayerVisible);
        assertEquals(View.GONE, library.playSongLayout.getVisibility());
        assertTrue(LibraryFragment.isDeleteMode);
        back();
        assertFalse(LibraryFragment.isDeleteMode);
        assertEquals(View.VISIBLE, view(R.id.layoutMainLibrary).getVisibility());
        assertTrue(screen() instanceof LibraryFragment);
        back();
        assertTrue(screen() instanceof HomeFragment);
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }
}
