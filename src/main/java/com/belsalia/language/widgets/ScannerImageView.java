package com.belsalia.language.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Scanner of the unlock screen, where the toy is to be recognised. The rule that recognises the toy
 * is not part of this code, so the scanner never reports success by itself: the screen stays
 * locked until that rule is supplied (or the account is unlocked on the server).
 */
public class ScannerImageView extends ImageView {

    private OnUnLockSuccessListener mOnUnLockSuccessListener;

    public ScannerImageView(Context context) {
        super(context);
    }

    public ScannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnUnLockSuccessListener(OnUnLockSuccessListener listener) {
        mOnUnLockSuccessListener = listener;
    }

    /**
     * Told when the scanner has recognised the toy.
     */
    public interface OnUnLockSuccessListener {
        void OnUnLockSuccess();
    }
}
