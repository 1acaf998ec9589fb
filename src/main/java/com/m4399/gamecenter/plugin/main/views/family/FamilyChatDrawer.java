/*
 * Turns a set of child views into a drawer: header, handle, content, a label layer and a logo
 * layer. The drawer slides along one axis and is driven by touch drags, flings, handle clicks or
 * the public open and close calls. A drag runs through onInterceptTouchEvent or onTouchEvent into
 * beginDrag, which calls prepareContent and then prepareMove. Each move goes to moveTo, which
 * offsets the handle, derives slideOffset and passes it to notifyScroll. On release, settle
 * chooses an acceleration and posts frames to ChatHandler; stepAnimation then runs stepPhysics and
 * moveTo until finishOpen or finishClose. dispatchDraw places the background and the content
 * relative to the handle's current top and fades the content in. slideOffset also drives
 * applyAnimFraction, which moves the label views between rects that captureAnimRects records after
 * layout.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;

/**
 * Children are looked up by id in onFinishInflate rather than by index, and the background view is
 * created here in code. The handle is the only child whose position changes during drags and
 * animations; the header, content and label layers are placed relative to it or to fixed offsets.
 */
public class FamilyChatDrawer extends ViewGroup {

    /**
     * BTT and TTB make the drawer vertical, and TTB and LTR mark it as reversed. BTT is the
     * default when the attribute is absent, so the default drawer is vertical and not reversed.
     */
    public static final int ORIENTATION_RTL = 0;
    public static final int ORIENTATION_BTT = 1;
    public static final int ORIENTATION_LTR = 2;
    public static final int ORIENTATION_TTB = 3;

    /**
     * The only message ChatHandler acts on. Each animation frame is posted at nextFrameTime.
     */
    private static final int MSG_ANIMATE = 1000;
    /**
     * Integer division makes this 16 ms, not 16.67, so a frame is scheduled every 16 ms.
     */
    private static final int ANIMATION_FRAME_DURATION = 1000 / 60;

    /**
     * Sentinel positions that moveTo recognises. They jump the handle straight to the fully open
     * or fully closed extreme instead of applying the normal clamping.
     */
    private static final int EXPANDED_FULL_OPEN = -10001;
    private static final int COLLAPSED_FULL_CLOSED = -10002;

    /**
     * These thresholds are density-scaled pixels that the constructor computes; at density 2
     * touchSlop is 12 and flingThreshold is 200.
     */
    private final int touchSlop;
    private final int flingThreshold;
    /**
     * These three are negated when reversed, so the sign comparisons in settle and onTouchEvent
     * work in the opposite direction.
     */
    private int maxFlingVelocity;
    private int snapVelocity;
    private int animVelocity;
    /**
     * Passed to computeCurrentVelocity, so tracked velocities come out in pixels per velocityUnits
     * milliseconds rather than per second.
     */
    private final int velocityUnits;

    private boolean vertical;
    /**
     * Set true only in finishOpen and false only in finishClose. Layout, drawing, interception and
     * settle all branch on it.
     */
    private boolean opened;
    private boolean locked;
    /**
     * Set by onTouchEvent when an opened drawer sees a jump of more than 100 px between two MOVE
     * events. It lets onInterceptTouchEvent claim the following MOVE events.
     */
    private boolean interceptMove = false;
    /**
     * edgePadding is the gap before the handle's open extreme. startOffset shifts the closed
     * extreme and is added to every closed-position bound.
     */
    private int edgePadding;
    private int startOffset;
    private boolean reversed;
    private boolean animateOnClick;
    private boolean playSoundOnSnap;
    /**
     * Scratch rects that onInterceptTouchEvent and moveTo reuse, so no Rect is allocated for each
     * of those events.
     */
    private final Rect hitRect = new Rect();
    private final Rect invalidRect = new Rect();
    private final Handler handler;

    private View headerView;
    private View handleView;
    private View contentView;
    private View noticeView;
    private View voiceCallNoticeView;

    /**
     * Assigned from the handle's laid-out height and width at the end of onLayout. moveTo and the
     * snap checks use them as the handle extent when bounding positions.
     */
    private int contentHeight;
    private int contentWidth;
    /**
     * Written by the vertical branch of moveTo. It is 0 when the handle top sits at edgePadding
     * plus the header height and reaches 1 at one content height further on. It is capped at 1 but
     * not held at or above 0.
     */
    private float slideOffset;

    /**
     * Never added as a child. onLayout sizes it and dispatchDraw draws it directly.
     */
    private View backgroundView;
    private int backgroundResId;

    private View animView;
    private View contentLogoAnimView;
    private View animTopView, activePointView, dataRequestView, familyInfoView, pullHeadView;
    /**
     * Target rects filled by captureAnimRects. applyAnimFraction interpolates from mFromRect
     * towards these as slideOffset grows.
     */
    private Rect animStartRect, activePointRect, dataRequestRect;
    /**
     * Chooses which label views animate: animTopView and activePointView when true, and
     * dataRequestView otherwise.
     */
    private boolean dataLoaded;

    /**
     * Y of the previous MOVE seen while the drawer is opened, used to detect the 100 px jump.
     */
    private int lastTouchY;

    private TextView familyNameText; //获取headerFamilyInfo的Name为了计算出位置
    private TextView familyNameView;

    /**
     * Distance from the touch point to the handle's leading edge when the drag began. MOVE
     * subtracts it so the grabbed point stays under the finger.
     */
    private int touchOffset;

    /**
     * Animation state along the drag axis: position in px, velocity in px/s and acceleration in
     * px/s², advanced by stepPhysics.
     */
    private float position;
    private float velocity;
    private boolean animating;
    /**
     * Both values use SystemClock.uptimeMillis, the same clock that Handler.sendMessageAtTime
     * expects.
     */
    private long nextFrameTime;
    private long lastFrameTime;
    private float acceleration;
    /**
     * True from prepareMove until endDrag. While it is set, onLayout returns early so a layout
     * pass cannot reset the handle offset.
     */
    private boolean dragging;
    /**
     * Obtained fresh in prepareMove and recycled and nulled in endDrag. It is null whenever no
     * drag is active.
     */
    private VelocityTracker velocityTracker;

    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private ScrollListener scrollListener;
    /**
     * Measured width of the family name, taken in initFamilyInfo. While it is 0, setIsLimitWidth
     * applies no limit.
     */
    private int familyNameMaxWidth;

