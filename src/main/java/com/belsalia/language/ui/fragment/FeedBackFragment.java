/*
 * Collects free-text feedback plus contact details and sends them to the server, closing itself
 * when the server reports success. onClick routes the commit button to feedBack and the close
 * button to a back-stack pop. feedBack checks both fields, shows a shared loading dialog and
 * starts the request with this fragment as listener. onRequest receives the reply, possibly off
 * the main thread, and reposts its handling to the main looper before touching dialogs or views.
 */
package com.belsalia.language.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.FeedbackParam;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.Util;
import com.belsalia.parent.R;

public class FeedBackFragment extends Fragment implements View.OnClickListener, RPCClient.OnRequestListener {

	private View mRootView;
	private ImageButton mButtonCommit;
	private ImageView	mButtonFinish;
	private EditText mEditTextContent;
	private EditText mEditTextContact;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.activity_feed_back, container, false);
		
		// Get UI objects
		mButtonCommit = (ImageButton) mRootView.findViewById(R.id.feed_commit);
		mButtonFinish = (ImageView) mRootView.findViewById(R.id.feed_finish);
		mEditTextContent = (EditText) mRootView.findViewById(R.id.feed_content);
		mEditTextContact = (EditText) mRootView.findViewById(R.id.feed_contract);

		// Set listeners
		mButtonFinish.setOnClickListener(this);
		mButtonCommit.setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feed_commit:
				feedBack();
				break;
			case R.id.feed_finish:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			default:
				break;
		}
	}

	private void feedBack(){
		String content = mEditTextContent.getText().toString();
		String contact = mEditTextContact.getText().toString();
		// Both fields must contain at least one non-whitespace character; a field holding only
		// spaces counts as empty.
		if (content == null || content.trim().length() == 0
				|| contact == null || contact.trim().length() == 0) {
			Toast.makeText(getActivity(), R.string.no_content,Toast.LENGTH_SHORT).show();
		} else if (PreferenceUtils.getsInstance(getActivity()).isLogin()) {
			// The dialog is hidden only in onRequest, so it stays up until the server reply
			// arrives.
			DialogUtils.showLoadingDialog(getActivity());

			FeedbackParam param = new FeedbackParam();
			param.setUserid(PreferenceUtils.getsInstance(getActivity()).getLoginUid());
			param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
			param.setContent(content);
			// The contact text is sent in the remark field.
			param.setRemark(contact);
			param.setVersion(Util.getAppVersion(getActivity()));
			param.setDevicetoken(Util.getDeviceVersion());
			param.setDeviceinfo(Util.getDeviceName());
			RPCClient.getInstance().feedback(param, this);
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, final Object obj) {
		switch (requestCode) {
			case RequestCode.FEEDBACK:
				// Posting to the main looper makes the Toast and fragment-manager calls below run
				// on the UI thread, whatever thread delivered the reply.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The dialog is hidden before the activity check so it is dismissed even
						// if the fragment has already been detached.
						DialogUtils.hideLoadingDialog();
						if (getActivity() == null) {
							return;
						}
						CommonRes data = (CommonRes) obj;
						// A null reply only dismisses the dialog and shows no message.
						if (data != null) {
							if (data.getSuccess()) {
								Toast.makeText(getActivity(), R.string.feed_commit_success, Toast.LENGTH_SHORT).show();
								getActivity().getSupportFragmentManager().popBackStack();
							} else {
								Toast.makeText(getActivity(), R.string.feed_commit_fail, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				break;
			default:
				break;
		}
	}
}
