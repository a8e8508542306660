/*
 * Shows one game as a cover picture in a list row. create inflates the item layout and builds the
 * holder, whose constructor looks up the cover picture and the open button. bind then loads the
 * game's picture into the cover. Taps on the cover are passed on to the open button, so both run
 * the same click handling.
 */
package com.vallavan.lib.minigame.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallavan.lib.minigame.IGameSwitchListener;
import com.vallavan.lib.minigame.bean.GameCenterData_Game;
import com.vallavan.lib.minigame.view.PlayNowButton;
import com.mgc.leto.game.base.utils.GlideUtil;
import com.mgc.leto.game.base.utils.MResource;
import com.mgc.leto.game.base.widget.ClickGuard;

public class PictureGalleryHolder extends CommonViewHolder<GameCenterData_Game> {

    /**
     * Set once at creation; bind receives its own position argument and never updates this field.
     */
    public int position;
    public ImageView coverImage;
    public PlayNowButton openButton;

    public PictureGalleryHolder(View view, int position, IGameSwitchListener listener) {
        super(view, listener);
        this.position = position;
        this.listener = listener;
        Context ctx = view.getContext();
        coverImage = (ImageView) view.findViewById(MResource.getIdByName(ctx, "R.id.leto_pic"));
        openButton = (PlayNowButton) view.findViewById(MResource.getIdByName(ctx, "R.id.leto_open_btn"));
    }

    public static PlayNowButton getOpenButton(PictureGalleryHolder holder) {
        return holder.openButton;
    }

    public static PictureGalleryHolder create(Context ctx, ViewGroup container, int position, IGameSwitchListener listener) {
        // Inflating with attachToRoot false leaves the row unattached, so the list can add it to
        // the container itself later.
        View itemView = LayoutInflater.from(ctx).inflate(MResource.getIdByName(ctx, "R.layout.leto_list_item_picture_gallery"), container, false);
        PictureGalleryHolder holder = new PictureGalleryHolder(itemView, position, listener);
        return holder;
    }

    @Override
    public void bind(GameCenterData_Game game, int position) {
        Context ctx = itemView.getContext();
        // The picture is loaded twice: first with the default game drawable id passed along, then
        // again with corners rounded by 18.
        GlideUtil.load(ctx, game.getPic(), coverImage, MResource.getIdByName(ctx, "R.drawable.leto_mgc_game_default_pic"));
        GlideUtil.loadRoundedCorner(ctx, game.getPic(), coverImage, 18);

        // Tapping the picture behaves like tapping the open button
        coverImage.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Forwards the tap to whatever click handler the open button carries, so tapping
                // the cover does the same thing as pressing the button.
                getOpenButton(PictureGalleryHolder.this).callOnClick();
                return true;
            }
        });
    }
}