    public FamilyChatDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyChatDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index within the FamilyChatDrawer styleable, so the indices must
        // match the order in which that styleable declares them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FamilyChatDrawer,
                defStyle, 0);

        int orientation = a.getInt(1, ORIENTATION_BTT);
        // Only the two vertical orientations make the drawer vertical; RTL and LTR lay the handle
        // out horizontally.
        vertical = orientation == ORIENTATION_BTT || orientation == ORIENTATION_TTB;
        startOffset = (int) a.getDimension(2, 0.0f);
        edgePadding = (int) a.getDimension(3, 0.0f);
        backgroundResId = a.getResourceId(0, 0);
        playSoundOnSnap = a.getBoolean(4, true);
        animateOnClick = a.getBoolean(5, true);

        // Reversed drawers treat a decreasing position as closing: stepAnimation finishes closing
        // below edgePadding.
        reversed = (orientation == ORIENTATION_TTB || orientation == ORIENTATION_LTR);

        float density = getResources().getDisplayMetrics().density;
        // Each value is scaled by density and rounded by adding 0.5 before truncating. At density
        // 3 this gives touchSlop 18, flingThreshold 300, maxFlingVelocity 450, snapVelocity 600,
        // animVelocity 6000 and velocityUnits 3000.
        touchSlop = (int) (6 * density + 0.5f);
        flingThreshold = (int) (100 * density + 0.5f);
        maxFlingVelocity = (int) (150 * density + 0.5f);
        snapVelocity = (int) (200 * density + 0.5f);
        animVelocity = (int) (2000 * density + 0.5f);
        velocityUnits = (int) (1000 * density + 0.5f);

        // Flipping the signs makes a positive animVelocity mean "towards the closed end" in both
        // orientations.
        if (reversed) {
            animVelocity = -animVelocity;
            snapVelocity = -snapVelocity;
            maxFlingVelocity = -maxFlingVelocity;
        }

        a.recycle();

        setAlwaysDrawnWithCacheEnabled(false);
        // A Handler built with no Looper binds to the constructing thread's looper, so animation
        // frames run on the thread that created the view.
        handler = new ChatHandler(this);
    }

    @Override
    protected void onFinishInflate() {
        // Every id looked up below must exist in the inflated children. A missing handle, header,
        // content or anim view gives null here, and the next call on it throws
        // NullPointerException.
        super.onFinishInflate();

        backgroundView = new View(getContext());
        // Resource loading is guarded, including OutOfMemoryError, so a background that fails to
        // load leaves the background view blank instead of aborting inflation.
        try {
            backgroundView.setBackgroundResource(backgroundResId);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        headerView = findViewById(R.id.family_chat_drawer_header);
        handleView = findViewById(R.id.family_chat_drawer_handler);
        noticeView = findViewById(R.id.family_chat_notice);
        voiceCallNoticeView = findViewById(R.id.rl_chat_voice_call_notice);
        handleView.setOnClickListener(new HandleClickListener());
        contentView = findViewById(R.id.family_chat_drawer_content);
        animView = findViewById(R.id.family_chat_drawer_anim);
        contentLogoAnimView = findViewById(R.id.family_chat_drawer_content_logo_anim);
        // Content starts hidden, so the drawer is first drawn closed; finishOpen makes it visible.
        contentView.setVisibility(View.GONE);
        // The header's name text is the measuring source and starting point for the label
        // animation in captureAnimRects.
        familyNameText = (TextView) headerView.findViewById(R.id.tv_family_name);

        familyInfoView = animView.findViewById(R.id.rl_family_info);
        animTopView = animView.findViewById(R.id.ll_anim_top);
        activePointView = animView.findViewById(R.id.family_active_point);
        dataRequestView = animView.findViewById(R.id.tv_family_data_request);

        pullHeadView = headerView.findViewById(R.id.ll_head_pull);
        familyNameView = (TextView) animView.findViewById(R.id.family_name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED is rejected because every child size below is taken from the spec sizes.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED ||
                heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View header = getHeader();
        final View handle = getHandle();
        final View content = getContent();
        final View anim = getAnim();
        final View logoAnim = getContentLogoAnim();
        // Header, handle and both animation layers are measured against the parent specs; the
        // content is measured separately in the branches below.
        measureChild(header, widthMeasureSpec, header.getMeasuredHeight());
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        measureChild(anim, widthMeasureSpec, heightMeasureSpec);
        measureChild(logoAnim, widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        if (vertical) {
            // Space left for the content. For example, a height spec of 1920 with a 150 header, a
            // 120 handle and 0 padding leaves 1650. The content is measured to that size only when
            // it exceeds the content's last measured height, reusing the parent's height mode.
            int handleHeight = heightSpecSize - header.getMeasuredHeight() - handle.getMeasuredHeight() - edgePadding;
            if (handleHeight > content.getMeasuredHeight()) {
                content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(handleHeight, heightSpecMode));
            }
            width = content.getMeasuredWidth();
            // The reported height stacks the handle, header, padding and content. The width is the
            // content width, widened to the handle width if the handle is wider.
            height = handle.getMeasuredHeight() + header.getMeasuredHeight() + edgePadding + content.getMeasuredHeight();
            if (handle.getMeasuredWidth() > width) width = handle.getMeasuredWidth();
        } else {
            // Horizontally, the content gets the parent width minus the handle width and
            // edgePadding, and the drawer reports the sum of those widths.
            content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth() - edgePadding,
                    widthSpecMode), heightMeasureSpec);
            width = handle.getMeasuredWidth() + edgePadding + content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) height = handle.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final View handle = handleView;
        final boolean isVertical = vertical;

        // While moving or closed, the background follows the handle instead of staying at its
        // laid-out place.
        if (dragging || animating || !opened) {
            //drawing background
            final int handleHeight = headerView.getMeasuredHeight();
            Bitmap bitmap = backgroundView.getDrawingCache();
            if (bitmap != null) {
                int noticeHeight = 0;
                if (noticeView.getVisibility() == View.VISIBLE) {
                    noticeHeight += noticeView.getMeasuredHeight();
                }
                if (voiceCallNoticeView.getVisibility() == View.VISIBLE) {
                    noticeHeight += voiceCallNoticeView.getMeasuredHeight();
                }
                // Vertical offset of the cached background. For example, with a view height of
                // 1920, a handle top of 1700, contentHeight 120 and no notices, the bitmap is
                // drawn at -100. Visible notices lift it by their heights.
                canvas.drawBitmap(bitmap, 0, handle.getTop() - (getBottom() - getTop()) + contentHeight - noticeHeight, null);
            } else {
                // Without a cache bitmap, the canvas is translated so the background sits above
                // the handle by the content height, edgePadding and header height.
                int deltaHeaderAndContent = edgePadding + contentView.getMeasuredHeight();
                canvas.save();
                canvas.translate(0, handle.getTop() - deltaHeaderAndContent - handleHeight);
                drawChild(canvas, backgroundView, drawingTime);
                canvas.restore();
            }
        } else {
            // Idle and open: the background draws at its layout position.
            drawChild(canvas, backgroundView, drawingTime);
        }

        // Draw order sets stacking: background first, then header and handle, then content, then
        // the label and logo layers on top.
        drawChild(canvas, headerView, drawingTime);

        //drawing handle and move it
        drawChild(canvas, handle, drawingTime);

        // While moving, the content is drawn relative to the handle from its drawing cache when
        // one exists.
        if (dragging || animating) {
            //drawing content at middle
            final int handleHeight = headerView.getMeasuredHeight();
            Bitmap bitmap = contentView.getDrawingCache();
            Paint paint = new Paint();
            if (bitmap != null) {
                if (isVertical) {
                    if (reversed) {
                        double slideOffsetCorrect;
                        // Alpha is 0 until slideOffset passes 0.3, then is remapped from 0.3..1
                        // onto 0..1. For example, 0.65 gives 0.5 and an alpha of 127.
                        if (slideOffset < 0.3) {
                            slideOffsetCorrect = 0.0;
                        } else {
                            slideOffsetCorrect = (slideOffset - 0.3) / 0.7;
                        }
                        paint.setAlpha((int) (slideOffsetCorrect * 255.0));
                        canvas.drawBitmap(bitmap, 0, handle.getTop() + handleHeight - (getBottom() - getTop()) + contentHeight + edgePadding, paint);
                    } else {
                        // Non-reversed vertical cache is drawn opaque just below the handle plus
                        // one header height.
                        canvas.drawBitmap(bitmap, 0, handle.getBottom() + handleHeight, null);
                    }
                } else {
                    // Horizontal cache is drawn beside the handle, on its left side when reversed
                    // and on its right side otherwise.
                    canvas.drawBitmap(bitmap, reversed ? handle.getLeft() - bitmap.getWidth() : handle.getRight(), 0, null);
                }
            } else {
                // Fallback without a cache: the canvas is translated by the handle position and
                // the live content view is drawn, with the same 0.3-threshold fade applied through
                // setAlpha.
                canvas.save();
                if (reversed) {
                    canvas.translate(
                            isVertical ? 0 : handle.getLeft() - edgePadding - contentView.getMeasuredWidth(),
                            isVertical ? handle.getTop() - edgePadding - contentView.getMeasuredHeight() - handleHeight : 0);
                } else {
                    canvas.translate(
                            isVertical ? 0 : handle.getLeft() - edgePadding,
                            isVertical ? handle.getTop() - edgePadding - handleHeight : 0);
                }
                contentView.setAlpha(slideOffset > .3f ? (slideOffset - 0.3f) / 0.7f : 0.f);
                drawChild(canvas, contentView, drawingTime);
                canvas.restore();
            }
            // Invalidating on each moving frame keeps the content redrawn while the handle moves.
            invalidate();
        } else if (opened) {
            // Full alpha is restored, because a drag may have left the content view partly
            // transparent.
            contentView.setAlpha(1.f);
            drawChild(canvas, contentView, drawingTime);
        }

        // drawing label
        drawChild(canvas, animView, drawingTime);
        //drawing logo
        contentLogoAnimView.setVisibility(contentLogoAnimView.getVisibility());
        drawChild(canvas, contentLogoAnimView, drawingTime);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping layout mid-drag keeps the offsets that moveTo applied; otherwise a relayout
        // would snap the handle back to its open or closed rest position.
        if (dragging) {
            return;
        }
        final int width = r - l;
        final int height = b - t;

        final View header = headerView;

        // Naming here is crossed: handleWidth and handleHeight hold the header size, and the
        // T-suffixed pair holds the handle size.
        final int handleWidth = header.getMeasuredWidth();
        final int handleHeight = header.getMeasuredHeight();

        final View handle = handleView;

        final int handleWidthT = handle.getMeasuredWidth();
        final int handleHeightT = handle.getMeasuredHeight();

        final View content = contentView;

        final View background = backgroundView;

        final View anim = this.animView;
        final View contentLogoAnim = this.contentLogoAnimView;

        int handleLeft;
        int handleTop;

        if (vertical) {
            // Vertical drawers centre the handle horizontally.
            handleLeft = (width - handleWidthT) / 2;
            if (reversed) {
                // Visible notice heights shorten the background so it ends above the notices.
                int noticeHeight = 0;
                if (noticeView.getVisibility() == View.VISIBLE) {
                    noticeHeight += noticeView.getMeasuredHeight();
                }
                if (voiceCallNoticeView.getVisibility() == View.VISIBLE) {
                    noticeHeight += voiceCallNoticeView.getMeasuredHeight();
                }
                // Reversed: an opened handle rests near the bottom, above startOffset, the handle
                // and the header; a closed one rests at edgePadding.
                handleTop = opened ? height - startOffset - handleHeightT - headerView.getMeasuredHeight() : edgePadding;
                header.layout(0, edgePadding, handleWidth + handleLeft, edgePadding + handleHeight);
                content.layout(0, edgePadding + handleHeight,
                        content.getMeasuredWidth(), edgePadding + handleHeight + content.getMeasuredHeight());
                background.layout(0, 0,
                        content.getMeasuredWidth(), edgePadding + handleHeight + content.getMeasuredHeight() + handleHeightT - noticeHeight);
                anim.layout(0, edgePadding,
                        content.getMeasuredWidth(), edgePadding + handleHeight + content.getMeasuredHeight() + handleHeightT);
            } else {
                // Non-reversed: an opened handle rests at edgePadding and a closed one near the
                // bottom. For example, height 1920, handle 120, startOffset 0 and header 150 give
                // 1650, and the handle is then laid out from 1800 to 1920 once the header height
                // is added below.
                handleTop = opened ? edgePadding : height - handleHeightT + startOffset - headerView.getMeasuredHeight();
                header.layout(0, edgePadding + handleHeightT, handleWidth, edgePadding + handleHeightT + handleHeight);
                content.layout(0, edgePadding + handleHeight + handleHeightT,
                        content.getMeasuredWidth(), edgePadding + handleHeight + handleHeightT + content.getMeasuredHeight());
            }
        } else {
            // Horizontal drawers centre the handle vertically and place the content beside it.
            handleTop = (height - handleHeightT) / 2;
            if (reversed) {
                handleLeft = opened ? width - startOffset - handleWidthT : edgePadding;
                content.layout(edgePadding, 0,
                        edgePadding + content.getMeasuredWidth(), content.getMeasuredHeight());
            } else {
                handleLeft = opened ? edgePadding : width - handleWidthT + startOffset;
                content.layout(edgePadding + handleWidthT, 0,
                        edgePadding + handleWidthT + content.getMeasuredWidth(), content.getMeasuredHeight());
            }
        }
        // The handle always sits one header height below handleTop, which is why moveTo's bounds
        // also add the header height.
        handle.layout(handleLeft, handleTop + handleHeight,
                handleLeft + handleWidthT, handleTop + handleHeight + handleHeightT);

        contentLogoAnim.layout(0, edgePadding,
                content.getMeasuredWidth(), edgePadding + handleHeight + content.getMeasuredHeight() + handleHeightT);

        // From here on, contentHeight and contentWidth hold the handle's size and bound moveTo and
        // the snap checks.
        contentHeight = handle.getHeight();
        contentWidth = handle.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A locked drawer never intercepts, so children get every event.
        if (locked) {
            return false;
        }

        boolean intercept = false;

        final int action = event.getAction();

        final float x = event.getX();
        final float y = event.getY();

        final Rect frame = new Rect();
        final Rect region = hitRect;
        final View pullHead = pullHeadView;
        final View handle = handleView;
        final View noticeView = this.noticeView;
        final View voiceCallNotice = this.voiceCallNoticeView;

        // The pull-head rect is taken in global coordinates and its top is forced to 0, so the
        // region reaches up to the top edge.
        pullHead.getGlobalVisibleRect(frame);
        frame.top = 0;

        handle.getHitRect(region);

        int noticeHeight = 0;
        if (noticeView.getVisibility() == View.VISIBLE) {
            noticeHeight += noticeView.getMeasuredHeight();
        }
        if (voiceCallNotice.getVisibility() == View.VISIBLE) {
            noticeHeight += voiceCallNotice.getMeasuredHeight();
        }
        // The handle's hit rect is trimmed by the visible notice heights, so touches on the
        // notices are not taken as handle touches.
        region.bottom -= noticeHeight;

        // Closed: intercept an ongoing drag or a touch inside the handle or pull area. Opened:
        // never intercept an ongoing drag, but take handle touches and the MOVE events that
        // onTouchEvent flagged through interceptMove.
        if (!isOpened()) {
            if (dragging) {
                intercept = true;
            } else {
                if (region.contains((int) x, (int) y) || frame.contains((int) x, (int) y)) {
                    intercept = true;
                }
            }
        } else {
            if (dragging) {
                intercept = false;
            } else if (region.contains((int) x, (int) y) || (action == MotionEvent.ACTION_MOVE && interceptMove)) {
                intercept = true;
            }
        }

        if (intercept) {
            // Intercepting starts the drag at once, so the first captured event already records
            // velocity and the touch offset.
            beginDrag(event);
        }

        return intercept;
    }

    private void beginDrag(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        dragging = true;
        handleView.setPressed(true);
        // Must be called before prepareMove()
        prepareContent();

        // Must be called after prepareContent()
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
        }

        // For example, a touch at y 1720 on a handle whose top is 1700 gives touchOffset 20; a
        // later MOVE to y 1500 then calls moveTo(1480).
        if (vertical) {
            final int top = handleView.getTop();
            touchOffset = (int) y - top;
            prepareMove(top);
        } else {
            final int left = handleView.getLeft();
            touchOffset = (int) x - left;
            prepareMove(left);
        }
        // The tracker used here is the one prepareMove just obtained.
        velocityTracker.addMovement(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are ignored while the hosting activity is finishing.
        if (getContext() == null || (getContext() instanceof Activity
                && ((Activity) getContext()).isFinishing())) {
            return false;
        }
        if (locked) {
            // A locked drawer consumes every event, so nothing reaches the views underneath.
            return true;
        }

        final int action = event.getAction();

        /**
         * 若Drawer已经展开,onInterceptTouchEvent不拦截move消息传递到下级VIEW的ONTOUCHEVENT时未拦截处理,
         * 导致消息未通过onInterceptTouchEvent处理,父级onTouchEvent已收到该消息
         * 判断条件为Drawer已经打开，并且收起从交互，展开交互为了避免干扰
         */
        if (isOpened()) {
            // interceptMove is cleared on every event while the drawer is opened, so only a fresh
            // jump of more than 100 px sets it again.
            interceptMove = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    //start a new drag here
                    beginDrag(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    int currentTouchY = (int) event.getY();
                    // This local 100 px threshold shadows the field for this check only. It is
                    // measured against the previous MOVE's y, not against the down point.
                    int touchSlop = 100;
                    if (Math.abs(currentTouchY - lastTouchY) > touchSlop) {
                        interceptMove = true;
                        beginDrag(event);
                    }
                    lastTouchY = currentTouchY;
                    break;
            }
        }

        final float x = event.getX();
        final float y = event.getY();

        if (dragging) {
            velocityTracker.addMovement(event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is computed once, on release or cancel, from all movements recorded
                    // since beginDrag.
                    velocityTracker.computeCurrentVelocity(velocityUnits);

                    float yVelocity = velocityTracker.getYVelocity();
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean negative;
                    final boolean vertical = this.vertical;

                    // The sign comes from the drag axis. The cross-axis speed is made positive
                    // and, when not reversed, capped at maxFlingVelocity.
                    if (vertical) {
                        negative = yVelocity < 0;
                        if (xVelocity < 0) {
                            xVelocity = -xVelocity;
                        }
                        if ((!reversed && xVelocity > maxFlingVelocity) ||
                                (reversed && xVelocity < maxFlingVelocity)) {
                            xVelocity = maxFlingVelocity;
                        }
                    } else {
                        negative = xVelocity < 0;
                        if (yVelocity < 0) {
                            yVelocity = -yVelocity;
                        }
                        if ((!reversed && yVelocity > maxFlingVelocity) ||
                                (reversed && yVelocity < maxFlingVelocity)) {
                            yVelocity = maxFlingVelocity;
                        }
                    }

                    // Combined speed with the drag axis's sign. For example, a non-reversed drawer
                    // at density 2 with y -500 and x 400 caps x at 300, so hypot gives 583.1,
                    // which becomes -583.1.
                    float velocity = (float) Math.hypot(xVelocity, yVelocity);
                    if (negative) {
                        velocity = -velocity;
                    }

                    final int handleTop = handleView.getTop();
                    final int handleLeft = handleView.getLeft();
                    final int handleBottom = handleView.getBottom();
                    final int handleRight = handleView.getRight();

                    // A slow release checks whether the handle ended within touchSlop of an
                    // extreme. For example, an opened non-reversed drawer with touchSlop 12 and
                    // edgePadding 0 counts as closeVertical when the handle top is below 12.
                    if (Math.abs(velocity) < flingThreshold) {
                        // Slow release: check whether the handle is close enough to an edge to snap
                        boolean closeVertical = false;
                        boolean openVertical = false;
                        boolean closeHorizontal = false;
                        boolean openHorizontal = false;

                        if (reversed) {
                            // Drawer opened and moved to the bottom
                            closeVertical = opened && getBottom() - handleBottom < touchSlop + startOffset;
                            // Drawer closed and moved to the top
                            openVertical = !opened && handleTop < edgePadding + contentHeight - touchSlop +
                                    headerView.getMeasuredHeight();
                            // Drawer opened and moved to the right
                            closeHorizontal = opened && getRight() - handleRight < touchSlop + startOffset;
                            // Drawer closed and moved to the left
                            openHorizontal = !opened && handleLeft > edgePadding + contentWidth + touchSlop;
                        } else {
                            // Drawer opened and moved to the top
                            closeVertical = opened && handleTop < touchSlop + edgePadding;
                            // Drawer closed and moved to the bottom
                            openVertical = !opened && handleTop > startOffset + getBottom() - getTop() -
                                    contentHeight - touchSlop;
                            // Drawer opened and moved to the left
                            closeHorizontal = opened && handleLeft < touchSlop + edgePadding;
                            // Drawer closed and moved to the right
                            openHorizontal = !opened && handleLeft > startOffset + getRight() - getLeft() - contentWidth - touchSlop;
                        }

                        // With no snap, the release settles by physics. With a snap and
                        // playSoundOnSnap, it clicks and flings to the other state. Without the
                        // sound flag, it settles by physics as well.
                        if (vertical ? (!closeVertical && !openVertical) : (!closeHorizontal && !openHorizontal)) {
                            settle(vertical ? handleTop : handleLeft, velocity, false);
                        } else if (playSoundOnSnap) {
                            playSoundEffect(SoundEffectConstants.CLICK);
                            if (opened) {
                                // Either fling passes action true, so settle drives the handle
                                // towards the state opposite to the current one.
                                flingOpen(vertical ? handleTop : handleLeft);
                            } else {
                                flingClose(vertical ? handleTop : handleLeft);
                            }
                        } else {
                            settle(vertical ? handleTop : handleLeft, velocity, false);
                        }
                    } else {
                        // A fast release always goes to settle with the measured velocity.
                        settle(vertical ? handleTop : handleLeft, velocity, false);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Every MOVE during a drag puts the handle's leading edge at the touch
                    // position minus touchOffset, along the drawer's axis.
                    moveTo((int) (this.vertical ? y : x) - touchOffset);
                    break;
            }
        }

        // Events are consumed while dragging or animating; otherwise the default ViewGroup
        // handling decides.
        return dragging || animating || super.onTouchEvent(event);
    }

    /**
     * The only difference from flingClose is the sign of the starting velocity, and settle zeroes
     * it whenever it points against the acceleration it chooses.
     */
    private void flingOpen(int position) {
        prepareMove(position);
        settle(position, animVelocity, true);
    }

    private void flingClose(int position) {
        prepareMove(position);
        settle(position, -animVelocity, true);
    }

    /**
     * Chooses the direction by setting acceleration: +animVelocity runs towards the closed extreme
     * and -animVelocity towards the open one. It then starts the frame loop and ends the drag.
     * When action is true, the direction is always towards the state opposite to opened.
     */
    private void settle(int position, float velocity, boolean action) {
        this.position = position;
        this.velocity = velocity;

        if (opened) {
            final int max = vertical ? getBottom() : getRight();
            final int size = vertical ? contentHeight : contentWidth;
            // Opened case, non-reversed. For example, with a 120 handle and edgePadding 0,
            // position 300 counts as farEnough. A velocity of 100 against a snapVelocity of 400 is
            // neither a fast fling nor flung back, so the acceleration heads towards closing.
            // Position 50 is not far enough and falls back open.
            final boolean fastFling = reversed ? velocity < snapVelocity : velocity > snapVelocity;
            final boolean farEnough = reversed ?
                    max - (position + size) + startOffset > size :
                    position > size + edgePadding;
            final boolean notFlungBack = reversed ? velocity < -snapVelocity : velocity > -snapVelocity;

            if (!action && !fastFling && (!farEnough || !notFlungBack)) {
                acceleration = -animVelocity;
                // A starting velocity that opposes the chosen acceleration is dropped. stepPhysics
                // then starts the motion from the acceleration value itself.
                if (reversed ? velocity < 0.0f : velocity > 0.0f) {
                    this.velocity = 0.0f;
                }
            } else {
                acceleration = animVelocity;
                if (reversed ? velocity > 0.0f : velocity < 0.0f) {
                    this.velocity = 0.0f;
                }
            }
        } else {
            // Closed case, non-reversed, for a size of 1920 where the halfway point is 960.
            // Position 1200 at velocity 0 keeps the closing acceleration and returns to closed.
            // Position 600 at velocity -1000 is neither fast nor past half, so the acceleration
            // heads towards opening.
            final boolean fastFling = reversed ? velocity < snapVelocity : velocity > snapVelocity;
            final int size = vertical ? getHeight() : getWidth();
            final boolean pastHalf = reversed ? position < size / 2 : position > size / 2;
            final boolean notFlungBack = reversed ? velocity < -snapVelocity : velocity > -snapVelocity;

            if (!action && (fastFling || (pastHalf && notFlungBack))) {
                acceleration = animVelocity;
                if (reversed ? velocity > 0.0f : velocity < 0.0f) {
                    this.velocity = 0.0f;
                }
            } else {
                acceleration = -animVelocity;
                if (reversed ? velocity < 0.0f : velocity > 0.0f) {
                    this.velocity = 0.0f;
                }
            }
        }

        // The first frame is scheduled one frame duration ahead. Removing pending messages first
        // means only one frame loop runs at a time.
        nextFrameTime = (lastFrameTime = SystemClock.uptimeMillis()) + ANIMATION_FRAME_DURATION;
        animating = true;

        handler.removeMessages(MSG_ANIMATE);
        handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATE), nextFrameTime);

        // The drag, and with it onScrollEnded, ends here even though the animation keeps running.
        endDrag();
    }

    private void prepareMove(int position) {

        // A new tracker is obtained on each call, both for touch drags and for flings.
        dragging = true;
        velocityTracker = VelocityTracker.obtain();

        final boolean opening = !opened;
        // Opening: position jumps to the closed extreme and the handle is moved there. animating
        // is set without posting a frame; settle posts the first one.
        if (opening) {
            acceleration = animVelocity;
            velocity = snapVelocity;
            if (reversed) {
                this.position = edgePadding;
            } else {
                // Closed extreme when not reversed: for example, height 1920 minus contentHeight
                // 120 plus startOffset 0 gives 1800.
                this.position = (vertical ? getHeight() - contentHeight : getWidth() - contentWidth) + startOffset;
            }
            moveTo((int) this.position);

            animating = true;
            handler.removeMessages(MSG_ANIMATE);
            final long now = SystemClock.uptimeMillis();
            lastFrameTime = now;
            nextFrameTime = now + ANIMATION_FRAME_DURATION;
            animating = true;
        } else {
            // Grabbing an opened drawer stops a running animation, so frames do not fight the
            // finger.
            if (animating) {
                animating = false;
                handler.removeMessages(MSG_ANIMATE);
            }
            moveTo(position);
        }
    }

    private void moveTo(int position) {
        final View handle = handleView;

        if (vertical) {
            final int handleHeight = headerView.getMeasuredHeight();
            // The non-reversed open extreme puts the handle top at edgePadding plus the header
            // height.
            if (position == EXPANDED_FULL_OPEN) {
                if (reversed) {
                    handle.offsetTopAndBottom(getBottom() - getTop() - contentHeight + startOffset + handleHeight);
                } else {
                    handle.offsetTopAndBottom(edgePadding - handle.getTop() + handleHeight);
                }
                invalidate();
            } else if (position == COLLAPSED_FULL_CLOSED) {
                if (reversed) {
                    handle.offsetTopAndBottom(edgePadding - handle.getTop() + handleHeight);
                } else {
                    handle.offsetTopAndBottom(getBottom() - getTop() - contentHeight + startOffset - handle.getTop() + handleHeight);
                }
                invalidate();
            } else {
                final int top = handle.getTop();
                int deltaY = position - top;
                // Normal moves clamp the handle top to the range from edgePadding plus the header
                // height up to height minus contentHeight plus startOffset. For example, with a
                // 150 header, height 1920 and contentHeight 120, a request for 100 lands at 150
                // and one for 1900 lands at 1800.
                if (position < edgePadding + handleHeight) {
                    deltaY = edgePadding - top + handleHeight;
                } else if (deltaY > getBottom() - getTop() - contentHeight + startOffset - top) {
                    deltaY = getBottom() - getTop() - contentHeight + startOffset - top;
                }
                handle.offsetTopAndBottom(deltaY);

                final Rect frame = hitRect;
                final Rect region = invalidRect;

                handle.getHitRect(frame);
                region.set(frame);

                // The dirty region covers the new handle rect, the old handle rect and a
                // full-width band of content height below the old handle.
                region.union(frame.left, frame.top - deltaY, frame.right,
                        frame.bottom - deltaY);
                region.union(0, frame.bottom - deltaY, getWidth(),
                        frame.bottom - deltaY + contentView.getHeight());

                invalidate(region);
            }

            // slideOffset is the handle's distance below edgePadding plus the header, capped at
            // the content height and divided by it. For example, handle top 650, header 150,
            // padding 0 and content 1000 give 0.5.
            slideOffset = (handle.getTop() - headerView.getHeight() - edgePadding > contentView.getHeight() ? contentView.getHeight() : handle.getTop() - headerView.getHeight() - edgePadding) * 1.f / contentView.getHeight();
            notifyScroll(slideOffset);
        } else {
            if (position == EXPANDED_FULL_OPEN) {
                if (reversed) {
                    handle.offsetLeftAndRight(getRight() - getLeft() - contentWidth + startOffset);
                } else {
                    handle.offsetLeftAndRight(edgePadding - handle.getLeft());
                }
                invalidate();
            } else if (position == COLLAPSED_FULL_CLOSED) {
                if (reversed) {
                    handle.offsetLeftAndRight(edgePadding - handle.getLeft());
                } else {
                    handle.offsetLeftAndRight(getRight() - getLeft() - contentWidth + startOffset -
                            handle.getLeft());
                }
                invalidate();
            } else {
                final int left = handle.getLeft();
                int deltaX = position - left;
                // Horizontal moves clamp the left edge between edgePadding and width minus
                // contentWidth plus startOffset.
                if (position < edgePadding) {
                    deltaX = edgePadding - left;
                } else if (deltaX > getRight() - getLeft() - contentWidth + startOffset - left) {
                    deltaX = getRight() - getLeft() - contentWidth + startOffset - left;
                }
                handle.offsetLeftAndRight(deltaX);

                final Rect frame = hitRect;
                final Rect region = invalidRect;

                handle.getHitRect(frame);
                region.set(frame);

                region.union(frame.left - deltaX, frame.top, frame.right - deltaX,
                        frame.bottom);
                region.union(frame.right - deltaX, 0, frame.right - deltaX +
                        contentView.getWidth(), getHeight());

                invalidate(region);
            }
        }
    }

    private void prepareContent() {
        // While animating, the cache built earlier is kept and nothing is remeasured.
        if (animating) {
            return;
        }

        // Something changed in the content, we need to honor the layout request
        // before creating the cached bitmap
        final View content = contentView;
        // The content is remeasured only when it has a pending layout request, so its cached
        // bitmap matches its current size.
        if (content.isLayoutRequested()) {
            //width, height change
            if (vertical) {
                final int handleHeight = contentHeight;
                // Height left for the content. For example, 1920 minus a 120 handle, a 150 header
                // and 0 padding gives 1650.
                final int bottom = getBottom() - getTop() - handleHeight - headerView.getHeight() -
                        edgePadding;
                content.measure(MeasureSpec.makeMeasureSpec(getRight() - getLeft(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(bottom, MeasureSpec.EXACTLY));
                if (reversed) {
                    // The reversed top reduces to the header height plus edgePadding, because the
                    // handle terms cancel.
                    content.layout(0, handleHeight - handleHeight + headerView.getHeight() + edgePadding,
                            content.getMeasuredWidth(), handleHeight - handleHeight + headerView.getHeight() + edgePadding + content.getMeasuredHeight());
                } else {
                    content.layout(0, handleHeight + headerView.getHeight() + edgePadding,
                            content.getMeasuredWidth(), handleHeight + (headerView.getHeight() + edgePadding) + content.getMeasuredHeight());
                }
            } else {
                final int handleWidth = handleView.getWidth();
                content.measure(MeasureSpec.makeMeasureSpec(getRight() - getLeft() - handleWidth -
                        edgePadding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        getBottom() - getTop(), MeasureSpec.EXACTLY));
                if (reversed) {
                    content.layout(edgePadding, 0, edgePadding + content.getMeasuredWidth(),
                            content.getMeasuredHeight());
                } else {
                    content.layout(edgePadding + handleWidth, 0,
                            handleWidth + edgePadding + content.getMeasuredWidth(),
                            content.getMeasuredHeight());
                }
            }
        }

        //draw content cache bitmap
        content.getViewTreeObserver().dispatchOnPreDraw();
        try {
            content.buildDrawingCache();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The content stays hidden while moving, so it appears only through dispatchDraw's moving
        // branch.
        content.setVisibility(View.GONE);
    }

    private void endDrag() {
        // Every end of a drag, whether released or settled, clears the pressed state and releases
        // the tracker.
        handleView.setPressed(false);
        dragging = false;
        if (scrollListener != null) {
            scrollListener.onScrollEnded();
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void stepAnimation() {
        if (animating) {
            stepPhysics();
            final float position = this.position;

            // Reversed: dropping below edgePadding finishes closed, and reaching edgePadding plus
            // the full size minus 1 finishes open.
            if (reversed) {
                if (position < edgePadding) {
                    animating = false;
                    finishClose();
                } else if (position >= edgePadding + (vertical ? getHeight() : getWidth()) - 1) {
                    animating = false;
                    finishOpen();
                } else {
                    moveTo((int) position);

                    // The next frame time advances by a fixed step from the previous schedule
                    // rather than from now. stepPhysics still uses the real elapsed time, so late
                    // frames move further.
                    nextFrameTime += ANIMATION_FRAME_DURATION;
                    handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATE), nextFrameTime);
                }
            } else {
                // Non-reversed: reaching startOffset plus the full size minus 1 finishes closed,
                // and going above edgePadding finishes open. For example, with a height of 1920
                // and startOffset 0, position 1919 closes.
                if (position >= startOffset +
                        (vertical ? getHeight() : getWidth()) - 1) {
                    animating = false;
                    finishClose();
                } else if (position < edgePadding) {
                    animating = false;
                    finishOpen();
                } else {
                    moveTo((int) position);

                    nextFrameTime += ANIMATION_FRAME_DURATION;
                    handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATE), nextFrameTime);
                }
            }
        }
    }

    private void stepPhysics() {
        final long time = SystemClock.uptimeMillis();
        // t is the real time in seconds since the last frame.
        final float t = (time - lastFrameTime) / 1000.0f;

        final float position = this.position;
        final float velocity = this.velocity == 0.0f ? acceleration : this.velocity;
        final float acceleration = reversed ? this.acceleration : this.acceleration;

        // Constant-acceleration motion. For example, with velocity 0 and acceleration 4000, the
        // velocity starts at 4000; at t 0.016 the position moves by 64 + 0.512 = 64.512 and the
        // velocity becomes 4064.
        this.position = position + velocity * t + 0.5f * acceleration * t * t;
        this.velocity = velocity + acceleration * t;

        lastFrameTime = time;
    }

    /**
     * Toggles the drawrt open and close. Takes effect immediately.
     *
     * @see #open()
     * @see #close()
     * @see #animateClose()
     * @see #animateOpen()
     * @see #animateToggle()
     */
    public void toggle() {
        // Jumps straight to the other state with no animation. requestLayout makes onLayout place
        // the handle at the new rest position.
        if (!opened) {
            finishOpen();
        } else {
            finishClose();
        }
        invalidate();
        requestLayout();
    }

    /**
     * Toggles the drawer open and close with an animation.
     *
     * @see #open()
     * @see #close()
     * @see #animateClose()
     * @see #animateOpen()
     * @see #toggle()
     */
    public void animateToggle() {
        if (!opened) {
            animateOpen();
        } else {
            animateClose();
        }
    }

    /**
     * Opens the drawer immediately.
     *
     * @see #toggle()
     * @see #close()
     * @see #animateOpen()
     */
    public void open() {
        // Immediate open, followed by a layout pass and an accessibility state-change event.
        finishOpen();
        invalidate();
        requestLayout();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Closes the drawer immediately.
     *
     * @see #toggle()
     * @see #open()
     * @see #animateClose()
     */
    public void close() {
        finishClose();
        invalidate();
        requestLayout();
    }

    /**
     * Closes the drawer with an animation.
     *
     * @see #close()
     * @see #open()
     * @see #animateOpen()
     * @see #animateToggle()
     * @see #toggle()
     */
    public void animateClose() {
        // Builds the content cache first so the animation has a bitmap to draw. Both scroll
        // callbacks fire synchronously around starting the fling, not when it lands.
        prepareContent();
        final ScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
        }

        // flingOpen passes action true, so from the opened state settle accelerates towards the
        // closed end.
        flingOpen(vertical ? handleView.getTop() : handleView.getLeft());

        if (scrollListener != null) {
            scrollListener.onScrollEnded();
        }
    }

    /**
     * Opens the drawer with an animation.
     *
     * @see #close()
     * @see #open()
     * @see #animateClose()
     * @see #animateToggle()
     * @see #toggle()
     */
    public void animateOpen() {
        prepareContent();
        final ScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
        }

        // flingClose passes action true, so from the closed state settle accelerates towards the
        // open end.
        flingClose(vertical ? handleView.getTop() : handleView.getLeft());
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        if (scrollListener != null) {
            scrollListener.onScrollEnded();
        }
    }

    private void finishClose() {
        // The handle jumps to the closed extreme, and the content is hidden with its cache
        // discarded. The close listener fires on every call, even when the drawer was already
        // closed.
        moveTo(COLLAPSED_FULL_CLOSED);
        contentView.setVisibility(View.GONE);
        contentView.clearAnimation();
        contentView.destroyDrawingCache();
        if (closeListener != null) {
            closeListener.onDrawerClosed();
        }

        if (opened) {
            opened = false;
        }
    }

    private void finishOpen() {
        // The open listener fires only on the transition from closed to opened.
        moveTo(EXPANDED_FULL_OPEN);
        contentView.setVisibility(VISIBLE);

        if (!opened) {
            opened = true;
            if (openListener != null) {
                openListener.onDrawerOpened();
            }
        }
    }

    /**
     * Sets the listener that receives a notification when the drawer becomes open.
     *
     * @param onDrawerOpenListener The listener to be notified when the drawer is opened.
     */
    public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
        openListener = onDrawerOpenListener;
    }

    /**
     * Sets the listener that receives a notification when the drawer becomes close.
     *
     * @param onDrawerCloseListener The listener to be notified when the drawer is closed.
     */
    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        closeListener = onDrawerCloseListener;
    }

    /**
     * Sets the listener that receives a notification when the drawer starts or ends
     * a scroll, and while it scrolls.
     *
     * @param onDrawerScrollListener The listener to be notified when scrolling
     */
    public void setOnDrawerScrollListener(ScrollListener onDrawerScrollListener) {
        scrollListener = onDrawerScrollListener;
    }

    /**
     * Returns the header of the drawer.
     *
     * @return The View reprenseting the header of the drawer, identified by
     * the "family_chat_drawer_header" id in XML.
     */
    public View getHeader() {
        return headerView;
    }

    /**
     * Returns the handle of the drawer.
     *
     * @return The View reprenseting the handle of the drawer, identified by
     * the "family_chat_drawer_handler" id in XML.
     */
    public View getHandle() {
        return handleView;
    }

    /**
     * Returns the content of the drawer.
     *
     * @return The View reprenseting the content of the drawer, identified by
     * the "family_chat_drawer_content" id in XML.
     */
    public View getContent() {
        return contentView;
    }

    /**
     * Used by onMeasure to measure the logo layer.
     */
    public View getContentLogoAnim() {
        return contentLogoAnimView;
    }

    /**
     * Used by onMeasure to measure the label layer.
     */
    public View getAnim() {
        return animView;
    }

    /**
     * Indicates whether the drawer is currently fully opened.
     *
     * @return True if the drawer is opened, false otherwise.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Indicates whether the drawer is scrolling or flinging.
     *
     * @return True if the drawer is scroller or flinging, false otherwise.
     */
    public boolean isMoving() {
        // True while a finger drag or a settle animation is in progress.
        return dragging || animating;
    }

    /**
     * Registers four one-shot listeners, each of which removes itself on its first callback and
     * recaptures the animation rects; the last one to run decides the final values. A pre-draw
     * listener returning false cancels that draw pass, so the next frame draws with the new
     * positions. Nothing is registered if either view is missing.
     */
    public void updateAnimDrawing(final boolean limitWidth) {
        if (dataRequestView != null && familyNameText != null) {
            dataRequestView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            dataRequestView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            captureAnimRects(limitWidth);
                        }
                    });

            dataRequestView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            dataRequestView.getViewTreeObserver().removeOnPreDrawListener(this);
                            captureAnimRects(limitWidth);
                            return false;
                        }
                    });

            // The name text is made visible so it gets a laid-out size and position to measure.
            familyNameText.setVisibility(View.VISIBLE);
            familyNameText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            familyNameText.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            captureAnimRects(limitWidth);
                        }
                    });

            familyNameText.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            familyNameText.getViewTreeObserver().removeOnPreDrawListener(this);
                            captureAnimRects(limitWidth);
                            return false;
                        }
                    });
        }

    }

    /**
     * Should be set before the rects are captured, because captureAnimRects and applyAnimFraction
     * pick their formulas by it.
     */
    public void setIsDataLoadSuccess(boolean isLoadSuccess) {
        this.dataLoaded = isLoadSuccess;
    }

    private void applyAnimFraction(float f) {
        // Does nothing until captureAnimRects has run at least once.
        if (mFromRect == null) {
            return;
        }
        final float fromLeft = mFromRect.left;
        final float fromTop = mFromRect.top;
        if (dataLoaded) {
            // Linear interpolation from the start rect to the target. For example, from left 100
            // to 340 at f 0.5 gives 220.
            float left = fromLeft + (animStartRect.left - fromLeft) * f;
            float top = fromTop + (animStartRect.top - fromTop) * f;
            dataRequestView.clearAnimation();
            animTopView.setVisibility(View.VISIBLE);
            animTopView.setX(left);
            animTopView.setY(top);

            float aleft = fromLeft + (activePointRect.left - fromLeft) * f;
            activePointView.setVisibility(View.VISIBLE);
            activePointView.setX(aleft);
            // activePointView interpolates its x separately but takes its y from animTopView's
            // interpolated top plus animTopView's height, so it stays just below it.
            activePointView.setY(top + animTopView.getMeasuredHeight());
        } else {
            float left = fromLeft + (dataRequestRect.left - fromLeft) * f;
            float top = fromTop + (dataRequestRect.top - fromTop) * f;
            dataRequestView.clearAnimation();
            dataRequestView.setX(left);
            // Without loaded data, only dataRequestView moves, centred vertically on the
            // interpolated top.
            dataRequestView.setY(top - dataRequestView.getHeight() / 2f);
        }

        // Exactly 1 occurs when moveTo caps slideOffset at the content height.
        if (f == 1.0f) {
            animTopView.clearAnimation();
            activePointView.clearAnimation();
            dataRequestView.clearAnimation();
        }
    }

    /**
     * 修复家族名称宽度变化后，不同设备上居中异常的问题
     * @param isLimitWidth
     */
    protected void updateFamilyNameWidth(boolean isLimitWidth) {
        if(animStartRect != null && animTopView != null) {
            if(isLimitWidth) {
                // A spec value of 0 means UNSPECIFIED in both dimensions, so this measures the
                // label at its natural size.
                animTopView.measure(0,0);
            }
            // Centres the label on the device width. For example, a width of 1080 with a 400 px
            // label gives a left of 340.
            animStartRect.left = (DeviceUtils.getDeviceWidthPixels(getContext()) - animTopView.getMeasuredWidth())/2;
        }
    }

    /**
     * Start point of the label animation. It stays null until captureAnimRects runs.
     */
    protected Rect mFromRect;

    private void captureAnimRects(boolean callIfNeeded) {
        if (mFromRect == null) {
            mFromRect = new Rect();
        }

        if (animStartRect == null) {
            animStartRect = new Rect();
        }

        if (activePointRect == null) {
            activePointRect = new Rect();
        }

        if (dataRequestRect == null) {
            dataRequestRect = new Rect();
        }

        // The start x comes from where the header name is on screen. The top is then replaced so
        // the label starts just above the top bar's bottom.
        familyNameText.getGlobalVisibleRect(mFromRect);
        if (dataLoaded) {
            // For example, a 150 top bar with a 60 label and a 30 active point gives a start top
            // of 60.
            mFromRect.top = getResources().getDimensionPixelSize(R.dimen.family_chat_topbar_height)
                    - (animTopView.getMeasuredHeight() + activePointView.getMeasuredHeight());
        } else {
            mFromRect.top = getResources().getDimensionPixelSize(R.dimen.family_chat_topbar_height)
                    - dataRequestView.getMeasuredHeight() - DensityUtils.dip2px(getContext(), 1.5f);
        }

        // Target tops are derived from this dimension: the label and active point end just above
        // it, and the data request text ends at it.
        final int handleTop = getResources().getDimensionPixelSize(
                R.dimen.family_chat_drawer_content_anim_view_top);
        updateFamilyNameWidth(false);
        animStartRect.top = handleTop - animTopView.getMeasuredHeight();

        activePointRect.left = (DeviceUtils.getDeviceWidthPixels(getContext()) - activePointView.getMeasuredWidth()) / 2;
        activePointRect.top = handleTop - activePointView.getMeasuredHeight();

        dataRequestRect.left = (DeviceUtils.getDeviceWidthPixels(getContext()) - dataRequestView.getMeasuredWidth()) / 2;
        dataRequestRect.top = handleTop;

        // When the flag is true, the views are placed at fraction 0 straight away.
        if (callIfNeeded) {
            applyAnimFraction(0);
        }
    }

    private void notifyScroll(float offset) {
        if (scrollListener != null) {
            scrollListener.onScroll(offset);
        }

        // Runs on each vertical moveTo, so the label animation tracks the handle frame by frame.
        applyAnimFraction(offset);
    }

    public void setIsLimitWidth(final boolean isLimit,final OpenAnimCallback callback) {
        // The layout listener stays registered until the name's measured width is above 0 and
        // within the limit. It then either places the label views at the start rect or hands off
        // to the callback.
        if (familyNameMaxWidth > 0 && isLimit) {
            familyNameView.setMaxWidth(familyNameMaxWidth);
            familyNameView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (familyNameView.getMeasuredWidth() > 0 &&
                                    familyNameView.getMeasuredWidth() <= familyNameMaxWidth) {
                                familyNameView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                if (callback == null) {
                                    animTopView.setVisibility(View.VISIBLE);
                                    animTopView.setX(mFromRect.left);
                                    animTopView.setY(mFromRect.top);

                                    activePointView.setVisibility(View.VISIBLE);
                                    activePointView.setX(mFromRect.left);
                                    activePointView.setY(mFromRect.top + animTopView.getMeasuredHeight());
                                } else {
                                    callback.doOpenDrawerAnim();
                                }
                            }
                        }
                    });
        } else {
            // Lifting the limit uses Integer.MAX_VALUE as the max width.
            familyNameView.setMaxWidth(Integer.MAX_VALUE);
        }
        // After any width change, the label's natural width is remeasured and the target left is
        // re-centred.
        updateFamilyNameWidth(true);
    }

    //设置在收起状态下获取宽度
    public void initFamilyInfo(final String familyInfo, final OpenAnimCallback callback) {
        // Runs only while closed. The one-shot layout listener records the header name's width as
        // the limit; a positive width applies the limit and hides the header name. The rects are
        // recaptured in every case, without applying a fraction.
        if (!isOpened()) {
            familyNameText.setVisibility(View.VISIBLE);
            familyNameText.setText(Html.fromHtml(familyInfo));
            familyNameText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            familyNameText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            familyNameMaxWidth = familyNameText.getMeasuredWidth();
                            if (familyNameMaxWidth > 0) {
                                setIsLimitWidth(true,callback);
                                familyNameText.setVisibility(View.GONE);
                            }
                            captureAnimRects(false);
                        }
                    });
        }
    }

    public interface OnDrawerOpenListener {

        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {

        void onDrawerClosed();
    }

    /**
     * onScrollStarted comes from beginDrag and the animate calls. onScrollEnded comes from endDrag
     * and the animate calls. onScroll receives slideOffset from vertical moves only.
     */
    public interface ScrollListener {

        void onScrollStarted();

        void onScrollEnded();

        void onScroll(float offset);
    }

    /**
     * Invoked by setIsLimitWidth once the limited family name has been laid out within its width.
     */
    public interface OpenAnimCallback {
        void doOpenDrawerAnim();
    }

    private class HandleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are ignored while locked. Otherwise they toggle with or without animation, as
            // the animateOnClick attribute chooses.
            if (locked) {
                return;
            }

            if (animateOnClick) {
                animateToggle();
            } else {
                toggle();
            }
        }
    }

    private static class ChatHandler extends Handler {

        private FamilyChatDrawer drawer;

        public ChatHandler(FamilyChatDrawer d) {
            drawer = d;
        }

        @Override
        public void handleMessage(Message m) {
            // Only MSG_ANIMATE advances the drawer, one frame per message; other message codes are
            // ignored.
            switch (m.what) {
                case MSG_ANIMATE:
                    drawer.stepAnimation();
                    break;
            }
        }
    }
}
