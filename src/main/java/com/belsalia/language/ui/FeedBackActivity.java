/*
 * Sends user feedback text and contact details to the server and closes once a reply arrives. The
 * commit button calls doFeedback, which runs only for a logged-in user, shows a loading dialog and
 * passes this activity as the request listener. onRequest then hides the dialog, shows the reply's
 * error code and success flag in a toast, and finishes.
 */
package com.belsalia.language.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.FeedbackParam;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.Util;
import com.belsalia.parent.R;

public class FeedBackActivity extends BaseActivity implements RPCClient.OnRequestListener {

    private EditText mEditTextContent;
    private EditText mEditTextContract;
    private ImageButton mButtonCommit;
    private PreferenceUtils mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceUtils.getsInstance(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void findViews() {
        mEditTextContent = (EditText) findViewById(R.id.feed_content);
        mEditTextContract = (EditText) findViewById(R.id.feed_contract);
        mButtonCommit = (ImageButton) findViewById(R.id.feed_commit);

        mButtonCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feed_commit:
                doFeedback();
                break;

            default:
                break;
        }
    }

    private void doFeedback() {
        // When no user is logged in, the tap does nothing: no message, no dialog and no request.
        if (mPreferences.isLogin()) {
            DialogUtils.showLoadingDialog(this);
            FeedbackParam param = new FeedbackParam();
            param.setUserid(mPreferences.getLoginUid());
            param.setToken(mPreferences.getLoginToken());
            param.setContent(mEditTextContent.getText().toString());
            // The contact field is sent as the remark.
            param.setRemark(mEditTextContract.getText().toString());

            param.setVersion(Util.getAppVersion(this));
            // The device version goes into devicetoken and the device name into deviceinfo,
            // alongside the app version.
            param.setDevicetoken(Util.getDeviceVersion());
            param.setDeviceinfo(Util.getDeviceName());

            RPCClient.getInstance().feedback(param, this);
        }
    }

    @Override
    public void onRequest(int result, int requestCode, int requestId, final Object obj) {
        // Every reply closes the screen, whatever its request code; obj is cast to CommonRes, so
        // the reply has to be one.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogUtils.hideLoadingDialog();
                // The toast text is the error code with the success flag appended, with no
                // separator.
                Toast.makeText(FeedBackActivity.this, ((CommonRes) obj).getErrorcode() + ((CommonRes) obj).getSuccess(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

}
