/*
 * Runs one route request on a worker thread through getData and reports the result to the tbt
 * engine of the TBTControl. A null response without an exception counts as REQUEST_FAILED, and
 * core error 23 counts as REQUEST_TIMEOUT. The finally block always reports the outcome while
 * holding DESTROY_LOCK.
 */
package com.amap.api.navi.network;

import android.content.Context;

import com.amap.api.navi.TBTControl;
import com.amap.apis.utils.core.AMapCoreException;

public class TBTTask extends BaseTask {

	public TBTTask(TBTControl mTBTControl, Context context, String iPstrUrl,
			int iType, String iEntity, int iModuleID, int iConnectID,
			byte[] temp) {
		super(mTBTControl, context, iPstrUrl, iType, iEntity, iModuleID,
				iConnectID, temp);
	}

	@Override
	public void runTask() {
		int state = REQUEST_FAILED;
		byte[] responseData = null;
		try {
			responseData = getData();
			if (responseData != null) {
				state = REQUEST_SUCCESS;
			}
		} catch (AMapCoreException e) {
			// error code 23 is reported as a timeout
			if (e.getErrorCode() == 23) {
				state = REQUEST_TIMEOUT;
			} else {
				state = REQUEST_FAILED;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			state = REQUEST_FAILED;
		} finally {
			// Holding DESTROY_LOCK keeps delivery from interleaving with other code synchronized
			// on the same lock.
			synchronized (this.tbtControl.DESTROY_LOCK) {
				if (this.tbtControl != null && this.tbtControl.tbt != null) {
					if (responseData != null) {
						// The response bytes are delivered before the state, so the engine already
						// has the data when it is told the request succeeded.
						this.tbtControl.tbt.receiveNetData(moduleID, connectID,
								responseData, responseData.length);
					}
					this.tbtControl.tbt.setNetRequestState(moduleID, connectID,
							state);
				}
			}

		}
	}
}
