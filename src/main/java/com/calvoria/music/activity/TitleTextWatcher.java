/*
 * Changes the playlist confirm button's look as the name is edited: the disabled drawable for an
 * empty name, the red selector otherwise.
 */
package com.calvoria.music.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class TitleTextWatcher implements TextWatcher {

	TitleTextWatcher(CreatePlayListActivity createplaylistactivity) {
		activity = createplaylistactivity;
	}

	public final void afterTextChanged(Editable editable) {
		CharSequence charsequence = editable.toString();
		// Only the background changes and the button stays clickable; the 1 to 30 character rule
		// lives in the click listener, so a 31-character name still shows the red look.
		if (TextUtils.isEmpty(charsequence)) {
			activity.confirmButton
					.setBackgroundResource(com.calvoria.music.R.drawable.common_btn_disable);
		} else {
			activity.confirmButton
					.setBackgroundResource(com.calvoria.music.R.drawable.finder_btn_red_selector);
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	final CreatePlayListActivity activity;
}
