/*
 * Shows a modal dialog with CommonDialogStyle that wraps a CommonLoadingView. onCreate inflates
 * the layout and then initView copies strLoading into the view. setStrLoading only stores the
 * string, so it has to be called before the dialog is first created for the text to appear. The
 * orientation value is only stored and returned here.
 */
package com.mivaro.aiheadsethm.commonlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mivaro.aiheadsethm.R;
import com.mivaro.aiheadsethm.commonlib.widget.CommonLoadingView;

/**
 * 加载提示对话框
 */
public class LoadingDialog extends Dialog {

    private static final String TAG = "LoadingDialog";
    private String strLoading = "";
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private Context context;
    private CommonLoadingView commonLoadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;

    }

    private void initView() {
        // Runs after setContentView in onCreate; before that findViewById would not find the
        // loading view.
        commonLoadingView = findViewById(R.id.common_load_dialog_top_llayout);
        commonLoadingView.setText(strLoading);
    }

    public int getOrientation() {
        return orientation;
    }

    public String getStrLoading() {
        return strLoading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_loading);
        initView();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setStrLoading(String strLoading) {
        this.strLoading = strLoading;
    }

    public void setStrLoading(int id) {
        // Needs the context passed to the constructor; a missing resource id throws from
        // getString.
        this.strLoading = this.context.getResources().getString(id);
    }

}
