// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK). There is no Weibo client
// here: a request counts as sent, and the "client" comes back at once, as the real one does, by
// starting the sending activity again (CLEAR_TOP | SINGLE_TOP) with the answer in the intent, which
// handleWeiboResponse reads. Nothing leaves the machine.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	private static final String ERR_CODE = "_weibo_resp_errcode", TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(android.content.Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				boolean ok = request.multiMessage != null && request.multiMessage.textObject != null
						&& request.multiMessage.textObject.text != null;
				activity.startActivity(new Intent(activity, activity.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra(ERR_CODE, ok ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL)
						.putExtra(TRANSACTION, request.transaction));
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
