/*
 * Binds PlayActivity's views and clicks by resource id. The constructor looks up each required
 * view, stores the three text views in the activity's fields and forwards clicks through
 * debouncing listeners to onFavClick and onPlayClick. unbind reverses this by clearing the fields
 * and listeners, and a second unbind throws because target is already null.
 */
package com.bravolio.music.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravolio.music.R;

public class PlayActivity_ViewBinding<T extends PlayActivity> implements Unbinder {
	protected T target;

	private View favView;

	private View playView;

	@UiThread
	public PlayActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws with this description when the id is absent from the layout; the
		// same view backs mTvFav and the favourite click.
		view = Utils.findRequiredView(source, R.id.show_fav, "field 'mTvFav' and method 'onFavClick'");
		target.mTvFav = Utils.castView(view, R.id.show_fav, "field 'mTvFav'", TextView.class);
		favView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onFavClick(p0);
			}
		});
		target.mTvSongName = Utils.findRequiredViewAsType(source, R.id.show_song_name, "field 'mTvSongName'", TextView.class);
		target.mTvSongAuthor = Utils.findRequiredViewAsType(source, R.id.show_song_author, "field 'mTvSongAuthor'", TextView.class);
		view = Utils.findRequiredView(source, R.id.show_play, "method 'onPlayClick'");
		playView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onPlayClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.mTvFav = null;
		target.mTvSongName = null;
		target.mTvSongAuthor = null;

		favView.setOnClickListener(null);
		favView = null;
		playView.setOnClickListener(null);
		playView = null;
		this.target = null;
	}
}
