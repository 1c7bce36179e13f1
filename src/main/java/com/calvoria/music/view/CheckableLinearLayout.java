/*
 * Keeps one checked flag behind Checkable and adds android:state_checked to the drawable state
 * while it is set. The flag survives instance-state save and restore through a BaseSavedState
 * subclass.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row that is checked as a whole; its children show the state through duplicateParentState.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// An unchanged value returns early, so the drawable state is refreshed only on a real
		// change.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public void toggle() {
		setChecked(!checked);
	}

	protected int[] onCreateDrawableState(int extraSpace) {
		// The one extra slot makes room for mergeDrawableStates to append state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}

	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.checked = checked;
		return state;
	}

	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the state built by onSaveInstanceState above; any other Parcelable fails this
		// cast.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setChecked(savedState.checked);
	}

	static class SavedState extends View.BaseSavedState {

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		boolean checked;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Must read in the same order writeToParcel wrote: the super state first, then one int
			// where 1 means checked.
			checked = in.readInt() != 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(checked ? 1 : 0);
		}
	}
}
