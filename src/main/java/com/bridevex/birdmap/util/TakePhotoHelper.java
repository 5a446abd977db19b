package com.bridevex.birdmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Opens the camera with a new picture file as its output and returns that file's path.
 */
public class TakePhotoHelper {

    /** Request code of the camera started for a fragment. */
    public static final int REQUEST_TAKE_PHOTO = 274;

    private static final TakePhotoHelper instance = new TakePhotoHelper();

    public static TakePhotoHelper getInstance() {
        return instance;
    }

    public String takePhoto(Activity activity, int requestCode) throws IOException {
        File file = createPicFile(activity);
        activity.startActivityForResult(cameraIntent(activity, file), requestCode);
        return file.getAbsolutePath();
    }

    public String takePhoto(Fragment fragment) throws IOException {
        File file = createPicFile(fragment.getActivity());
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), file), REQUEST_TAKE_PHOTO);
        return file.getAbsolutePath();
    }

    /** The camera writes into the file through the app's file provider (a file:// URI may not leave the app). */
    private Intent cameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private File createPicFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photo");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!file.createNewFile()) {
            throw new IOException("can not create " + file);
        }
        return file;
    }
}
