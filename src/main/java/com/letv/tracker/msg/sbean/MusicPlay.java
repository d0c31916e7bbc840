/*
 * Wraps one music-play request. sendToServer passes it with ext to the music-play sender, and
 * saveToLocal serializes it to a file under the unsent path whose name records type, pri, ext and
 * request time. A null request makes both skip all work. Write and close errors are only logged,
 * so a caller cannot tell that a save failed.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.MusicPlayRequestProto.MusicPlayRequest;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sender.MusicPlaySender;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** 
* @Description: 音乐播放统计发送实体
*/
public final class MusicPlay extends Message {
    private static final String TAG = "AgnesTracker_sMP";
	/**
	 * Only the low 8 bits reach the sender through the byte cast, so -1 and 255 give the same
	 * byte.
	 */
	private int ext;
	private MusicPlayRequest toSent;
	

	/**
	 * 构造函数
	 * 
	 * @param mpReq  音乐播放统计
	 */
	public MusicPlay(int ext, MusicPlayRequest mpReq)
	{
		this.ext = ext;
		toSent=mpReq;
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
			MusicPlaySender.getInstance().send((byte)ext, toSent);
			//Log
			TrackerLog.log(TAG, "", "musicplay:"+toSent.getPlayId()+",@"+Integer.toHexString(hashCode())+",Send success.");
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
		String sfile=MessageUtil.getSaveFileName(spath+"/"+MsgType.MusicPlay+"_"+pri+"_"+ext+"_"+toSent.getCurrentTime());
		
		//Log
		TrackerLog.log(TAG, "", "saveToLocal:"+sfile);
		
		try {
			fos = new FileOutputStream(sfile);
			// If the stream constructor above throws, fos stays null and the finally block skips
			// close.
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
