/*
 * Runs the home screen: a two-page ViewPager (page 0 video, page 1 MP3) with its tab labels,
 * toolbar icons and a floating action button. onViewCreated calls initViews to wire the pager, its
 * adapter and a page-change listener, then bindTabClicks sends every click to onClick. The button
 * opens the system picker for the current tab's media type, and onActivityResult copies the chosen
 * item to a cache file and opens ConverterFragment in video or audio mode. The settings icon opens
 * popup menus that either switch to another screen, or save a sort choice and signal
 * MainActivity's refresh handler. A file-browser dialog keeps currentDirectory, fileList and
 * fileAdapter in step as the user moves between folders.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bs.videoconverter.bean.Category;
import com.bs.videoconverter.constants.AppConstants;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.MediaUtils;
import com.bs.videoconverter.util.SettingsPrefs;
import com.bs.videoconverter.util.UriFileCopier;
import com.bsoft.core.FullScreenAd;
import com.dev.converter.dlo.adapter.FileAdapter;
import com.dev.converter.dlo.adapter.HomePagerAdapter;
import com.dev.converter.dlo.activity.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dev.audio.tomp3.converter.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class HomeFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, FileAdapter.FileItemListener, HomePagerAdapter.HomePageListener {
    /**
     * Request codes are sent with the picker intent. onActivityResult uses them to choose video or
     * audio mode, and also passes them on to UriFileCopier.
     */
    public static final int REQUEST_OPEN_VIDEO = 123;
    private static final int REQUEST_OPEN_AUDIO = 345;
    /**
     * Stays null until initViews runs, so every use of it checks for null first.
     */
    private FullScreenAd interstitialAd = null;
    private TextView tabVideo;
    private TextView tabMp3;
    private ImageView settingButton;
    private ImageView searchButton;
    private ImageView studioButton;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private Dialog chooseFileDialog;
    private TextView directoryText;
    private FileAdapter fileAdapter;
    /**
     * Holds the entries the file dialog shows. showChooseFileDialog replaces it, then navigateUp
     * and onFileClick clear and refill that same object and notify fileAdapter.
     */
    private ArrayList<Category> fileList = new ArrayList<>();
    /**
     * The folder shown in the dialog header. It starts at the external storage root and is reset
     * to that root each time the dialog opens.
     */
    private String currentDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Does nothing if the ad has not been created yet.
     */
    private void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    private void loadAd() {
        FullScreenAd iAd = FullScreenAd.create(activity);
        iAd.enabled = true;
        interstitialAd = iAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindTabClicks();
    }

    /**
     * The ad is created and loaded first. The pager adapter gets its listener before it is
     * attached to the ViewPager.
     */
    private void initViews(View view) {
        FullScreenAd iAd = FullScreenAd.create(activity);
        iAd.enabled = true;
        interstitialAd = iAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();

        settingButton = view.findViewById(R.id.imgSettingHome);
        searchButton = view.findViewById(R.id.imgSearchHome);
        studioButton = view.findViewById(R.id.imgStudioHome);
        viewPager = view.findViewById(R.id.viewPager);
        fab = view.findViewById(R.id.fabHome);
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), activity);
        adapter.listener = this;
        viewPager.setAdapter(adapter);
        tabVideo = view.findViewById(R.id.tvTabVideo);
        tabMp3 = view.findViewById(R.id.tvTabMp3);
        // The tabs are painted once for the starting page, because the page-change listener reacts
        // only to later page selections.
        updateTabs(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));
    }

    /**
     * Position 0 highlights the video tab and 1 the MP3 tab. Any other position leaves both tabs
     * as they are. HomePageChangeListener calls this on every page selection.
     */
    void updateTabs(int pos) {
        switch (pos) {
            case 0:
                tabVideo.setBackgroundResource(R.color.colorPrimary);
                tabMp3.setBackgroundResource(R.drawable.bg_tab_mp3_selected);
                tabVideo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                tabMp3.setTextColor(activity.getResources().getColor(R.color.colorTabTextNormal));
                break;
            case 1:
                tabVideo.setBackgroundResource(R.drawable.bg_tab_video_selected);
                tabMp3.setBackgroundResource(R.color.colorPrimary);
                tabVideo.setTextColor(activity.getResources().getColor(R.color.colorTabTextNormal));
                tabMp3.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * Must run after initViews, because every view set up here is assigned there and would still
     * be null before it.
     */
    private void bindTabClicks() {
        tabVideo.setOnClickListener(this);
        tabMp3.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        studioButton.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id. The two tab labels just move the pager, so the tab colours
        // then update through the page-change listener.
        switch (v.getId()) {
            case R.id.fabHome:
                openFilePicker();
                break;
            case R.id.tvTabVideo:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tvTabMp3:
                viewPager.setCurrentItem(1);
                break;
            case R.id.imgSearchHome:
                // The open tab index goes to SearchFragment as SEARCH_TYPE, so 0 means a video
                // search and 1 an MP3 search.
                int selectedTab = viewPager.getCurrentItem();
                SearchFragment searchFragment = new SearchFragment();
                Bundle args = new Bundle();
                args.putInt("SEARCH_TYPE", selectedTab);
                searchFragment.setArguments(args);
                ((MainActivity) activity).replaceFragment(searchFragment);
                // The button is made visible again after every switch to another screen.
                setFabVisible(true);
                break;
            case R.id.imgSettingHome:
                showSettingsMenu();
                break;
            case R.id.imgStudioHome:
                // The ad is shown before the library screen replaces this one. If no ad exists
                // yet, the switch still happens.
                showAd();
                ((MainActivity) activity).replaceFragment(new LibraryFragment());
                setFabVisible(true);
                break;
        }
    }

    private void showSettingsMenu() {
        PopupMenu popup = new PopupMenu(activity, settingButton);
        popup.getMenuInflater().inflate(R.menu.menu_home, popup.getMenu());
        // Force the popup to show the menu item icons.
        try {
            // Looks for a declared field named mPopup and calls setForceShowIcon(true) on the
            // object it holds. If no such field exists, the menu shows unchanged. Any exception is
            // printed and the menu is still shown.
            for (Field field : popup.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> cls = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = cls.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, Boolean.TRUE);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Item taps come back to onMenuItemClick, which handles this menu and the sort menu alike.
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Starts a fresh load on every Mp3Fragment and VideoFragment the child manager reports, in two
     * passes. Null entries are skipped, as are fragments that are not added.
     */
    private void refreshFragments() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof Mp3Fragment) {
                    Mp3Fragment audioFragment = (Mp3Fragment) fragment;
                    audioFragment.new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof VideoFragment) {
                    VideoFragment videoFragment = (VideoFragment) fragment;
                    videoFragment.new VideoLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Opened from the settings menu's sort item, so it is a second popup anchored to the same
     * settings icon. It uses the same icon trick and the same click listener.
     */
    private void showSortMenu() {
        PopupMenu popup = new PopupMenu(activity, settingButton);
        popup.getMenuInflater().inflate(R.menu.menu_sort_by, popup.getMenu());
        // Force the popup to show the menu item icons.
        try {
            for (Field field : popup.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> cls = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = cls.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, Boolean.TRUE);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, including ids that match no case.
        switch (item.getItemId()) {
            case R.id.menu_settings:
                MainActivity mainActivity = (MainActivity) this.activity;
                SettingFragment settingsFragment = new SettingFragment();
                mainActivity.replaceFragment(settingsFragment);
                // Here the ad is shown after the screen switch, while the studio item shows it
                // before.
                showAd();
                setFabVisible(true);
                break;
            case R.id.menu_studio:
                showAd();
                ((MainActivity) activity).replaceFragment(new LibraryFragment());
                setFabVisible(true);
                break;
            case R.id.menu_sort:
                showSortMenu();
                break;
            // Every sort choice saves a sort key and a direction to preferences. It then asks
            // MainActivity's shared handler to refresh, if that handler exists.
            case R.id.sort_time_AZ:
                SettingsPrefs.setSortBy(activity, AppConstants.SORT_BY_DATE);
                SettingsPrefs.setSortOrder(activity, AppConstants.ORDER_ASCENDING);
                if (MainActivity.refreshHandler != null) {
                    MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
                }
                break;
            case R.id.sort_time_ZA:
                SettingsPrefs.setSortBy(activity, AppConstants.SORT_BY_DATE);
                SettingsPrefs.setSortOrder(activity, AppConstants.ORDER_DESCENDING);
                if (MainActivity.refreshHandler != null) {
                    MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
                }
                break;
            case R.id.sort_title_AZ:
                SettingsPrefs.setSortBy(activity, AppConstants.SORT_BY_NAME);
                SettingsPrefs.setSortOrder(activity, AppConstants.ORDER_ASCENDING);
                if (MainActivity.refreshHandler != null) {
                    MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
                }
                break;
            case R.id.sort_title_ZA:
                SettingsPrefs.setSortBy(activity, AppConstants.SORT_BY_NAME);
                SettingsPrefs.setSortOrder(activity, AppConstants.ORDER_DESCENDING);
                if (MainActivity.refreshHandler != null) {
                    MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
                }
                break;
        }
        return true;
    }

    /**
     * The picker type follows the open tab: 0 asks for video and 1 for audio. Any other position
     * opens nothing. The request code lets onActivityResult know which mode to use.
     */
    private void openFilePicker() {
        int selectedTab = viewPager.getCurrentItem();
        if (selectedTab == 0) {
            Intent fileIntent = new Intent();
            fileIntent.setType("video/*");
            fileIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(fileIntent, "open file"), REQUEST_OPEN_VIDEO);
        } else if (selectedTab == 1) {
            Intent fileIntent = new Intent();
            fileIntent.setType("audio/*");
            fileIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(fileIntent, "open file"), REQUEST_OPEN_AUDIO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored completely.
        if (data != null) {
            Uri uri = data.getData();
            // Copies the picked content into a cache file and gets back its path. A null path
            // shows an error toast instead of opening the converter.
            String filePath = UriFileCopier.copyUriToCacheFile(activity, uri, requestCode);
            if (filePath == null) {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else {
                // A non-null path with a request code other than these two leads to no action.
                if (requestCode == REQUEST_OPEN_VIDEO) {
                    ConverterFragment converterFragment = ConverterFragment.newInstance(true, filePath);
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.replaceFragment(converterFragment);
                } else if (requestCode == REQUEST_OPEN_AUDIO) {
                    ConverterFragment converterFragment = ConverterFragment.newInstance(false, filePath);
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.replaceFragment(converterFragment);
                }
            }
        }
    }

    /**
     * Builds the file-browser dialog at the storage root. The select button and divider are
     * hidden, so a choice is made only by tapping a file (see onFileClick). Touching outside does
     * not close it, so Cancel is the way out.
     */
    private void showChooseFileDialog() {
        currentDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        chooseFileDialog = new Dialog(activity);
        chooseFileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseFileDialog.setContentView(R.layout.dialog_choose_file);
        chooseFileDialog.setCanceledOnTouchOutside(false);

        TextView cancelButton = chooseFileDialog.findViewById(R.id.tvCancelChooseFile);
        RecyclerView recyclerView = chooseFileDialog.findViewById(R.id.rvChooseFile);

        File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // fileAdapter is built on this new list, which the dialog's later navigation clears and
        // refills in place.
        fileList = MediaUtils.listDirectoryEntries(rootDir);
        fileAdapter = new FileAdapter(activity, fileList);
        fileAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(this.fileAdapter);

        // Both handlers are method references that take the clicked View and ignore it.
        cancelButton.setOnClickListener(this::dismissDialog);

        View backButton = chooseFileDialog.findViewById(R.id.layout_back_choose_file);
        directoryText = chooseFileDialog.findViewById(R.id.tvDirectory);
        directoryText.setText(currentDirectory);

        backButton.setOnClickListener(this::navigateUp);

        TextView selectButton = chooseFileDialog.findViewById(R.id.tvSelectChooseFile);
        selectButton.setVisibility(View.GONE);
        View divider = chooseFileDialog.findViewById(R.id.viewChooseFile);
        divider.setVisibility(View.GONE);

        Window window = chooseFileDialog.getWindow();
        if (window != null) {
            // The window animation is set before show so it applies when the dialog opens.
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        chooseFileDialog.show();
    }

    private void dismissDialog(View view) {
        chooseFileDialog.dismiss();
    }

    /**
     * Moves the dialog one folder up by cutting the path at its last "/". For example, root +
     * "/Music/Rock" becomes root + "/Music". At the root it only shows a toast.
     */
    private void navigateUp(View view) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The check is plain string equality with the root path, so only an exact match stops the
        // climb.
        if (!currentDirectory.equals(rootPath)) {
            currentDirectory = currentDirectory.substring(0, currentDirectory.lastIndexOf("/"));
            fileList.clear();
            File currentDir = new File(currentDirectory);
            fileList.addAll(MediaUtils.listDirectoryEntries(currentDir));
            fileAdapter.notifyDataSetChanged();
            directoryText.setText(currentDirectory);
        } else {
            Toast.makeText(activity, activity.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
            directoryText.setText(currentDirectory);
        }
    }

    /**
     * A tap on a folder lists it inside the dialog. A tap on a file closes the dialog and opens
     * the converter. Positions past the end of the list are ignored.
     */
    @Override
    public void onFileClick(int position) {
        if (position >= fileList.size()) {
            return;
        }
        // The entry's selected flag is used as the folder test, and its checked flag picks video
        // mode for the converter.
        boolean isDirectory = fileList.get(position).selected;
        String filePath = fileList.get(position).path;
        boolean isVideo = fileList.get(position).checked;

        // This is updated before the branch, so after a file tap it holds that file's path.
        currentDirectory = filePath;
        directoryText.setText(currentDirectory);

        if (isDirectory) {
            fileList.clear();
            File currentDir = new File(filePath);
            fileList.addAll(MediaUtils.listDirectoryEntries(currentDir));
            fileAdapter.notifyDataSetChanged();
        } else {
            // The dialog is dismissed before the screen switch so it does not stay over the
            // converter.
            chooseFileDialog.dismiss();
            ConverterFragment converterFragment = ConverterFragment.newInstance(isVideo, filePath);
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.replaceFragment(converterFragment);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void setFabVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        fab.setVisibility(visibility);
    }
}
