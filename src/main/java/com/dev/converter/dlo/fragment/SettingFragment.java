/*
 * Settings screen that shows and changes the folder where converted files are saved, and that also
 * offers share, feedback and more-apps entries. onViewCreated binds the rows and sends each tap to
 * onClick. On Lollipop and later the location row launches the system document-tree picker, whose
 * result comes back in onActivityResult; on older releases it opens an in-app folder dialog
 * instead. That dialog's browsing state lives in the shared fields currentPath, files, fileAdapter
 * and directoryText: onFileClick descends into a folder, the back row climbs one level, and the
 * select row stores currentPath through SettingsPrefs and shows it in locationText.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Category;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.AppUtils;
import com.bs.videoconverter.util.MediaUtils;
import com.bs.videoconverter.util.PathUtils;
import com.bs.videoconverter.util.SettingsPrefs;
import com.bs.videoconverter.util.StorageUtils;
import com.bsoft.core.MoreApps;
import com.dev.converter.dlo.adapter.FileAdapter;

import dev.audio.tomp3.converter.R;

import java.io.File;
import java.util.ArrayList;

public final class SettingFragment extends BaseFragment implements View.OnClickListener, FileAdapter.FileItemListener {
    /**
     * Request code sent with the document-tree intent; onActivityResult acts only on results that
     * carry this value.
     */
    private static final int REQUEST_CODE_OPEN_TREE = 345;
    private View moreLayout;
    private TextView locationText;
    private View locationLayout;
    private TextView versionText;
    private View versionLayout;
    private View feedbackLayout;
    private View shareLayout;

    /**
     * Folder the in-app dialog is showing at the moment; the select row saves this value and the
     * back row trims it.
     */
    String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Folder entries shown in the dialog list. The adapter is built on this same list object, so
     * while the dialog is open the list is cleared and refilled in place rather than replaced.
     */
    ArrayList<Category> files = new ArrayList<>();
    FileAdapter fileAdapter;
    /**
     * Rebuilt each time the in-app chooser opens; the cancel and select listeners dismiss it
     * through this field.
     */
    Dialog chooserDialog;

    /**
     * Path label inside the dialog, kept as a field so onFileClick and the back row can update it.
     */
    TextView directoryText;

    private ImageView hideSettingsImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSettingsImage = view.findViewById(R.id.imgHideSettings);
        locationLayout = view.findViewById(R.id.layoutSettingLocation);
        shareLayout = view.findViewById(R.id.layoutSettingShare);
        feedbackLayout = view.findViewById(R.id.layoutSettingFeedback);
        moreLayout = view.findViewById(R.id.layoutSettingMore);
        versionLayout = view.findViewById(R.id.layoutSettingVersion);
        locationText = view.findViewById(R.id.tvSettingLocation);
        versionText = view.findViewById(R.id.tvSettingVersion);
        // The version shown is a fixed string joined to the localized label; it is not read from
        // the package info.
        versionText.setText(activity.getString(R.string.version) + ": " + "1.1");

        // Shows the save location currently held in SettingsPrefs, so the row reflects the last
        // choice made through either the picker or the dialog.
        String saveLocation = SettingsPrefs.getSaveLocation(activity);
        locationText.setText(saveLocation);
        
        hideSettingsImage.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        hideSettingsImage = view.findViewById(R.id.imgHideSettings);
        locationLayout = view.findViewById(R.id.layoutSettingLocation);
        shareLayout = view.findViewById(R.id.layoutSettingShare);
        feedbackLayout = view.findViewById(R.id.layoutSettingFeedback);
        moreLayout = view.findViewById(R.id.layoutSettingMore);
        versionLayout = view.findViewById(R.id.layoutSettingVersion);
        locationText = view.findViewById(R.id.tvSettingLocation);
        versionText = view.findViewById(R.id.tvSettingVersion);
        versionText.setText(activity.getString(R.string.version) + ": " + "1.1");

        String saveLocation = SettingsPrefs.getSaveLocation(activity);
        locationText.setText(saveLocation);
    }

    /**
     * Attaches this fragment as click handler to the same five views as onViewCreated. The view
     * fields must already be bound, or this throws a NullPointerException.
     */
    private void setClickListeners() {
        hideSettingsImage.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHideSettings: {
                // Closing settings is handed to the host activity's back handling rather than done
                // by removing the fragment here.
                activity.onBackPressed();
                break;
            }
            case R.id.layoutSettingLocation: {
                // The system tree picker is used from Lollipop onward, and the return stops before
                // any dialog is built. Only older releases reach the in-app browser below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Requests write access on the chosen tree, since the folder is used as an
                    // output location.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                chooserDialog = new Dialog(activity);
                chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                chooserDialog.setContentView(R.layout.dialog_choose_file);
                // Outside taps cannot dismiss the dialog, so it closes only through the cancel or
                // select rows.
                chooserDialog.setCanceledOnTouchOutside(false);

                TextView cancelText = chooserDialog.findViewById(R.id.tvCancelChooseFile);
                RecyclerView fileList = chooserDialog.findViewById(R.id.rvChooseFile);
                TextView selectText = chooserDialog.findViewById(R.id.tvSelectChooseFile);
                View backLayout = chooserDialog.findViewById(R.id.layout_back_choose_file);

                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                // The dialog list always opens at storage root, and currentPath with it.
                currentPath = root.getAbsolutePath();
                // Lists the folders under the root; the adapter created next wraps this exact list
                // object.
                files = MediaUtils.listFolders(root);

                fileAdapter = new FileAdapter(activity, files);
                // Row taps come back to onFileClick, which moves the dialog into the tapped
                // folder.
                fileAdapter.listener = this;
                fileList.setLayoutManager(new LinearLayoutManager(activity));
                fileList.setAdapter(fileAdapter);

                // Cancel only dismisses the dialog; nothing is saved and the stored location stays
                // as it was.
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooserDialog.dismiss();
                    }
                });

                directoryText = chooserDialog.findViewById(R.id.tvDirectory);
                directoryText.setText(Environment.getExternalStorageDirectory().getAbsolutePath());

                backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the storage root the back row only shows a toast. Otherwise the last
                        // path segment is cut off: /storage/emulated/0/Music/Rock becomes
                        // /storage/emulated/0/Music, and that folder's subfolders are listed.
                        if (!currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));

                            // The list is refilled in place so the adapter, which holds the same
                            // list, shows the new entries after notifyDataSetChanged.
                            files.clear();
                            files.addAll(MediaUtils.listFolders(new File(currentPath)));

                            fileAdapter.notifyDataSetChanged();

                            directoryText.setText(currentPath);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
                            directoryText.setText(currentPath);
                        }
                    }
                });

                selectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves currentPath exactly as shown, with no trailing slash, then updates
                        // the settings row.
                        chooserDialog.dismiss();
                        locationText.setText(currentPath);
                        SettingsPrefs.setSaveLocation(activity, currentPath);
                    }
                });

                // Sets the same dismiss action again, replacing the cancel listener set earlier.
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooserDialog.dismiss();
                    }
                });

                // getWindow can return null, hence the check. The animation style is written
                // straight into the window's attribute object before show is called.
                Window window = chooserDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.windowAnimations = R.style.PauseDialogAnimation;
                }
                chooserDialog.show();
                break;
            }
            case R.id.layoutSettingShare: {
                // Share and feedback are both handed to AppUtils; feedback passes the package name
                // and a fixed address.
                AppUtils.shareApp(activity);
                break;
            }
            case R.id.layoutSettingFeedback: {
                AppUtils.sendFeedback(activity, activity.getPackageName(), "feedback@app.example");
                break;
            }
            case R.id.layoutSettingMore: {
               // The more-apps screen goes through the child fragment manager, so it is tied to
               // this fragment rather than to the activity.
               MoreApps.show(getChildFragmentManager());
                break;
            }
        }
    }

    /**
     * Follows the same flow as the location branch of onClick: the tree picker on Lollipop and
     * later, otherwise the in-app folder dialog listing the storage root.
     */
    private void chooseSaveLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        chooserDialog = new Dialog(activity);
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooserDialog.setContentView(R.layout.dialog_choose_file);
        chooserDialog.setCanceledOnTouchOutside(false);

        TextView cancelText = chooserDialog.findViewById(R.id.tvCancelChooseFile);
        RecyclerView fileList = chooserDialog.findViewById(R.id.rvChooseFile);
        TextView selectText = chooserDialog.findViewById(R.id.tvSelectChooseFile);
        View backLayout = chooserDialog.findViewById(R.id.layout_back_choose_file);

        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        files = MediaUtils.listFolders(root);

        fileAdapter = new FileAdapter(activity, files);
        fileAdapter.listener = this;
        fileList.setLayoutManager(new LinearLayoutManager(activity));
        fileList.setAdapter(fileAdapter);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
            }
        });

        directoryText = chooserDialog.findViewById(R.id.tvDirectory);
        directoryText.setText(Environment.getExternalStorageDirectory().getAbsolutePath());

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));

                    files.clear();
                    files.addAll(MediaUtils.listFolders(new File(currentPath)));

                    fileAdapter.notifyDataSetChanged();

                    directoryText.setText(currentPath);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
                    directoryText.setText(currentPath);
                }
            }
        });

        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
                locationText.setText(currentPath);
                SettingsPrefs.setSaveLocation(activity, currentPath);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
            }
        });

        Window window = chooserDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.PauseDialogAnimation;
        }
        chooserDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OPEN_TREE: {
                if (data != null) {
                    Uri uri = data.getData();
                    // PathUtils turns the tree URI into a file path so that StorageUtils can tell
                    // which storage volume it is on.
                    File file = new File(PathUtils.getPath(uri, activity));
                    // The removable SD card cannot be used for saving
                    if (StorageUtils.getVolumeType(activity, file) == StorageUtils.TYPE_EXTERNAL) {
                        Toast.makeText(activity, activity.getString(R.string.cannot_save_in_sd), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Picker paths are stored with a trailing slash, for example
                    // /storage/emulated/0/Music becomes /storage/emulated/0/Music/.
                    String path = PathUtils.getPath(uri, activity) + "/";
                    locationText.setText(path);
                    SettingsPrefs.setSaveLocation(activity, path);
                }
                break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showFolderChooserDialog() {
        chooserDialog = new Dialog(activity);
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooserDialog.setContentView(R.layout.dialog_choose_file);
        chooserDialog.setCanceledOnTouchOutside(false);

        TextView cancelText = chooserDialog.findViewById(R.id.tvCancelChooseFile);
        RecyclerView fileList = chooserDialog.findViewById(R.id.rvChooseFile);
        TextView selectText = chooserDialog.findViewById(R.id.tvSelectChooseFile);
        View backLayout = chooserDialog.findViewById(R.id.layout_back_choose_file);

        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        files = MediaUtils.listFolders(root);

        fileAdapter = new FileAdapter(activity, files);
        fileAdapter.listener = this;
        fileList.setLayoutManager(new LinearLayoutManager(activity));
        fileList.setAdapter(fileAdapter);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
            }
        });

        directoryText = chooserDialog.findViewById(R.id.tvDirectory);
        directoryText.setText(Environment.getExternalStorageDirectory().getAbsolutePath());

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));

                    files.clear();
                    files.addAll(MediaUtils.listFolders(new File(currentPath)));

                    fileAdapter.notifyDataSetChanged();

                    directoryText.setText(currentPath);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
                    directoryText.setText(currentPath);
                }
            }
        });

        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
                locationText.setText(currentPath);
                SettingsPrefs.setSaveLocation(activity, currentPath);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.dismiss();
            }
        });

        Window window = chooserDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.PauseDialogAnimation;
        }
        chooserDialog.show();
    }

    @Override
    public void onFileClick(int position) {
        String path = files.get(position).path;
        currentPath = path;
        directoryText.setText(currentPath);

        files.clear();
        files.addAll(MediaUtils.listFolders(new File(path)));

        fileAdapter.notifyDataSetChanged();
    }
}
