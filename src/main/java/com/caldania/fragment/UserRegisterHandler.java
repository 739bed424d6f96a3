package com.caldania.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.caldania.common.JQSDK;
import com.caldania.model.SdkConfig;
import com.caldania.model.TokenInfo;
import com.qq.e.track.GDTTracker;

class UserRegisterHandler extends Handler {

	final JqUserRegisterFragment fragment;

	UserRegisterHandler(JqUserRegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			TokenInfo info = (TokenInfo) msg.obj;
			fragment.showMessage(info.getToken());
			break;
		case 4:
			GDTTracker.logEvent(fragment.getActivity(), "MOBILEAPP_REGISTER");
			SdkConfig register = (SdkConfig) msg.obj;
			if (JQSDK.icon != null) {
				JQSDK.isShow = true;
				JQSDK.icon.setVisibility(View.VISIBLE);
			}
			JQSDK.saveUserToSd(fragment.getActivity());
			fragment.showMessage("");
			fragment.getActivity().finish();
			break;
		case 20:
			String infomsg = (String) msg.obj;
			fragment.showMessage( infomsg);
			break;
		}
	}
}
