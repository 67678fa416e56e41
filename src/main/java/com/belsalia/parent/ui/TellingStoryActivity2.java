package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belsalia.parent.R;

/**
 * 讲故事: the story corner. A search box opens the matching stories in StoryBankActivity, and
 * "my lists" opens the parent's custom story lists (CustomListActivity).
 */
public class TellingStoryActivity2 extends BaseActivity {

    private EditText mEditSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStory();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_telling_story2;
    }

    @Override
    protected void findViews() {
        mEditSearch = (EditText) findViewById(R.id.search_view);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.list_custom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.list_custom:
                startActivity(new Intent(this, CustomListActivity.class)
                        .putExtra("type", CustomListActivity.SHOW_CUSTOM_LIST));
                break;
        }
    }

    private void searchStory() {
        String keyWords = mEditSearch.getText().toString().trim();
        if (keyWords.length() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("STORY_LIST_TYPE", StoryBankActivity.STORY_LIST_SEARCH);
        bundle.putString("KEY_WORD", keyWords);
        Intent intent = new Intent(this, StoryBankActivity.class);
        intent.putExtra("DATA", bundle);
        startActivity(intent);
    }
}
