package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for a member's order.
 */
public class BranchInquireOrderEvent extends RequestEvent {
	/**
	 * oid is the value BranchPushObject.oid carries for an order.
	 */
	public BranchInquireOrderEvent(Context context, String aid, String oid) {
		super(context, "get_branch_order", "aid", aid, "oid", oid);
	}
}
