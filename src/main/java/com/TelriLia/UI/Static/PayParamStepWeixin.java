/*
 * Fetches three payment settings from the server into a process-wide singleton, using the same
 * request and row layout as PayParamStep but with the type string in _tp and different property
 * names. The constructor runs once when the class loads and starts the request. The fields keep
 * their empty initial values until the callback fills them, and stay empty if the device was
 * offline then.
 */
package com.TelriLia.UI.Static;

import com.MainApplication.AppContext;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PayParamStepWeixin {
	private static PayParamStepWeixin instance = new PayParamStepWeixin();
	private String aPP_ID="";
	private String mCH_ID="";
	private String aPI_KEY="";
	private String _tp = "微信";

	private PayParamStepWeixin() {
			GetSetbothPost(_tp);
	}

	
	public String getaPP_ID() {
		return aPP_ID;
	}


	public String getmCH_ID() {
		return mCH_ID;
	}


	public String getaPI_KEY() {
		return aPI_KEY;
	}


	public static PayParamStepWeixin getInstance() {
		return instance;
	}
	//返回系统设置 支付参数表
		private void GetSetbothPost(final String tp){
			if(!CommonUtil.isNetworkConnected(AppContext.getInstance())){
				PromptManager.showToastNetError(AppContext.getInstance());
			}else{
				HttpEngine.getInstance().F_get_setboth(new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						try {
							Packet pack = (Packet) object;
							// On a failed packet only a generic error toast is shown and the
							// fields are left unchanged; a JSONException is printed and the fields
							// keep whatever they already held.
							if (pack.isIsok()) {
								final List<Map<String, Object>> mList =  pack.to_list();
								for (int i = 0; i < mList.size(); i++) {
									Map<String, Object> one = mList.get(i);
									String pname=one.get("sys_property").toString();
									String pvalue=one.get("sys_value_str").toString();

									if(pname.equals("APP_ID"))
									{
										aPP_ID=pvalue;
									}
									if(pname.equals("商户号"))
									{
										mCH_ID=pvalue;
									}
									if(pname.equals("API密钥"))
									{
										aPI_KEY=pvalue;
									}
								}
							}else {
								PromptManager.showCheckError("错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},tp);
			}
		}	
}
