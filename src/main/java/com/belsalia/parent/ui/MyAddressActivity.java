/*
 * Shows the user's single saved address, lets them delete it after a confirmation dialog, and
 * opens MyAddressEditActivity to create or edit it. Each onResume asks the server for the address
 * through RPCClient, and the reply, handled on the UI thread, fills the text and shows the content
 * layout. The visibility of that layout is the screen's only record of whether an address exists.
 * The edit button reads it to choose create or edit mode, and deleteAddress reads it to decide
 * what to restore if the request fails. onClick handles every click registered in findViews.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.MyAddress;
import com.belsalia.parent.params.DeleteAddressParam;
import com.belsalia.parent.params.GetUserAddressParam;
import com.belsalia.parent.res.GetMyAddressRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;

public class MyAddressActivity extends BaseActivity {

    private ImageButton mButtonBack;
    private TextView mTextDelete;
    private TextView mTextAddressContent;
    private Button mButtonModify;
    private View mLayoutAddressContent;
    /**
     * Confirmation overlay for deleting. The delete text shows it, and either of its two buttons
     * hides it.
     */
    private RelativeLayout mDialog;
    private Button mDialogCancel;
    private Button mDialogCertain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refetching on every resume lets the screen pick up an address saved in MyAddressEditActivity
     * once that screen finishes and this one comes back to the front.
     */
    @Override protected void onResume() {
        super.onResume();
        GetMyAddressRes();
    }

    /**
     * Builds the request from the stored login token and user id. The reply can only show the
     * content layout. A null or unsuccessful reply leaves the current visibility and button label
     * as they were, so this method never hides an address already on screen.
     */
    private void GetMyAddressRes() {
        GetUserAddressParam param = new GetUserAddressParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

        RPCClient.getInstance().getMyAddress(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int cmdId, int actionId, int seqId, final Object result) {
                if (MyAddressActivity.this != null && !MyAddressActivity.this.isFinishing()) {
                    // Views are touched only inside runOnUiThread, and only while the activity is
                    // not finishing.
                    MyAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetMyAddressRes res = (GetMyAddressRes) result;

                            if (res != null) {
                                if (res.getSuccess()) {
                                    mLayoutAddressContent.setVisibility(View.VISIBLE);
                                    //显示获取的相关信息
                                    MyAddress myAddress = res.getData();
                                    // Example: area "X", address "Y", name "Z" and mobile "M" give
                                    // the three lines "X Y", "Z" and "M".
                                    String address = myAddress.getAreaName();
                                    address = address + " " + myAddress.getAddress();
                                    address = address + "\n" + myAddress.getName();
                                    address = address + "\n" + myAddress.getMobile();
                                    mTextAddressContent.setText(address);
                                    mButtonModify.setText("修改收货地址");
                                }
                            } else {
                                // Only a null result reaches Util.isNetAvailable; a non-null reply
                                // that is unsuccessful gets no handling at all.
                                Util.isNetAvailable(getApplicationContext());
                            }

                        }
                    });
                }
            }
        });
    }

    private void deleteAddress(){
        DeleteAddressParam param = new DeleteAddressParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

        // The screen is cleared right after this request is sent; the reply either restores it
        // (no result) or refetches the address so the screen matches the server.
        final boolean hadAddress = mLayoutAddressContent.getVisibility() == View.VISIBLE;
        // hadAddress is read before onClick hides the layout, because deleteAddress runs ahead of
        // that step. It therefore records whether an address was on screen when the user
        // confirmed.
        RPCClient.getInstance().deleteAddress(param, new RPCClient.OnRequestListener() {
            @Override public void onRequest(int cmdId, int actionId, int seqId, final Object result) {
                if (!MyAddressActivity.this.isFinishing()) {
                    MyAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result restores the layout and edit label, but only if an
                            // address was showing before. Any non-null result, successful or not,
                            // triggers a fresh fetch. That fetch can show the layout again but
                            // never hides it, so once the server reports no address the cleared
                            // state stays.
                            if (result == null) {
                                if (hadAddress) {
                                    mLayoutAddressContent.setVisibility(View.VISIBLE);
                                    mButtonModify.setText("修改收货地址");
                                }
                                Util.isNetAvailable(getApplicationContext());
                            } else {
                                GetMyAddressRes();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                mDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_address:
                Intent intent = new Intent(MyAddressActivity.this, MyAddressEditActivity.class);
                // Only GONE selects create mode; VISIBLE or INVISIBLE sends edit mode. The choice
                // affects only the title of the next screen.
                if(mLayoutAddressContent.getVisibility() == View.GONE){
                    intent.putExtra(MyAddressEditActivity.EDIT_TYPE,MyAddressEditActivity.TYPE_CREATE);
                } else {
                    intent.putExtra(MyAddressEditActivity.EDIT_TYPE,MyAddressEditActivity.TYPE_EDIT);
                }
                startActivity(intent);
                break;
            case R.id.dialog_cancel:
                mDialog.setVisibility(View.GONE);
                break;

            case R.id.dialog_certain:
                // The address is hidden and the button relabelled as soon as the delete request
                // goes out; the server's answer later restores or refreshes the screen.
                mDialog.setVisibility(View.GONE);
                // deleteAddress must run before the hide below, because it captures the current
                // visibility as hadAddress to know what to restore if the request fails.
                deleteAddress();
                mLayoutAddressContent.setVisibility(View.GONE);
                mButtonModify.setText("+创建领奖地址");
                break;
        }
    }

    @Override protected int setContentView() {
        return R.layout.activity_my_address;
    }

    /**
     * Binds the views of activity_my_address and routes clicks from all five controls to onClick.
     * The address text and the content layout get no listener.
     */
    @Override protected void findViews() {
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mTextDelete = (TextView) findViewById(R.id.delete);
        mTextAddressContent = (TextView) findViewById(R.id.address);
        mButtonModify = (Button) findViewById(R.id.edit_address);
        mLayoutAddressContent = findViewById(R.id.layout_address_content);
        mDialog = (RelativeLayout) findViewById(R.id.layout_dialog);
        mDialogCancel = (Button) findViewById(R.id.dialog_cancel);
        mDialogCertain = (Button) findViewById(R.id.dialog_certain);

        mButtonBack.setOnClickListener(this);
        mTextDelete.setOnClickListener(this);
        mButtonModify.setOnClickListener(this);
        mDialogCancel.setOnClickListener(this);
        mDialogCertain.setOnClickListener(this);
    }
}
