/*
 * A themed visitor dialog with two buttons and an underlined tip, its layout and views looked up
 * by name through AppConfig. Both buttons use this dialog as their click handler and pass the
 * clicked View to the listener, so the caller tells them apart by view id.
 */
package com.caldania.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldania.config.AppConfig;

public class VisitorDialog extends Dialog implements View.OnClickListener {

    private Button boundButton, continueButton;

    private TextView tipText;

    private VisitorListener listener;

    private Context context;

    private View contentView;

    public VisitorDialog(Context context, int theme, VisitorListener l) {
        super(context, theme);
        listener = l;
        this.context  = context;
        contentView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"jqdialog_visitor","layout"),null);
    }

    @Override
    public void onClick(View v) {
        // One listener call serves both buttons, and l must be non-null or the click fails.
        listener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        boundButton = (Button) contentView.findViewById(AppConfig.resourceId(context,"btn_bound","id"));
        continueButton = (Button) contentView.findViewById(AppConfig.resourceId(context,"btn_continue","id"));

        continueButton.setOnClickListener(this);
        boundButton.setOnClickListener(this);

        tipText = (TextView) contentView.findViewById(AppConfig.resourceId(getContext(),"jqtiptv","id"));
        // setFlags replaces the paint's whole flag set, so underline becomes the only flag on the
        // tip text's paint.
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public interface VisitorListener {
        void onClick(View v);
    }

}
