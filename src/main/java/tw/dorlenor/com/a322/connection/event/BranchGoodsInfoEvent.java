package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for one goods item of a branch.
 */
public class BranchGoodsInfoEvent extends RequestEvent {
	/**
	 * cps_id and sg_id pick the item, next to aid and cid.
	 */
	public BranchGoodsInfoEvent(Context context, String aid, String cid, String cps_id, String sg_id) {
		super(context, "get_branch_goods_info", "aid", aid, "cid", cid, "cps_id", cps_id, "sg_id", sg_id);
	}
}
