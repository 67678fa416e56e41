/*
 * Searches for another user by keyword and lets the signed-in user send, accept or refuse a
 * companion request. A search runs when the keyboard's search action fires or whenever the text
 * reaches exactly 11 characters, asks for a single result, and shows that user with either a
 * status hint, the add button, or accept and refuse buttons. The found user's id is kept in userId
 * and reused by addCompanion and uploadAcceptState, so both act on the latest result shown. Each
 * request carries the stored login token and user id, and each response updates the views on the
 * UI thread.
 */
package com.belsalia.parent.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.SearchUserData;
import com.belsalia.parent.modle.SearchUser;
import com.belsalia.parent.params.AddCompanionParam;
import com.belsalia.parent.params.CompanionAcceptParam;
import com.belsalia.parent.params.SearchParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.SearchUserRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;

import java.util.ArrayList;

public class SeachActivity extends BaseActivity {

    /**
     * 搜索输入框
     */
    private EditText mEditSeacher;

    /**
     * 返回
     */
    private ImageButton mButtonBack;

    /**
     * 清除按钮
     */
    private ImageView mImageClear;

    /**
     * 头像
     */
    private CircularImageView mImageHeader;

    /**
     * 名字
     */
    private TextView mTextName;

    /**
     * 接受按钮
     */
    private Button mButtonAccept;

    /**
     * 拒绝按钮
     */
    private Button mButtonRefuse;

    /**
     * 添加按钮
     */
    private Button mButtonAdd;

    /**
     * 状态提示
     */
    private TextView mTextHint;

    /**
     * 搜索结果布局
     */
    private View mLayoutSearchResult;

