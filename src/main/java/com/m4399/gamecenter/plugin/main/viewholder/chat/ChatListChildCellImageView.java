/*
 * Wraps a ChatCellImageView and a small mark icon inflated from a layout. setBaseImageUrl hides
 * the image for an empty URL, loads web URLs as fitted thumbnails through ImageProvide, and passes
 * local paths to ImageUtils2 with the cell's maximum size. The mark shows a GIF badge whenever the
 * URL names a GIF.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.FilenameUtils;
import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.util.ThumbnailUrlHelper;
import com.m4399.support.utils.ImageProvide;

public class ChatListChildCellImageView extends LinearLayout{

    private ChatCellImageView cellImage;
    private ImageView markImage;
    public ChatListChildCellImageView(Context context){
        this(context, null);
    }

    public ChatListChildCellImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.m4399_view_chat_listview_cell_child_imageview, this);
        cellImage = (ChatCellImageView) findViewById(R.id.mChatCellBaseImage);
        markImage = (ImageView) findViewById(R.id.iv_mark);
        // With no image set, the cell measures 100×100 dp.
        cellImage.setDefaultDrawableSize(100f, 100f);
    }

    public void setBaseImageUrl(String url){
        if (TextUtils.isEmpty(url)){
            cellImage.setVisibility(GONE);
        }else{
            if (UrlUtils.isHttpUrl(url)){
                // The last loaded URL is kept as a tag under the view's id, so rebinding the same
                // URL, as when a recycled row shows the same message, neither reloads nor flashes
                // the placeholder.
                if (!url.equals(cellImage.getTag(cellImage.getId()))){
                    cellImage.setTag(cellImage.getId(), url);
                    // Clears any earlier bitmap and shows the default image until the thumbnail
                    // arrives.
                    cellImage.setImageResource(R.drawable.m4399_patch9_common_round_image_default);
                    ImageProvide.with(getContext())
                            .load(ThumbnailUrlHelper.getFitThumbnailUrl(getContext(), url, ThumbnailUrlHelper.FEED_TYPE))
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .fitCenter()
                            .placeholder(R.drawable.m4399_patch9_common_round_image_default)
                            .into(cellImage);
                }
            }else{
                // Local paths skip the tag check, are shown on every call, and are kept within the
                // cell's maximum width and height.
                ImageUtils2.showClipImage(
                        url,
                        R.drawable.m4399_patch9_common_round_image_default,
                        cellImage,
                        4f,
                        cellImage.getImageMaxWidth(),
                        cellImage.getImageMaxHeight()
                );
            }
            cellImage.setVisibility(VISIBLE);
        }
        // Runs for empty URLs too, after the image has been hidden.
        if (FilenameUtils.isGif(url)){
            markImage.setImageResource(R.mipmap.m4399_png_gif_logo);
            markImage.setVisibility(VISIBLE);
        }else{
            markImage.setVisibility(GONE);
        }
    }

    public ChatCellImageView getImageView() {
        return cellImage;
    }

}
