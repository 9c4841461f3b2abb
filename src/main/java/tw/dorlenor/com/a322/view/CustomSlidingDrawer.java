/*
 * Sliding drawer that can be frozen: while locked, its own touch handling is skipped and the base
 * lock() is applied, so dragging neither opens nor closes it. setLocked(false) restores both.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

public class CustomSlidingDrawer extends SlidingDrawer {

	  private boolean locked = false;

	  public CustomSlidingDrawer(Context context) {
	    super(context, null, 0);
	  }

	  public CustomSlidingDrawer(Context context, AttributeSet attrs) {
	    super(context, attrs, 0);
	  }

	  public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	    // Returning false leaves a locked drawer's touches unconsumed.
	    if (locked) {
	      return false;
	    } else {
	      return super.onTouchEvent(event);
	    }
	  }

	  public void setLocked(boolean lock) {
	    this.locked = lock;
	    if (lock)
	      lock();
	    else
	      unlock();
	  }

	  public boolean isLocked() {
	    return locked;
	  }
	}
