/*
 * Opens settings through the home menu, then checks the save folder picker. A cancelled pick and a
 * folder on an SD card both leave the saved location as it was, and the SD case also shows a
 * toast. The primary Music folder is saved and shown. A conversion started afterwards must write
 * its mp3 into that folder before the result screen appears.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bs.videoconverter.util.SettingsPrefs;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.dev.converter.dlo.fragment.OpenFileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import phone.Phone;

/** The save folder chosen in settings is kept and the next conversion writes there; an SD card is refused. */
public class SettingsTest extends AppTestBase {

    /**
     * Answers the folder picker with a tree Uri from the external storage documents provider. The
     * tree id is the volume, a colon and the path, as in primary:Music.
     */
    private void pickFolder(String treeId) {
        click(view(R.id.layoutSettingLocation));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", treeId)));
        idle();
    }

    @Test
    public void chosenFolderIsSavedShownAndUsedByTheNextConversion() throws Exception {
        // Tagged: the converter requires artist and album, and an untagged song leaves the album empty.
        File song = Phone.putMedia(app, media("tagged.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-metadata", "artist=Someone", "-metadata", "album=Tones"));
        startMain();
        click(view(R.id.imgSettingHome));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_settings));
        idle();

        click(view(R.id.layoutSettingLocation));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        String before = SettingsPrefs.getSaveLocation(app);
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(before, SettingsPrefs.getSaveLocation(app));
        // The card and its Music folder are created so that the pick below names a real folder on
        // a second volume.
        assertTrue(new File(Phone.insertSdCard("1A2B-3C4D"), "Music").mkdir());
        pickFolder("1A2B-3C4D:Music");
        assertEquals(app.getString(R.string.cannot_save_in_sd), ShadowToast.getTextOfLatestToast());
        assertEquals(before, SettingsPrefs.getSaveLocation(app));
        pickFolder("primary:Music");
        // The saved form ends with a slash, so the output path below is built by plain
        // concatenation.
        String music = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/";
        assertEquals(music, SettingsPrefs.getSaveLocation(app));
        assertEquals(music, ((TextView) view(R.id.tvSettingLocation)).getText().toString());

        main.replaceFragment(ConverterFragment.newInstance(false, song.getPath()));
        idle();
        // The expected file is the text in the title field plus .mp3, inside the chosen folder.
        File output = new File(music + ((TextView) view(R.id.edtTitleVideo)).getText() + ".mp3");
        click(view(R.id.imgConvertVideo));
        waitFor("the result screen on " + output, () -> output.length() > 0 && screen() instanceof OpenFileFragment);
    }
}
