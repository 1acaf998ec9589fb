/*
 * Full-screen popup that lists up to 30 recent gallery images horizontally and lets the user pick
 * several for sending. Images are queried on an IO thread and applied on the main thread. The
 * selection lives in one list, selectedPics, which is read and changed by the adapter's check
 * callback, by RxBus updates from the preview screen and by the album/send button. That button
 * opens the album when nothing is selected and otherwise hands the selection to the
 * OnPicSendListener; its label shows the count against maxPictureNumber. The owner calls show to
 * display the window and registerRx/unregisterRx to receive preview updates, while dismiss
 * animates out and closes after 250 ms.
 */
package com.m4399.gamecenter.plugin.main.views.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatPictureViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * {@link PicPickerWindow} 图片发送窗口
 *
 */

public class PicPickerWindow extends PopupWindow implements View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {
    public static final String PIC_PICKER_KEY = "pic_picker_window";
    public static final String PIC_PICKER_PREVIEW = "pick_picker_preview";

    /**
     * Slide animations for the picker panel, loaded from resources.
     */
    private Animation pickerInAnim, pickerOutAnim;
    /**
     * 250 ms fades for the dimmed background, the same time dismiss waits before closing the
     * window.
     */
    private Animation windowInAnim, windowOutAnim;

    private View windowBg;
    private View pickerBg;
    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button albumButton;
    private PickerAdapter adapter;
    private Context context;
    /**
     * Paths picked for sending, in pick order; the adapter's check callback keeps it within
     * maxPictureNumber, while notifyData copies in whatever list it receives.
     */
    private ArrayList<String> selectedPics;
    private OnPicSendListener picSendListener;
    /**
     * Upper limit on the selection, also passed on to the album and preview screens.
     */
    private int maxPictureNumber;

    public PicPickerWindow(Context context, int maxPictureNumber) {
        super(context);
        this.context = context;
        this.maxPictureNumber = maxPictureNumber;
        selectedPics = new ArrayList<>();
        initAnimations();
        initView();
        // Loading starts at construction, so the list can fill before show is called.
        loadPictures();
    }

    /**
     * 加载动画资源
     */
    private void initAnimations() {
        pickerInAnim = AnimationUtils.loadAnimation(context, R.anim.m4399_anim_picker_window_in);
        pickerOutAnim = AnimationUtils.loadAnimation(context, R.anim.m4399_anim_picker_window_out);

        windowInAnim = new AlphaAnimation(0.0f, 1.0f);
        windowInAnim.setDuration(250);
        windowOutAnim = new AlphaAnimation(1.0f, 0.0f);
        windowOutAnim.setDuration(250);
    }

