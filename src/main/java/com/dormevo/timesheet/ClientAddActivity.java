/*
 * Lets the user create a client or edit an existing one and pre-fill the form from a device
 * contact. onCreate reads "action_type" from the extras; 2 means update with a parcelable
 * "client", and any other value means add with a fresh Client. The contact button asks for
 * READ_CONTACTS and opens the contact picker with request code 2, and onActivityResult then copies
 * name, phone, fax, email, address and website into the fields. Save runs readForm to copy the
 * fields into the client, hands an update or save action to ClientTask's executor and finishes;
 * delete opens a confirm dialog.
 */
package com.dormevo.timesheet;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dormevo.timesheet.bean.Client;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.List;

import app.color.ColorPicker;
import app.db.task.ClientSaveAction;
import app.db.task.ClientTask;
import app.db.task.ClientUpdateAction;
import app.dialog.ConfirmDialog;
import app.prefs.PreferenceRepository;
import app.sync.ClientAddListener;
import app.util.InputValidator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * This activity is responsible for adding/editing a client.
 */
public class ClientAddActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    /**
     * The model the form edits: the parcelable from the intent in update mode, otherwise a new
     * Client. readForm and the color picker write into it, and nothing is stored until Save.
     */
    public Client client;
    public EditText nameField;
    public EditText address1Field;
    public EditText address2Field;
    public EditText address3Field;
    public EditText phoneField;
    public EditText faxField;
    public EditText emailField;
    public EditText webField;
    public EditText referenceNumField;

    /**
     * Save and update actions go to its databaseExecutor, and finish() is called right after
     * without waiting for the write.
     */
    public ClientTask clientManager;
    /**
     * 2 selects update mode, which sets the title, the action used on Save and the visibility of
     * the delete item; any other value is treated as add.
     */
    public int actionType;
    public ImageView colorImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_client_add);

        CharSequence title;

        Bundle bundle = getIntent().getExtras();
        // With no extras the screen opens in add mode.
        if(bundle != null){
            actionType = bundle.getInt("action_type");
            if (actionType == 2){
                title = getString(R.string.titleClientUpdate);
                // In update mode a missing "client" extra leaves client null, and the fallback
                // below then creates an empty one.
                client = bundle.getParcelable("client");
            }else {
                title = getString(R.string.dlgTitleClientAdd);
            }
        }else {
            title = getString(R.string.dlgTitleClientAdd);
        }

        // Guarantees a non-null client so the getters used to fill the form cannot fail.
        if(client == null){
            client = new Client();
        }

        setTitle(title);

        clientManager = new ClientTask(this);
        preferenceRepository = new PreferenceRepository(this);

        phoneContactButton = findViewById(R.id.phoneContact);
        phoneContactButton.setOnClickListener(this);

        phoneContactButton.setVisibility(View.VISIBLE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PackageManager.MATCH_DEFAULT_ONLY);

        // Hides the contact button when no installed activity resolves the contact pick intent.
        if(list.size() == 0){
            phoneContactButton.setVisibility(View.GONE);
        }

        nameField = findViewById(R.id.clientName);
        address1Field = findViewById(R.id.address1);
        address2Field = findViewById(R.id.address2);
        address3Field = findViewById(R.id.address3);
        phoneField = findViewById(R.id.phone);
        faxField = findViewById(R.id.fax);
        webField = findViewById(R.id.web);
        referenceNumField = findViewById(R.id.referenceNum);
        colorImage = findViewById(R.id.ivColor);
        colorImage.setOnClickListener(this);
        emailField = findViewById(R.id.email);

        nameField.setText(client.getName());

        // A color of 0 means no color was chosen, so the name keeps its default text color and the
        // swatch is tinted with primary_text.
        if (client.getColor() != 0){
            nameField.setTextColor(client.getColor());
            colorImage.setColorFilter(client.getColor());
        }else {
            colorImage.setColorFilter(resources.getColor(R.color.primary_text));
        }

        address1Field.setText(client.getAddress1());
        address2Field.setText(client.getAddress2());
        address3Field.setText(client.getAddress3());
        phoneField.setText(client.getPhone());
        faxField.setText(client.getFax());
        webField.setText(client.getWeb());
        referenceNumField.setText(client.getReferenceNum());
        emailField.setText(client.getEmail());

    }

    /**
     * Returns false, shows an error on the name field and focuses it when the name is empty, so
     * Save leaves the screen open. Otherwise every field is copied into client and it returns
     * true.
     */
    public final boolean readForm() {

        // the name is required
        if (InputValidator.isEmpty(nameField)) {
            nameField.setError(getResources().getString(R.string.errorEmpty));
            nameField.requestFocus();
            return false;
        }

        client.setName(nameField.getText().toString());
        client.setAddress1(address1Field.getText().toString());
        client.setAddress2(address2Field.getText().toString());
        client.setAddress3(address3Field.getText().toString());
        client.setPhone(phoneField.getText().toString());
        client.setFax(faxField.getText().toString());
        client.setWeb(webField.getText().toString());
        client.setReferenceNum(referenceNumField.getText().toString());
        client.setEmail(emailField.getText().toString());
        return true;
    }


    public ImageView phoneContactButton;
    public PreferenceRepository preferenceRepository;

    @Override
    public void onClick(View view) {
        if(view == phoneContactButton){
            try {
                // Runtime permission checks apply only from API 23; on older versions
                // READ_CONTACTS is granted at install time, so the picker opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                    if(hasReadPermission != PackageManager.PERMISSION_GRANTED){
                        // Request code 200 is matched in onRequestPermissionsResult, which opens
                        // the picker once the permission is granted.
                        ActivityCompat.requestPermissions(this,
                                new String[] {Manifest.permission.READ_CONTACTS},
                                200);
                    }else {
                        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Request code 2 is matched in onActivityResult.
                        startActivityForResult(contactIntent, 2);
                    }
                } else {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 2);
                }
            }catch (ActivityNotFoundException ex){
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
                Crashes.trackError(ex, null, null);
            }
        }else if(view == colorImage){
            // Choosing a color updates the client, the swatch and the name's text color right
            // away. The color is saved only when Save is pressed.
            ColorPicker dialog = new ColorPicker(this);
            dialog.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color, final int chosenColor) {
                    client.setColor(chosenColor);
                    colorImage.setColorFilter(client.getColor());
                    nameField.setTextColor(client.getColor());
                }

                @Override
                public void onCancel() {

                }
            });
            // An existing color is preselected only when one is set, which means it is non-zero.
            if (client.getColor() != 0){
                dialog.selectedColor = client.getColor();
            }
            dialog.showPresets = true;
            dialog.columns = 5;
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and a denial does nothing.
        if (requestCode != 200) {
            return;
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactIntent, 2);
        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a successful result for request code 2 is handled; super is still called for every
        // result.
        if (resultCode == Activity.RESULT_OK && reqCode == 2) {
            Uri uri = data.getData();
            if (uri != null) {
                Cursor c = null;
                try {
                    // The picked contact's row gives the display name and _ID, and the _ID is used
                    // to filter the phone, email, address and website queries.
                    c = getContentResolver().query(uri, null, null, null, null);
                    c.moveToFirst();
                    String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID))+"";
                    nameField.setText(name);

                    // Closed early; the finally block checks isClosed, so it is not closed twice.
                    c.close();

                    // Every matching row overwrites the field, so the last one wins. For example,
                    // a contact with a mobile row followed by a work row ends with the work number
                    // in the phone field. Work fax goes to the fax field, and other types are
                    // ignored.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+contactId, null, null);
                    if (phones.moveToFirst()) {
                        do {
                            int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            String mob_number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if(type == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN || type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE){ //main or mobile
                                phoneField.setText(mob_number);
                            }else if(type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK){ //work
                                phoneField.setText(mob_number);
                            }else if(type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK){ //work fax
                                faxField.setText(mob_number);
                            }
                        } while (phones.moveToNext());
                    }
                    phones.close();
                    // Home, work and mobile emails each overwrite the email field, so the last
                    // matching row is kept.
                    Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID +" = "+contactId, null, null);
                    if (emails.moveToFirst()) {
                        do {
                            String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            int type = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            if(type == ContactsContract.CommonDataKinds.Email.TYPE_HOME){ //home
                                emailField.setText(email);
                            }else if(type == ContactsContract.CommonDataKinds.Email.TYPE_WORK){ //work
                                emailField.setText(email);
                            }else if(type == ContactsContract.CommonDataKinds.Email.TYPE_MOBILE) {
                                emailField.setText(email);
                            }
                        } while (emails.moveToNext());
                    }
                    emails.close();

                    // DATA4, DATA7, DATA8, DATA9 and DATA10 are the street, city, region, postcode
                    // and country columns. Only home and work addresses are used, and the last one
                    // wins.
                    Cursor address = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID +" = "+contactId, null, null);
                    if (address.moveToFirst()) {
                        do {
                            String street = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA4));
                            String locality = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA7));
                            String region = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA8));
                            String postcode = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA9));
                            String country = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA10));

                            int type = address.getInt(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

                            if(type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME){ //home
                                address1Field.setText(street != null ? street : "");
                                // Null parts become empty strings, so a city "Leeds" with no
                                // postcode gives "Leeds " (with a trailing space).
                                address2Field.setText((locality !=null ? locality : "") + " " + (postcode != null ? postcode : ""));
                                address3Field.setText((region !=null ? region : "") + " " + (country != null ? country : ""));
                            }else if(type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK){ //work
                                address1Field.setText(street != null ? street : "");
                                address2Field.setText((locality !=null ? locality : "") + " " + (postcode != null ? postcode : ""));
                                address3Field.setText((region !=null ? region : "") + " " + (country != null ? country : ""));
                            }
                        } while (address.moveToNext());
                    }
                    address.close();

                    // Website rows have no dedicated content URI, so they are selected from the
                    // generic Data table by MIME type; each row overwrites the web field.
                    String websiteWhere = ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/website'";
                    Cursor webCur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, websiteWhere, null, null);

                    if (webCur.moveToFirst()) {
                        do {
                            String web = webCur.getString(webCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
                            webCur.getInt(webCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
                            webField.setText(web != null ? web : "");
                        } while (webCur.moveToNext());
                    }
                    webCur.close();
                } catch (Exception e) {
                    InputValidator.reportError(e, e, e, null, null);
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menuSave:
                // If readForm fails, neither action runs and the screen stays open showing the
                // name error.
                if (2 == actionType) {
                    //update
                    if (readForm()) {
                        clientManager.databaseExecutor.execute(new ClientUpdateAction(clientManager, client));
                        finish();
                    }
                } else {
                    //add
                    if (readForm()) {
                        clientManager.databaseExecutor.execute(new ClientSaveAction(clientManager, client));
                        finish();
                    }
                }
                break;
            case R.id.menuDelete:
                // The user's answer goes to a ClientAddListener built with this activity.
                ConfirmDialog confirmDialogFragment = new ConfirmDialog(this);
                confirmDialogFragment.dialog.setTitle(R.string.warmDelete);

                confirmDialogFragment.resultListener = new ClientAddListener(this);
                InputValidator.prepareDialog(confirmDialogFragment, confirmDialogFragment.dialog);
                confirmDialogFragment.dialog.show();
                break;
        }
        // super runs for every item, including after finish() was called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items
        getMenuInflater().inflate(R.menu.add_customer, menu);
        // The delete item is made visible only in update mode.
        if (2 == actionType) {
            MenuItem menuDelete = menu.findItem(R.id.menuDelete);
            menuDelete.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


}
