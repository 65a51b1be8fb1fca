/*
 * Lets the user create or edit a company profile (name, three address lines, phone, fax, web,
 * email, registration and bank account) with an optional logo image. onCreate uses the action_type
 * extra to choose between editing and creating, fills the fields from the profile and shows the
 * logo bytes held in photo. Tapping the logo starts a two-step result chain, image pick then crop;
 * the cropped file is read back, compressed and kept in photo if it fits in 65535 bytes. The
 * contact button fills the name, numbers, email, postal address and website from a chosen contact.
 * Nothing is stored until Save, which copies the fields into profile and hands an update or insert
 * task to profileManager; Delete also clears the stored default profile uid when it pointed at
 * this profile.
 */
package com.dormevo.timesheet;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Profile;
import com.microsoft.appcenter.crashes.Crashes;
import com.soundcloud.android.crop.CropImageActivity;

import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.db.task.DeleteProfileTask;
import app.db.task.PhotoTask;
import app.core.main.db.PreferenceService;
import app.db.task.PreferenceUpdateAction;
import app.db.task.ProfileRepo;
import app.db.task.PhotoSaveAction;
import app.core.main.db.UpdateProfileTask;
import app.prefs.AppPreferences;
import app.prefs.PreferenceRepository;
import app.support.outline.util.MoneyUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Acts as its own click listener; onClick tells the logo view and the contact button apart by
 * reference.
 */
