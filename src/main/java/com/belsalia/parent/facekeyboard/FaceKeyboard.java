/*
 * A RelativeLayout that combines a text input, a send button and a grid of face images read from
 * the faces asset. Child lookup and grid setup happen only in onFinishInflate, so the view must
 * come from an inflated layout holding the expected ids. Picking a face inserts its name at the
 * cursor, drawn as an image span, while the grid's last item removes an image span before the
 * cursor. The send button hands non-empty text to an OnSendListener and collapses the panel;
 * tapping the input expands it, and each change is reported to an OnEditClickListener with
 * KEYBOARD_EXPAND or KEYBOARD_COLIPSE.
 */
package com.belsalia.parent.facekeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FaceKeyboard extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ViewPager mFaceViewPager;
    private EditText mEditInput;
    private Button mButtonSend;
    private View mEditInputCover;
    private GridView mGridViewPanel;
    private View mLayoutCommentContent;

    private FaceGridViewPanelAdapter mFaceGridViewPanelAdapter;

    private OnEditClickListener mOnEditClickListener;

    /**
     * No constructor sets up children; every view field stays null until onFinishInflate runs, so
     * the click handlers and show or hide methods depend on that having happened.
     */
    public FaceKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FaceKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceKeyboard(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The calls below dereference the cover, edit, send and grid views, so the layout must
        // contain those ids; the comment content view is used only later by showFaceBoard and
        // hideFaceBoard.
        mFaceViewPager = (ViewPager) findViewById(R.id.keyboard_viewpager);
        mEditInput = (EditText) findViewById(R.id.keyboard_edit);
        mButtonSend = (Button) findViewById(R.id.keyboard_send);
        mEditInputCover = findViewById(R.id.keyboard_edit_cover);
        mGridViewPanel = (GridView) findViewById(R.id.keyboard_gridview);
        mLayoutCommentContent=findViewById(R.id.layout_comment_content);

        // The cover shares this listener but has no case in onClick, so its clicks fall to the
        // default branch and do nothing else.
        mEditInputCover.setOnClickListener(this);
		mEditInput.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);

        // Runs after the lookups because it uses mEditInput and mGridViewPanel.
        init();
    }

    private void init() {
        // setRawInputType changes only the content type given to input methods, not the view's key
        // listener.
        mEditInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        mFaceGridViewPanelAdapter = new FaceGridViewPanelAdapter(getContext());
        mGridViewPanel.setAdapter(mFaceGridViewPanelAdapter);
		mGridViewPanel.setOnItemClickListener(this);

        // The adapter is attached before the data arrives; onItemClick later reads faces back from
        // this same adapter by position.
        mFaceGridViewPanelAdapter.setData(getGridViewPanelData());
    }

    private ArrayList<Face> getGridViewPanelData() {
        // 24 is only the starting capacity; the list grows for a longer asset.
        ArrayList<Face> faceList = new ArrayList<Face>(24);
        try {
            // 通过open方法获取assets目录下的资源
            InputStream is = getContext().getResources().getAssets().open("faces");

            // 将InputStream转换成InputStreamReader
            InputStreamReader isr = new InputStreamReader(is,"GBK");

            // 将InputStreamReader转换成BufferedReader
            BufferedReader br = new BufferedReader(isr);
            String str=null;

            // A line without a comma makes str1[1] throw, which ends the loop, so only faces read
            // before that line are returned.
            while ((str = br.readLine()) != null) {
                Face face=new Face();
                // Field 0 is the drawable name and field 1 the face text; for the line x,y,z the
                // image is x, the name y, and z is ignored.
                String[] str1 =str.split(",");
                face.setFaceImageName(str1[0]);
                face.setFaceName(str1[1]);
                face.setFaceImageId(getContext().getResources()
                        .getIdentifier(str1[0], "drawable", getContext().getPackageName()));
                faceList.add(face);
            }
        }catch (Exception e) {
            // 读取失败时返回已解析的表情
        }
        return faceList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.keyboard_send:
                // Sends only when a listener is set and the text has at least one character, then
                // clears the input; the listener gets plain text, so each inserted face arrives as
                // its faceName characters.
                if(mOnSendListener != null && mEditInput.getText().toString() != null && mEditInput.getText().toString().length()>0){
                    mOnSendListener.onSend(mEditInput.getText().toString());
					mEditInput.setText("");
                }
				// Runs whether or not anything was sent, so tapping send on empty input still
				// collapses the panel.
				hideFaceBoard();
                break;
            case R.id.keyboard_edit:
                showFaceBoard();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only from GONE, so a repeated tap on the input does not fire the callback again; a view
     * left INVISIBLE is changed by neither this nor hideFaceBoard.
     */
    public void showFaceBoard(){
        if (mLayoutCommentContent.getVisibility() == View.GONE) {
            mLayoutCommentContent.setVisibility(View.VISIBLE);
            if (mOnEditClickListener != null){
                mOnEditClickListener.onEditClick(FaceKeyboard.KEYBOARD_EXPAND);
            }
        }
    }

    /**
     * Mirrors showFaceBoard: only a VISIBLE panel is hidden and reported, so each collapse is
     * signalled once.
     */
    public void hideFaceBoard(){
        if(mLayoutCommentContent.getVisibility() == View.VISIBLE){
            mLayoutCommentContent.setVisibility(View.GONE);
            if(mOnEditClickListener != null){
                mOnEditClickListener.onEditClick(KEYBOARD_COLIPSE);
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops the callbacks.
     */
    public void setOnEditClickListener(OnEditClickListener onEditClickListener){
        this.mOnEditClickListener = onEditClickListener;
    }

	public void setOnSendListener(OnSendListener onSendListener){
		mOnSendListener=onSendListener;
	}

	/**
	 * 键盘项目点击事件处理
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {

		// 点击了某个表情
		Face face = mFaceGridViewPanelAdapter.getItem(position);

		// A null item is ignored, so this is also the condition for the delete position to act.
		if (face != null) {
			// 点击了删除按钮
			if (position == (mFaceGridViewPanelAdapter.getCount() - 1)) {
				// The delete item removes only image spans; plain typed characters are left in
				// place.
				if (mEditInput.getText().length() >= 1) {
					int mSelection = mEditInput.getSelectionStart();
					// Collects the spans that overlap the text from the start to the cursor.
					ImageSpan mSpans[] = mEditInput.getText().getSpans(0, mSelection, ImageSpan.class);
					if (mSpans.length > 0) {
						// Keeps the span whose end lies furthest along; with faces at 0–3 and 3–6
						// and the cursor at 6, the ends are 3 and 6, so 3–6 is deleted.
						ImageSpan nearest = mSpans[0];
						for (ImageSpan span : mSpans) {
							if (mEditInput.getText().getSpanEnd(span) > mEditInput.getText().getSpanEnd(nearest)) {
								nearest = span;
							}
						}
						// The chosen span need not touch the cursor: with a face at 0–3, plain
						// text at 3–5 and the cursor at 5, the face at 0–3 is removed.
						int start = mEditInput.getText().getSpanStart(nearest);
						int end = mEditInput.getText().getSpanEnd(nearest);
						mEditInput.getText().delete(start, end);
					}
				}
			} else {
				// Inserts at the selection start without replacing any selected range.
				mEditInput.getText().insert(mEditInput.getSelectionStart(), getSpannableString(face));
			}
		}
	}

	/**
	 * The span covers the whole faceName, so the face is stored as its name text but drawn as one
	 * image.
	 */
	private SpannableString getSpannableString(Face face) {
		SpannableString result = new SpannableString(face.getFaceName());
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), face.getFaceImageId());
		// Scales to a square of Util.dp2px(getContext(), 25) pixels per side, without filtering.
		bitmap = Bitmap.createScaledBitmap(bitmap, Util.dp2px(getContext(), 25), Util.dp2px(getContext(), 25), false);
		ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, so new
		// characters are not drawn as part of the face.
		result.setSpan(imageSpan, 0, face.getFaceName().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

    /**
     * Null until setOnSendListener is called; onClick checks it before sending.
     */
    private OnSendListener mOnSendListener;

    /**
     * The flag passed to onEditClick is KEYBOARD_EXPAND from showFaceBoard or KEYBOARD_COLIPSE
     * from hideFaceBoard.
     */
    public interface OnEditClickListener{
        public void onEditClick(int flag);
    }

	public static final int KEYBOARD_EXPAND = 1;
	public static final int KEYBOARD_COLIPSE = 2;

	/**
	 * Receives the input's plain text at the moment send is tapped, before the field is cleared.
	 */
	public interface OnSendListener{
            public void onSend(String value);
    }

}
