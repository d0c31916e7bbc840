/*
 * Wraps one event-statistics request so it can be sent to the server or written to a file under
 * the unsent path. Both paths share the request and ext set by the constructor, and a null request
 * makes both return without work. saveToLocal is synchronized, so saves on the same instance run
 * one at a time.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.EventRequestProto.EventRequest;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sender.EventSender;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** 
* @Description: event统计
*/
public final class Event extends Message {
    private static final String TAG = "AgnesTracker_sEvt";
	/**
	 * Cast to a byte on send, so 257 becomes 1; the file name keeps the full int.
	 */
	private int ext;
	private EventRequest toSent;
	
	
	/**
	 * 构造函数
	 * 
	 * @param eventReq event统计
	 */
	public Event(int ext, EventRequest eventReq)
	{
		this.ext = ext;
		toSent=eventReq;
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
			EventSender.getInstance().send((byte)ext, toSent);
			//Log
			TrackerLog.log(TAG, "", "event:"+toSent.getEventId()+",app:"+toSent.getAppId()+",widget:"+toSent.getWidgetId()+",Send success.");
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
		// Yields a path like /u/<type>_3_2_7000 for pri 3, ext 2 and time 7000, then
		// getSaveFileName settles the final name.
		String sfile=MessageUtil.getSaveFileName(spath+"/"+MsgType.Event+"_"+pri+"_"+ext+"_"+toSent.getCurrentTime());

		//Log
		TrackerLog.log(TAG, "", "saveToLocal:"+sfile);

		try {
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