    /**
     * 初始化View
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_pic_picker, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(view);
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());

        windowBg = view.findViewById(R.id.window_bg);
        pickerBg = view.findViewById(R.id.picker_bg);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        albumButton = (Button) view.findViewById(R.id.album_btn);

        // The dimmed background and both buttons route to onClick, where every case ends in
        // dismiss.
        windowBg.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new PickerAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 查询相册中最近的图片
     */
    private void loadPictures() {
        // The query runs on an IO scheduler and the result is applied on the main thread, because
        // the result handler changes views.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                subscriber.onNext(queryRecentPictures());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> list) {
                // With no images the list is hidden and the album button keeps whatever label it
                // had.
                if (list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.replaceAll(list);
                    recyclerView.scrollToPosition(0);
                    albumButton.setText(R.string.local_album);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failing query hides the list, the same as an empty result.
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @return 最新的30张图片
     */
    private List<String> queryRecentPictures() {
        List<String> list = new ArrayList<>();
        // Selects jpeg, png and gif images with the newest _id first; the limit is written into
        // the sort clause, giving at most 30 rows.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/gif"}, "_id DESC LIMIT 0,30");
        if (cursor != null) {
            // Rows with an empty path or a file that no longer exists are skipped, so fewer than
            // 30 paths can come back.
            for (; cursor.moveToNext(); ) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        list.add(filePath);
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 重新设置待发送图片列表
     */
    public void reLoadData() {
        // A reload also empties the selection; the button label is reset only when the new query
        // finds images.
        selectedPics.clear();
        loadPictures();
    }

    /**
     * 显示
     */
    public void show(View parentView) {
        // Shown centered at full size, with both entry animations started together.
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
        pickerBg.startAnimation(pickerInAnim);
        windowBg.startAnimation(windowInAnim);
    }

    /**
     * 消失
     */
    @Override
    public void dismiss() {
        pickerBg.startAnimation(pickerOutAnim);
        windowBg.startAnimation(windowOutAnim);
        //动画结束后再关闭窗口
        Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                PicPickerWindow.super.dismiss();
            }
        });
    }

    /**
     * API 用户设置监听返回数据
     */
    public void setOnPhotoSendListener(OnPicSendListener listener) {
        picSendListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_btn:
                // An empty selection means the button is acting as the album button rather than
                // the send button.
                if (selectedPics.size() == 0) {
                    // The album opens after 250 ms, the fade-out time, while the dismiss below
                    // starts right away.
                    Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Bundle bundle = new Bundle();
                            // The caller is identified by the class name of the context.
                            bundle.putString("intent.extra.from.key", context.getClass().getName());
                            bundle.putInt("intent.extra.max.picture.number", maxPictureNumber);
                            bundle.putInt("intent.extra.album.need.crop", 0);
                            RouteManager.getInstance().openAlbumList(context, bundle);
                            UMengEventUtils.onEvent("photo_album_floating_button", "相册");
                        }
                    });
                } else {
                    UMengEventUtils.onEvent("photo_album_floating_button", "发送");
                    if (picSendListener != null) {
                        // The listener gets the window's own list object, not a copy; reLoadData
                        // and notifyData clear that same list later.
                        picSendListener.onPicSend(selectedPics);
                    }
                }
                // Both branches close the window.
                dismiss();
                break;
            case R.id.cancel_btn:
                UMengEventUtils.onEvent("photo_album_floating_button", "取消");
                dismiss();
                break;
            case R.id.window_bg:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The preview opens at the tapped index within the full list of loaded paths.
        openPhotoPreview(position, (ArrayList<String>) adapter.getData());
    }

    /**
     * 打开图片预览
     *
     * @param position index
     * @param list     图片列表
     */
    protected void openPhotoPreview(int position, ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("intent.extra.album.list", list);
        // The current selection goes along with the full list; selection updates arrive back
        // through notifyData on the tag.album.preview.select bus tag.
        bundle.putStringArrayList("intent.extra.album.pic.select", selectedPics);
        bundle.putString("intent.extra.from.key", context.getClass().getName());
        bundle.putInt("intent.extra.album.preview.index", position);
        bundle.putInt("intent.extra.max.picture.number", maxPictureNumber);
        bundle.putInt("intent.extra.album.need.crop", 0);
        RouteManager.getInstance().openPhotoPreview(context, bundle);
    }

    /**
     * Rxbus 通知数据发生变化
     *
     * @param selectedPics 被选中的图片列表
     */
    @Subscribe(tags = {@Tag("tag.album.preview.select")})
    @Keep
    public void notifyData(ArrayList<String> selectedPics) {
        // Replaces the selection wholesale and redraws every cell so the check marks match it;
        // updates only arrive while registerRx is in effect.
        this.selectedPics.clear();
        this.selectedPics.addAll(selectedPics);
        this.adapter.notifyDataSetChanged();

        if (selectedPics.size() > 0) {
            // The label takes the count and the limit, for example 2 and 9.
            albumButton.setText(context.getString(R.string.window_photo_send_btn, selectedPics.size(), maxPictureNumber));
        } else {
            albumButton.setText(R.string.local_album);
        }
    }

    /**
     * Must be called before bus updates can reach notifyData; pair it with unregisterRx.
     */
    public void registerRx() {
        RxBus.get().register(this);
    }

    public void unregisterRx() {
        RxBus.get().unregister(this);
    }

    /**
     * Adapter over the loaded paths; it reads and changes the enclosing window's selectedPics and
     * album button directly.
     */
    private class PickerAdapter extends RecyclerQuickAdapter implements
            ChatPictureViewHolder.PhotoCheckChangeListener {

        public PickerAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_recent_picture;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View parent, int viewType) {
            return new ChatPictureViewHolder(getContext(), parent).setOnPhotoCheckChangeListener(this);
        }

        @Override
        protected int getViewType(int position) {
            // Every row uses the same layout, so one view type is enough.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean bIsDragMode) {
            ChatPictureViewHolder holder = (ChatPictureViewHolder) viewHolder;
            holder.bindView((String) getData().get(position));
            // The check state is rebuilt from selectedPics on every bind, so recycled holders
            // never keep a stale mark.
            holder.setSelect(selectedPics.contains(getData().get(position)));
        }

        @Override
        public void onSelectChange(ChatPictureViewHolder photoHolder, String path, boolean bSelect) {
            // Selecting a path already in the list, or deselecting one that is not, changes
            // nothing but the label refresh below.
            if (bSelect && !selectedPics.contains(path)) {
                // At the limit the new pick is refused and its check undone; with a limit of 3 and
                // 3 picked, a fourth tap shows the toast and the size stays 3.
                if (selectedPics.size() >= maxPictureNumber) {
                    ToastUtils.showToast(context, context.getString(R.string.toast_max_picture_number, String.valueOf(maxPictureNumber)));
                    photoHolder.setSelect(false);
                } else {
                    selectedPics.add(path);
                }
            } else if (!bSelect && selectedPics.contains(path)) {
                selectedPics.remove(path);
            }

            // The label is refreshed after every change and falls back to the album text at zero.
            if (selectedPics.size() > 0) {
                albumButton.setText(context.getString(R.string.window_photo_send_btn, selectedPics.size(), maxPictureNumber));
            } else {
                albumButton.setText(R.string.local_album);
            }
        }
    }

    /**
     * Receives the selected paths when the user presses send.
     */
    public interface OnPicSendListener {
        void onPicSend(List<String> list);
    }

}
