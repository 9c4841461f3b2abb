/*
 * Adds a "load more" footer to a ListView that grows as the user drags upward past the end of the
 * list. onScroll keeps track of the position just past the last visible row. onTouchEvent starts
 * tracking a drag only when that position equals the adapter count. It then moves the state field
 * between DONE, PULL_To_REFRESH and RELEASE_To_REFRESH by comparing a third of the drag with the
 * footer's measured height, padding the footer to match. Releasing in RELEASE_To_REFRESH sets
 * REFRESHING and calls the listener; the caller must then call onRefreshComplete, because drags
 * change nothing while the state is REFRESHING.
 */
package com.bellero.couponmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellero.couponmodule.R;
import com.bellero.couponmodule.tool.BelleRoLog;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener{

	private static final String TAG = "listview";
	
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	
	/**
	 * The drag distance is divided by this before it is compared or applied, so a 90-pixel drag
	 * counts as 30.
	 */
	private static final int RATIO = 3;
	
	
	private LayoutInflater inflater;
	
	private LinearLayout bottomView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	
	/**
	 * Measured once in init; it is both the threshold for the scaled drag and the base bottom
	 * padding during a pull.
	 */
	private int headContentHeight;
	private int headContentWidth;
	
	/**
	 * Y coordinate where tracking began, set once per gesture while isRecored is false.
	 */
	private int startY;
	
	/**
	 * First visible position plus the visible count, so it equals getAdapter().getCount() only
	 * while the last position is on screen.
	 */
	private int lastItemIndex;
	
	
	/**
	 * Starts as DONE; only onTouchEvent and onRefreshComplete change it, and
	 * changeHeaderViewByState renders it.
	 */
	private int state;
	
	/**
	 * True once startY holds the start of the current gesture; every ACTION_UP clears it.
	 */
	private boolean isRecored;
	
	private boolean isRefreshable;
	private boolean isBack;
	
	private OnRefreshListener refreshListener;
	
	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The footer must be measured before its height is read, because it is not attached yet and
	 * has no layout size.
	 */
	private void init(Context context){
		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		
		bottomView = (LinearLayout) inflater.inflate(R.layout.view_head, null);
		
		progressBar = (ProgressBar) bottomView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) bottomView.findViewById(R.id.head_tipsTextView);
		
		measureView(bottomView);
		
		headContentHeight = bottomView.getMeasuredHeight();
        headContentWidth = bottomView.getMeasuredWidth();
        
        bottomView.setPadding(0,0,0,0);
        bottomView.invalidate();
		
        // Added with no data and isSelectable false, so the footer cannot be selected like a row.
        addFooterView(bottomView,null,false);
        
        // The list listens to its own scrolling so that lastItemIndex stays current for
        // onTouchEvent.
        setOnScrollListener(this);
        
        state = DONE;
        isRefreshable = true;
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * For example, with the first visible position 10 and 6 rows visible, lastItemIndex is 16, and
	 * a drag can start if the adapter count is 16.
	 */
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,
			int totalItemCount) {
		lastItemIndex = firstVisiableItem + visibleItemCount ;
	}
	
	/**
	 * Every event is still passed to super, so normal scrolling works alongside the pull tracking.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(isRefreshable){
		
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// An adapter must be set before touches arrive, since each branch calls getCount
				// on getAdapter().
				BelleRoLog.e("list Size:" + getAdapter().getCount());
				// Records the start only when the list is already at its end, and only once per
				// gesture.
				if(lastItemIndex == getAdapter().getCount() && !isRecored){
					isRecored = true;
					startY = (int) event.getY();
					Log.v(TAG,"上拉更新");
				}
				break;
				
			case MotionEvent.ACTION_UP:
				

				// A release is ignored while REFRESHING; otherwise a pull below the threshold
				// cancels to DONE, and one past it starts a refresh.
				if( state != REFRESHING && state != LOADING){

					if( state == PULL_To_REFRESH){
						state = DONE;
						changeHeaderViewByState();
						Log.v(TAG,"更新完畢\u05f4\u032c");
					}
					
					if(state == RELEASE_To_REFRESH){
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
						Log.v(TAG,"更新中");
					}
					
				}
				// Cleared on every release, so the next gesture must record a new start.
				isRecored = false;
				isBack = false;
				break;
				
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				

				// Catches a drag that reaches the end partway through a gesture, taking the
				// current Y as its start.
				if(!isRecored && lastItemIndex ==  getAdapter().getCount()){
					isRecored = true;	
					startY = tempY;
				}
				
				if( state != REFRESHING && isRecored && state != LOADING){
				
					Log.v(TAG,"status: " + state );
				
					if(state == DONE){
						// Keeps the list pinned to its last position while the footer grows.
						setSelection(getAdapter().getCount());
						// With a measured height of 60, a drag of 180 pixels or more enters the pull
						// state here; the check below enters it on any upward drag.
						if((startY - tempY)/RATIO >= headContentHeight && startY - tempY > 0){
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
							Log.v(TAG,"上拉更新");
						}else if(startY - tempY <= 0){
							state = DONE;
							changeHeaderViewByState();
		
							Log.v(TAG,"更新完畢");
						}
						
					}
					// Moving back under the threshold returns to the pull state, which cancels below the start.
					if(state == RELEASE_To_REFRESH && ( startY - tempY )/RATIO <= headContentHeight){
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
					if(state == PULL_To_REFRESH){
						Log.v(TAG,"上拉中");
						setSelection(getAdapter().getCount());
						// The comparison is strict and uses integer division: with a height of 60,
						// a 182-pixel drag gives 60 and stays in the pull state, while 183 gives
						// 61 and arms the refresh.
						if( ( startY - tempY )/RATIO > headContentHeight  ){
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
							Log.v(TAG,"放開更新");
						}else if(startY - tempY <= 0){
							state = DONE;
							changeHeaderViewByState();
							Log.v(TAG,"更新完畢\u032c");
						}
					}
					
					if(state == DONE && startY - tempY > 0 ){
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
					
					// the footer grows with a third of the drag distance
					if(state == PULL_To_REFRESH){
						// With a height of 60, a 90-pixel drag sets the bottom padding to 60 + 30
						// = 90.
						bottomView.setPadding(0, 0 , 0, 1*headContentHeight + (startY - tempY)/RATIO );
					}
					
					if(state == RELEASE_To_REFRESH){
						bottomView.setPadding(0, 0 , 0, 1*headContentHeight + (startY - tempY)/RATIO );
					}
					
				}
				

				break;
				
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * REFRESHING and DONE reset the padding to zero, which collapses the pull growth; for the two
	 * pull states the padding is set in onTouchEvent.
	 */
	private void changeHeaderViewByState(){
		switch(state){
		
		case RELEASE_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			
			tipsTextview.setText(getContext().getString(R.string.list_refresh));
			
			break;
			
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			
			if(isBack){
				isBack = false;
				tipsTextview.setText(getContext().getString(R.string.list_up_refresh));				
			}else{
				tipsTextview.setText(getContext().getString(R.string.list_up_refresh));
			}
			break;
			
		case REFRESHING:
			bottomView.setPadding(0,0,0,0);
			
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(getContext().getString(R.string.list_refreshing));
			break;
			
		case DONE:
			bottomView.setPadding(0,0,0,0);
			
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(getContext().getString(R.string.list_get_more));
			break;
			
		}
	}
	
	/**
	 * Registering a listener also turns pulling back on.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
		isRefreshable = true;
		
	}
	
	/**
	 * When turned off, the footer is hidden and onTouchEvent stops changing state; turning it on
	 * restores the footer text but leaves the state as it is.
	 */
	public void setRefreshable(boolean isRefreshable){
		this.isRefreshable = isRefreshable;
		if(isRefreshable){
			tipsTextview.setText(getContext().getString(R.string.list_get_more));
			tipsTextview.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		}else{
			tipsTextview.setText("");
			tipsTextview.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}
	}
	
	public interface OnRefreshListener{
		public void onRefresh();
	}
	
	/**
	 * Must be called once the load finishes; until then the state stays REFRESHING and further
	 * pulls are ignored.
	 */
	public void onRefreshComplete(){
		state = DONE;
		changeHeaderViewByState();
	}
	
	/**
	 * With no listener this does nothing, and the list still stays in REFRESHING.
	 */
	private void onRefresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}
	
	
	/**
	 * A view inflated without a root has no layout params, so it is measured as fill-parent width
	 * and wrap-content height. A positive fixed height is measured exactly; otherwise the height
	 * is UNSPECIFIED, so the view reports its natural height.
	 */
	private void measureView(View view){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if(p == null){
			p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec is UNSPECIFIED with size 0, so no parent width limits the child
		// unless its params give a fixed width.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSpec;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
	}

	/**
	 * Overload for BaseAdapter arguments that forwards unchanged to ListView.setAdapter.
	 */
	public void setAdapter(BaseAdapter adapter){
		super.setAdapter(adapter);
	}

}
