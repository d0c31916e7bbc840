package com.letv.tracker.msg.sbean;

/**
 * 消息处理线程队列里的消息：构建、发送至服务器，发送不了时保存到本地
 */
public abstract class Message {

	public abstract void buildMessage();

	/**
	 * @param pri 队列优先级
	 * @return 已发送
	 */
	public abstract boolean sendToServer(int pri);

	public abstract void saveToLocal(int pri);
}
