/*
 * Main menu that keeps Type1MainView's setup but places the modules on a CircleMenuView and opens
 * the module whose icon is selected.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;

import tw.dorlenor.com.a322.R;

/**
 * The main menu on a ring of icons (CircleMenuView).
 */
public class Type9MainView extends Type1MainView {
	public Type9MainView(Context context, String aid, String pid) {
		super(context, aid, pid, R.layout.view_type9_main);
	}

	@Override
	protected void showModules() {
		CircleMenuView menu = (CircleMenuView) findViewById(R.id.circle_menu);
		menu.setModules(mModules);
		menu.setWillNotDraw(false);
		// The radius is half the screen width in pixels, for example 540 on a display 1080 pixels
		// wide.
		menu.mRadius = getResources().getDisplayMetrics().widthPixels / 2;
		menu.SetDisplayMetrics(mContext, getResources().getDisplayMetrics());
		menu.setOnClickListener(new CircleMenuView.OnClickIconListener() {
			@Override
			public void OnSelect(int position) {
				openModule(mModules.get(position));
			}
		});
	}
}