public class ProfileActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    public EditText companyName;
    public EditText address1;
    public EditText address2;
    public EditText address3;
    public EditText phone;
    public EditText fax;
    public EditText web;
    public EditText email;
    public EditText registrationNum;
    public EditText bankAccount;

    public ImageView phoneContactButton;
    public ImageView logoView;
    /**
     * 2 means an existing profile is being edited: only then is the profile extra read, the Delete
     * item shown and an update task used on save. Any other value, including 0 when the extra is
     * missing, creates a new profile.
     */
    public int actionType;

    public Profile profile;
    /**
     * Holds the logo bytes that go to the save task together with profile; a null image means no
     * logo. Removing or replacing the logo only changes this object until Save.
     */
    public Photo photo;
    public ProfileRepo profileManager;
    public PhotoTask photoManager;
    public AppPreferences appPreferences;
    public PreferenceRepository preferenceRepository;

    /**
     * Set when the picked image comes back and read again when the crop result arrives, so both
     * steps rely on it naming the same file under getFilesDir().
     */
    public String logoFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_profile);
        setTitle(R.string.prefProfileTitle);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when action_type is absent, which counts as creating a
            // profile.
            actionType = bundle.getInt("action_type");
            if (actionType == 2) {
                profile = bundle.getParcelable("profile");
            }
        }
        profileManager = new ProfileRepo(this);
        photoManager = new PhotoTask(this);
        appPreferences = new AppPreferences(this);
        preferenceRepository = new PreferenceRepository(this);

        // Without a passed profile the form starts from a blank Profile and no stored photo is
        // looked up; otherwise the photo is fetched by the profile's photo uid.
        if (profile == null) {
            profile = new Profile();
        } else {
            photo = photoManager.loadPhoto(profile.getPhotoUid());
        }

        // Covers both a new profile and a photo uid for which loadPhoto returns null, so photo is
        // never null afterwards. The blank Photo has no image, which makes loadLogo show the
        // camera placeholder.
        if (photo == null) {
            photo = new Photo();
            photo.setType(0);
        }

        companyName = findViewById(R.id.companyName);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        address3 = findViewById(R.id.address3);
        phone = findViewById(R.id.phone);
        fax = findViewById(R.id.fax);
        web = findViewById(R.id.web);
        email = findViewById(R.id.email);
        registrationNum = findViewById(R.id.regNum);
        bankAccount = findViewById(R.id.bankAccount);

        companyName.setText(profile.getName());
        address1.setText(profile.getAddress1());
        address2.setText(profile.getAddress2());
        address3.setText(profile.getAddress3());
        phone.setText(profile.getPhone());
        fax.setText(profile.getFax());
        web.setText(profile.getWeb());
        email.setText(profile.getEmail());
        registrationNum.setText(profile.getRegistrationNum());
        bankAccount.setText(profile.getBankAccount());

        logoView = findViewById(R.id.ivLogo);
        logoView.setOnClickListener(this);

        phoneContactButton = findViewById(R.id.phoneContact);
        phoneContactButton.setOnClickListener(this);
        phoneContactButton.setVisibility(View.VISIBLE);

        // Hides the contact button when no installed activity can handle the same ACTION_PICK
        // intent that onClick sends; MATCH_DEFAULT_ONLY limits the check to activities that accept
        // implicit starts like that one.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(pickIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            phoneContactButton.setVisibility(View.GONE);
        }

        loadLogo();
    }

    /**
     * Decodes photo's bytes into the logo view, or shows the camera drawable when there are none.
     * It runs again after a new logo is accepted and after the logo is removed, so the view always
     * mirrors photo.
     */
    public final void loadLogo() {
        byte[] data = photo.getImage();
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            logoView.setImageBitmap(bitmap);
        } else {
            logoView.setImageDrawable(resources.getDrawable(R.drawable.camera));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Crop results pass this check even when the result code is not RESULT_OK, so the error
        // branch below can read them; pick and contact results are only handled on success.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
            // Result of Crop.pickImage from onClick. For content URIs the extension comes from the
            // content resolver's MIME type (for example image/png gives png); for file URIs it
            // comes from the path.
            if (requestCode == Crop.REQUEST_PICK) {
                Uri uri = intent.getData();

                String ext;
                String scheme = uri.getScheme();
                if (scheme.equals("content")) {
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    ext = mimeTypeMap.getExtensionFromMimeType(getContentResolver().getType(uri));
                } else {
                    String path = uri.getPath();
                    Uri u = Uri.fromFile(new File(path));
                    ext = MimeTypeMap.getFileExtensionFromUrl(u.toString());
                }

                // Kept in a field because the crop result reads the cropped file back under this
                // same name.
                logoFileName = MoneyUtils.concat("logo.", ext);
                // file in the app's files directory that receives the cropped logo
                Uri outputUri =
                        Uri.fromFile(new File(getFilesDir(), logoFileName));

                // Starts the crop screen directly, with the picked image as input, the app-private
                // file as output and max_x and max_y both set to 200; its result comes back here
                // under Crop.REQUEST_CROP.
                Intent i = new Intent();
                i.setData(uri);
                i.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                i.putExtra("max_x", 200);
                i.putExtra("max_y", 200);
                i.setClass(this, CropImageActivity.class);
                startActivityForResult(i, Crop.REQUEST_CROP);
            } else if (requestCode == Crop.REQUEST_CROP) {
                if (resultCode == RESULT_OK) {
                    // Rebuilds the same path that was passed as the crop output. Its extension
                    // picks the format: logo.jpg maps to image/jpeg and is stored as JPEG, and any
                    // other or unknown MIME type is stored as PNG.
                    String imagePath = getFilesDir() + "/" + logoFileName;

                    String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
                    String mime = null;
                    if (extension != null) {
                        MimeTypeMap mime1 = MimeTypeMap.getSingleton();
                        mime = mime1.getMimeTypeFromExtension(extension);
                    }
                    // createFromPath returns null when the file cannot be decoded; in that case
                    // the current logo is left unchanged.
                    Drawable drawable = Drawable.createFromPath(imagePath);
                    if (drawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        // Draws the crop onto a white bitmap of the same size and config, so
                        // transparent areas come out white in the stored image whichever format is
                        // used.
                        Bitmap resultBitmap =
                                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap
                                        .getConfig());
                        resultBitmap.eraseColor(Color.WHITE);
                        Canvas canvas = new Canvas(resultBitmap);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        // The original bitmap is not needed once copied, so its pixel memory is
                        // released early.
                        bitmap.recycle();

                        // Only JPEG uses this quality; PNG compression is lossless and ignores it.
                        int quality = 75;
                        ByteArrayOutputStream stream =
                                new ByteArrayOutputStream();
                        if ("image/jpeg".equalsIgnoreCase(mime)) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                                    stream);
                        } else {
                            resultBitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
                        }

                        byte[] imageArray = stream.toByteArray();
                        // quality now holds the byte count. Images above 65535 bytes are rejected
                        // and the size is shown in whole kilobytes: 80500 bytes shows as 80KB, and
                        // photo keeps its previous image.
                        quality = imageArray.length;
                        if (imageArray.length <= 65535) {
                            photo.setImage(imageArray);
                            loadLogo();
                        } else {
                            quality = quality / 1000;
                            Toast.makeText(this,
                                    String.format(resources.getString(R.string.msgErrorImageSize),
                                            quality + "KB"), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultCode == 404) {
                    Throwable error = (Throwable) intent.getSerializableExtra("error");
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 2) {
                Uri contactData = intent.getData();

                if (contactData != null) {
                    Cursor cur = null;
                    try {
                        ContentResolver cr = getContentResolver();
                        cur = cr.query(contactData, null, null, null, null);
                        cur.moveToFirst();

                        // Reads the display name and _ID from the first row; companyName is
                        // replaced with the contact's display name.
                        String name = cur.getString(cur
                                .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        int id = cur.getInt(
                                cur.getColumnIndex(ContactsContract.Contacts._ID));
                        companyName.setText(name);
                        cur.close();

                        cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
                                null);
                        if (cur.moveToFirst()) {
                            do {
                                int type = cur.getInt(
                                        cur.getColumnIndex(Phone.TYPE));
                                String data =
                                        cur.getString(
                                                cur.getColumnIndex(Phone.NUMBER));
                                // Main, mobile and work numbers all go to phone and work fax goes
                                // to fax; other types are skipped, so a field with no matching row
                                // keeps its current text.
                                switch (type) {
                                    case Phone.TYPE_MAIN:
                                    case Phone.TYPE_MOBILE:
                                        phone.setText(data);
                                        break;
                                    case Phone.TYPE_WORK:
                                        phone.setText(data);
                                        break;
                                    case Phone.TYPE_FAX_WORK:
                                        fax.setText(data);
                                        break;
                                    default:
                                         break;
                                }
                            } while (cur.moveToNext());
                        }
                        cur.close();

                        cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null,
                                null);
                        if (cur.moveToFirst()) {
                            do {
                                String address = cur.getString(cur.getColumnIndex(Email.DATA));
                                int type = cur.getInt(cur.getColumnIndex(Email.TYPE));
                                // Home, mobile and work addresses all go to email, and the last
                                // matching row wins.
                                switch (type) {
                                    case Email.TYPE_HOME:
                                        email.setText(address);
                                        break;
                                    case Email.TYPE_MOBILE:
                                        email.setText(address);
                                        break;
                                    case Email.TYPE_WORK:
                                        email.setText(address);
                                        break;
                                    default:
                                         break;
                                }
                            } while (cur.moveToNext());
                        }
                        cur.close();

                        // Phone.CONTACT_ID here and Email.TYPE below name the contact_id and type
                        // columns shared by every data kind, so this reads the postal rows of the
                        // picked contact.
                        cur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                null, null);
                        if (cur.moveToFirst()) {
                            do {
                                String street = cur.getString(cur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                                String city = cur.getString(cur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                                String state = cur.getString(cur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                                String country = cur.getString(cur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                                String zip = cur.getString(cur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));

                                int type = cur.getInt(cur.getColumnIndex(Email.TYPE));
                                // Home and work addresses are split over three lines with null
                                // parts left empty: street Main St, city Springfield, zip 12345,
                                // no region and country US give Main St, Springfield 12345 and "
                                // US".
                                switch (type) {
                                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                                        address1.setText(street == null ? "" : street);
                                        address2.setText(
                                                (city == null ? "" : city) + " " + (zip == null ? "" : zip));
                                        address3.setText(
                                                (state == null ? "" : state) + " " + (country == null ? ""
                                                        : country));
                                        break;
                                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                                        address1.setText(street == null ? "" : street);
                                        address2.setText(
                                                (city == null ? "" : city) + " " + (zip == null ? "" : zip));
                                        address3.setText(
                                                (state == null ? "" : state) + " " + (country == null ? ""
                                                        : country));
                                        break;
                                    default:
                                         break;
                                }
                            } while (cur.moveToNext());
                        }
                        cur.close();

                        // The generic Data table is filtered by contact id and the website MIME
                        // type; each row's URL replaces web, so the last row wins.
                        Uri uri = ContactsContract.Data.CONTENT_URI;
                        String where =
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id + " AND "
                                        + ContactsContract.Data.MIMETYPE
                                        + " = 'vnd.android.cursor.item/website'";

                        cur = cr.query(uri, null, where, null, null);

                        if (cur.moveToFirst()) {
                            do {
                                String website1 = cur.getString(cur
                                        .getColumnIndex(Website.URL));
                                cur.getInt(cur.getColumnIndex(Website.TYPE));
                                web.setText(website1 == null ? "" : website1);
                            } while (cur.moveToNext());
                        }
                        cur.close();
                    } catch (Exception ex) {
                        MoneyUtils.trackException(ex, ex, ex, null, null);
                    } finally {
                        // Each completed step closes its cursor before the variable is reused, so
                        // this only closes a cursor left open by an exception.
                        if (cur != null && !cur.isClosed()) {
                            cur.close();
                        }
                    }
                }
            }

        }
        // Forwarded for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Contact picks use request code 2, which matches the branch in onActivityResult. If no picker
     * exists, the error is only logged and reported to both crash services.
     */
    public void onClick(View view) {
        if (view == phoneContactButton) {
            try {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 2);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Crashes.trackError(e, null, null);
            }
        } else if (view == logoView) {
            // Without a logo the tap starts the image pick. With a logo it offers a popup in which
            // any item of the delete menu clears the image; the change is only stored once the
            // profile is saved.
            if (photo.getImage() == null) {
                Crop.pickImage(this);
            } else {
                PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        photo.setImage(null);
                        loadLogo();
                        return true;
                    }
                });
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.delete, popup.getMenu());
                popup.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_delete, menu);
        // Delete is made visible only when editing an existing profile.
        if (2 == actionType) {
            menu.findItem(R.id.menuDelete).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isValid;
        switch (item.getItemId()) {
            // Copies every field into profile before validating, so profile holds the edited text
            // even when the save is refused.
            case R.id.menuSave:
                profile.setName(companyName.getText().toString());
                profile.setAddress1(address1.getText().toString());
                profile.setAddress2(address2.getText().toString());
                profile.setAddress3(address3.getText().toString());
                profile.setPhone(phone.getText().toString());
                profile.setFax(fax.getText().toString());
                profile.setWeb(web.getText().toString());
                profile.setEmail(email.getText().toString());
                profile.setRegistrationNum(registrationNum.getText().toString());
                profile.setBankAccount(bankAccount.getText().toString());

                isValid = true;
                // The name is the only required field; when it is empty, an error is shown on it,
                // the screen stays open and nothing is saved.
                if (TextUtils.isEmpty(profile.getName())) {
                    companyName.setError(getResources().getString(R.string.errorEmpty));
                    companyName.requestFocus();
                    isValid = false;
                }

                if (isValid) {
                    // Editing runs UpdateProfileTask and creating runs PhotoSaveAction, each given
                    // profile and photo. The activity finishes right after handing the task to
                    // execute, without waiting for a result.
                    if (2 == actionType) {
                        profileManager.dbManager.execute(new UpdateProfileTask(profileManager, profile, photo));
                    } else {
                        profileManager.dbManager.execute(new PhotoSaveAction(profileManager, profile, photo));
                    }

                    finish();
                }

                break;

            // Nothing is deleted until the confirm dialog reports a result.
            case R.id.menuDelete:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                String msg =
                        resources.getString(R.string.warmDelete) + "\n" + String.format(
                                resources.getString(R.string.msgUnlinkInvoiceProfileDelete),
                                profile.getName());
                confirmDialog.dialog.setTitle(msg);
                confirmDialog.resultListener = new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(Object bean) {
                        profileManager.dbManager.execute(new DeleteProfileTask(profileManager, profile));
                        // If the deleted profile is the one stored as the default profile uid,
                        // that value is cleared in shared preferences with a synchronous commit
                        // and in the stored Preference record, so neither keeps pointing at the
                        // deleted profile.
                        if (profile.getUid().equals(
                                appPreferences.preferences.getString(Invoice.prefProfileUid, ""))) {
                            SharedPreferences.Editor editor = appPreferences.preferences.edit();
                            editor.putString(Invoice.prefProfileUid, "");
                            editor.commit();
                            PreferenceService preferenceService = preferenceRepository.preferenceService;
                            Preference preference = new Preference("String", Invoice.prefProfileUid, "");
                            preferenceService.dbManager.execute(
                                    new PreferenceUpdateAction(preferenceService, preference));
                        }

                        finish();
                    }
                };
                MoneyUtils.prepareDialog(confirmDialog, confirmDialog.dialog);
                confirmDialog.dialog.show();
                break;
            default:
                break;
        }
        // Called for every item, so the base class still sees Save and Delete.
        return super.onOptionsItemSelected(item);
    }
}
