package cn.solrelin.game.honey.common;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown in the middle of its anchor's window. Subclasses build their content in
 * onCreate, which runs just before the popup shows.
 */
public class BetterPopupWindow {
	protected final View anchor;
	private final PopupWindow window;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
	}

	protected void onCreate() {
	}

	public void setContentView(View root) {
		window.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void showLikeQuickAction() {
		onCreate();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		window.dismiss();
	}
}
