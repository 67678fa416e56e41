/*
 * A full-screen guide page showing one welcome image, turned by Util.rotate. Tapping the image
 * sets the isFirst preference to false and opens DemoPageActivity.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircleIndicator;

import java.util.List;

public class GuideActivity extends BaseActivity{
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private List<View> viewList;
    private Button mWeidou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void findViews() {
        ImageView img = (ImageView) findViewById(R.id.img);
        // The welcome3 drawable is decoded and turned 90 degrees by Util.rotate before being
        // shown.
        Bitmap bg3 = BitmapFactory.decodeResource(getResources(),R.drawable.welcome3);
        Bitmap bm = Util.rotate(bg3, 90.0F);
        img.setImageBitmap(bm);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only marks this activity to close. The preference write and the start of
                // DemoPageActivity still run afterwards in this handler.
                GuideActivity.this.finish();
                PreferenceUtils.getsInstance(GuideActivity.this).setIsFirst(false);
                Intent intent = new Intent(GuideActivity.this,DemoPageActivity.class);
                startActivity(intent);
            }
        });
    }

}
