/*
 * A themed dialog with an optional title, a message, an optional points badge, a close button and
 * one action button. The constructor inflates the layout and binds the views, so the public
 * setters work right after construction. setText and setGrowthData fill the views, and
 * setGrowthData picks its layout from the data's show type. Close dismisses the dialog; the action
 * button calls the caller's listener, or cancels when no listener was given.
 */
package com.belsalia.parent.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.GrouthData;

public class ParentDialog extends Dialog implements View.OnClickListener {



    private TextView mTitle;
    private TextView mContent;
    private Button mButton;
    private ImageButton mClose;
    private TextView mPoint;
    private View mViewPoint;
    /**
     * Listener for the action button; when it is null, pressing the button cancels the dialog.
     */
    private DialogInterface.OnClickListener onClickListener;


    public ParentDialog(Context context) {
        super(context,R.style.myDialogTheme);
        setViews();
    }

    private void setTitle(String title, int visible) {
        mTitle.setText(title);
        mTitle.setVisibility(visible);
    }

    private void setContent(CharSequence content) {
        mContent.setText(content);
    }
    private void setPoint(String point, int visible) {
        mPoint.setText(point);
        // The text goes to the value view, but visibility is applied to the enclosing add_point
        // view.
        mViewPoint.setVisibility(visible);
    }

    private void setButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
        mButton.setText(text);
        this.onClickListener = clickListener;
    }

    private void setViews(){
        setContentView(R.layout.custom_view_parent_dialog);
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        mPoint = (TextView) findViewById(R.id.point_value);
        mViewPoint = findViewById(R.id.add_point);
        mButton = (Button) findViewById(R.id.button);
        mClose = (ImageButton) findViewById(R.id.dialog_close);
        // The dialog itself handles both clicks and tells them apart by view id in onClick.
        mClose.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_close:
                dismiss(); ///CLOSE
                break;
            case R.id.button:
                if (onClickListener != null) {
                    // Passes 0 as the which argument; the dialog stays open unless the listener
                    // closes it.
                    onClickListener.onClick(this , 0);
                } else {
                    // cancel also notifies any cancel listener before the dialog is dismissed,
                    // unlike dismiss.
                    cancel();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Plain message mode: hides the title and points and sets the message and button label.
     */
    public void setText(String buttonText, CharSequence content,DialogInterface.OnClickListener onClickListener){

        setPoint("",View.GONE);
        setContent(content);
        setTitle("", View.GONE);
        setButton(buttonText, onClickListener);
    }
    /**
     * Show type 1 shows the title and points, 2 shows points without a title, and 3 shows neither
     * and uses a different button label. Any other value leaves every view as it was set before.
     */
    public void setGrowthData(final GrouthData data,DialogInterface.OnClickListener onClickListener){
        // 判断数据来源
        switch (data.getShowType()) {
            //成长值
            case 1:
                setTitle("每日陪伴", View.VISIBLE);
                setContent(data.getMessage());
                // A growth value of 5 is shown as "+5".
                setPoint("+"+String.valueOf(data.getGrouth()), View.VISIBLE);
                setButton("领取~", onClickListener);

                break;
            //成长值
            case 2:
                setTitle("", View.GONE);
                setContent(data.getMessage());
                setPoint("+"+String.valueOf(data.getGrouth()), View.VISIBLE);
                setButton("领取~", onClickListener);
                break;
            //成长任务
            case 3:
                setTitle("", View.GONE);
                setContent(data.getMessage());
                // The point text is still set, but the badge is hidden.
                setPoint("+"+String.valueOf(data.getGrouth()), View.GONE);
                setButton("好的", onClickListener);
                break;
        }


    }
}
