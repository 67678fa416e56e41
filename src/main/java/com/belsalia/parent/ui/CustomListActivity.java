/*
 * Shows the user's custom story lists and lets them create, rename and delete lists, or, when
 * opened in add mode, file one story into a list. onCreate reads the mode and the story and
 * capacity ids from the intent, wires the adapter, footer and item menu, then loads the lists from
 * the server. Each server call builds a param carrying the stored login token and user id, sends
 * it through RPCClient, and handles the response on the UI thread by updating the adapter or
 * dialogs. Rename and delete act on customId and itemPosition, which only the item menu sets, so
 * that menu must be opened first.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.CustomListAdapter;
import com.belsalia.parent.adapter.CustomListAdapter.OnItemMenuListener;
import com.belsalia.parent.data.GetStoryCustomTypesData;
import com.belsalia.parent.modle.Custom;
import com.belsalia.parent.params.AddMyCustomStoryParam;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.DelCustomTypeParam;
import com.belsalia.parent.params.PostCustomTypeParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.server.RPCClient.OnRequestListener;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

public class CustomListActivity extends BaseActivity {

	private CustomListAdapter mAdapter;
	private ListView mCustomList;
	private ImageView mBack;
	private View mAddCustom;
	private View mLayoutRename;
	private View mLayoutDel;
	private EditText mEditRename;
	private ImageView mClearRename;
	private Button mRenameCertain;
	private Button mRenameCancel;
	private View mDialogRename;
	private PopupWindow mPopCustomMenu;
	private View mPopCustom;
	private View mPopMask;
	private View mDialogAddNewList;
	private Button mAddListCertain;
	private Button mAddListCancel;
	private EditText mEditAddList;
	private ImageView mClearAddList;
	/**
	 * Screen mode compared against ADD_CUSTOM_LIST (1) and SHOW_CUSTOM_LIST (2). It decides
	 * whether tapping a list files the story or opens the list, and which request the add-list
	 * dialog sends.
	 */
	private int customType = 2;
	/**
	 * These mode constants are static but not final. Callers pass them as the "type" intent extra,
	 * and the code compares them with ==.
	 */
	public static int ADD_CUSTOM_LIST = 1;
	public static int SHOW_CUSTOM_LIST = 2;
	/**
	 * Story and capacity ids from the intent, sent only by the two addMyCustomStory overloads.
	 * They are null when the intent has no such extras.
	 */
	private String storyId;
	private String capacityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mCustomList is used below without being assigned in this method, so findViews must
		// already have run inside super.onCreate.
		super.onCreate(savedInstanceState);
		// The popup is built before the adapter's menu callback is registered, because that
		// callback shows mPopCustomMenu.
		initCustomMenuPopupWindow();

		// If the intent has no "type" extra, the screen falls back to SHOW_CUSTOM_LIST.
		customType=(int) this.getIntent().getIntExtra("type", SHOW_CUSTOM_LIST);
		storyId=this.getIntent().getStringExtra("storyId");
		capacityId=this.getIntent().getStringExtra("capacityId");
		if (mAdapter == null) {
			mAdapter = new CustomListAdapter(this);
		}
		View footview = getLayoutInflater().inflate(
				R.layout.custom_list_foot_view, null);
		mAddCustom = footview.findViewById(R.id.layout_add_custom);
		mAddCustom.setOnClickListener(this);
		// The footer is added before setAdapter on the list, which older ListView versions
		// require. Its add-list row is handled by onClick, not by the item click listener.
		mCustomList.addFooterView(footview);
		mAdapter.setOnItemMenuListener(new OnItemMenuListener() {

			@Override
			public void onItemMenu(Custom custom, int position) {
				// Remembers which list the menu was opened for. Rename and delete read these
				// fields later, when the user confirms or the server responds.
				customId = custom.getCustomId();
				itemPosition = position;
				// The popup is anchored at the bottom of the window. The mask made visible here is
				// hidden again by the popup's dismiss listener.
				mPopCustomMenu.showAtLocation(mPopMask, Gravity.BOTTOM, 0, 0);
				mPopMask.setVisibility(View.VISIBLE);
			}
		});

		mCustomList.setAdapter(mAdapter);
		mCustomList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added, so the list position maps directly to the adapter
				// index.
				Custom custom=mAdapter.getItem(position);
				// In add mode, tapping a list files the current story into it by id. Otherwise the
				// list's name and id go to StoryBankActivity in a Bundle under "DATA", with
				// STORY_LIST_TYPE 1.
				if(customType==ADD_CUSTOM_LIST){
					addMyCustomStory(custom.getCustomId(),custom.getName());
				}else {
					Bundle bundle=new Bundle();
					bundle.putString("CUSTOM_NAME", custom.getName());
					bundle.putString("CUSTOM_ID", custom.getCustomId());
					bundle.putInt("STORY_LIST_TYPE", 1);
					Intent intent = new Intent(CustomListActivity.this, StoryBankActivity.class);
					intent.putExtra("DATA", bundle);
					CustomListActivity.this.startActivity(intent);
				}
			}
		});
		// Loading starts last, once the adapter is attached, so the response can populate the list
		// directly.
		getStoryCustomTypes();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The same keyboard manager hides the soft input for whichever dialog a branch closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Pairs finish with the slide-out animation, the same as onBackPressed and a
			// successful add.
			overridePendingTransition(0, R.anim.slide_in_right);
			break;
		case R.id.clear_edit_name:
			mEditAddList.setText("");
			break;
		case R.id.add_list_cancel:
			mDialogAddNewList.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(mEditAddList.getWindowToken(), 0);
			break;
		case R.id.add_list_certain:
			// TextUtils.isEmpty only rejects a zero-length string, so a name made only of spaces
			// still passes. Returning here keeps the dialog open.
			if(TextUtils.isEmpty(mEditAddList.getText().toString())){
				ToastSet.ShowText(CustomListActivity.this,
						"列表名字不能为空!");
				return;
			}
			// In add mode, the typed name creates a new list and files the story in one request.
			// In show mode it only creates the list. Any other customType value does nothing here.
			if(customType==ADD_CUSTOM_LIST){
				addMyCustomStory(mEditAddList.getText().toString());
				imm.hideSoftInputFromWindow(mEditAddList.getWindowToken(), 0);
			}else if(customType==SHOW_CUSTOM_LIST){
				addCustomType(mEditAddList.getText().toString());
				imm.hideSoftInputFromWindow(mEditAddList.getWindowToken(), 0);
			}
			break;
		case R.id.clear_rename:
			mEditRename.setText("");
			break;
		case R.id.rename_cancel:
			mDialogRename.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(mEditRename.getWindowToken(), 0);
			break;
		case R.id.rename_certain:
			if(TextUtils.isEmpty(mEditRename.getText().toString())){
				ToastSet.ShowText(CustomListActivity.this,
						"列表名字不能为空!");
				return;
			}
			renameCustom(mEditRename.getText().toString());
			// The loading dialog is hidden when renameCustom's response arrives.
			DialogSet.showLoadingDialog(this);
			imm.hideSoftInputFromWindow(mEditRename.getWindowToken(), 0);
			break;
		case R.id.layout_add_custom:
			mEditAddList.setText("");
			mDialogAddNewList.setVisibility(View.VISIBLE);
			break;
		// Clears the rename field and closes the menu. customId and itemPosition still hold the
		// item the menu was opened for.
		case R.id.layout_custom_rename:
			mEditRename.setText("");
			mDialogRename.setVisibility(View.VISIBLE);
			mPopCustomMenu.dismiss();
			break;
		// The delete request is sent straight away with no confirmation. The row is removed only
		// when the server reports success.
		case R.id.layout_custom_del:
			delCustomType();
			mPopCustomMenu.dismiss();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes whichever dialog is showing, and a later press leaves the
		// screen.
		if (mDialogAddNewList.getVisibility() == View.VISIBLE || mDialogRename.getVisibility() == View.VISIBLE) {
			mDialogAddNewList.setVisibility(View.GONE);
			mDialogRename.setVisibility(View.GONE);
			return;
		}
		finish();
		overridePendingTransition(0, R.anim.slide_in_right);
		super.onBackPressed();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_custom_list;
	}

	private void initCustomMenuPopupWindow() {
		mPopCustom = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_custom_list_menu, null, false);
		mLayoutRename = mPopCustom.findViewById(R.id.layout_custom_rename);
		mLayoutDel = mPopCustom.findViewById(R.id.layout_custom_del);
		mLayoutRename.setOnClickListener(this);
		mLayoutDel.setOnClickListener(this);

		mPopCustomMenu = new PopupWindow(mPopCustom,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Gives the popup a translucent dark background. Some platform versions need a background
		// drawable before outside touches dismiss the popup.
		mPopCustomMenu.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopCustomMenu.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal: an outside tap, back, or the rename and delete
				// branches. This keeps the mask in step with the popup.
				mPopMask.setVisibility(View.GONE);
			}
		});
		mPopCustomMenu.setOutsideTouchable(true);
		mPopCustomMenu.setAnimationStyle(R.style.AnimationBottomToTop);
	}

	@Override
	protected void findViews() {
		mCustomList = (ListView) findViewById(R.id.list_custom);
		mBack = (ImageView) findViewById(R.id.back);
		mPopMask = findViewById(R.id.popup_mask);
		mDialogAddNewList = findViewById(R.id.layout_dialog_add_new_list);
		mAddListCertain = (Button) findViewById(R.id.add_list_certain);
		mAddListCancel = (Button) findViewById(R.id.add_list_cancel);
		mEditAddList = (EditText) findViewById(R.id.edit_list_name);
		mClearAddList = (ImageView) findViewById(R.id.clear_edit_name);
		mDialogRename = findViewById(R.id.layout_dialog_rename_list);
		mRenameCertain = (Button) findViewById(R.id.rename_certain);
		mRenameCancel = (Button) findViewById(R.id.rename_cancel);
		mEditRename = (EditText) findViewById(R.id.edit_rename);
		mClearRename = (ImageView) findViewById(R.id.clear_rename);
		mBack.setOnClickListener(this);
		mClearAddList.setOnClickListener(this);
		mAddListCancel.setOnClickListener(this);
		mAddListCertain.setOnClickListener(this);
		mClearRename.setOnClickListener(this);
		mRenameCancel.setOnClickListener(this);
		mRenameCertain.setOnClickListener(this);
	}

	// user operation -------------------------------------------------
	private String customId;
	/**
	 * Set by the item menu callback. A second menu opened before a response arrives overwrites
	 * both fields, so the callback then acts on the newer item.
	 */
	private int itemPosition;

	private void getStoryCustomTypes() {
		BaseParam param = new BaseParam();
		// Every request in this class takes the token and user id from PreferenceUtils in the same
		// way.
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		RPCClient.getInstance().getStoryCustomTypes(param,
				new OnRequestListener() {
					@Override
					public void onRequest(int what, int taskId, int code,
							final Object obj) {
						// The response may arrive after the activity has started finishing. In
						// that case no UI work is done.
						if (CustomListActivity.this == null
								|| CustomListActivity.this.isFinishing()) {
							CustomListActivity.this.finish();
							return;
						} else {
							// runOnUiThread runs at once if already on the UI thread and otherwise
							// posts the work, so adapter and view changes happen on the UI thread.
							CustomListActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											// The response object is cast to the type this request
											// returns. A different type would throw
											// ClassCastException here.
											Res<GetStoryCustomTypesData> res = (Res<GetStoryCustomTypesData>) obj;
											if (res != null) {
												if (res.getSuccess()) {
													GetStoryCustomTypesData data = res
															.getData();
													if (data != null) {
														// Replaces the adapter's data with the server's
														// list. It is left unchanged when the response has
														// no data.
														mAdapter.setData(data
																.getCustoms());
													}
												} else if (res
														.getErrorcode()
														.equals("30002")) {
													// Error code 30002 shows the other-login hint and
													// calls Util.exitAPP. Each handler in this class
													// treats that code the same way.
													ToastSet.ShowText(
															CustomListActivity.this,
															R.string.hint_has_other_login);
													Util.exitAPP(CustomListActivity.this);
												}
											} else {
												// A null response is passed to Util.isNetAvailable
												// instead of being shown as a server error.
												Util.isNetAvailable(getApplicationContext());
											}
										}
									});
						}
					}
				});
	}

	/**
	 * Creates a new list from the typed name and files the story in it. It sends an empty
	 * customId, unlike the overload below, which sends an existing id and an empty name.
	 */
	private void addMyCustomStory(String name) {
		AddMyCustomStoryParam param = new AddMyCustomStoryParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setName(name);
		param.setCustomId("");
		param.setStoryId(storyId);
		param.setCapacityId(capacityId);
		RPCClient.getInstance().addMyCustomStory(param, new OnRequestListener() {

			@Override
			public void onRequest(int what, int taskId, int code, Object obj) {
				if (CustomListActivity.this == null
						|| CustomListActivity.this.isFinishing()) {
					CustomListActivity.this.finish();
					return;
				} else {
					CustomListActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonResString res = (CommonResString) obj;
							if (res != null) {
								if (res.getSuccess()) {
									ToastSet.ShowText(
											CustomListActivity.this,
											"收藏成功！");
									// On success the screen closes and returns to the caller.
									finish();
									overridePendingTransition(0, R.anim.slide_in_right);
								} else if (res
										.getErrorcode()
										.equals("30002")) {
									ToastSet.ShowText(
											CustomListActivity.this,
											R.string.hint_has_other_login);
									Util.exitAPP(CustomListActivity.this);
								}else if (res
										.getErrorcode()
										.equals("-105")) {
									// Error code -105 gets its own toast. Any other unsuccessful
									// code shows R.string.net_error.
									ToastSet.ShowText(
											CustomListActivity.this,
											"该列表中已经包含该故事噢~");
								} else {
									ToastSet.ShowText(
											CustomListActivity.this,
											R.string.net_error);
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
	
	/**
	 * Files the story into an existing list. name is final because it is used only in the success
	 * toast inside the callback.
	 */
	private void addMyCustomStory(String customId,final String name) {
		AddMyCustomStoryParam param = new AddMyCustomStoryParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setCustomId(customId);
		param.setName("");
		param.setStoryId(storyId);
		param.setCapacityId(capacityId);
		RPCClient.getInstance().addMyCustomStory(param, new OnRequestListener() {

			@Override
			public void onRequest(int what, int taskId, int code, Object obj) {
				if (CustomListActivity.this == null
						|| CustomListActivity.this.isFinishing()) {
					CustomListActivity.this.finish();
					return;
				} else {
					CustomListActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonResString res = (CommonResString) obj;
							if (res != null) {
								if (res.getSuccess()) {
									ToastSet.ShowText(
											CustomListActivity.this,
											"已添加到“"+name+"”");
									finish();
									overridePendingTransition(0, R.anim.slide_in_right);
								} else if (res
										.getErrorcode()
										.equals("30002")) {
									ToastSet.ShowText(
											CustomListActivity.this,
											R.string.hint_has_other_login);
									Util.exitAPP(CustomListActivity.this);
								}else if (res
										.getErrorcode()
										.equals("-105")) {
									ToastSet.ShowText(
											CustomListActivity.this,
											"该列表中已经包含该故事噢~");
								} else {
									ToastSet.ShowText(
											CustomListActivity.this,
											R.string.net_error);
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

	/**
	 * Renames the list in customId. On success, only the adapter row at itemPosition is updated
	 * locally, without reloading the lists.
	 */
	private void renameCustom(final String name) {
		PostCustomTypeParam param = new PostCustomTypeParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setCustomId(customId);
		param.setName(name);
		RPCClient.getInstance().postCustomType(param,
				new OnRequestListener() {

					@Override
					public void onRequest(int what, int taskId, int code,
							Object obj) {
						if (CustomListActivity.this == null
								|| CustomListActivity.this.isFinishing()) {
							CustomListActivity.this.finish();
							return;
						} else {
							CustomListActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// Closes the loading dialog opened by onClick before
											// reading the response, so it closes for every
											// outcome, including a null response.
											DialogSet.hideDialog();
											Res<Custom> res = (Res<Custom>) obj;
											if (res != null) {
												if (res.getSuccess()) {
													mDialogRename
															.setVisibility(View.GONE);
													mAdapter.renameItem(
															itemPosition, name);
													ToastSet
															.ShowText(
																	CustomListActivity.this,
																	"修改成功");
												} else if (res
														.getErrorcode()
														.equals("30002")) {
													ToastSet
															.ShowText(
																	CustomListActivity.this,
																	R.string.hint_has_other_login);
													Util.exitAPP(CustomListActivity.this);
												} else if (res.getErrorcode()
														.equals("-102")) {
													// Error code -102 shows a duplicate-name toast and
													// leaves the rename dialog open for another try.
													ToastSet
															.ShowText(
																	CustomListActivity.this,
																	"有同名的列表哦~");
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

	/**
	 * Sends only a name, with no customId. The new list's id comes back in res.getData() and is
	 * used to append a row locally.
	 */
	private void addCustomType(final String name) {
		PostCustomTypeParam param = new PostCustomTypeParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setName(name);
		RPCClient.getInstance().postCustomType(param,
				new OnRequestListener() {

					@Override
					public void onRequest(int what, int taskId, int code,
							Object obj) {
						if (CustomListActivity.this == null
								|| CustomListActivity.this.isFinishing()) {
							CustomListActivity.this.finish();
							return;
						} else {
							CustomListActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Res<Custom> res = (Res<Custom>) obj;
											if (res != null) {
												if (res.getSuccess()) {
													DialogSet.hideDialog();
													mDialogAddNewList
															.setVisibility(View.GONE);
													// The new row is built from the server-assigned id
													// and the typed name. It is appended with addItem,
													// not by refetching the lists.
													Custom custom = new Custom();
													custom.setCustomId(res
															.getData()
															.getCustomId());
													custom.setName(name);
													mAdapter.addItem(custom);
													ToastSet.ShowText(
															CustomListActivity.this,
															"添加成功");
												} else if (res
														.getErrorcode()
														.equals("30002")) {
													ToastSet
															.ShowText(
																	CustomListActivity.this,
																	R.string.hint_has_other_login);
													Util.exitAPP(CustomListActivity.this);
												} else if (res.getErrorcode()
														.equals("-102")) {
													ToastSet
															.ShowText(
																	CustomListActivity.this,
																	"有同名的列表哦~");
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

	/**
	 * Deletes the list whose id the menu stored in customId.
	 */
	private void delCustomType() {
		DelCustomTypeParam param = new DelCustomTypeParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setCustomId(customId);
		RPCClient.getInstance().delCustomType(param, new OnRequestListener() {

			@Override
			public void onRequest(int what, int taskId, int code, Object obj) {
				if (CustomListActivity.this == null
						|| CustomListActivity.this.isFinishing()) {
					CustomListActivity.this.finish();
					return;
				} else {
					CustomListActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonResString res = (CommonResString) obj;
							if (res != null) {
								if (res.getSuccess()) {
									// Removes the row at itemPosition, the position captured when
									// the menu was opened.
									mAdapter.removeItem(itemPosition);
									ToastSet.ShowText(CustomListActivity.this,
											"已删除！");
								} else if (res
										.getErrorcode()
										.equals("30002")) {
									ToastSet.ShowText(
											CustomListActivity.this,
											R.string.hint_has_other_login);
									Util.exitAPP(CustomListActivity.this);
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
