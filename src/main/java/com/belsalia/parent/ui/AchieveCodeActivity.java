/*
 * Screen with three image buttons: the back button closes it with a downward slide, one opens
 * QAactivity with an upward slide and fade, and one opens EggActivity with no custom animation.
 * findViews looks up the buttons and registers the activity itself as their listener, so every tap
 * goes through the id switch in onClick.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageButton;

import com.belsalia.parent.R;

public class AchieveCodeActivity extends BaseActivity {

    ImageButton mButtonBack;
    ImageButton mButtonGoQa;
    ImageButton mButtonGoBuy;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The superclass sees the click first; ids other than these three fall to the default case
        // and do nothing more here.
        switch (v.getId()) {
        case R.id.back:
            finish();
            // Passing 0 gives the incoming screen no animation while this one leaves with
            // slide_in_down.
            overridePendingTransition(0,
                    R.anim.slide_in_down);
            break;
        case R.id.go_qa:
            Intent intent = new Intent(AchieveCodeActivity.this, QAactivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
            break;
        case R.id.go_buy:
            Intent it = new Intent(AchieveCodeActivity.this,
                    EggActivity.class);
            startActivity(it);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key repeats the back button's finish and exit animation, so both ways out look
        // the same.
        super.onBackPressed();
        finish();
        overridePendingTransition(0,
                R.anim.slide_in_down);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_achieve_code;
    }

    @Override
    protected void findViews() {
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mButtonGoQa = (ImageButton) findViewById(R.id.go_qa);
        mButtonGoBuy = (ImageButton) findViewById(R.id.go_buy);

        // One shared listener means any new button also needs a case in onClick.
        mButtonBack.setOnClickListener(this);
        mButtonGoQa.setOnClickListener(this);
        mButtonGoBuy.setOnClickListener(this);
    }
}
