package com.FenteTec.Westlife.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.http.task.CustomTask;

import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;

/**
 * Asks for the lyrics of a song: the song and album names go to the server as a report (CustomTask).
 * Both fields are needed; an empty one is refused with a message and nothing is sent.
 */
public class RequestLyricsActivity extends BaseThemedActivity {
    EditText et_song_name;
    EditText et_album_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_lyrics);
        et_song_name = findViewById(R.id.et_song_name);
        et_album_name = findViewById(R.id.et_album_name);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        String song = et_song_name.getText().toString().trim();
        String album = et_album_name.getText().toString().trim();
        if (song.isEmpty() || album.isEmpty()) {
            Toast.makeText(this, getString(R.string.request_empty_field), Toast.LENGTH_SHORT).show();
            return;
        }
        new CustomTask(getString(R.string.request_lyrics_subject) + " " + getPackageName(),
                getString(R.string.request_lyrics_body, song, album));
        Toast.makeText(this, getString(R.string.request_sent), Toast.LENGTH_SHORT).show();
        finish();
    }
}
