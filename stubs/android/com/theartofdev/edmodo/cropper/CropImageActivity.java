// Stand-in for android-image-cropper's CropImageActivity (see CropImage): picks an image through ACTION_GET_CONTENT,
// crops its centre to the asked aspect ratio, scales it to the asked size, stores it as a JPEG in the cache and
// answers RESULT_OK with its Uri (RESULT_CANCELED when nothing usable was picked).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops automatically from the centre without user interaction, unlike the library's activity,
 * which shows a crop window the user can move and resize before confirming.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                result = new Intent().putExtra(CropImage.EXTRA_RESULT, crop(data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            width = Math.min(width, height * aspectX / aspectY);
            height = Math.min(height, width * aspectY / aspectX);
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        int reqWidth = intent.getIntExtra(CropImage.EXTRA_WIDTH, 0), reqHeight = intent.getIntExtra(CropImage.EXTRA_HEIGHT, 0);
        if (reqWidth > 0 && reqHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
