package com.belsalia.language.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.parent.BelsaliaApplication;

/**
 * Pictures of the theme packs: in a level's folder (see MediaUtils) the picture of kind type and
 * number index is "type_index.jpg". Kinds: 1 answer buttons (CMImageViewButton), 2 story page,
 * 3 question (1) and award (2 right, 3 wrong), 4 record question (1) and upload screen (2),
 * 5 theme-end story page.
 */
public class ImageUtil {

    /**
     * Shows picture type_index of the current level in view.
     */
    public static void setBackgroundImage(Context context, int type, int index, ImageView view) {
        int level = BelsaliaApplication.mCurrentLevel;
        setImage(context, MediaUtils.getLevelDir(LocalConstants.mHSLData.whichTheme(level), level)
                + type + "_" + index + ".jpg", view);
    }

    /**
     * Shows the record question picture (4_1) of a level of theme; an ImageView gets it as its
     * image, any other view (the choice boxes) as its background.
     */
    public static void setRecordQuestionImage(Context context, int theme, int level, View view) {
        setImage(context, MediaUtils.getLevelDir(theme, level) + "4_1.jpg", view);
    }

    private static void setImage(Context context, String path, View view) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
