/*
 * Shows a singer's albums two per row: row p holds albums 2p and 2p+1, covers are square at half
 * the screen width less 20dp, and tapping either half opens the album detail screen. The
 * constructor registers a scroll callback that sets layoutMode, and while it is non-zero getView
 * shows left covers from the memory cache or the default bitmap without requesting loads.
 * recycleCovers frees the shared default bitmap, which every row uses as its placeholder, so it
 * belongs after the list stops drawing.
 */
package com.calvoria.music.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.SingerAlbumDetailActivity;
import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

public final class SingerAlbumAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Raw list of AlbumItem objects; the constructor replaces this empty list with the caller's,
     * and getCount treats a null list as zero rows.
     */
    private List           albums             = new ArrayList();
    /**
     * Side length in pixels of every square cover, computed once in the constructor and also
     * passed to the image loader as the target size.
     */
    private int            itemWidth;

    private int            itemHeight;

    private Activity       activity;

    private LayoutInflater inflater;

    // 图片加载管理
    private ImageLoader imageManager;
    protected boolean      loadCovers         = true;

    protected boolean      placeholderShown   = false;

    // 缩略图默认占位图
    private Bitmap         defaultCover;
    /** 非 0 时暂停加载，左侧封面只从缓存取图 */
    int                    layoutMode;

    public SingerAlbumAdapter(Activity activity, CustomeListView lv, List albums) {
        this.activity = activity;
        this.albums = albums;
        inflater = LayoutInflater.from(activity);
        // Example: on a 1080 px wide screen where 20dp is 60 px, each cover is (1080 - 60) / 2 =
        // 510 px square.
        itemWidth = (AppUtils.getScreenWidth(activity) - AppUtils.dipToPx(activity, 20f)) / 2;
        itemHeight = itemWidth;
        imageManager = ImageLoader.getInstance();
        defaultCover = BitmapFactory
                .decodeResource(activity.getResources(), R.drawable.singer_album_default);
        // This links scroll state to layoutMode; when scrolling stops the listener calls
        // notifyDataSetChanged so covers skipped during the scroll get loaded.
        lv.setScrollCallback(new AlbumScrollListener(this));
    }

    /**
     * 缩减小一半，因为一个位置显示两个item
     */
    @Override
    public final int getCount() {
        // Example: 5 albums give ceil(2.5) = 3 rows, the last holding only a left album.
        return (albums != null ? (int) Math.ceil(albums.size() / 2f) : 0);
    }

    @Override
    public final Object getItem(int position) {
        // Indexes the flat album list, not a row: onClick passes the album index stored in the
        // tag, so valid values run from 0 to albums.size() - 1 even though getCount counts rows.
        return albums.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        // Views are looked up and covers resized only when a new row is inflated; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new AlbumViewHolder(this);
            convertView = inflater.inflate(R.layout.item_singer_album, null);
            holder.leftContainer = (RelativeLayout) convertView
                    .findViewById(R.id.singer_album_left);
            holder.leftCover = (ImageView) convertView.findViewById(R.id.singer_album_iv_left);
            holder.leftTitle = (TextView) convertView.findViewById(R.id.singer_album_tv_left);
            holder.leftPlayButton = (ImageView) convertView
                    .findViewById(R.id.singer_play_album_btn_left);
            // The cast needs the cover's parent in the layout to be a RelativeLayout; setting both
            // sides to itemWidth makes the cover square.
            RelativeLayout.LayoutParams leftlp = (RelativeLayout.LayoutParams) holder.leftCover
                    .getLayoutParams();
            leftlp.width = itemWidth;
            leftlp.height = itemHeight;
            holder.leftCover.setLayoutParams(leftlp);

            holder.rightContainer = (RelativeLayout) convertView
                    .findViewById(R.id.singer_album_right);
            holder.rightCover = (ImageView) convertView.findViewById(R.id.singer_album_iv_right);
            holder.rightTitle = (TextView) convertView.findViewById(R.id.singer_album_tv_right);
            holder.rightPlayButton = (ImageView) convertView
                    .findViewById(R.id.singer_play_album_btn_right);
            RelativeLayout.LayoutParams rightlp = (RelativeLayout.LayoutParams) holder.rightCover
                    .getLayoutParams();
            rightlp.width = itemWidth;
            rightlp.height = itemHeight;
            holder.rightCover.setLayoutParams(rightlp);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // 设置监听对象和参数传递
        holder.leftContainer.setTag(R.integer.tag_position, position * 2);
        holder.rightContainer.setTag(R.integer.tag_position, position * 2 + 1);
        holder.leftPlayButton.setTag(R.integer.tag_position, position * 2);
        holder.rightPlayButton.setTag(R.integer.tag_position, position * 2 + 1);
        // The adapter serves as the single listener for both halves; the position tag tells it
        // which album was tapped.
        holder.leftContainer.setOnClickListener(this);
        holder.rightContainer.setOnClickListener(this);

        // 把图片和文字加入到视图中
        if (layoutMode != 0) {
            // While scrolling, the left cover comes only from the memory cache or falls back to
            // the default bitmap, so no load is started for it; the right cover shows its cached
            // copy first and is still passed to displayImageSized.
            holder.leftTitle.setTag(position * 2);
            holder.rightTitle.setTag(position * 2 + 1);
            holder.leftTitle.setText(((AlbumItem) albums.get(position * 2)).albumName);
            BitmapDrawable background = ImageLoader.getMemoryCache()
                    .get(((AlbumItem) albums.get(position * 2)).imageUrl);
            // A cached drawable whose bitmap has been recycled cannot be drawn, so it is treated
            // as a cache miss.
            if (background != null && background.getBitmap() != null
                    && !background.getBitmap().isRecycled()) {
                holder.leftCover.setImageDrawable(background);
            } else {
                holder.leftCover.setImageBitmap(defaultCover);
            }

            // The right half exists only when there are at least 2p + 2 albums; with 5 albums row
            // 2 shows album 4 on the left and hides the right half.
            if (position * 2 + 1 < albums.size()) {
                holder.rightTitle.setText(((AlbumItem) albums.get(position * 2 + 1)).albumName);
                holder.rightContainer.setVisibility(View.VISIBLE);
                background = ImageLoader.getMemoryCache()
                        .get(((AlbumItem) albums.get(position * 2 + 1)).imageUrl);
                if (background != null && background.getBitmap() != null
                        && !background.getBitmap().isRecycled()) {
                    holder.rightCover.setImageDrawable(background);
                } else {
                    holder.rightCover.setImageBitmap(defaultCover);
                }
                imageManager.displayImageSized(((AlbumItem) albums.get(position * 2 + 1)).imageUrl,
                        holder.rightCover, itemWidth, itemHeight, defaultCover, false);

            } else {
                // INVISIBLE keeps the right half's space in the row; a recycled row sets it
                // VISIBLE again whenever it has a right album.
                holder.rightContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            // When idle, both covers are requested through the image loader at cover size with the
            // default bitmap as placeholder.
            holder.leftTitle.setTag(position * 2);
            holder.rightTitle.setTag(position * 2 + 1);
            holder.leftTitle.setText(((AlbumItem) albums.get(position * 2)).albumName);
            imageManager.displayImageSized(((AlbumItem) albums.get(position * 2)).imageUrl,
                    holder.leftCover, itemWidth, itemHeight, defaultCover, false);
            if (position * 2 + 1 < albums.size()) {
                holder.rightTitle.setText(((AlbumItem) albums.get(position * 2 + 1)).albumName);
                holder.rightContainer.setVisibility(View.VISIBLE);
                imageManager.displayImageSized(((AlbumItem) albums.get(position * 2 + 1)).imageUrl,
                        holder.rightCover, itemWidth, itemHeight, defaultCover, false);

            } else {
                holder.rightContainer.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        // The tag holds the flat album index, so getItem returns the tapped album directly.
        Integer position = (Integer) v.getTag(R.integer.tag_position);
        AlbumItem entity = (AlbumItem) getItem(position);
        Intent intent = new Intent(activity, SingerAlbumDetailActivity.class);
        intent.putExtra("music_singer_album_entity", entity);
        activity.startActivity(intent);
    }

    public final void recycleCovers() {
        // The guard makes a second call do nothing; after recycling, any row still drawing
        // defaultCover would use a recycled bitmap.
        if (defaultCover != null && !defaultCover.isRecycled()) {
            defaultCover.recycle();
        }
    }
}
