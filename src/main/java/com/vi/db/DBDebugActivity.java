/*
 * Shows a hidden settings screen whose panel stays hidden behind a non-cancellable passcode dialog
 * until the right code is entered. The screen then fills its text fields and spinners from az
 * getters, and its save button writes every field back through az setters. Remote-config and
 * AppContext values are listed as read-only text. The static DBUtil.isInputPass flag links these
 * steps: once a code is accepted it is set to true, and later creations of the activity skip the
 * dialog while it stays true. All wiring happens in onCreate, and the click listeners read the
 * view fields assigned there.
 */
package com.vi.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.reyun.tracking.utils.az;
import com.srfjwe.RemoteConfig;

import app.lifecycle.bootstrap.AppContext;
import app.lifecycle.bootstrap.ConfigOptions;
import app.util.logging.LogManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The public view fields are looked up once in onCreate, and the anonymous listeners reach them
 * through DBDebugActivity.this rather than holding their own copies.
 */
public class DBDebugActivity extends Activity {
    public EditText dataInput;
    public Spinner enableSpinner;
    public Spinner filterSpinner;
    public Spinner formatSpinner;
    public EditText hashInput;
    public TextView hashResultView;
    public EditText keyInput;
    public Spinner keySpinner;
    public Spinner regionSpinner;
    public EditText serverInput;
    public Spinner sortSpinner;
    public Spinner typeSpinner;
    public EditText valueInput;
    public EditText nameInput;
    public Spinner itemSpinner;
    public View panelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ich);
        // The dialog layout is inflated with no parent because AlertDialog supplies its own
        // container; the input is final so the positive-button listener can read it.
        View dialogView = getLayoutInflater().inflate(R.layout.i9x, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.kw5);
        if (!DBUtil.isInputPass) {
            // panelView is only looked up on this branch, so it stays null when the flag is
            // already set; the listener at the success path is the only other user.
            this.panelView = findViewById(R.id.cdy);
            // INVISIBLE rather than GONE keeps the panel's layout space, so making it visible on
            // success does not reflow the screen.
            this.panelView.setVisibility(View.INVISIBLE);
            // The date part of the expected code is formatted once at creation time, so a dialog
            // left open past a date change still expects the creation-time date.
            final String format = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{}, 57), Locale.getDefault()).format(new Date());
            AlertDialog ad = new AlertDialog.Builder(this).setTitle(Base64DecryptUtils.decrypt(new byte[]{}, 26)).setView(dialogView).setNegativeButton(Base64DecryptUtils.decrypt(new byte[]{}, 49), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling finishes the whole activity, so the panel can't be reached
                    // without the code.
                    DBDebugActivity.this.finish();
                }
            }).setPositiveButton(Base64DecryptUtils.decrypt(new byte[]{}, 204), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keep the dialog open until the correct code has been entered
                    try {
                        // A boolean field on the dialog's superclass, named by a decrypted string,
                        // is set to FALSE before the code is checked. A failed lookup only prints
                        // a stack trace, and the check below still runs.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 79));
                        field.setAccessible(true);
                        field.set(dialog, Boolean.FALSE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The comparison is an exact, case-sensitive equals on the raw text: a
                    // decrypted prefix followed by the formatted date. Nothing is trimmed, so a
                    // trailing space makes the code fail.
                    if (input.getText().toString().equals(Base64DecryptUtils.decrypt(new byte[]{}, 200) + format)) {
                        // Setting the static flag is what lets later openings of the activity
                        // bypass the dialog.
                        DBUtil.isInputPass = true;
                        DBDebugActivity.this.panelView.setVisibility(View.VISIBLE);
                        try {
                            // A second reflected boolean field is set to TRUE before dismiss(), so
                            // the dialog actually closes on success.
                            Field field2 = dialog.getClass().getSuperclass().getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 98));
                            field2.setAccessible(true);
                            field2.set(dialog, Boolean.TRUE);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        dialog.dismiss();
                        return;
                    }
                    // On a wrong code only a toast is shown, and the dialog stays up for another
                    // attempt.
                    Toast.makeText(DBDebugActivity.this, Base64DecryptUtils.decrypt(new byte[]{}, 62), Toast.LENGTH_SHORT).show();
                }
            }).create();
            // Non-cancellable, so the back key or an outside touch can't dismiss the dialog and
            // expose the panel.
            ad.setCancelable(false);
            ad.show();
        }
        this.nameInput = (EditText) findViewById(R.id.su4);
        this.nameInput.setText(az.cnejnQIxwkjS());
        this.serverInput = (EditText) findViewById(R.id.l24);
        this.serverInput.setText(az.ZWUeWOpuR());
        this.sortSpinner = (Spinner) findViewById(R.id.qf4);
        // Each two-item spinner maps a stored value to an index: an exact match with the decrypted
        // constant gives position 0, and any other value, including one with different case, gives
        // position 1.
        if (az.iiII1II().equals(HexDecryptUtils.decrypt(new byte[]{}, 182))) {
            this.sortSpinner.setSelection(0);
        } else {
            this.sortSpinner.setSelection(1);
        }
        this.formatSpinner = (Spinner) findViewById(R.id.b1f);
        if (az.ii1IIIii().equals(HexDecryptUtils.decrypt(new byte[]{}, 163))) {
            this.formatSpinner.setSelection(0);
        } else {
            this.formatSpinner.setSelection(1);
        }
        this.keyInput = (EditText) findViewById(R.id.wbv);
        this.keyInput.setText(az.i11i1i1I());
        this.typeSpinner = (Spinner) findViewById(R.id.w8g);
        if (az.i1i11Ii1().equals(Base64DecryptUtils.decrypt(new byte[]{}, 145))) {
            this.typeSpinner.setSelection(0);
        } else {
            this.typeSpinner.setSelection(1);
        }
        this.regionSpinner = (Spinner) findViewById(R.id.h1q);
        if (az.iI1iiI1().equals(Base64DecryptUtils.decrypt(new byte[]{}, 152))) {
            this.regionSpinner.setSelection(0);
        } else {
            this.regionSpinner.setSelection(1);
        }
        this.filterSpinner = (Spinner) findViewById(R.id.yu4);
        if (az.iI1Ii111().equals(Base64DecryptUtils.decrypt(new byte[]{}, 51))) {
            this.filterSpinner.setSelection(0);
        } else {
            this.filterSpinner.setSelection(1);
        }
        this.dataInput = (EditText) findViewById(R.id.ep2);
        this.dataInput.setText(az.ZsnSFplkwlMDfOXjYidF());
        this.keySpinner = (Spinner) findViewById(R.id.gvb);
        // Picking an entry copies that item's text into dataInput. Android usually delivers an
        // initial selection callback after layout, so the value set from az just above can be
        // replaced by the first item.
        this.keySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DBDebugActivity.this.dataInput.setText(String.valueOf(DBDebugActivity.this.keySpinner.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.valueInput = (EditText) findViewById(R.id.jxx);
        this.valueInput.setText(az.GFCPVJGYusjDedG());
        this.itemSpinner = (Spinner) findViewById(R.id.bux);
        // Works the same way as the key spinner, copying the chosen item's text into valueInput.
        this.itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DBDebugActivity.this.valueInput.setText(String.valueOf(DBDebugActivity.this.itemSpinner.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.enableSpinner = (Spinner) findViewById(R.id.t6y);
        // Only the int value 1 selects position 1; any other value selects 0. The save button
        // writes back getSelectedItemPosition, the same 0/1 index read here.
        if (az.jSOnuztAhFsTYkvmDC() == 1) {
            this.enableSpinner.setSelection(1);
            // The options are built with logging on and crash reporting and remote config off. The
            // logging flag is then pushed to LogManager and AppContext; this happens only while
            // onCreate runs, not when the save button is pressed.
            ConfigOptions.Builder optionsBuilder = new ConfigOptions.Builder();
            optionsBuilder.withoutCrashReport();
            optionsBuilder.setLogging(true);
            optionsBuilder.withoutRemoteConfig();
            ConfigOptions configOptions = optionsBuilder.build();
            if (configOptions != null) {
                LogManager.getInstance().setEnabled(configOptions.getLogging());
            }
            AppContext.getInstance().setLoggingEnabled(configOptions.getLogging());
        } else {
            this.enableSpinner.setSelection(0);
        }
        findViewById(R.id.wly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button writes text fields as strings and the two-item spinners as their
                // selected item's text, not their index; only the enable spinner is written as a
                // position.
                az.LEpLwsIbCKAEk(DBDebugActivity.this.nameInput.getText().toString());
                az.zgYVW(DBDebugActivity.this.serverInput.getText().toString());
                az.i11ii1iI(DBDebugActivity.this.sortSpinner.getSelectedItem().toString());
                az.iIII1111(DBDebugActivity.this.formatSpinner.getSelectedItem().toString());
                az.iiI1IiI(DBDebugActivity.this.keyInput.getText().toString());
                az.iIIiIi1i(DBDebugActivity.this.typeSpinner.getSelectedItem().toString());
                az.iiii1iIi(DBDebugActivity.this.regionSpinner.getSelectedItem().toString());
                az.i1IIii1I(DBDebugActivity.this.filterSpinner.getSelectedItem().toString());
                az.iI1Ii11i(DBDebugActivity.this.dataInput.getText().toString());
                az.i11iiIiI(DBDebugActivity.this.valueInput.getText().toString());
                az.DzNYMeuTnGHCP(DBDebugActivity.this.enableSpinner.getSelectedItemPosition());
                // The toast appears after all eleven setter calls return; an exception from any of
                // them skips the remaining calls and the toast.
                Toast.makeText(DBDebugActivity.this, Base64DecryptUtils.decrypt(new byte[]{}, 194), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.ko7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes the activity. DBUtil.isInputPass stays as it is, so
                // reopening skips the passcode once it has been accepted.
                DBDebugActivity.this.finish();
            }
        });
        this.hashInput = (EditText) findViewById(R.id.b37);
        this.hashResultView = (TextView) findViewById(R.id.ffl);
        findViewById(R.id.mtd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the looked-up value into text; a null result shows as the
                // string "null".
                DBDebugActivity.this.hashResultView.setText(RemoteConfig.getValue(DBDebugActivity.this.hashInput.getText().toString()) + "");
            }
        });
        ((TextView) findViewById(R.id.mve)).setText(az.oTbOk());
        ((TextView) findViewById(R.id.iio)).setText(az.fNwojdxdOjFVglRIDFH());
        ((TextView) findViewById(R.id.tq)).setText(az.qjxrIJ());
        ((TextView) findViewById(R.id.y_u)).setText(az.GCjZGi());
        ((TextView) findViewById(R.id.tqt)).setText(az.LLLjXtEteNw());
        ((TextView) findViewById(R.id.ytz)).setText(az.i11i1Iii());
        ((TextView) findViewById(R.id.n2s)).setText(az.usqMLhOfmfDTwW());
        ((TextView) findViewById(R.id.p51)).setText(az.mxIlyw());
        ((TextView) findViewById(R.id.j40)).setText(az.whEZ() + Base64DecryptUtils.decrypt(new byte[]{}, 203) + az.iIIIi1ii());
        ((TextView) findViewById(R.id.jww)).setText(az.cVbeyu(HexDecryptUtils.decrypt(new byte[]{}, 148), Base64DecryptUtils.decrypt(new byte[]{}, 217)));
        ((TextView) findViewById(R.id.k54)).setText(AppContext.getInstance().getStatus() + "");
        ((TextView) findViewById(R.id.vi7)).setText(AppContext.getInstance().getDetail() + "");
        // The builder gives the same result as the concatenations below it: an empty string plus
        // the value, with null shown as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 3)));
        ((TextView) findViewById(R.id.gqs)).setText(sb.toString());
        ((TextView) findViewById(R.id.dl)).setText("" + RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 208)) + "");
        ((TextView) findViewById(R.id.tlj)).setText("" + RemoteConfig.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 105)) + "");
        ((TextView) findViewById(R.id.i3t)).setText("" + RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 28)) + "");
        ((TextView) findViewById(R.id.zkq)).setText("" + RemoteConfig.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 247)) + "");
        ((TextView) findViewById(R.id.jxw)).setText("" + RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 9)) + "");
        ((TextView) findViewById(R.id.bv0)).setText("" + RemoteConfig.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 132)) + "");
        ((TextView) findViewById(R.id.g5_)).setText("" + RemoteConfig.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 180)) + "");
        ((TextView) findViewById(R.id.j61)).setText("" + RemoteConfig.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 15)) + "");
        ((TextView) findViewById(R.id.utq)).setText("" + RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 138)) + "");
        ((TextView) findViewById(R.id.bd1)).setText("" + RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 161)) + "");
        ((TextView) findViewById(R.id.p_4)).setText("" + RemoteConfig.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 133)) + "");
    }
}
