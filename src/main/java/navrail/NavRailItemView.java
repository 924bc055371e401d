/*
 * A navigation-bar item view that uses the Material navigation-rail item layout and icon margin
 * resources. Its measuring differs in one case: when the parent leaves the height unspecified, the
 * measured height is raised to the size carried in the height spec. In every other mode the normal
 * measurement stands.
 */
package navrail;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class NavRailItemView extends NavigationBarItemView {

	public NavRailItemView(@NonNull Context context) {
		super(context);
	}

	@Override
	@LayoutRes
	public int getItemLayoutResId() {
		return R.layout.mtrl_navigation_rail_item;
	}

	@Override
	@DimenRes
	public int getItemDefaultMarginResId() {
		return R.dimen.mtrl_navigation_rail_icon_margin;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an UNSPECIFIED height spec, the spec's size is only a hint, so the larger of it and
		// the measured height is kept. Example: measured 56 with a spec size of 80 gives 80.
		// Keeping the width-and-state value leaves the width flags as they were.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			int height = Math.max(getMeasuredHeight(), maxHeight);
			setMeasuredDimension(getMeasuredWidthAndState(), height);
		}
	}
}
