/*
 * Stand-in for the picker screen of the droidninja file picker (com.droidninja:filepicker), which
 * no registry serves, written from what FilePickerBuilder's callers need: a list of the files in
 * the shared storage folders (documents: Download and Documents; photos: Pictures and DCIM), each
 * with a tick box, the paths already chosen ticked, at most the max count ticked. Done answers
 * RESULT_OK with the ticked absolute paths as the string list extra SELECTED_DOCS or
 * SELECTED_PHOTOS; Back answers RESULT_CANCELED.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    private static final List<String> DOCS = Arrays.asList("pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx");
    private static final List<String> PHOTOS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme, camera-support and doc-support extras that FilePickerBuilder puts on the
        // intent are never read here, so this stub applies no theme and offers no camera entry,
        // whereas the library's picker uses the given theme and, with camera support on, lets the
        // user take a photo.
        boolean photos = FilePickerBuilder.ACTION_PICK_PHOTOS.equals(getIntent().getAction());
        final String key = photos ? FilePickerBuilder.KEY_SELECTED_PHOTOS : FilePickerBuilder.KEY_SELECTED_DOCS;
        final int maxCount = getIntent().getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 0);
        if (photos) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTOS);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), PHOTOS);
        } else {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOCS);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), DOCS);
        }

        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> selected = getIntent().getStringArrayListExtra(key);
        if (selected != null) {
            for (String path : selected) {
                if (paths.contains(path)) {
                    list.setItemChecked(paths.indexOf(path), true);
                }
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "Cannot select more than " + maxCount + " items", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ticked = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (list.isItemChecked(i)) {
                        ticked.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(key, ticked));
                finish();
            }
        });

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        screen.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(screen);
    }

    /** Adds the files under the folder, its subfolders' too, whose extension is one of those given. */
    private void collect(File folder, List<String> extensions) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, extensions);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                paths.add(file.getAbsolutePath());
                names.add(name);
            }
        }
    }
}
