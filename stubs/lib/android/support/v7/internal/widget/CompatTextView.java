/*
 * Stand-in for appcompat-v7's old android.support.v7.internal.widget.CompatTextView, which is gone
 * from appcompat 25 (the version served here) and which no registry serves in a version that
 * builds with it. Written from the app's calls only: ChatSettingsFragment finds two of them in its
 * layouts (desc_label, chat_type) and sets their text and visibility, so a plain TextView with the
 * layout constructors is all it needs.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CompatTextView extends TextView {

	public CompatTextView(Context context) {
		super(context);
	}

	public CompatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
