/*
 * Gathers Event objects in a list and, on bldMsg, packs them into one BatchRequest protobuf
 * stamped with this batch's creation time, RequestBuilder's start id and, when non-empty, the
 * value from RequestBuilder.getEncIMEI as a property. Building drains the list. The result is null
 * when there is nothing to send, when the serialized message exceeds 20 MB or 50 events, or when
 * building fails.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker.util.TrackerLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Batch {
   
    private List<Event>     evts 		= new ArrayList<Event>();
    /**
     * Taken when the Batch is constructed, not when bldMsg runs, so the message carries the
     * batch's creation time.
     */
    private long 			timestamp   = System.currentTimeMillis();
     
    private static final long MAXLEN = 20 * 1024 * 1024;
    private static final int MAXNUM = 50;
    private static final String TAG = "Agnes_TrackerBatch";

    public void addEvent(Event pevt) {
        evts.add(pevt);
    }

    public BatchRequestProto.BatchRequest bldMsg() {
        BatchRequestProto.BatchRequest br = null;
        try {
		        // With no events nothing is built and br stays null, so the method returns null.
		        if(!evts.isEmpty()){
		        BatchRequestProto.BatchRequest.Builder brb = BatchRequestProto.BatchRequest.newBuilder();
		        
		        brb.setCurrentTime(this.timestamp);
		        String startid = RequestBuilder.getStartId();
		        brb.setStartId(startid);
		        
		        String imei = RequestBuilder.getEncIMEI();
		        if(!imei.equals("")){
		            brb.addProps(CommonMsgProto.CommonMsg.Property.newBuilder().setKey("agnes_jnfj").setValue(imei));
		        }
		        Iterator<Event> iter = evts.iterator();
		        while (iter.hasNext()) {
		            Event evt = iter.next();
		            EventRequestProto.EventRequest er = evt.bldMsg();
		            brb.addEvents(er);
		        }
		        br = brb.build();
		        // The list is cleared as soon as the message is built, so a batch rejected by the
		        // limits below is not kept for a retry.
		        evts.clear();
            }
            //长度限制最多20M，个数最多50个
            if (br == null) {
                return null;
            }
            // The whole message is serialized just to measure it; 20 * 1024 * 1024 = 20,971,520
            // bytes is the cap.
            int msglen = br.toByteArray().length;
            if(msglen > MAXLEN){
 		       TrackerLog.log(TAG,"","batch msg size over 20M can't send");
               return null;
            }
            // This local list shadows the field and holds the built message's events.
            List<EventRequestProto.EventRequest> evts = br.getEventsList();
            // For example, a batch of 51 events is built and then discarded here.
            if(evts.size() > MAXNUM){
 		       TrackerLog.log(TAG,"","batch msg number over 50 can't send");
               br = null;
            }

        } catch (Exception e) {
 		       // The exception is logged, not rethrown; the caller gets br as it stood when the
 		       // error occurred.
 		       TrackerLog.error(TAG,"","failed to build batch request");
        }

        return br;
    }
}
