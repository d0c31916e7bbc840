/*
 * Holds one environment request that sendToServer passes to the environment sender. Unlike the
 * other message types it carries no ext, and saveToLocal does nothing, so an unsent request is not
 * kept on disk.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.EnvironmentRequestProto.EnvironmentRequest;
import com.letv.tracker.msg.sender.EnvSender;
import com.letv.tracker.util.TrackerLog;

/** 
* @Description: env统计
*/
public final class Env extends Message {
    private static final String TAG = "AgnesTracker_sEnv";
	private EnvironmentRequest toSent;
	
	/**
	 * 构造函数
	 * 
	 * @param req 环境
	 */
	public Env(EnvironmentRequest req)
	{
		toSent=req;
	}
	
	@Override
	public void buildMessage() {

	}

	@Override
	public boolean sendToServer(int pri) {
		boolean blnres=false;
		//Build最新消息内容
		buildMessage();
				
		//发送至服务器
		if(null!=toSent)
		{
			EnvSender.getInstance().send(toSent);
			//Log
			TrackerLog.log(TAG, "", "env:"+Integer.toHexString(hashCode())+"Send success.");
			// True only when a request was present and send returned.
			blnres=true;
		}
		
		return blnres;
	}

	@Override
	public void saveToLocal(int pri) {
		//Nop
	}

}
