/*
 * Hosts a single ProfessorFeedBackFragment in R.id.container, with a back button that closes the
 * screen.
 */
package com.belsalia.parent.ui;

import android.os.Bundle;
import android.view.View;

import com.belsalia.parent.R;
import com.belsalia.parent.ui.fragment.ProfessorFeedBackFragment;

/**
 * 专家反馈 (art talent): the experts' feedback on the art works the parent sent them, in a
 * ProfessorFeedBackFragment.
 */
public class TeacherFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ProfessorFeedBackFragment()).commit();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_teacher_feed_back;
    }

    @Override
    protected void findViews() {
        // The activity is the listener, so taps reach onClick below.
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
