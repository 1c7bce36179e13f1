/*
 * A name entry screen used both to create a playlist and to rename one. When a "music_list_name"
 * extra is present, the field is filled with that name and the title changes; otherwise the field
 * only shows a hint. The entity and entity list extras stay in fields, and the confirm and cancel
 * buttons get listener objects that hold this activity. The soft keyboard is requested once the
 * window is attached.
 */
package com.calvoria.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;

import java.util.List;

public class CreatePlayListActivity extends ToastActivity {

    Button confirmButton;

    EditText nameEditText;

    MusicEntity musicEntity;

    List musicEntityList;

    int playlistId;

    private TextView titleView;

    private Button cancelButton;

    private String playlistName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_music_list);

        confirmButton = (Button) findViewById(R.id.positiveButton);
        titleView = (TextView) findViewById(R.id.title);

        cancelButton = (Button) findViewById(R.id.negativeButton);

        Intent intent = getIntent();
        // -1 when the extra is absent.
        playlistId = intent.getIntExtra("music_list_id", -1);
        playlistName = intent.getStringExtra("music_list_name");

        nameEditText = (EditText) findViewById(R.id.et_create_music_list);

        if (TextUtils.isEmpty(playlistName)) {
            nameEditText.setHint(R.string.create_new_music_list);
        } else {
            nameEditText.setText(playlistName);
            // Puts the cursor after the last character so typing continues at the end of the
            // prefilled name.
            nameEditText.setSelection(playlistName.length());
            titleView.setText(R.string.playlist_name);
        }

        nameEditText.addTextChangedListener(new TitleTextWatcher(this));

        // Either one entity or a list may arrive; each is null when its extra is missing.
        musicEntity = intent.getParcelableExtra("music_entity");
		musicEntityList = intent.getParcelableArrayListExtra("music_entity_list");

		confirmButton.setOnClickListener(new CreatePlayListClickListener(this));
		cancelButton.setOnClickListener(new FinishClickListener(this));
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Done here rather than in onCreate because the field's window must exist before the
		// keyboard can be shown for it.
		InputMethodManager inputManager = (InputMethodManager) nameEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(nameEditText, 0);
	}

	
}
