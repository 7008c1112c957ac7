/*
 * Shows one song passed in through startActivity and lets the user toggle it as a favourite on the
 * server. On creation the song's name and singer are shown, and isFav asks the server whether it
 * is already a favourite. A favourite click branches on lastSong: a song with song_id 0 is first
 * saved to get an id and the click is then replayed; a nonzero fav_his_id is removed with delFav,
 * otherwise addFav stores it. Each server reply writes the new ids back into lastSong and redraws
 * the icon through setFavStatus.
 */
package com.bravolio.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravolio.music.R;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.Song;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayActivity extends BaseActivity {
	private static final String EXTRA_SONG = "EXTRA_SONG";

	@BindView(R.id.show_fav)
	TextView mTvFav;
	@BindView(R.id.show_song_name)
	TextView mTvSongName;
	@BindView(R.id.show_song_author)
	TextView mTvSongAuthor;
	/**
	 * Song read from the intent; the network callbacks update its song_id and fav_his_id, and
	 * onFavClick chooses its path from those two values.
	 */
	Song lastSong;

	@OnClick(R.id.show_fav)
	public void onFavClick(View view) {
		// 收藏
		if (lastSong == null) return;
		if (lastSong.getSong_id() == 0) {
			// 保存下来
			saveSong(lastSong);
			return;
		}
		if (lastSong.getFav_his_id() != 0) {
			unfavSong(lastSong);
		} else {
			favSong(lastSong);
		}
	}

	@OnClick(R.id.show_play)
	public void onPlayClick(View view) {
		// 打开系统音乐播放器
		try {
			// Any exception, for example when no app handles the music player action, is caught
			// and only printed.
			startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		ButterKnife.bind(this);
		try {
			if (getIntent().hasExtra(EXTRA_SONG)) {
				Song song = (Song) getIntent().getSerializableExtra(EXTRA_SONG);
				lastSong = song;
				// Name and singer are set only when present, so a missing value leaves the
				// layout's default text.
				if (song.getSongname() != null) {
					mTvSongName.setText(song.getSongname());
				}
				if (song.getSinger() != null) {
					mTvSongAuthor.setText(song.getSinger());
				}
				isFav(song);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSong(Song song) {
		if (song == null) {
			return;
		}
		ServiceCenter.saveSong(song.getSongname(), song.getSinger(), song.getAlbum()).enqueue(new Callback<CommonResult<Song>>() {
			@Override
			public void onResponse(Call<CommonResult<Song>> call, Response<CommonResult<Song>> response) {
				if (response.isSuccessful() && response.body().isSuccessful()) {
					Song song1 = response.body().getData();
					if (song1 == null) {
						return;
					}
					if (lastSong != null) {
						lastSong.setSong_id(song1.getSong_id());
					}
					// Replays the click now that song_id is set, so the flow continues into
					// favSong or unfavSong.
					onFavClick(null);
				}
			}

			@Override
			public void onFailure(Call<CommonResult<Song>> call, Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private void favSong(Song song) {
		if (song == null || song.getSong_id() == 0) {
			return;
		}
		ServiceCenter.addFav(song.getSong_id()).enqueue(new Callback<CommonResult<Song>>() {
			@Override
			public void onResponse(Call<CommonResult<Song>> call, Response<CommonResult<Song>> response) {
				if (response.isSuccessful() && response.body().isSuccessful()) {
					Song song1 = response.body().getData();
					if (song1 == null) {
						return;
					}
					if (lastSong != null) {
						// Stores the new favourite record id so the next click takes the unfavSong
						// path.
						lastSong.setFav_his_id(song1.getFav_his_id());
					}
					setFavStatus(true);
				}
			}

			@Override
			public void onFailure(Call<CommonResult<Song>> call, Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private void unfavSong(Song song) {
		if (song == null || song.getFav_his_id() == 0) {
			return;
		}
		ServiceCenter.delFav(song.getFav_his_id()).enqueue(new Callback<CommonResult>() {
			@Override
			public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
				if (response.isSuccessful() && response.body().isSuccessful()) {
					if (lastSong != null) {
						// Resetting fav_his_id to 0 makes the next click add the favourite again.
						lastSong.setFav_his_id(0);
					}
					setFavStatus(false);
				}
			}

			@Override
			public void onFailure(Call<CommonResult> call, Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private void isFav(Song song) {
		if (song == null || song.getSong_id() == 0) {
			return;
		}
		ServiceCenter.isFav(song.getSong_id()).enqueue(new Callback<CommonResult<Integer>>() {
			@Override
			public void onResponse(Call<CommonResult<Integer>> call, Response<CommonResult<Integer>> response) {
				if (response.isSuccessful() && response.body().isSuccessful()) {
					int fav = response.body().getData();
					// A positive value is kept as fav_his_id, which unfavSong later passes to
					// delFav; 0 or less shows not-favorited and is kept as 0.
					if (fav > 0) {
						setFavStatus(true);
					} else {
						setFavStatus(false);
					}
					if (lastSong != null) {
						lastSong.setFav_his_id(Math.max(fav, 0));
					}
				}
			}

			@Override
			public void onFailure(Call<CommonResult<Integer>> call, Throwable t) {
				t.printStackTrace();
			}
		});
	}

	/**
	 * 设置收藏的状态
	 *
	 * @param fav true 已收藏
	 */
	private void setFavStatus(boolean fav) {
		if (fav) {
			Drawable drawable = getResources().getDrawable(R.mipmap.ic_show_fav_yes);
			// setCompoundDrawables uses the bounds as given, so they are set to the drawable's
			// minimum size first; the icon is placed above the text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvFav.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.mipmap.ic_show_fav_no);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvFav.setCompoundDrawables(null, drawable, null, null);
		}
	}

	public static void startActivity(Context context, Song song) {
		if (context == null || song == null) {
			return;
		}
		Intent intent = new Intent(context, PlayActivity.class);
		// The song goes in as a Serializable extra, matching the getSerializableExtra cast in
		// onCreate.
		intent.putExtra(EXTRA_SONG, song);
		context.startActivity(intent);
	}
}
