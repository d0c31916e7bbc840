/*
 * Wraps one app-statistics request so it can be sent to the server or written to a file under the
 * unsent path. Both paths use the request and ext set by the constructor, and both skip all work
 * when the request is null.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.AppRequestProto.AppRequest;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sender.AppSender;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** 
* @Description: app统计
*/
public final class App extends Message {
    private static final String TAG = "AgnesTracker_sApp";
	/**
	 * Cast to a byte when sent, so only its low 8 bits remain (300 becomes 44), while the saved
	 * file name carries the full int.
	 */
	private int ext;
	private AppRequest toSent;
	
	/**
	 * 构造函数
	 * 
	 * @param appReq app统计
	 */
	public App(int ext, AppRequest appReq)
	{
		this.ext = ext;
		toSent=appReq;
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
			AppSender.getInstance().send((byte)ext,toSent);
			//Log
			TrackerLog.log(TAG, "", "app:"+toSent.getAppId()+",@"+Integer.toHexString(hashCode())+",Send success.");
			blnres=true;
		}
		
		return blnres;
	}

	@Override
	public synchronized void saveToLocal(int pri) {
		OutputStream fos = null;
		//新消息内容无效，直接返回，不进行本地保存
		if(null==toSent)return;
		
		//新消息内容有效，本地保存
		String spath=MessageUtil.getUnsentPath();
		// With path /u, pri 2, ext 1 and time 1000 this builds /u/<type>_2_1_1000 before
		// getSaveFileName settles the final name.
		String sfile=MessageUtil.getSaveFileName(spath+"/"+MsgType.App+"_"+pri+"_"+ext+"_"+toSent.getCurrentTime());
		
		//Log
		TrackerLog.log(TAG, "", "saveToLocal:"+sfile);

		try {
			// If opening fails, fos stays null and the finally block skips close; errors are only
			// logged, never rethrown.
			fos = new FileOutputStream(sfile);
			toSent.writeTo(fos);
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "saveToLocal:"+sfile+" failed", e);
		} finally
		{
			if(null!=fos)
			{
				try {
					fos.close();
				} catch (Exception e) {
					TrackerLog.error(TAG, "", "close file outputstream error", e);
				}
			}
		}
	}

}
