/*
 * Shows a settings screen whose choices live as booleans in the default SharedPreferences: a size
 * level (NORMAL, LARGE or MAX), one of twelve file format keys (ONE to TWELVE), and a vibration
 * switch, plus a row that empties the app cache directory. onCreate inflates the layout and binds
 * the views through ButterKnife, then maxSizeValues, vibration and fileFormatValues read the
 * stored keys into those views, so all three need the bound fields. Dialog picks write every key
 * of their group through savePreferences, leaving only the chosen key true. The back icon, the
 * backSettings menu item and the back key all end the activity.
 */
package com.talterio.simply.chic.Ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talterio.simply.chic.R;

import java.io.File;

public class Settings extends AppCompatActivity {

    /**
     * These fields are not private because the generated Settings$$ViewBinder assigns them
     * directly; they are null before ButterKnife.bind in onCreate and after unbind.
     */
    @Bind(R.id.maxFileSizeBottom) TextView mMaxSizeText;
    @Bind(R.id.fileFormatText) TextView mFileFormatText;
    @Bind(R.id.vibration)SwitchCompat mVibration;

    @Bind(R.id.btn_imback)ImageView btn_imback;

    /**
     * Removes the directory returned by getCacheDir by walking it with deleteDir. The boolean from
     * deleteDir is not checked and any exception is caught, so this returns normally whether or
     * not every file was removed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Children are visited before dir.delete() because File.delete() removes a directory only when
     * it is empty. The first child that returns false stops the walk, which leaves the remaining
     * siblings and this directory in place. A path that is not a directory is deleted and returns
     * the result of its delete; a null path returns true.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // Example: for cache/a/b.txt the walk deletes b.txt, then a, then cache itself, so a
            // call from deleteCache removes the cache directory as well as its contents.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Reached only after every child returned true, so the directory now has no entries
            // left.
            return dir.delete();
        } else if (dir != null) {
            return dir.delete();
        } else {
            return true;
        }
    }



    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // setContentView must come before ButterKnife.bind, because bind looks the ids up in the
        // inflated layout; the three loaders below then use the bound fields.
        ButterKnife.bind(this);

        maxSizeValues();
        vibration();
        fileFormatValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes settings_menu appear; its backSettings item is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // backSettings closes the screen, and every item, this one included, is still passed to
        // super, whose result is returned.
        if (item.getItemId() == R.id.backSettings){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.maxSize)
    public void maxSize() {
        // Lists R.array.max_save_size; the index of the tapped row picks a case below, and an
        // index above 2 matches no case and writes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.max_save_size, new DialogInterface.OnClickListener() {
            // An AlertDialog built with setItems closes itself after an item click, so no dismiss
            // call is needed.
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    case 0:
                        // Each case sets the label at once and writes all three keys, the chosen
                        // one true and the other two false, so a later maxSizeValues finds one
                        // true key.
                        mMaxSizeText.setText(R.string.normal);
                        savePreferences("NORMAL", true);
                        savePreferences("LARGE", false);
                        savePreferences("MAX", false);
                        break;
                    case 1:
                        mMaxSizeText.setText(R.string.large);
                        savePreferences("LARGE", true);
                        savePreferences("NORMAL", false);
                        savePreferences("MAX", false);
                        break;
                    case 2:
                        mMaxSizeText.setText(R.string.max);
                        savePreferences("MAX", true);
                        savePreferences("LARGE", false);
                        savePreferences("NORMAL", false);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Index 0..11 follows the order of R.array.file_format and picks the label ONE..TWELVE. Every
     * case writes true to all twelve keys, then the eleven keys not chosen are written false, so
     * only the chosen key stays true. Each write is its own commit.
     */
    @OnClick(R.id.fileFormat)
    public void fileFormat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.file_format, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    case 0:
                        // Each case writes its chosen key first, then the other eleven in list
                        // order with ONE moved into the chosen key's slot; the loop after the
                        // switch sets the final values, so this order does not change the result.
                        mFileFormatText.setText(R.string.one);
                        savePreferences("ONE", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 1:
                        mFileFormatText.setText(R.string.two);
                        savePreferences("TWO", true);
                        savePreferences("ONE", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 2:
                        mFileFormatText.setText(R.string.three);
                        savePreferences("THREE", true);
                        savePreferences("TWO", true);
                        savePreferences("ONE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 3:
                        mFileFormatText.setText(R.string.four);
                        savePreferences("FOUR", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("ONE", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 4:
                        mFileFormatText.setText(R.string.five);
                        savePreferences("FIVE", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("ONE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 5:
                        mFileFormatText.setText(R.string.six);
                        savePreferences("SIX", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("ONE", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 6:
                        mFileFormatText.setText(R.string.seven);
                        savePreferences("SEVEN", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("ONE", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 7:
                        mFileFormatText.setText(R.string.eight);
                        savePreferences("EIGHT", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("ONE", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 8:
                        mFileFormatText.setText(R.string.nine);
                        savePreferences("NINE", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("ONE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 9:
                        mFileFormatText.setText(R.string.ten);
                        savePreferences("TEN", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("ONE", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 10:
                        mFileFormatText.setText(R.string.eleven);
                        savePreferences("ELEVEN", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ONE", true);
                        savePreferences("TWELVE", true);
                        break;
                    case 11:
                        mFileFormatText.setText(R.string.twelve);
                        savePreferences("TWELVE", true);
                        savePreferences("TWO", true);
                        savePreferences("THREE", true);
                        savePreferences("FOUR", true);
                        savePreferences("FIVE", true);
                        savePreferences("SIX", true);
                        savePreferences("SEVEN", true);
                        savePreferences("EIGHT", true);
                        savePreferences("NINE", true);
                        savePreferences("TEN", true);
                        savePreferences("ELEVEN", true);
                        savePreferences("ONE", true);
                        break;
                }
                // keys follows the case order, so keys[item] is the chosen key and is skipped.
                // Example: item 3 leaves FOUR true and writes false to the other eleven, 23
                // commits in all with the twelve from the switch. An item above 11 skips the
                // switch but still writes false to all twelve keys.
                String[] keys = {"ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "ELEVEN", "TWELVE"};
                for (int i = 0; i < keys.length; i++) {
                    if (i != item) {
                        savePreferences(keys[i], false);
                    }
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @OnClick(R.id.clearCache)
    public void clearCache() {
        // Deletion runs only from the positive button; the negative button has a null listener,
        // which just closes the dialog. The message, button labels and toast are literal Chinese
        // strings asking to confirm clearing all cache, not string resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定清除所有缓存吗?");
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // deleteCache runs in this click callback on the UI thread, and the toast
                // reporting success is shown after it returns whatever was deleted.
                deleteCache(Settings.this);
                Toast.makeText(Settings.this, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each call fetches the default preferences and commits one key. commit writes to storage
     * synchronously and its boolean result is not used, so fileFormat's 23 calls make 23 separate
     * writes on the UI thread.
     */
    private void savePreferences(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Starts aIntent and returns false instead of throwing when no activity can handle it.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The checks run NORMAL, LARGE, MAX and each true key overwrites the label, so the last true
     * one wins. NORMAL defaults to true and the others to false, so with no stored keys the label
     * shows normal. Example: NORMAL false, LARGE true, MAX false shows large; if both LARGE and
     * MAX were true, max would show.
     */
    public void maxSizeValues() {
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("NORMAL", true)) {
            mMaxSizeText.setText(R.string.normal);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("LARGE", false)) {
            mMaxSizeText.setText(R.string.large);
        }if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("MAX", false)) {
            mMaxSizeText.setText(R.string.max);
        }
    }

    /**
     * Uses the same last-true-wins scan over ONE to TWELVE. Only ONE defaults to true, so with no
     * stored keys the label shows one; after fileFormat picks item 5, SIX is the only true key and
     * the label shows six.
     */
    public void fileFormatValues() {
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("ONE", true)) {
            mFileFormatText.setText(R.string.one);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("TWO", false)) {
            mFileFormatText.setText(R.string.two);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("THREE", false)) {
            mFileFormatText.setText(R.string.three);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("FOUR", false)) {
            mFileFormatText.setText(R.string.four);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("FIVE", false)) {
            mFileFormatText.setText(R.string.five);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("SIX", false)) {
            mFileFormatText.setText(R.string.six);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("SEVEN", false)) {
            mFileFormatText.setText(R.string.seven);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("EIGHT", false)) {
            mFileFormatText.setText(R.string.eight);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("NINE", false)) {
            mFileFormatText.setText(R.string.nine);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("TEN", false)) {
            mFileFormatText.setText(R.string.ten);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("ELEVEN", false)) {
            mFileFormatText.setText(R.string.eleven);
        }
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("TWELVE", false)) {
            mFileFormatText.setText(R.string.twelve);
        }

    }


    /**
     * Sets the switch from VIBRATION, defaulting to false, before attaching the listener. If the
     * listener were attached first, a setChecked that changed the switch would call
     * savePreferences during onCreate.
     */
    private void vibration(){
        if (PreferenceManager.getDefaultSharedPreferences(Settings.this).getBoolean("VIBRATION", false))
        {
            mVibration.setChecked(true);
        }
        else {
            mVibration.setChecked(false);
        }

        mVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // mVibration.isChecked() returns the same state as the isChecked argument here, so
                // after each toggle VIBRATION matches the switch.
                if(mVibration.isChecked())
                {
                    savePreferences("VIBRATION", true);
                }
                else { savePreferences("VIBRATION", false); }

            }
        });
    }

    /**
     * ButterKnife binds this as the click handler of btn_imback; it ends the activity the same way
     * the backSettings menu item does.
     */
    @OnClick(R.id.btn_imback)
    public void btn_imback()
    {
        finish();
    }



}
