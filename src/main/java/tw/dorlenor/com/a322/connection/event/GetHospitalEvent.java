package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for the hospital content cid of a module.
 */
public class GetHospitalEvent extends RequestEvent {
	/**
	 * These are the module keys plus cid, under get_hospital.
	 */
	public GetHospitalEvent(Context context, String aid, String moid, String apid, String cid) {
		super(context, "get_hospital", "aid", aid, "moid", moid, "apid", apid, "cid", cid);
	}
}
