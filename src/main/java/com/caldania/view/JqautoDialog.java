/*
 * A themed dialog whose layout and close image are looked up by resource name through AppConfig.
 * The constructor inflates the layout, and onCreate installs it and wires up the close image. Each
 * click on that image goes unchanged to the listener given at construction.
 */
package com.caldania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.caldania.config.AppConfig;

public class JqautoDialog extends Dialog implements View.OnClickListener{


    private Context context;

    private View contentView;

    private JqautoDialogListener listener;

    private ImageView closeButton;

    public JqautoDialog(Context context, int theme, JqautoDialogListener l) {
        super(context, theme);
        this.context  = context;
        listener = l;
        contentView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"jqautologindialog","layout"),null);
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // This must come after setContentView, because the dialog's findViewById searches only the
        // content that is already installed.
        closeButton = (ImageView) findViewById(AppConfig.resourceId(context,"jqautocut","id"));
        closeButton.setOnClickListener(this);
    }

    public interface JqautoDialogListener {
        void onClick(View v);
    }

}
