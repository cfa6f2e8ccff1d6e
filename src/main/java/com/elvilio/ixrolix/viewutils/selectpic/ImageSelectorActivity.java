/*
 * Reads the ImageConfig from its intent, seeds the selection from its path list and builds the
 * whole screen in code: a title bar with a submit counter above a three-column grid. Grid
 * positions below the selection size show chosen images. The next position is the gallery cell,
 * and with showCamera the one after it is the camera cell; both disappear once maxSize is reached.
 * Gallery and camera results come back through onActivityResult, where add turns each returned URI
 * into a local file path before the counter and grid refresh.
 */
package com.elvilio.ixrolix.viewutils.selectpic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker screen: the current selection (tap to drop one), an add cell that opens the system
 * image picker and, with showCamera, a camera cell. "完成" returns the selection as EXTRA_RESULT.
 */
public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    /**
     * Request codes for the two sub-pickers, matched in onActivityResult.
     */
    private static final int GALLERY = 1, CAMERA = 2;
    private ImageConfig config;
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView submit;
    private BaseAdapter adapter;
    /**
     * MediaStore entry created before the camera launches; it is kept in the saved state so a
     * recreated activity still knows where the photo goes.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra("config");
        // The caller's paths are not checked against maxSize; a longer list is kept whole and
        // simply hides the add cells.
        selected.addAll(config.pathList);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        // Colours the status bar; setStatusBarColor requires API 21 or later.
        getWindow().setStatusBarColor(config.steepToolBarColor);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Each cell is a square one third of the screen width.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.titleBgColor);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setTextColor(config.titleTextColor);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        submit = new TextView(this);
        submit.setTextSize(16);
        submit.setTextColor(config.titleSubmitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever is selected at this moment, including any initial paths that
                // were not removed.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
                finish();
            }
        });
        bar.addView(submit);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // With 3 selected, maxSize 9 and showCamera, the count is 5: three images, the add
                // cell and the camera cell. At 9 selected it is just 9.
                return selected.size() + (selected.size() < config.maxSize ? (config.showCamera ? 2 : 1) : 0);
            }

            @Override
            public Object getItem(int position) {
                return position < selected.size() ? selected.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position < selected.size()) {
                    ImageView image = new ImageView(ImageSelectorActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Thumbnails are drawn by the loader supplied in the config, from the stored
                    // path.
                    config.loader.displayImage(ImageSelectorActivity.this, selected.get(position), image);
                    view = image;
                } else {
                    TextView text = new TextView(ImageSelectorActivity.this);
                    text.setGravity(Gravity.CENTER);
                    text.setTextSize(18);
                    // The first cell past the selection is the add cell; the next one exists only
                    // with showCamera and is the camera cell.
                    text.setText(position == selected.size() ? "+" : "拍照");
                    view = text;
                }
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen image removes it, which can bring back the add and camera
                // cells.
                if (position < selected.size()) {
                    selected.remove(position);
                    refresh();
                } else if (position == selected.size()) {
                    // Asks for several images only when more than one may be chosen; add still
                    // stops at maxSize however many come back.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.maxSize > 1), GALLERY);
                } else {
                    // Inserts an empty MediaStore image row first so the camera app writes its
                    // output to that URI.
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), CAMERA);
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        refresh();
    }

    private void refresh() {
        // Shows the count against the limit, for example 完成(3/9).
        submit.setText("完成(" + selected.size() + "/" + config.maxSize + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A cancelled capture leaves the empty inserted row behind, so it is deleted here; a
            // cancelled gallery pick needs no cleanup.
            if (requestCode == CAMERA && cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
            }
            return;
        }
        if (requestCode == CAMERA) {
            add(cameraUri);
        } else if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(clip.getItemAt(i).getUri());
            }
        } else {
            add(data.getData());
        }
        refresh();
    }

    /** Adds the image as a local file path, copying content into the config's folder. */
    private void add(Uri uri) {
        // Drops images beyond the limit without notice; with maxSize 9 and 8 already selected,
        // only the first of three returned images is kept.
        if (selected.size() >= config.maxSize) return;
        // A file URI already names a local path, so it is used without copying.
        if ("file".equals(uri.getScheme())) {
            selected.add(uri.getPath());
            return;
        }
        File dir = new File(getExternalFilesDir(null), config.filePath);
        dir.mkdirs();
        // Names the copy with the current time plus the selection size, which rises with each add,
        // so images copied in one batch get distinct names even within the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + "_" + selected.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes; try-with-resources closes
            // both streams.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            selected.add(file.getPath());
        } catch (IOException e) {
            // When the copy fails, the partial file is removed and nothing is added to the
            // selection.
            file.delete();
        }
    }
}
