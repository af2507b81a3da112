/*
 * Keeps one colour as an int in the shared preferences under the preference's key and shows it as
 * an #AARRGGBB summary. The XML default string becomes an int in onGetDefaultValue, and
 * onSetInitialValue picks either the persisted int or that default. Every change, the first load
 * and each dialog entry, goes through setColor, so the field, the stored int and the summary
 * always move together.
 */
package com.garmerel.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A preference that keeps an int colour under its key; its XML default is a colour such as #FF0D1342.
 * A click asks for a new colour as #RRGGBB or #AARRGGBB.
 */
public class ColorPickerPreference extends Preference {
    /**
     * The colour last passed to setColor; 0 until onSetInitialValue runs, and that 0 is the
     * fallback when a restore finds nothing persisted.
     */
    private int color;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Color.parseColor gives #RRGGBB an opaque alpha, so #0D1342 becomes 0xFF0D1342; this int
        // is what onSetInitialValue receives as defaultValue.
        return Color.parseColor(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Both branches go through setColor, so even the first load writes the value back and sets
        // the summary.
        setColor(restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue);
    }

    /**
     * Stores the colour and shows it.
     */
    public void setColor(int color) {
        this.color = color;
        persistInt(color);
        // %08X prints all eight hex digits with alpha first; a negative int such as 0xFF102030
        // prints as its unsigned bits, #FF102030, a form parseColor reads back.
        setSummary(String.format("#%08X", color));
    }

    @Override
    protected void onClick() {
        final EditText field = new EditText(getContext());
        // Prefilling with the summary starts the edit from the current #AARRGGBB value.
        field.setText(getSummary());
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(field)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Spaces around the entry are trimmed; parseColor also takes colour
                            // names such as red and throws IllegalArgumentException on anything
                            // else, for example the five digits of #10203.
                            setColor(Color.parseColor(field.getText().toString().trim()));
                        } catch (IllegalArgumentException e) {
                            // not a colour: the colour stays as it was
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