    /**
     * Id of the user in the result panel; unset until a search returns a user, and not cleared
     * when a later search finds nobody or the text is cleared.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mEditSeacher is assigned only in findViews, so that must have run before the listeners
        // below are attached.
        super.onCreate(savedInstanceState);
        mEditSeacher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search and consumes the event; other
                // actions return false so default handling continues.
                if(actionId==EditorInfo.IME_ACTION_SEARCH)
                {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        mEditSeacher.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Auto-search fires at exactly 11 characters, e.g. when the 11th digit of a phone
                // number is typed; moving away from 11 does not hide the previous result.
                if(s.length() == 11){
                    doSearch();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back :
                finish();
                break;
            case R.id.search_clear :
                // Clearing the text leaves the result panel and userId as they were, since length
                // 0 does not trigger a search.
                mEditSeacher.setText("");
                break;
            case R.id.search_add :
                addCompanion();
                break;
            case R.id.search_refuse :
                uploadAcceptState(false);
                break;
            case R.id.search_accept :
                uploadAcceptState(true);
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_seach;
    }

    @Override
    protected void findViews() {
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mEditSeacher = (EditText) findViewById(R.id.search_view);
        mImageHeader = (CircularImageView) findViewById(R.id.companion_child_header);
        mTextName = (TextView) findViewById(R.id.companion_child_name);
        mButtonAccept = (Button) findViewById(R.id.search_accept);
        mButtonRefuse = (Button) findViewById(R.id.search_refuse);
        mButtonAdd = (Button) findViewById(R.id.search_add);
        mTextHint = (TextView) findViewById(R.id.search_hint);
        mLayoutSearchResult = findViewById(R.id.layout_search_result);
        mImageClear = (ImageView) findViewById(R.id.search_clear);

        mButtonBack.setOnClickListener(this);
        mButtonAccept.setOnClickListener(this);
        mButtonRefuse.setOnClickListener(this);
        mButtonAdd.setOnClickListener(this);
        mImageClear.setOnClickListener(this);
    }

    /**
     * Page index 1 with page size 1 asks for only the best match, matching the single result
     * panel.
     */
    private void doSearch(){
        SearchParam param = new SearchParam();
        param.setKeywords(mEditSeacher.getText().toString());
        param.setPageIndex(1);
        param.setPageSize(1);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().doSearch(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if(SeachActivity.this == null || SeachActivity.this.isFinishing()){
                    return ;
                }
                SeachActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SearchUserRes res = (SearchUserRes) obj;
                        if(res != null){
                            if(res.getSuccess()){
                                SearchUserData users = res.getData();
                                if(users != null){
                                    ArrayList<SearchUser> userList = users.getSearchUsers();
                                    if(userList != null && userList.size() > 0){
                                        mLayoutSearchResult.setVisibility(View.VISIBLE);
                                        // Only the first entry is shown, and its id becomes the
                                        // target of later add, accept or refuse clicks.
                                        SearchUser user = userList.get(0);
                                        ImageLoaderUtil.loadBitmap(user.getHeadSmall(), mImageHeader, R.drawable.head_default);
                                        mTextName.setText(user.getNickName());
                                        userId = user.getUserId();
                                        // Friends show "已添加" with no buttons; a pending apply
                                        // shows "已发送申请" when isActive is true, or accept and
                                        // refuse buttons when false; with no apply only the add
                                        // button shows.
                                        if(user.isFriend()){
                                            mTextHint.setText("已添加");
                                            mTextHint.setVisibility(View.VISIBLE);
                                            mButtonAdd.setVisibility(View.GONE);
                                            mButtonAccept.setVisibility(View.GONE);
                                            mButtonRefuse.setVisibility(View.GONE);
                                        }else{
                                            if(user.isHasSendApply()){
                                                if(user.isActive()){
                                                    mTextHint.setText("已发送申请");
                                                    mTextHint.setVisibility(View.VISIBLE);
                                                    mButtonAdd.setVisibility(View.GONE);
                                                    mButtonAccept.setVisibility(View.GONE);
                                                    mButtonRefuse.setVisibility(View.GONE);
                                                }else{
                                                    mTextHint.setVisibility(View.GONE);
                                                    mButtonAdd.setVisibility(View.GONE);
                                                    mButtonAccept.setVisibility(View.VISIBLE);
                                                    mButtonRefuse.setVisibility(View.VISIBLE);
                                                }
                                            }else{
                                                mTextHint.setVisibility(View.GONE);
                                                mButtonAdd.setVisibility(View.VISIBLE);
                                                mButtonAccept.setVisibility(View.GONE);
                                                mButtonRefuse.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        // An empty list, missing data and an unsuccessful reply
                                        // all hide the result panel.
                                        mLayoutSearchResult.setVisibility(View.GONE);
                                    }
                                }else{
                                    mLayoutSearchResult.setVisibility(View.GONE);
                                }
                            }else{
                                mLayoutSearchResult.setVisibility(View.GONE);
                            }
                        }else{
                            // A null response is treated as a request failure and handed to
                            // Util.isNetAvailable; the previous result stays on screen.
                            Util.isNetAvailable(getApplicationContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a companion request to the user last found; on success the add button gives way to the
     * "已发送申请" hint, and a failed reply changes nothing.
     */
    private void addCompanion(){
        AddCompanionParam param = new AddCompanionParam();
        param.setFriendId(userId);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().addCompanion(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if(SeachActivity.this == null || SeachActivity.this.isFinishing()){
                    return ;
                }
                SeachActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonResString res = (CommonResString) obj;
                        if(res != null){
                            if(res.getSuccess()){
                                mTextHint.setText("已发送申请");
                                mTextHint.setVisibility(View.VISIBLE);
                                mButtonAdd.setVisibility(View.GONE);
                            }
                        }else{
                            Util.isNetAvailable(getApplicationContext());
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends accept (true) or refuse (false) for the request from the user last found.
     */
    private void uploadAcceptState(boolean isPass){
        // Copied into a final local so the anonymous Runnable can read it when the reply arrives.
        final boolean finalIsPass = isPass;
        CompanionAcceptParam param = new CompanionAcceptParam();
        param.setFriendId(userId);
        param.setPass(isPass);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().addCompanionAccept(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if(SeachActivity.this == null || SeachActivity.this.isFinishing()){
                    return ;
                }
                SeachActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonResString res = (CommonResString) obj;
                        if(res != null){
                            if(res.getSuccess()){
                                if(finalIsPass){
                                    mTextHint.setText("已接受");
                                }else{
                                    mTextHint.setText("已拒绝");
                                }
                                // Both answer buttons are hidden after a successful reply, so the
                                // same request cannot be answered twice from this panel; a failed
                                // reply leaves them visible for another try.
                                mTextHint.setVisibility(View.VISIBLE);
                                mButtonAccept.setVisibility(View.GONE);
                                mButtonRefuse.setVisibility(View.GONE);
                            }
                        }else{
                            Util.isNetAvailable(getApplicationContext());
                        }
                    }
                });
            }
        });
    }

}
