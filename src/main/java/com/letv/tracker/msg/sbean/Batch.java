/*
 * Holds one batch request that sendToServer hands to the batch sender and saveToLocal serializes
 * to a file under the unsent path. The ext given at construction goes to both paths, and a null
 * request turns both into no-ops.
 */
package com.letv.tracker.msg.sbean;

import com.letv.tracker.msg.proto.BatchRequestProto.BatchRequest;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sender.BatchSender;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** 
* @Description: 打包
*/
public final class Batch extends Message {
    private static final String TAG = "AgnesTracker_sBatch";
	/**
	 * Narrowed to a byte when sent, keeping its low 8 bits, but kept whole in the file name.
	 */
	private int ext;
	private BatchRequest toSent;
	
	/**
	 * 构造函数
	 * 
	 * @param req  打包
	 */
	public Batch(int ext, BatchRequest req)
	{
		this.ext = ext;
		toSent=req;
	}
	@Override
	public void buildMessage() {

	}

	@Override
	public boolean sendToServer(int pri) {
		boolean blnres=false;
		
		//发送至服务器
		if(null!=toSent)
		{
			BatchSender.getInstance().send((byte)ext,toSent);
			//Log
			TrackerLog.log(TAG, "", "Batch:"+"@"+Integer.toHexString(hashCode())+",Send success.");
			// Reports only that a request was present and send did not throw.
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
		// The name encodes type, pri, ext and the request time in that order, for example
		// <type>_1_0_5000 for pri 1, ext 0 and time 5000.
		String sfile=MessageUtil.getSaveFileName(spath+"/"+MsgType.Batch+"_"+pri+"_"+ext+"_"+toSent.getCurrentTime());

		//Log
		TrackerLog.log(TAG, "", "saveToLocal:"+sfile);
		
		try {
			fos = new FileOutputStream(sfile);
			toSent.writeTo(fos);
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "saveToLocal:"+sfile+" failed", e);
		}
		finally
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
