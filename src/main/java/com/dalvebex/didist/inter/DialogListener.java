package com.dalvebex.didist.inter;

import android.app.Dialog;

public interface DialogListener {
    /**
     * 对话框确定按钮的单击响应事件。
     * @param dialog  当前使用的对话框。
     */
    public void okButtonClick(Dialog dialog);

    /**
     * 对话框取消按钮的单击响应事件。
     * @param dialog  当前使用的对话框。
     */
    public void cancelButtonClick(Dialog dialog);


    /**
     * Called for a button that is neither OK nor cancel.
     */
    public void otherButtonClick(Dialog dialog);
}
