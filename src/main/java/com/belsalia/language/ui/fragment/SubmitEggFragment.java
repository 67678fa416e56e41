/*
 * Lets the user attach a photo to the egg entry picked by index and submit it along with that
 * entry's stored hint text. Tapping the image opens a bottom popup that starts either the camera
 * or the gallery. onActivityResult then resolves the returned URI to a file path through
 * MediaStore, keeps that path in mImagePath and shows a downscaled bitmap. uploadRecord sends that
 * file, and on success it notifies the hosting activity through OnSumitSuccessListener and pops
 * this fragment off the back stack. A play button replays the voice recording stored for the same
 * index.
 */
package com.belsalia.language.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.UploadRecordParam;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.Util;
import com.belsalia.parent.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubmitEggFragment extends Fragment implements View.OnClickListener{

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera results from gallery results.
	 */
	public static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int PICK_IMAGE_REQUEST_CODE = 200;

	public static final String INDEX = "index";

	/**
	 * Egg position read from the arguments in onCreate; it selects the hint text, the voice file
	 * path and the index sent in the upload.
	 */
	private int index;
	private View mRootView, mPopupView,mPopupMask;
	private ImageView mImageMe;
	private ImageButton mButtonFinish, mButtonSubmit, mButtonPlay;
	private TextView mTextHint, mPopupTakePicture, mPopupPickPicture, mPopupCancel;

	private PopupWindow mPopSelectPicture;

	/**
	 * Content URI that captureImage inserts into MediaStore before launching the camera;
	 * onActivityResult resolves this URI for capture results instead of the result intent.
	 */
	private Uri fileUri;

	/**
	 * File path of the last image resolved by getInSampleBitmap; uploadRecord attaches this file,
	 * and sends no file while it is null.
	 */
	private String mImagePath;

	/**
	 * The hosting activity when it implements the interface, otherwise null; set in onAttach.
	 */
	private OnSumitSuccessListener onSumitSuccessListener;

	public static SubmitEggFragment newInstance(int index) {
		SubmitEggFragment fragment = new SubmitEggFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			index = getArguments().getInt(INDEX);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A hosting activity that does not implement the interface leaves the field null, and
			// uploadRecord checks for that before notifying.
			onSumitSuccessListener = (OnSumitSuccessListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface; no listener is set
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_submit_egg, container,
				false);
		mButtonPlay = (ImageButton) mRootView.findViewById(R.id.egg_play);
		mImageMe = (ImageView) mRootView.findViewById(R.id.left_bottom);
		mTextHint = (TextView) mRootView.findViewById(R.id.egg_hint_content);
		mButtonFinish = (ImageButton) mRootView.findViewById(R.id.cancel_submit);
		mButtonSubmit = (ImageButton) mRootView.findViewById(R.id.submit);
		mButtonPlay.setOnClickListener(this);
		mImageMe.setOnClickListener(this);
		mButtonFinish.setOnClickListener(this);
		mButtonSubmit.setOnClickListener(this);
		
		// Shows the hint stored for this index, the same text that uploadRecord later sends as the
		// cipher.
		mTextHint.setText(PreferenceUtils.getsInstance(getActivity())
				.getEggHint(index));
		
		// Must come after mRootView is inflated, because the popup's mask view is looked up inside
		// it.
		initPopupWindow(inflater);
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops any replay that the play button started through the shared MediaController.
		MediaController.getsInstance(getActivity()).stopPlaying();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == getActivity().RESULT_OK) {// 若是成功，则显示照片
				// The camera wrote into fileUri, so that URI is resolved rather than data; if
				// decoding fails, null is set and the image is cleared.
				mImageMe.setImageBitmap(getInSampleBitmap(fileUri));
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.egg_toast_camera_fail),
						Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode == PICK_IMAGE_REQUEST_CODE) {
			if (resultCode == getActivity().RESULT_OK) {// 若是成功，则显示照片
				// The gallery returns the chosen image's content URI in data.
				mImageMe.setImageBitmap(getInSampleBitmap(data.getData()));
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.egg_toast_gallery_fail),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Resolves a content URI to its file path through the MediaStore DATA column, records the path
	 * in mImagePath as a side effect, and decodes it at reduced size. Returns null when the query
	 * yields no cursor, no row or a null path; in the first two cases mImagePath keeps its
	 * previous value.
	 */
	private Bitmap getInSampleBitmap(Uri imageUri) {
		Cursor cursor = getActivity().getContentResolver().query(imageUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null) {
			return null;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		mImagePath = cursor.getString(0);
		Bitmap bitmap = mImagePath == null ? null : decodeFile(new File(mImagePath));
		cursor.close();
		return bitmap;
	}

	/**
	 * Decode a bitmap, scaled down to fit the image view.
	 * 
	 * @param f
	 * @return
	 */
	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen before the real decode.
			o.inJustDecodeBounds = true;

			FileInputStream fis;
			fis = new FileInputStream(f);

			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// 照片将以宽高中的一个显示，须根据较宽或较高的那一边进行缩放。
			int width = Util.dp2px(getActivity(), 155);
			// The target is a square, so whichever raw side is relatively larger limits the
			// sampling.
			int height = width;

			// Reuses the same Options, which now hold the raw bounds; inJustDecodeBounds must be
			// reset or the second decode would again return no bitmap.
			o.inSampleSize = calculateInSampleSize(o, width, height);
			o.inJustDecodeBounds = false;
			// The first stream was closed after the bounds pass, so the file is opened again for
			// the real decode.
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o);
			fis.close();

		} catch (IOException e) {
			// On an I/O failure the error is logged and b is returned as it stands, which is null
			// if the failure came before the second decode.
			Log.e("decodeFile", "" + e);
		}

		return b;
	}

	/**
	 * 计算缩放比
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 2000x1500 image with a 465x465 target gives halves of 1000 and 750. The loop
		// doubles to 2 because 750>465 and 1000>465, then stops because 375 is not above 465, and
		// returns 2, so the image decodes at 1000x750. An image within the target on both sides
		// keeps 1.
		if (height > reqHeight || width > reqWidth) {
			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Choose the largest power of 2 that keeps both halved
			// dimensions larger than the requested height and width.
			while (heightRatio / inSampleSize > reqHeight
					&& widthRatio / inSampleSize > reqWidth) {
				// Only powers of two are produced.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the fragment's own buttons and the three popup entries registered in
		// initPopupWindow.
		switch (v.getId()) {
		case R.id.egg_play:
			MediaController.getsInstance(getActivity()).startPlaying(MediaUtils.getEggRecordVoicePath(index), null, null);
			break;
		case R.id.left_bottom:
			mPopSelectPicture.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
			// The mask dims the screen behind the popup; the popup's dismiss listener hides it
			// again, including when the cancel and picture entries below dismiss it.
			mPopupMask.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel:
			mPopSelectPicture.dismiss();
			break;
		case R.id.submit:
			uploadRecord();
			break;
		case R.id.cancel_submit:
			// Leaving without submitting just pops this fragment; the listener is not called.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.take_picture:
			mPopSelectPicture.dismiss();
			captureImage();
			break;
		case R.id.pick_picture:
			mPopSelectPicture.dismiss();
			pickImage();
			break;
		default:
			break;
		}
	}

	private void uploadRecord() {
		DialogUtils.showLoadingDialog(getActivity());
		UploadRecordParam param = new UploadRecordParam();

		param.setUid(PreferenceUtils.getsInstance(getActivity()).getLoginUid());
		param.setToken(PreferenceUtils.getsInstance(getActivity())
				.getLoginToken());
		param.setIndex("" + index);
		// 0 marks an image submission with the hint as the cipher, whereas TestRecordFragment
		// sends 1 with its voice file.
		param.setIsMedia("0");
		param.setCipher(PreferenceUtils.getsInstance(getActivity()).getEggHint(index));
		// With no photo chosen, the request goes out without a file.
		if (mImagePath != null) {
			File file = new File(mImagePath);
			param.setFile(file);
		}

		RPCClient.getInstance().uploadRecord(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, int requestId,
					final Object obj) {
				// Posting to the main looper runs the dialog and toast work on the UI thread,
				// whatever thread delivers the callback.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						DialogUtils.hideLoadingDialog();
						// The loading dialog is hidden first; if the fragment is detached by the
						// time the result arrives, the result is dropped.
						if (getActivity() == null) {
							return;
						}
						CommonRes res = (CommonRes) obj;
						if (null != res) {
							if (res.getSuccess()) {
								if (onSumitSuccessListener != null) {
									// The activity is notified with this index before the fragment
									// leaves the back stack.
									onSumitSuccessListener.onSumitSuccess(index);
								}
								getActivity().getSupportFragmentManager().popBackStack();
								Toast.makeText(getActivity(), "提交成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(),
										R.string.request_failed,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(),
									R.string.request_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
	}

	public void captureImage() {
		// 照片名称按日期生成，如：IMG_20150101_120000.jpg
		final SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String date = sDateFormat.format(new Date());

		// 照片显示名称，方便在“相册”中查看
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "IMG_" + date + ".jpg");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 指定照片的存储路径
		fileUri = getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
	}
	
	private void initPopupWindow(LayoutInflater inflater) {
		mPopupMask = mRootView.findViewById(R.id.popup_mask);
		mPopupView = inflater.inflate(R.layout.popupwindow_select_picture2, null, false);
		mPopupTakePicture = (TextView) mPopupView.findViewById(R.id.take_picture);
		mPopupPickPicture = (TextView) mPopupView.findViewById(R.id.pick_picture);
		mPopupCancel = (TextView) mPopupView.findViewById(R.id.cancel);

		mPopupTakePicture.setOnClickListener(this);
		mPopupPickPicture.setOnClickListener(this);
		mPopupCancel.setOnClickListener(this);
		
		// Full width, content height and focusable; onClick shows it at the bottom of mRootView.
		mPopSelectPicture = new PopupWindow(mPopupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mPopupMask.setVisibility(View.GONE);
			}
		});
		mPopSelectPicture.setOutsideTouchable(true);
		mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
	}
	
	/**
	 * Implemented by the hosting activity to learn which index was submitted successfully.
	 */
	public interface OnSumitSuccessListener {

		void onSumitSuccess(int index);
	}
}
