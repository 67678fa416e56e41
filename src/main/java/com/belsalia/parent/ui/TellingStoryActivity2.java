/*
 * Shows the story library's categories, fetched once from the server with the saved token and user
 * id, in a plain list whose rows match mCategories by position. Tapping a row, or submitting a
 * non-empty search from the keyboard, starts StoryBankActivity with a Bundle under the "DATA"
 * extra whose STORY_LIST_TYPE picks the mode. The back and custom-list buttons are handled in
 * onClick.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.GetLibConfigData;
import com.belsalia.parent.modle.StoryBankCategories;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;

import java.util.ArrayList;

/**
 * 讲故事: the story corner. The library's categories (getLibConfig) each open their stories in
 * StoryBankActivity, a search box opens the matching stories there, and "my lists" opens the
 * parent's custom story lists (CustomListActivity).
 */
public class TellingStoryActivity2 extends BaseActivity {

    private EditText mEditSearch;
    private ListView mListCategories;
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the categories in the same order as the adapter's rows, so a tapped position indexes
     * it directly.
     */
    private final ArrayList<StoryBankCategories> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mEditSearch and mListCategories are only assigned in findViews, so this code relies on
        // super.onCreate having already called it.
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStory();
                    return true;
                }
                return false;
            }
        });
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mListCategories.setAdapter(mAdapter);
        mListCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCategory(mCategories.get(position));
            }
        });
        // The list stays empty until the reply arrives; a failed request leaves it empty.
        getLibConfig();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_telling_story2;
    }

    @Override
    protected void findViews() {
        mEditSearch = (EditText) findViewById(R.id.search_view);
        mListCategories = (ListView) findViewById(R.id.list_categories);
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
        // Trims the input, so text of only spaces such as "  " becomes "" and opens nothing.
        String keyWords = mEditSearch.getText().toString().trim();
        if (keyWords.length() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        // The mode and keyword travel together in one Bundle under the "DATA" extra, the same key
        // openCategory uses.
        bundle.putInt("STORY_LIST_TYPE", StoryBankActivity.STORY_LIST_SEARCH);
        bundle.putString("KEY_WORD", keyWords);
        Intent intent = new Intent(this, StoryBankActivity.class);
        intent.putExtra("DATA", bundle);
        startActivity(intent);
    }

    private void getLibConfig() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().getLibConfig(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // A reply that arrives after the screen started finishing is dropped rather than
                // touching its views.
                if (isFinishing()) {
                    return;
                }
                // The listener may be called off the main thread, so the adapter is only changed
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Res<GetLibConfigData> res = (Res<GetLibConfigData>) obj;
                        // A null reply means no answer came; isNetAvailable then toasts whether
                        // the network is down or the request failed.
                        if (res == null) {
                            Util.isNetAvailable(getApplicationContext());
                        } else if (res.getSuccess() && res.getData() != null && res.getData().getParents() != null) {
                            // Both lists are cleared and refilled together so row i of the adapter
                            // stays category i; a second load would otherwise append duplicates.
                            mCategories.clear();
                            mCategories.addAll(res.getData().getParents());
                            mAdapter.clear();
                            for (StoryBankCategories category : mCategories) {
                                mAdapter.add(category.getCategoryName());
                            }
                        }
                    }
                });
            }
        });
    }

    /** The category's stories, in StoryBankActivity's library mode. */
    private void openCategory(StoryBankCategories category) {
        Bundle bundle = new Bundle();
        // Passes every field the category row carries, with STORY_LIST_MY_STORY as the mode.
        bundle.putInt("STORY_LIST_TYPE", StoryBankActivity.STORY_LIST_MY_STORY);
        bundle.putString("CATEGORY", category.getCategory());
        bundle.putString("CATEGORY_TYPE", category.getCategoryType());
        bundle.putString("CATEGORY_NAME", category.getCategoryName());
        bundle.putInt("CLASS_TYPE", category.getClassType());
        Intent intent = new Intent(this, StoryBankActivity.class);
        intent.putExtra("DATA", bundle);
        startActivity(intent);
    }
}
