/*
 * Shows the user's growth records in a grid, opens a record's link on tap, and deletes a record
 * after a long press and confirmation. onCreate starts getGrowRecord, builds the adapter with a
 * computed cell width and wires the grid listeners; the reply then fills or clears the adapter. A
 * long press stores the index in mPosition and shows the dialog overlay. The delete button in
 * onClick passes that index to delGrowRecord, which removes the same index from the adapter once
 * the server confirms.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.GrowRecordAdapter;
import com.belsalia.parent.data.GetUserGrowthRecordsData;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.DelUserGrowthRecordParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

/**
 * 宝贝档案
 */
public class GrowRecordActivity extends BaseActivity {
    private GridView mGridView;
    private GrowRecordAdapter mAdapter;
    /**
     * Index of the record last long-pressed. The delete button reads it, so it is always set
     * before the dialog becomes visible.
     */
    private int mPosition;
    private int width;
    private RelativeLayout mLayoutDialog;
    private Button mButtonDel;
    private Button mButtonCancel;
    private ImageButton mButtonBack;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGrowRecord();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The display width minus Util.dp2px(this, 44), halved. For example, a 1080-pixel display
        // with dp2px returning 132 yields (1080 - 132) / 2 = 474.
        width = (display.getWidth() - Util.dp2px(this, 44))/2 ;
        mAdapter = new GrowRecordAdapter(this, width);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record's link and title are passed to CategoryWebActivity as
                // "activity_url" and "activity_name".
                String url = mAdapter.getItem(position).getLinkUrl();
                String title = mAdapter.getItem(position).getTitle();
                Intent intent = new Intent(GrowRecordActivity.this, CategoryWebActivity.class);
                intent.putExtra("activity_url",url);
                intent.putExtra("activity_name", title);
                startActivity(intent);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                mLayoutDialog.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so the grid does not also fire the item
                // click that would open the record's page.
                return true;
            }
        });
        TextView mEmptyHint = (TextView) findViewById(R.id.empty_hint);
        mEmptyHint.setText("你还没有宝贝档案，\n快去“发现”界面参加活动吧~");
        // The grid shows this hint instead of cells whenever the adapter holds zero items,
        // including after clearData.
        mGridView.setEmptyView(mEmptyHint);
    }

    @Override
    public void onClick(View v) {
        // Passed on first so BaseActivity can handle its own views; only the dialog's two buttons
        // are handled here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancel:
                mLayoutDialog.setVisibility(View.GONE);
                break;
            case R.id.delete:
                // The overlay is hidden before the request is sent. The record stays in the grid
                // unless the server reports success.
                mLayoutDialog.setVisibility(View.GONE);
                delGrowRecord(mPosition);
                break;
        }
    }
    @Override
    protected int setContentView() {
        return R.layout.activity_grow_record;
    }

    @Override
    protected void findViews() {
        mGridView = (GridView) findViewById(R.id.grid_view);
        mLayoutDialog = (RelativeLayout) findViewById(R.id.layout_dialog);
        mButtonDel = (Button) findViewById(R.id.delete);
        mButtonCancel = (Button) findViewById(R.id.cancel);
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mButtonDel.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowRecordActivity.this.finish();
            }
        });
    }

    /**
     * Deletes the record at the given adapter index on the server, and then from the adapter at
     * that same index.
     */
    private void delGrowRecord(final int position) {
        DelUserGrowthRecordParam param = new DelUserGrowthRecordParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        // The record id is read from the adapter when the request is built, so position must be a
        // valid index at that moment.
        param.setId(mAdapter.getItem(position).getId());
        RPCClient.getInstance().delUserGrowthRecord(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (!GrowRecordActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonResString res = (CommonResString) obj;
                            // A null reply goes to Util.isNetAvailable. A non-null reply without
                            // success leaves the grid unchanged and shows no message.
                            if (res == null) {
                                Util.isNetAvailable(getApplicationContext());
                            } else if (res.getSuccess()) {
                                // Removes by the index captured when the delete was requested, not
                                // by record id.
                                mAdapter.deleteItem(position);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the user's growth records with the stored user id and token and puts them in the
     * adapter.
     */
    private void getGrowRecord() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().getUserGrowthRecords(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (GrowRecordActivity.this != null && !GrowRecordActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<GetUserGrowthRecordsData> res = (Res) obj;
                            if (res != null) {
                                // 请求成功
                                if (res.getSuccess()) {

                                    GetUserGrowthRecordsData data = res.getData();
                                    // Missing data or a null games list clears the adapter, so the
                                    // empty hint appears instead of stale cells.
                                    if (data != null && data.getGames() != null) {
                                        mAdapter.setData(data.getGames());
                                    } else {
                                        mAdapter.clearData();
                                    }
                                    // 请求失败
                                } else {
                                    // Only error code 30002 is acted on, with a toast and
                                    // Util.exitAPP; other failures leave the grid as it is.
                                    if (res.getErrorcode().equals("30002")) {// 账号在其他地方登陆
                                        ToastSet.ShowText(GrowRecordActivity.this, R.string.hint_has_other_login);
                                        Util.exitAPP(GrowRecordActivity.this);
                                    }
                                }
                            } else {
                                Util.isNetAvailable(getApplicationContext());
                            }
                        }
                    });
                }
            }
        });
    }

}
