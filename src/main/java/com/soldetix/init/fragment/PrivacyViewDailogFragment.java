/*
 * The privacy consent dialog. It shows the showList argument when given, else a default text.
 * Agreeing saves isFrist false, dismisses and calls back 1; declining calls back 0 and the dialog
 * stays open.
 */
package com.soldetix.init.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.soldetix.init.GdInit;
import com.soldetix.init.utils.FcmCallbackListener;

public class PrivacyViewDailogFragment extends DialogFragment {
    private FcmCallbackListener callback;

    public void setCallback(FcmCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = "欢迎进入游戏！请您仔细阅读《用户协议》和《隐私政策》，同意后开始游戏。";
        if (getArguments() != null && getArguments().getString("showList") != null) {
            message = getArguments().getString("showList");
        }
        setCancelable(false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage(message)
                .setPositiveButton("同意", null)
                .setNegativeButton("不同意", null)
                .create();
        // The buttons are bound once shown, so that declining does not close the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GdInit.isFrist = false;
                        GdInit.sharedPreferences.edit().putBoolean("isFrist", false).apply();
                        dismissAllowingStateLoss();
                        callback.callback(1);
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.callback(0);
                    }
                });
            }
        });
        return dialog;
    }
}
