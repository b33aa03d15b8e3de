/*
 * Stand-in for FilePickerBuilder of the droidninja file picker (com.droidninja:filepicker), which
 * no registry serves: the members the app calls, written from its callers. pickFile and pickPhoto
 * start the stand-in's FilePickerActivity, for result REQUEST_CODE_DOC (234) or REQUEST_CODE_PHOTO
 * (233), which answers with the chosen paths as the string list extra KEY_SELECTED_DOCS
 * ("SELECTED_DOCS") or KEY_SELECTED_PHOTOS ("SELECTED_PHOTOS").
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {

    public static final String ACTION_PICK_DOCS = "droidninja.filepicker.PICK_DOCS";
    public static final String ACTION_PICK_PHOTOS = "droidninja.filepicker.PICK_PHOTOS";
    public static final int REQUEST_CODE_DOC = 234;
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_DOC_SUPPORT = "DOC_SUPPORT";
    public static final String EXTRA_CAMERA_SUPPORT = "CAMERA_SUPPORT";
    public static final String EXTRA_THEME = "THEME";

    private int maxCount;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private boolean docSupport;
    private boolean cameraSupport = true;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The paths already chosen, which the picker shows as selected. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean cameraSupport) {
        this.cameraSupport = cameraSupport;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Activity activity) {
        start(activity, ACTION_PICK_DOCS, KEY_SELECTED_DOCS, REQUEST_CODE_DOC);
    }

    public void pickPhoto(Activity activity) {
        start(activity, ACTION_PICK_PHOTOS, KEY_SELECTED_PHOTOS, REQUEST_CODE_PHOTO);
    }

    private void start(Activity activity, String action, String selectedKey, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class).setAction(action);
        intent.putStringArrayListExtra(selectedKey, selectedFiles);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_DOC_SUPPORT, docSupport);
        intent.putExtra(EXTRA_CAMERA_SUPPORT, cameraSupport);
        intent.putExtra(EXTRA_THEME, theme);
        activity.startActivityForResult(intent, requestCode);
    }
}
