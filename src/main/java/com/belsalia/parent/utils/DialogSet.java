/*
 * Keeps at most one progress dialog in the static slot sInstance. Every show method first closes
 * the tracked dialog through hideDialog, then builds a ProgressDialogNew, sets its cancel flags
 * and installs a dismiss listener before showing it. setDialogMessage and hideDialog act on
 * whatever the slot holds. The growth, default and big dialogs are shown but never stored, so
 * hideDialog does not close them. The shared static state and the Dialog calls expect the UI
 * thread.
 */
package com.belsalia.parent.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belsalia.parent.R;
import com.belsalia.parent.data.GrouthData;
import com.belsalia.parent.widgets.AlamiDialog;
import com.belsalia.parent.widgets.ParentDialog;
import com.belsalia.parent.widgets.ProgressDialogNew;

public class DialogSet {

    public interface DialogSetDismissListener {
        void onDismiss(DialogInterface dialog);

    }

    /**
     * Each dismiss listener clears the slot only if the slot still holds its own dialog. Without
     * that check, dialog A, hidden when B is shown, could run its listener later and set the slot
     * to null while B is visible.
     */
    private static Dialog sInstance = null;


    /**
     * This dialog can be cancelled with back and with a touch outside it.
     */
    public static void showLoadingDialog(Context context) {
        hideDialog();
        sInstance = new ProgressDialogNew(context, context.getResources().getString(R.string.loading));
        sInstance.setCancelable(true);
        sInstance.setCanceledOnTouchOutside(true);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.show();
    }

    // 有动画展示的loading的dialog
    public static void showAnimLoadingDialog(Context context) {
        hideDialog();
        // Same as showLoadingDialog, but it shows the animated drawable instead of a text message.
        sInstance = new ProgressDialogNew(context, R.drawable.animation_list_loading);
        sInstance.setCancelable(true);
        sInstance.setCanceledOnTouchOutside(true);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.show();
    }

    /**
     * A touch outside does not cancel this one, but back does. The caller's listener runs before
     * the slot is cleared, so during it setDialogMessage still reaches this dialog.
     */
    public static void showLoadingDialog(Context context, String message, final DialogSetDismissListener listener) {
        hideDialog();
        sInstance = new ProgressDialogNew(context, message);
        sInstance.setCancelable(true);
        sInstance.setCanceledOnTouchOutside(false);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.show();
    }

    public static void showLoadingDialog(Context context, String message) {
        hideDialog();
        sInstance = new ProgressDialogNew(context, message);
        sInstance.setCancelable(true);
        sInstance.setCanceledOnTouchOutside(false);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.show();
    }

    /**
     * Neither back nor a touch outside closes it; only hideDialog or the next show call does.
     */
    public static void showDialogNoCancele(Context context, String message, final DialogSetDismissListener listener) {
        hideDialog();
        sInstance = new ProgressDialogNew(context, message);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.setCancelable(false);
        sInstance.show();
    }

    /**
     * Same as the overload above, without a caller listener.
     */
    public static void showDialogNoCancele(Context context, String message) {
        hideDialog();
        sInstance = new ProgressDialogNew(context, message);
        sInstance.setCancelable(false);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.show();
    }

    /**
     * Cancelable with back; whether a touch outside closes it is left to the dialog's own default.
     */
    public static void showDialog(Context context, String message, final DialogSetDismissListener listener) {
        hideDialog();
        sInstance = new ProgressDialogNew(context, message);
        sInstance.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                if (sInstance == dialog) {
                    sInstance = null;
                }
            }
        });
        sInstance.setCancelable(true);
        sInstance.show();
    }

    /**
     * Does nothing when no ProgressDialogNew is tracked, for example after the dialog was
     * dismissed.
     */
    public static void setDialogMessage(String message) {
        if (sInstance != null && sInstance instanceof ProgressDialogNew) {
            ProgressDialogNew dialog = (ProgressDialogNew) sInstance;
            dialog.setMessage(message);
        }
    }

    /**
     * Clears the slot at once instead of waiting for the dismiss listener, so a show call straight
     * after it starts from an empty slot.
     */
    public static void hideDialog() {
        if (sInstance != null) {
            sInstance.dismiss();
            sInstance = null;
        }
    }

    /**
     * showType 0 shows nothing, 3 shows a points toast, and any other value, for example 1, opens
     * a ParentDialog.
     */
    public static void showGrowthDialog(Context context, GrouthData data, DialogInterface.OnClickListener btListener) {
        if (data.getShowType() != 0
                && data.getShowType() != 3) {
            ParentDialog helpDialog = new ParentDialog(context);
            helpDialog.setGrowthData(data, btListener);
            helpDialog.setCanceledOnTouchOutside(false);
            helpDialog.show();
            return;
        }
        if (data.getShowType() == 3) {
            ToastSet.showPointToast(context, data.getGrouth(), Toast.LENGTH_SHORT);
            return;
        }
    }

    // 显示默认弹框
    public static void showDefaultDialog(Context context, String btText, CharSequence content,
                                         DialogInterface.OnClickListener btListener) {
        // Not stored in sInstance, so hideDialog leaves it open; the same holds for showBigdialog.
        ParentDialog helpDialog = new ParentDialog(context);
        helpDialog.setText(btText, content, btListener);
        helpDialog.setCanceledOnTouchOutside(false);
        helpDialog.show();
    }

    public static void showBigdialog(Context context, int type, int dialogTextRes, int imgRes, int btnImgRes, DialogInterface.OnClickListener btListener) {
        AlamiDialog dialog = new AlamiDialog(context);
        dialog.setDialog(type, dialogTextRes, imgRes, btnImgRes);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonListener(btListener);
        dialog.show();
    }

}
