/*
 * Wraps one video-play request so it can be sent with ext to the play sender or serialized to a
 * file under the unsent path. Both paths share the request and ext from the constructor and return
 * early on a null request. saveToLocal here is not synchronized, so concurrent saves on one
 * instance are not serialized.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.PlayRequestProto.PlayRequest;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sender.PlaySender;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** 
* @Description: 视频播放统计发送实体
*/
public final class VideoPlay extends Message {
    private static final String TAG = "AgnesTracker_sVP";
	/**
	 * Sent as (byte)ext, keeping only the low 8 bits, while the file name gets the full int.
	 */
	private int ext;
	private PlayRequest toSent;;
	
	/**
	 * 构造函数
	 * 
	 * @param pReq 视频播放统计
	 */
	public VideoPlay(int ext, PlayRequest pReq)
	{
		this.ext = ext;
		toSent=pReq;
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
			PlaySender.getInstance().send((byte)ext, toSent);						
			//Log
			TrackerLog.log(TAG, "", "videoplay:"+toSent.getPlayId()+",@"+Integer.toHexString(hashCode())+",Send success.");
			// Set once send returns; the sender's own outcome is not inspected.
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
		String sfile=MessageUtil.getSaveFileName(spath+"/"+MsgType.VideoPlay+"_"+pri+"_"+ext+"_"+toSent.getCurrentTime());
		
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
