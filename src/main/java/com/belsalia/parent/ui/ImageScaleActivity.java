/*
 * Loads the image of the "image_url" extra into the one ImageView, and finishes on a tap on that
 * view.
 */
package com.belsalia.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.ImageLoaderUtil;

/**
 * Shows the image of the "image_url" extra over the whole screen; a tap closes it.
 */
public class ImageScaleActivity extends BaseActivity {

    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and runs findViews, so mImage is assigned before
        // loadBitmap uses it.
        super.onCreate(savedInstanceState);
        ImageLoaderUtil.loadBitmap(getIntent().getStringExtra("image_url"), mImage);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_image_scale;
    }

    @Override
    protected void findViews() {
        mImage = (ImageView) findViewById(R.id.img);
        mImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The image is the only view given this listener, so any click here closes the screen.
        super.onClick(v);
        finish();
    }
}
