/*
 * Fetches payment-account settings from the server once and keeps them in a process-wide
 * singleton. The static instance is built when the class loads, and its constructor sends the
 * request with the type string in _tp. The callback later copies matching rows into the four
 * string fields. Until that callback runs, or if the device was offline at load time, every getter
 * returns an empty string.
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

public class PayParamStep {
	/**
	 * Built eagerly, so the first use of the class, even a getInstance call, starts the request.
	 */
	private static PayParamStep instance = new PayParamStep();
	private String partner = "";// 合作身份者ID
	private String sell = "";// 收款支付宝账号
	private String private_Str = "";// 商户的私钥
	private String public_str = "";// 支付宝的公钥
	private String _tp = "支付宝";

	private PayParamStep() {
			GetSetbothPost(_tp);
	}

	public String getPartner() {
		return partner;
	}

	public String getSell() {
		return sell;
	}

	public String getPrivate_Str() {
		return private_Str;
	}

	public String getPublic_str() {
		return public_str;
	}

	public static PayParamStep getInstance() {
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
							if (pack.isIsok()) {
								final List<Map<String, Object>> mList =  pack.to_list();
								// Rows whose sys_property matches none of the four names are
								// skipped, and a repeated name lets the later row overwrite the
								// earlier value.
								for (int i = 0; i < mList.size(); i++) {
									Map<String, Object> one = mList.get(i);
									String pname=one.get("sys_property").toString();
									String pvalue=one.get("sys_value_str").toString();
									if(pname.equals("支付宝-商户收款账号"))
									{
										sell=pvalue;
									}
									if(pname.equals("支付宝-合作身份者ID"))
									{
										partner=pvalue;
									}
									if(pname.equals("支付宝-商户的私钥"))
									{
										private_Str=pvalue;
									}
									if(pname.equals("支付宝-支付宝的公钥"))
									{
										public_str=pvalue;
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
