package com.belsalia.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the login, register and reset forms; its icon is the drawable the layout gives
 * it (drawableLeft).
 */
public class EditTextImage extends EditText {

    public EditTextImage(Context context) {
        super(context);
    }

    public EditTextImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
