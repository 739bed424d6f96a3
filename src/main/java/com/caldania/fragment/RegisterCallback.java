package com.caldania.fragment;

import com.caldania.data.ResourceHelper;
import com.caldania.callback.RequestCallback;
import com.caldania.model.SdkConfig;

class RegisterCallback implements RequestCallback {

	private final String username,password;
	
	final JqUserRegisterFragment fragment;

	RegisterCallback(JqUserRegisterFragment fragment, String username,String password) {
		this.fragment = fragment;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onError(int error) {
		fragment.sendHandlerMessage(20,
				"" + error, fragment.handler);
	}

	@Override
	public void onSuccess(Object object) {
		if(object!=null){
			SdkConfig config =(SdkConfig)object;
			if(config.getValid()){
				ResourceHelper.appKey=config.getAppKey();
				ResourceHelper.channel=config.getChannel();
				ResourceHelper.version=config.getVersion();
				ResourceHelper.userName=this.username;
				ResourceHelper.url=config.getUrl();
				ResourceHelper.title=config.getTitle();
				ResourceHelper.remark=config.getRemark();
				fragment.saveLoginInfo("", config.getAppId(), this.username, config.getVersion(), config.getChannel(),config.getAppKey(),ResourceHelper.extraInfo);
				fragment.accountStore.saveAccount(this.username, this.password, config.getVersion());
				ResourceHelper.saveAccount(username, password, config.getVersion());
				fragment.sendHandlerMessage(4, object, fragment.handler);
			}else{
				fragment.sendHandlerMessage(20, config.getAppId(), fragment.handler);
			}
		}else{
			fragment.sendHandlerMessage(20, "", fragment.handler);
		}
		
	}

}
