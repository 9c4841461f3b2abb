/*
 * List view that, while locked, routes every touch to the last header added instead of to the
 * list, so rows neither scroll nor take touches while the header stays interactive. Unlocked, or
 * with no header, it behaves as a plain ListView; the other overrides only log before delegating.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import tw.dorlenor.com.a322.tool.BelleRoLog;

public class LockListView extends ListView{

	boolean lock = false;
	
	public LockListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setLock(boolean lock){
		this.lock = lock;
	}
	
	View headerView;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		BelleRoLog.e("dispatchTouch");
		if(lock){
			BelleRoLog.e("Lock");
			if(headerView!=null){
				BelleRoLog.e("headerView");
				// The header takes the touch in its own coordinates, as the list would hand it on.
				float dx = getScrollX() - headerView.getLeft(), dy = getScrollY() - headerView.getTop();
				ev.offsetLocation(dx, dy);
				boolean handled = headerView.dispatchTouchEvent(ev);
				ev.offsetLocation(-dx, -dy);
				return handled;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void addHeaderView(View v){
		// Only the most recent header is kept for routing touches while locked.
		headerView = v;
		super.addHeaderView(v);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BelleRoLog.e("on Touch");
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		BelleRoLog.e("scroll");
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
