/*
 * Binds Song items into item_song rows of a BaseQuickAdapter list, showing the name and singer.
 * When isIndexVisible is set, it also shows a rank marker: images for the first three rows and a
 * 1-based number after that.
 */
package com.bravolio.music.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravolio.music.R;
import com.bravolio.music.bean.Song;

public class SongAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    /**
     * Defaults to true. The setter does not refresh any rows, so only rows bound afterwards pick
     * up a new value.
     */
    boolean isIndexVisible = true;


    public SongAdapter() {
        super(R.layout.item_song);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.song_name, item.getSongname());
        helper.setText(R.id.song_author, item.getSinger());
        if (isIndexVisible) {
            helper.getView(R.id.song_index_container).setVisibility(View.VISIBLE);
            // The rank comes from the row's layout position. Positions 0 to 2 get images, and for
            // example position 3 shows the text "4".
            int position = helper.getLayoutPosition();
            switch (position) {
                // Each case sets both the text and image visibility, because a recycled row keeps
                // whatever its previous item left.
                case 0:
                    helper.setImageResource(R.id.song_index_image, R.mipmap.ic_top1);
                    helper.setVisible(R.id.song_index, false);
                    helper.setVisible(R.id.song_index_image, true);
                    break;
                case 1:
                    helper.setImageResource(R.id.song_index_image, R.mipmap.ic_top2);
                    helper.setVisible(R.id.song_index, false);
                    helper.setVisible(R.id.song_index_image, true);
                    break;
                case 2:
                    helper.setImageResource(R.id.song_index_image, R.mipmap.ic_top3);
                    helper.setVisible(R.id.song_index, false);
                    helper.setVisible(R.id.song_index_image, true);
                    break;
                default:
                    helper.setVisible(R.id.song_index, true);
                    helper.setVisible(R.id.song_index_image, false);
                    helper.setText(R.id.song_index, String.valueOf(position + 1));
                    break;
            }
        } else {
            helper.getView(R.id.song_index_container).setVisibility(View.GONE);
        }
    }


    public boolean isIndexVisible() {
        return isIndexVisible;
    }

    public void setIndexVisible(boolean indexVisible) {
        isIndexVisible = indexVisible;
    }
}
