/*
 * Wraps one widget-statistics request so it can be sent with ext to the widget sender or written
 * to a file under the unsent path; a null request makes both paths return without work. The saved
 * file name records type, pri, ext and request time, for example <type>_0_4_1200 for pri 0, ext 4
 * and time 1200.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.WidgetRequestProto.WidgetRequest;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sender.WidgetSender;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** 
* @Description: widget统计
*/
public final class Widget extends Message {
    private static final String TAG = "AgnesTracker_sWdgt";
	/**
	 * Cast to a byte on send, so values outside -128..127 wrap (200 becomes -56).
	 */
	private int ext;
	private WidgetRequest toSent;
	
	/**
	 * 构造函数
	 * 
	 * @param widgetReq widget统计
	 */
	public Widget(int ext, WidgetRequest widgetReq)
	{
		this.ext = ext;
		toSent=widgetReq;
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
			WidgetSender.getInstance().send((byte)ext, toSent);
			//Log
			TrackerLog.log(TAG, "", "widget:"+toSent.getWidgetId()+"app:"+toSent.getAppId()+",Send success.");
			blnres=true;
		}
		
		return blnres;
	}

	@Override
	public void saveToLocal(int pri) {
		OutputStream fos = null;
		//新消息内容无效，直接返回，不进行本地保存
		if(null==toSent)return;
		
		//新消息内容有效，本地保存
		String spath=MessageUtil.getUnsentPath();
		String sfile=MessageUtil.getSaveFileName(spath+"/"+MsgType.Widget+"_"+pri+"_"+ext+"_"+toSent.getCurrentTime());

		//Log
		TrackerLog.log(TAG, "", "saveToLocal:"+sfile);

		try {
			fos = new FileOutputStream(sfile);
			// Serializes the protobuf message to the file; a failure here is logged below, and the
			// stream still closes in finally.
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
