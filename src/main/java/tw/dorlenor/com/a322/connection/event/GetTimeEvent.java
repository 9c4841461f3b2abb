/*
 * Requests the server's time through ConnectionEvent with no action name or parameters. post hands
 * httpPost's result straight to sendResult, and exchangePost does nothing.
 */
package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

/**
 * Asks the server for its time.
 */
public class GetTimeEvent extends ConnectionEvent {
	public GetTimeEvent(Context context) {
		mContext = context;
	}

	@Override
	public void post() {
		sendResult(httpPost());
	}

	@Override
	public void exchangePost() {
	}
}
