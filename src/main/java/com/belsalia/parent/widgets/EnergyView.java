package com.belsalia.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.Util;

/**
 * 成长值控件
 */
public class EnergyView extends RelativeLayout {
    /**
     * LOCK and COMMENT are values for setBottomContent. They overlap with LEVEL_1 and LEVEL_2,
     * which belong to setLevel, so keep the two sets apart.
     */
    public static final int LOCK = 2;
    public static final int COMMENT = 1;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    private static final int TWO = 2;
    private static final int FOURE = 4;
    private CircularImageView mImageBg;
    private ImageView mImageLock;
    private TextView mTextDiscuss;
    private TextView mTextUpdate;
    private TextView mTextLike;
    private TextView mTextEnergy;
    private int mode = TWO;
    private int color;
    private Paint mPaint;

    /**
     * This constructor does not call init. The setters below rely on child views that only init
     * finds.
     */
    public EnergyView(Context context) {
        super(context);
    }

    public EnergyView(Context context, AttributeSet atts) {
        super(context, atts);
        init(context, atts);
    }

    public EnergyView(Context context, AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);
    }

    /**
     * Reads attributes by index in the EnergyView styleable array. Mode defaults to TWO and the
     * colour to 0, which is fully transparent. The layout is inflated before the lookups so the
     * ids resolve to its children.
     */
    private void init(Context context, AttributeSet atts) {
        TypedArray mTypedArray = context.obtainStyledAttributes(atts, R.styleable.EnergyView);
        mode = mTypedArray.getInteger(0, TWO);
        color = mTypedArray.getColor(1, 0);
        String mEnergyText = mTypedArray.getString(2);
        mTypedArray.getBoolean(3, true);
        mTypedArray.recycle();
        inflate(getContext(), R.layout.energy_layout, this);
        mImageBg = (CircularImageView) findViewById(R.id.energy_bg);
        mTextDiscuss = (TextView) findViewById(R.id.energy_discuss);
        mTextEnergy = (TextView) findViewById(R.id.energy_energy);
        mTextUpdate = (TextView) findViewById(R.id.energy_update);
        mImageLock = (ImageView) findViewById(R.id.energy_lock);
        if (mEnergyText != null) {
            mTextEnergy.setText(mEnergyText);
        }
        updateTextMode();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth >= 0) {
            mImageBg.setBorderWidth(borderWidth);
        }
    }

    public void setLevel(int level) {
        // LEVEL_1 and unknown levels leave the current border as it is rather than resetting it.
        switch (level) {
            case LEVEL_1:
                break;
            case LEVEL_2:
                mImageBg.setBorderWidth(Util.dp2px(getContext(), 10));
                break;
            case LEVEL_3:
                mImageBg.setBorderWidth(Util.dp2px(getContext(), 20));
                break;
            case LEVEL_4:
                mImageBg.setBorderWidth(Util.dp2px(getContext(), 30));
                break;
        }
    }

    private void updateTextMode() {
        RelativeLayout.LayoutParams params = (LayoutParams) mTextEnergy.getLayoutParams();
        // Only TWO (36dp) and FOURE (72dp) change the energy text width. Any other mode keeps the
        // width from the layout.
        switch (mode) {
            case TWO:
                params.width = Util.dp2px(getContext(), 36);
                mTextEnergy.setLayoutParams(params);
                break;
            case FOURE:
                params.width = Util.dp2px(getContext(), 72);
                mTextEnergy.setLayoutParams(params);
                break;
        }
    }

    public void setBottomContent(int content) {
        // Other values change nothing. INVISIBLE keeps the hidden view's space, so the layout does
        // not shift between the two states.
        if (content == LOCK) {
            mImageLock.setVisibility(View.VISIBLE);
            mTextDiscuss.setVisibility(View.INVISIBLE);
        }
        if (content == COMMENT) {
            mImageLock.setVisibility(View.INVISIBLE);
            mTextDiscuss.setVisibility(View.VISIBLE);
        }
    }

    public void setHasData(boolean hasData) {
        // With data the attribute colour fills the image. Without data it is gray.
        if (hasData) {
            mImageBg.setImageDrawable(new ColorDrawable(color));
        } else {
            mImageBg.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.gray)));
        }
    }

    /**
     * 设置评论数
     */
    public void setCommentNum(int commentNum) {
        // Counts above 99 show "99+". Zero and negatives are shown as they are.
        if(commentNum > 99) {
            mTextDiscuss.setText("99+");
        }
        else mTextDiscuss.setText("" + commentNum);
    }

    public void setUnreadNum(int unreadNum) {
        // Zero or a negative count hides the badge but keeps its space.
        if (unreadNum <= 0) {
            mTextUpdate.setVisibility(View.INVISIBLE);
        }
        else {
            mTextUpdate.setVisibility(View.VISIBLE);
            if(unreadNum > 99) {
                mTextUpdate.setText("99+");
            }
            else mTextUpdate.setText("" + unreadNum);
        }
    }
}
