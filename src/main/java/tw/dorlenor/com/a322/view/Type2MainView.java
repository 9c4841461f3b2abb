/*
 * Main menu that reuses Type1MainView's behaviour unchanged and supplies only the view_type2_main
 * layout.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;

import tw.dorlenor.com.a322.R;

/**
 * The main menu in layout 2.
 */
public class Type2MainView extends Type1MainView {
	public Type2MainView(Context context, String aid, String pid) {
		super(context, aid, pid, R.layout.view_type2_main);
	}
}
