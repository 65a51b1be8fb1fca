/*
 * Adds or edits a single Tag held in the tag field, which every handler here shares. A tag
 * parceled in the launch extras is edited as it is; otherwise a new Tag is made and given a random
 * colour from default_colors. Save checks that the name is filled in, then either updates the tag
 * through TagLoader's database executor (non-empty uid) or calls saveTag, sets RESULT_OK and
 * finishes. Delete is offered only for a tag with a uid and asks for confirmation, with the answer
 * handled by TagAddListener. Tapping the colour row opens a ColorPickerDialog whose pick is
 * applied to the tag and preview at once.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevo.finance.library.bean.Tag;
import com.google.android.material.textfield.TextInputLayout;

import app.sync.TagAddListener;
import app.db.task.TagLoader;
import app.core.main.data.UpdateTagTask;
import app.dialog.ConfirmDialog;

import app.core.library.base.color.ColorPickerDialog;
import app.util.InputValidator;

import java.util.Random;

public class TagAddActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    /**
     * Non-null after onCreate: it is either taken from the extras or created new.
     */
    public Tag tag;
    public EditText nameInput;
    public LinearLayout colorLayout;
    public TextInputLayout nameLayout;
    /**
     * Made in onCreate and used by save, either through its database executor for updates or
     * through saveTag for new tags.
     */
    public TagLoader tagHelper;
    public ImageView colorPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_tag_add);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing "tag" entry leaves tag null, which leads to the create branch below.
            tag = bundle.getParcelable("tag");
        }

        if (tag == null) {
            setTitle(R.string.titleTagAdd);
            tag = new Tag();
            int[] androidColors = getResources().getIntArray(R.array.default_colors);
            // nextInt(length) gives an index from 0 to length - 1; with ten colours, for example,
            // any of indexes 0 to 9 may be picked. An empty array would make nextInt throw.
            int color = androidColors[new Random().nextInt(androidColors.length)];
            tag.setColor(color);

        } else {
            setTitle(R.string.titleTagUpdate);
        }
        tagHelper = new TagLoader(this);

        nameInput = findViewById(R.id.etName);
        colorLayout = findViewById(R.id.layoutColor);
        nameLayout = findViewById(R.id.layoutName);
        colorPreview = findViewById(R.id.ivColor);

        colorLayout = findViewById(R.id.layoutColor);
        colorLayout.setOnClickListener(this);
        nameInput.setText(tag.getName());
        // The preview shows the tag colour as a colour filter, whether the colour was randomly
        // chosen or came from the existing tag.
        colorPreview.setColorFilter(tag.getColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_delete, menu);
        // Delete is shown only for a tag whose uid is non-empty; save uses the same test to choose
        // update over insert.
        if (!TextUtils.isEmpty(tag.getUid())) {
            MenuItem deleteItem = menu.findItem(R.id.menuDelete);
            deleteItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDelete:
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.dialog.setTitle(R.string.warmDelete);
                String warmDelete = resources.getString(R.string.msgUnlinkTimeDelete);
                // The tag name is passed as the format argument of the delete warning text.
                warmDelete = String.format(warmDelete, tag.getName());
                dialog.dialog.setMessage(warmDelete);
                // TagAddListener, built with this activity, receives the dialog result; nothing is
                // deleted inside this method.
                dialog.resultListener = new TagAddListener(this);
                InputValidator.setupConfirmDialog(dialog, dialog.dialog);
                dialog.dialog.show();
                break;
            case R.id.menuSave:
                boolean isValid = true;
                // An empty name shows the error on its layout and focuses it, and the tag is left
                // unchanged.
                if (InputValidator.isEmpty(nameInput)) {
                    nameLayout.setError(getResources().getString(R.string.errorEmpty));
                    nameLayout.requestFocus();
                    isValid = false;
                }
                if (isValid) {
                    // The name is copied into the tag only after validation passes.
                    tag.setName(nameInput.getText().toString());
                    // if ID is exist, update tag
                    if (!TextUtils.isEmpty(tag.getUid())) {
                        tagHelper.database.execute(new UpdateTagTask(tagHelper, tag));
                    } else {
                        // save new tag
                        tagHelper.saveTag(tag);
                    }
                    // setResult and finish follow the write call directly, without waiting for any
                    // callback from it.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            case android.R.id.home:
                // The home button closes the screen without saving or setting a result.
                finish();
                break;
            default:
                break;
        }
        // Every branch, including those that have already called finish, still passes the item to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the colour row found in onCreate.
        if (v == colorLayout) {
            ColorPickerDialog dialog = new ColorPickerDialog(this);
            dialog.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int dialogId, int color) {
                    // The pick is written to the in-memory tag and shown in the preview at once;
                    // it is stored only when Save runs.
                    tag.setColor(color);
                    colorPreview.setColorFilter(tag.getColor());
                }

                @Override
                public void onCancel() {
                }
            });
            // Set before show: the current tag colour as the starting colour, the alpha slider on,
            // and five columns.
            dialog.color = tag.getColor();
            dialog.showAlphaSlider = true;
            dialog.columns = 5;
            dialog.show();
        }
    }
}
