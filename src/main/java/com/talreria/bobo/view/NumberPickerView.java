/*
 * Extends the platform NumberPicker: on inflation it reads a string-array resource from its styled
 * attributes and uses it as the displayed values, returns the label for the current value, and
 * wraps its own listener type so callers receive this view rather than the base class.
 */
package com.talreria.bobo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.talreria.bobo.R;

/**
 * NumberPicker whose displayed values come from the layout attribute app:npv_DisplayedValues.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        int valuesId = a.getResourceId(R.styleable.NumberPickerView_npv_DisplayedValues, 0);
        a.recycle();
        // With no attribute set the id is 0, and the picker keeps the base class's plain numbers.
        if (valuesId != 0) {
            setDisplayedValues(getResources().getStringArray(valuesId));
        }
    }

    public String getContentByCurrValue() {
        // The index is value minus minimum: with a minimum of 1 and a value of 3 this returns
        // entry 2. Displayed values must be set first, or getDisplayedValues() gives null.
        return getDisplayedValues()[getValue() - getMinValue()];
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }
}
