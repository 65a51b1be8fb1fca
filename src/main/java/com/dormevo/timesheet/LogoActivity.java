/*
 * Lets the user set, replace or delete the account's logo image, kept as a Photo whose key is the
 * account id followed by "0". onCreate loads that Photo, or starts an empty one, and a tap on the
 * image opens the Crop library's picker. onActivityResult then runs in two rounds: first it sends
 * the picked image to CropImageActivity with an output file in the app's files directory, then it
 * reads that file back, flattens it onto white, compresses it and inserts or updates the Photo.
 * The photo field is shared state, since refreshLogoImage and updateDeleteVisibility both read its
 * image bytes, so each change to it is followed by those two calls.
 */
package com.dormevo.timesheet;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.dormevo.timesheet.bean.Photo;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import app.db.task.PhotoDeleteAction;
import app.db.task.PhotoTask;
import app.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class LogoActivity extends TimeSheetBaseActivity{

    /**
     * The first branch of onActivityResult treats a result under this request code as a picked
     * image, and CROP_ACTION marks the result of the crop screen started from that branch.
     */
    private static final int CAMERA_ACTION = 9162;
    private static final int CROP_ACTION = 6709;

    public Photo photo;
    public ImageView logoView;
    /**
     * Set when a picked image is sent for cropping and read again when the crop result arrives, so
     * that the crop branch opens the same file the crop screen wrote.
     */
    public String logoFileName;
    public Menu optionsMenu;
    public PhotoTask photoRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_logo);
        setTitle(R.string.prefAddLogoTitle);

        photoRepository = new PhotoTask(this);

        // get logo
        photo = photoRepository.loadPhoto(preferenceHelper.getAccountId() + "0");
        // With no stored logo, an empty Photo of type 0 is used, so later calls always have a
        // Photo to read and fill.
        if (photo == null) {
            photo = new Photo();
            photo.setType(0);
        }

        logoView = findViewById(R.id.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crop.pickImage(LogoActivity.this);
            }
        });
        refreshLogoImage();
    }

    /**
     * Decodes the stored bytes into the ImageView, and shows the camera drawable when there are no
     * bytes, which is also the state after Delete.
     */
    public final void refreshLogoImage() {
        byte[] destBytes = photo.getImage();
        if (destBytes != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(destBytes, 0,
                    destBytes.length);
            logoView.setImageBitmap(bmp);
        } else {
            logoView.setImageResource(R.drawable.camera);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_delete, menu);
        optionsMenu = menu;
        updateDeleteVisibility(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuDelete) {
            // The image is cleared before the delete action and the two refresh calls, so the
            // Delete item hides and the placeholder shows at once while PhotoDeleteAction removes
            // the stored row on the repository's executor.
            photo.setImage(null);
            photoRepository.dbHelper.execute(new PhotoDeleteAction(photoRepository, photo));
            updateDeleteVisibility(optionsMenu);
            refreshLogoImage();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete is offered only while the Photo holds image bytes, and this runs after the menu is
     * built and after each change to the image.
     */
    public final void updateDeleteVisibility(Menu menu) {
        menu.findItem(R.id.menuDelete).setVisible(photo.getImage() != null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_ACTION && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();

            String fileExt;
            // The picked image's extension is kept for the cropped copy. A content URI gets it
            // from the resolver's MIME type, so "image/png" becomes "png" and the file "logo.png".
            // Any other URI gets it from its path.
            if (imageUri.getScheme().equals("content")) {
                ContentResolver cR = getContentResolver();
                fileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(cR.getType(imageUri));
            } else {
                fileExt = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(imageUri.getPath())).toString());
            }
            logoFileName = "logo." + fileExt;
            Uri filenameUri = Uri.fromFile(new File(getFilesDir(), logoFileName));
            // The crop screen is started directly with the picked URI as data, the output file URI
            // and an upper bound of 200 by 200, and it reports back under CROP_ACTION.
            Intent cropIntent = new Intent();
            cropIntent.setData(imageUri);
            cropIntent.putExtra("output", filenameUri);
            cropIntent.putExtra("max_x", 200);
            cropIntent.putExtra("max_y", 200);
            cropIntent.setClass(this, CropImageActivity.class);
            startActivityForResult(cropIntent, CROP_ACTION);
        } else if (requestCode == CROP_ACTION) {
            if (resultCode == RESULT_OK) {
                String linkedFileName = getFilesDir() + "/" + logoFileName;
                String imageType = null;
                // The output format follows the file's extension: "logo.jpg" maps to "image/jpeg"
                // and is written as JPEG, and any other type is written as PNG.
                String extension = MimeTypeMap.getFileExtensionFromUrl(linkedFileName);
                if (extension != null) {
                    imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                Drawable d = Drawable.createFromPath(linkedFileName);

                if (d != null) {
                    Bitmap sourceBitmap = ((BitmapDrawable) d).getBitmap();
                    Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                            sourceBitmap.getHeight(), sourceBitmap.getConfig());
                    // The cropped bitmap is drawn onto a copy erased to white, so transparent
                    // pixels come out white when written as JPEG, which has no alpha channel.
                    targetBitmap.eraseColor(Color.WHITE);
                    Canvas canvas = new Canvas(targetBitmap);
                    canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
                    // free the source bitmap
                    sourceBitmap.recycle();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    Bitmap.CompressFormat format;
                    if ("image/jpeg".equalsIgnoreCase(imageType)) {
                        format = Bitmap.CompressFormat.JPEG;
                    } else {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    // Quality 75 only affects JPEG, because PNG output is lossless and ignores the
                    // quality value.
                    targetBitmap.compress(format, 75, out);
                    byte[] array = out.toByteArray();
                    int packageSize = array.length;
                    // An image above 65535 bytes is rejected with a toast and the Photo keeps its
                    // old image. For example, 80,000 bytes gives 80,000 / 1000, shown as "80KB" in
                    // the message.
                    if (array.length > 65535) {
                        String msg = String.format(
                                resources.getString(R.string.msgErrorImageSize),
                                array.length / 1000 + "KB");
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        photo.setImage(array);
                        // Stored at once under the logo key, as Delete removes it at once.
                        photo.setUid(preferenceHelper.getAccountId() + "0");
                        photo.setAccountId(preferenceHelper.getAccountId());
                        // The update version is derived from the repository's stored sync time and
                        // elapsed time.
                        photo.setUpdateVersion(DateUtil.calculateUpdateVersion(photoRepository.settings.getSyncTime(),
                                photoRepository.settings.getElapsedTime()));
                        // Insert or update is chosen by looking up the key, so a logo that was
                        // deleted or never stored is inserted and an existing one is overwritten.
                        if (photoRepository.loadPhoto(photo.getUid()) == null) {
                            photoRepository.photoDao.insertPhoto(photo);
                        } else {
                            photoRepository.photoDao.updatePhoto(photo);
                        }
                        updateDeleteVisibility(optionsMenu);
                        refreshLogoImage();
                    }
                }
            } else if (resultCode == 404) {
                // On result code 404 the crop screen's "error" extra is read as a Throwable and
                // its message is shown.
                Throwable t = (Throwable) data.getSerializableExtra("error");
                Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
