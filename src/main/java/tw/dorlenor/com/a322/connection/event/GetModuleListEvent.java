package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for the modules of the main menu.
 */
public class GetModuleListEvent extends RequestEvent {
	/**
	 * Sends aid and pid; no module ids are sent, since this lists the modules.
	 */
	public GetModuleListEvent(Context context, String aid, String pid) {
		super(context, "get_module_list", "aid", aid, "pid", pid);
	}
}
