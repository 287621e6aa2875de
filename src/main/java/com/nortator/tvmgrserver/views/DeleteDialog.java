package com.nortator.tvmgrserver.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.ui.PlayerControl;

import java.io.File;

/**
 * 删除确认对话框: confirm calls the listener's show(), cancel its hide().
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {
    /**
     * The file is only used for the displayed name; this dialog deletes nothing itself.
     */
    private final File file;
    private final PlayerControl listener;

    public DeleteDialog(Context context, File file, int theme, PlayerControl listener) {
        super(context, theme);
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        ((TextView) findViewById(R.id.tv_name)).setText(file.getName());
        Button confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Confirm takes focus first, so a D-pad OK press confirms.
        confirm.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Any other click, which means cancel, goes to hide(). The dialog never dismisses itself.
        if (v.getId() == R.id.btn_confirm) {
            listener.show();
        } else {
            listener.hide();
        }
    }
}
