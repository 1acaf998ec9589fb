/*
 * Shows one tile of a friend grid. A real friend gets an avatar and a remove button, while a null
 * model becomes an add tile with a selector icon and no remove button. Remove taps go to the
 * registered listener together with the bound friend.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FriendViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener{

    private OnFriendRemoveListener removeListener;
    private UserFriendModel friend;

    public FriendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
    @Override
    protected void initView(){
        // This holder listens only to the remove button.
        findViewById(R.id.remove_btn).setOnClickListener(this);
    }

    public void bindView(UserFriendModel friend){
        this.friend = friend;
        // Null means the add tile, which hides the remove button; a real friend shows it again.
        if (friend == null){
            setVisible(R.id.remove_btn,false);
            setImageResource(R.id.user_icon, R.drawable.m4399_xml_selector_at_friend_more);
        } else{
            setVisible(R.id.remove_btn,true);
            setImageUrl(R.id.user_icon, friend.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        }
    }
    public interface OnFriendRemoveListener {
        void onAdd();
        void onRemove(UserFriendModel friend);
    }

    public void setOnFriendRemoveListener(OnFriendRemoveListener listener){
        this.removeListener = listener;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.remove_btn:
                // The null check stops a click on the add tile from reporting a removal, and
                // nothing is reported without a listener.
                if (removeListener !=null && friend != null){
                    removeListener.onRemove(friend);
                }
                break;
            default:
        }
    }
}
