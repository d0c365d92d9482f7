/*
 * Shows a swipeable gallery of hair images passed in through the launching intent, and loads
 * further pages from the server when the user reaches the last loaded image. The user can "fly"
 * the current image to a TCP endpoint with an upward swipe. The pager adapter builds PhotoViews,
 * records them in imageViews and views, and marks each one loaded through imageComplete; sendPic
 * needs that mark before it sends an F001 command. Replies arrive through the broadcast receiver
 * registered between onResume and onPause: F001 records the sent page, F002 uploads the bitmap
 * with an F003 command, and F003 confirms success. dispatchTouchEvent intercepts upward swipes
 * only while a non-empty "tcpIP" value is stored.
 */
package com.garbera.hairguide;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.control.HairViewPager;
import com.control.IOUtil;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_HairImage;
import com.garbera.external.service.FieldHolds;
import com.garbera.request.R_HairSelected;
import com.garbera.tcp.DebugLog;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import dalvik.system.VMReleaseHead;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class HairWorksActivity extends BaseActivity {

    private int Page = 1;
    /**
     * Page size sent with every getHairList request.
     */
    private int perPage = 12;
    /**
     * Sort parameter passed unchanged to getHairList.
     */
    private int order_by = 1;
    /**
     * Last page number the list already holds; it starts from the "page" extra, is incremented
     * before each request and is rolled back by refreshFinish on failure.
     */
    int page = 1;
    private int num = 1;
    private AnimationSet animation;
    private SharePreHelper sharePreHelper;
    private FieldHolds Util;
    private Dialog _load;
    private R_HairSelected rHair;
    /**
     * Static, so one list is shared by every instance; onCreate replaces it with the "hairs" extra
     * and requestHandler appends to it.
     */
    private static ArrayList<E_HairImage> _hairImages;
    private ViewPager mViewPager;
    private MediaPlayer mediaPlayer;
    private int pos;
    private SamplePagerAdapter adapter;
    /**
     * Set by requestDataHair; refreshFinish rolls page back only once this is true.
     */
    private boolean _nextPage = false;
    private TextView tv_title; // 顶部标题
    String tag;
    /**
     * One slot per image, resized by getCount whenever the list size changes; it is indexed by
     * pager position modulo its length.
     */
    private ImageView[] imageViews;
    private MenuItem menuLockItem;
    /**
     * Milliseconds passed to Vibrator.vibrate when an image is flown.
     */
    private static final long VIBRATE_DURATION = 100;
    // 最小移动距离
    private static final int MINIMUM_DISTANCE = 100;
    private static final float MINIMUM_DISTANCE_SCALE_X = 2.0f;
    private static final float MINIMUM_DISTANCE_SCALE_Y = 1.5f;

    /**
     * Receives the results of rHair's paging requests; both paths dismiss the loading dialog that
     * requestDataHair showed.
     */
    private RequestHandler requestHandler = new RequestHandler() {
        @Override
        public void onSuccess(int commd, Object obj,
                              HttpResponseParam loadingParam) {

            EntityBase rData = (com.network.common.EntityBase) obj;
            if (_load != null)
                _load.dismiss();

            // A null entity or a false resultStatus is reported as the end of the list, and page
            // is not rolled back on this path.
            if (rData == null || !rData.resultStatus) {
                Toast.makeText(HairWorksActivity.this, "没有更多了",
                        Toast.LENGTH_SHORT).show();

            } else {
                // New images are appended after the existing ones; notifyDataSetChanged then
                // forces live pages to be rebuilt through the adapter's override.
                List<E_HairImage> hairImages = (ArrayList<E_HairImage>) rData.list.obj;
                if (hairImages != null) {
                    _hairImages.addAll(hairImages);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(int commd, String msg,
                              HttpResponseParam resParam) {

            Toast.makeText(HairWorksActivity.this, msg, Toast.LENGTH_SHORT)
                    .show();
            if (_load != null)
                _load.dismiss();
            // Undoes the increment made in requestDataHair, so the next attempt asks for the same
            // page again.
            refreshFinish(false);

        }

    };

    /**
     * comp true keeps page; false undoes the increment, e.g. a failed request for page 3 sets page
     * back to 2, so the next requestDataHair asks for 3 again.
     */
    private void refreshFinish(boolean comp) {
        if (_nextPage) {
            page = comp ? page : page - 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_hair_works);
        VMReleaseHead.release();
        Util = new FieldHolds(this, "MeiQv");
        _load = DialogCommon.model().createLoadingDialog(HairWorksActivity.this);

        rHair = new R_HairSelected(this, requestHandler);
        // views is cleared before the adapter creates any page, so it only holds pages of this
        // activity.
        views.clear();
        // The "page" extra names the page the passed list already reaches, so the first paging
        // request asks for the page after it.
        page = getIntent().getIntExtra("page", 1);
        tag = getIntent().getStringExtra("tag");

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.mitem_hair_works);

        mViewPager = (HairViewPager) findViewById(R.id.hair_viewpager);
        // The cast expects an ArrayList of E_HairImage; when the extra is absent the list is null
        // and the adapter reports 0 pages.
        _hairImages = (ArrayList<E_HairImage>) getIntent()
                .getSerializableExtra("hairs");
        datalist();
        adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        // pos was read from the "pos" extra by datalist just above.
        mViewPager.setCurrentItem(pos);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Moving to another page clears isUpload, so the new image can be sent even if an
                // earlier upload never got its F001 reply.
                isUpload = false;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Restores the lock state that onSaveInstanceState stored under ISLOCKED_ARG.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
                    false);
            ((HairViewPager) mViewPager).setLocked(isLocked);
        }
        // Overlay that fly fills with the current bitmap and shrinks away; it stays hidden until
        // then.
        iv_shadow = (ImageView) findViewById(R.id.image2);
        iv_shadow.setVisibility(View.GONE);

        View ll_scan_code = findViewById(R.id.ll_scan_code);
        ll_scan_code.setVisibility(View.VISIBLE);
        ll_scan_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the time of the last accepted click; clicks within 1000 ms of it
                // are ignored, and the first click has no tag, so -1 lets it through.
                Long last = (Long) v.getTag();
                if (last == null) {
                    last = -1L;
                }
                if ((new Date().getTime() - last) > 1000) {
                    v.setTag(new Date().getTime());
                    Bundle param = new Bundle();
                    param.putBoolean("sendPic", true);
                    toast("请稍等,正在启动摄像头");
                    Intent intent = new Intent();

                    intent.setClass(HairWorksActivity.this,
                            ScanQRcodeActivity.class);
                    intent.putExtras(param);
                    // Request code 333 is matched in onActivityResult.
                    startActivityForResult(intent, 333);

                }

            }
        });
        // The guide animation restarts itself for as long as needGuide stays true.
        startGuideAnim();

    }

    /**
     * Reads the starting page index from the "pos" extra, defaulting to 0.
     */
    public void datalist() {

        pos = getIntent().getIntExtra("pos", 0);

    }

    /**
     * Maps a pager position onto the list, e.g. position 25 with 12 images gives 1; an empty list
     * makes the modulo throw ArithmeticException.
     */
    public int getIndex(int position) {
        return position % _hairImages.size();
    }

    /**
     * page is incremented before the request is sent; onFailure calls refreshFinish(false) to undo
     * it.
     */
    public void requestDataHair() {
        _load.show();
        _nextPage = true;
        page++;

        rHair.getHairList(tag, page, perPage, order_by);

    }

    private void toggleViewPagerScrolling() {
        if (isViewPagerActive()) {
            ((HairViewPager) mViewPager).toggleLock();
        }
    }

    /**
     * Guards the casts to HairViewPager used for locking.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HairViewPager);
    }

    private static final String ISLOCKED_ARG = "isLocked";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The lock state is saved only when the pager is a HairViewPager, matching the check in
        // onCreate.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HairViewPager) mViewPager)
                    .isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    HairViewPager _viewPager;

    /**
     * Builds a fresh PhotoView for each page; with more than one image getCount reports
     * Integer.MAX_VALUE, so the pager can keep scrolling.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private PhotoView dImgView;
        private ViewPager dVpage;
        /**
         * Number of upcoming getItemPosition calls that still answer POSITION_NONE after a data
         * change.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Loading the count here makes the following getItemPosition calls report
            // POSITION_NONE, so the pager destroys and rebuilds its pages and shows the appended
            // images.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one from the countdown; once it reaches zero, the default answer
            // applies again.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Besides counting, this keeps imageViews sized to the list: one image gives count 1,
            // several give Integer.MAX_VALUE.
            if (_hairImages == null) {
                return 0;
            } else if (_hairImages.size() == 1) {
                if (imageViews == null || imageViews.length != 1) {
                    imageViews = new ImageView[1];
                }
                return _hairImages.size();
            } else {
                if (imageViews == null
                        || imageViews.length != _hairImages.size()) {
                    imageViews = new ImageView[_hairImages.size()];
                }
                return Integer.MAX_VALUE;
            }

        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // The id equals the position, which lets fly find the current page with
            // findViewById(getCurrentItem()).
            photoView.setId(position);
            // The dialog stays up until imageComplete dismisses it after the image loads.
            _load.show();
            // Reaching the last loaded image asks for the next page, e.g. with 12 images, position
            // 11 triggers requestDataHair.
            if (position == (_hairImages.size() - 1)) {
                requestDataHair();
            }
            // Only positions inside the list get an image URL and are added to the container;
            // other views are returned without being attached.
            if (position < _hairImages.size()) {

                String imageUrl = _hairImages.get(position).image;
                // hasloaded stays false until imageComplete sets it, and sendPic refuses to send
                // before then.
                photoView.setTag(R.id.hasloaded, false);
                ImageLoadHelper.displayImage(imageUrl, photoView, imageComplete);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                views.put(position, photoView);
            }
            // The slot is position modulo length, e.g. position 13 with 12 images lands in slot 1
            // and replaces the earlier view kept there.
            if (imageViews.length != 0) {
                imageViews[position % imageViews.length] = photoView;

            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the bitmap and the drawing cache before removing the page, then asks the VM
            // to collect garbage.
            dVpage = (ViewPager) container;
            if (object instanceof PhotoView) {
                dImgView = (PhotoView) object;
                dImgView.setImageBitmap(null);
                dImgView.destroyDrawingCache();
                dVpage.removeView(dImgView);
                dImgView = null;
            }
            System.gc();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key object, as returned by instantiateItem.
            return view == object;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rHair.destory();
        if (_load != null)
            _load.dismiss();
        // Released and set to null, so initBeepSound would build a new player if it ran again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    private void backToMainActivity() {
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity just like the return button; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles TcpCommand results: a negative "code" shows the "rec" text as an error, while code 1
     * carries a reply whose prefix picks the step of the send flow.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", -1);
            final String rec = intent.getStringExtra("rec");
            if (code < 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(rec);
                    }
                });

            } else if (code == 1) {
                // F001 acknowledges a send: it remembers the sent page so a repeat swipe is
                // rejected, saves flycount so the guide is no longer shown, refreshes the guide
                // and allows the next upload.
                if (rec.startsWith("F001")) {
                    lastSend = position;
                    saveP("flycount", "1");
                    checkIpState();
                    isUpload = false;
                }
                // F002 asks for the image data: the loading dialog is shown, and a background
                // thread sends the current bitmap with F003, named by the image id plus the
                // extension of the first comma-separated URL.
                if (rec.startsWith("F002")) {
                    isUpload = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (_load == null) {
                                _load = DialogCommon
                                        .model()
                                        .createLoadingDialog(HairWorksActivity.this);
                            }
                            _load.show();
                        }
                    });
                    new Thread() {
                        public void run() {
                            super.run();

                            // position is the pager index stored by sendPic's thread, and
                            // hairStyle is the image sendPic chose.
                            Bitmap bitmap2 = ((BitmapDrawable) imageViews[position]
                                    .getDrawable()).getBitmap();
                            imageViews[position].setDrawingCacheEnabled(false);
                            String urls[] = hairStyle.image.split(",");
                            DebugLog.i("getIdName:"
                                    + getIdName(urls[0]));
                            Pack p = new Pack((String) loadP("user_id"),
                                    (String) loadP("user_name"),
                                    hairStyle.id
                                            + getIdName(urls[0]), null);
                            TcpCommand.send("F003", p,
                                    Util.getString("tcpIP", ""),
                                    IOUtil.Bitmap2IS(bitmap2));

                        };
                    }.start();

                }
                // F003 ends the flow by closing the dialog and confirming the flight.
                if (rec.startsWith("F003")) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (_load != null)
                                _load.dismiss();
                            toast("飞图成功");
                        }
                    });
                }
            }

        }

    };
    /**
     * True from sendPic until an F001 reply or a page change; while set, sendPic only shows a wait
     * message.
     */
    boolean isUpload = false;
    /**
     * Pager index of the last acknowledged send, compared on touch-down to block sending the same
     * page twice.
     */
    int lastSend = -1;
    /**
     * Index of the image being sent, written by sendPic's thread and read by the F002 handler.
     */
    int position = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Replies are received only while the activity is resumed, because onPause unregisters the
        // receiver.
        registerReceiver(receiver, TcpCommand.intentFilter);
        initBeepSound();
        checkIpState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);

    }

    /**
     * While true, startGuideAnim restarts itself when each run ends; checkIpState sets it.
     */
    private boolean needGuide = true;

    private void checkIpState() {
        // 已有飞图地址且还未飞过图时,显示飞图的引导
        View iv_fly_pic_guide = findViewById(R.id.iv_fly_pic_guide);
        // The guide is shown only when an address is stored and flycount has never been saved;
        // otherwise its animation is cleared and it is hidden.
        if (!Util.getString("tcpIP", "").equals("")) {
            findViewById(R.id.ll_1).setVisibility(View.GONE);
            if (loadP("flycount") == null) {
                needGuide = true;
                iv_fly_pic_guide.setVisibility(View.VISIBLE);
                startGuideAnim();
            } else {
                needGuide = false;
                iv_fly_pic_guide.clearAnimation();
                iv_fly_pic_guide.setVisibility(View.GONE);
                findViewById(R.id.ll_1).setVisibility(View.GONE);
            }
        } else {
            // 取消动画
            needGuide = false;
            iv_fly_pic_guide.clearAnimation();
            iv_fly_pic_guide.setVisibility(View.GONE);
            findViewById(R.id.ll_1).setVisibility(View.GONE);

        }
    }

    /**
     * Touch-down coordinates, used both for tap detection and for measuring the upward swipe.
     */
    private float starty = -1;
    private float startx = -1;
    private boolean hasSend = false;
    private boolean sendMode = false;
    private boolean touchMode = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A gesture stays a tap while every move stays within 10 px of the down point; an up event
        // then calls toggleHead.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            starty = ev.getY();
            startx = ev.getX();
            touchMode = true;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getX() - startx) < 10
                    && Math.abs(ev.getY() - starty) < 10) {
                touchMode = true;
            } else {
                DebugLog.i("dx:" + Math.abs(ev.getX() - startx) + ",dy:"
                        + Math.abs(ev.getY() - starty));
                touchMode = false;
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {

            if (touchMode) {
                toggleHead();
            }
        }
        // Swipe-to-send is active only when an address is stored under "tcpIP".
        if (!Util.getString("tcpIP", "").equals("")) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                starty = ev.getY();
                startx = ev.getX();
                // hasSend starts true when the current page was the last acknowledged send, so a
                // repeated swipe only shows a warning.
                if (lastSend == mViewPager.getCurrentItem())
                    hasSend = true;
                else
                    hasSend = false;
                sendMode = false;
            }

            // 向上滑动超过阈值时进入发送模式,抬起时发送当前图片
            if (ev.getAction() == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getX() - startx) < starty - ev.getY()) {

                if (starty - ev.getY() > 150)
                    sendMode = true;
                return true;

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {

                // The send fires only in sendMode, with the finger lifted more than 150 px above
                // its start and less than 200 px sideways; other up events fall through to the
                // pager.
                if (sendMode && ev.getY() - starty < -150
                        && Math.abs(ev.getX() - startx) < 200) {
                    if (!hasSend) {
                        hasSend = true;
                        sendPic();
                    } else
                        toast("不要重复发送");
                    return true;
                }

            }
        }
        // All other events reach the pager and its views normally.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends the current image only when no upload is pending and its load has finished, plays the
     * fly animation, then sends F001 on a background thread.
     */
    protected void sendPic() {
        if (isUpload) {
            toast("正在上传中,请稍候");
        } else {
            int position2 = mViewPager.getCurrentItem();
            // The tag is null when that slot's view never got an image from the list.
            if (imageViews[position2 % imageViews.length].getTag(R.id.hasloaded) != null
                    && ((Boolean) imageViews[position2 % imageViews.length].getTag(R.id.hasloaded))) {
                isUpload = true;
                final int position = position2;
                DebugLog.i("pos:" + position);
                fly(position);

                // hairStyle is a shared field; the F002 handler reads it later to name the
                // uploaded image.
                hairStyle = _hairImages.get(position2);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The name is the id followed by the extension, e.g. id 42 and ".../a.jpg"
                        // give "42.jpg".
                        String name = hairStyle.id
                                + getIdName(hairStyle.image);
                        Pack pack = new Pack((String) loadP("user_id"),
                                (String) loadP("user_name"), name, null);
                        TcpCommand.send("F001", pack,
                                Util.getString("tcpIP", ""), null);
                        // Published after the send so the F002 handler knows which image view to
                        // upload.
                        HairWorksActivity.this.position = position;
                    }
                }).start();
            } else {
                toast("该图片还没加载完成,请稍等");
            }
        }
    }

    E_HairImage hairStyle;

    /**
     * Tests case-insensitively for .jpg, .png, .bmp, .gif and .jpeg in that order and falls back
     * to ".png", e.g. "X.PNG" gives ".png" and a URL with no known extension also gives ".png".
     */
    private String getIdName(String image) {
        if (image.toLowerCase().contains(".jpg"))
            return ".jpg";
        if (image.toLowerCase().contains(".png"))
            return ".png";
        if (image.toLowerCase().contains(".bmp"))
            return ".bmp";
        if (image.toLowerCase().contains(".gif"))
            return ".gif";
        if (image.toLowerCase().contains(".jpeg"))
            return ".jpeg";
        return ".png";
    }

    // 飞图动画
    public void fly(final int pos) {
        // Pages carry their position as id, so the current page is found by id; the cast expects a
        // BitmapDrawable.
        Bitmap bitmap2 = ((BitmapDrawable) ((ImageView) mViewPager
                .findViewById(mViewPager.getCurrentItem())).getDrawable())
                .getBitmap();
        iv_shadow.setImageBitmap(bitmap2);
        iv_shadow
                .setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv_shadow.setVisibility(View.VISIBLE);
        iv_shadow.invalidate();
        View view = mViewPager.findViewById(mViewPager.getCurrentItem());
        if (view instanceof ImageView) {
            iv_shadow.setImageBitmap(((BitmapDrawable) ((ImageView) view)
                    .getDrawable()).getBitmap());
            playBeepSoundAndVibrate();

            // After 50 ms, the overlay shrinks to nothing over 400 ms and is hidden at the end, so
            // the gallery shows through again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pivot at x = 400 px and y = 0 in absolute pixels, so the image shrinks
                    // toward that point near the top.
                    Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                            400, 0);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setDuration(400);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iv_shadow.setVisibility(View.GONE);
                            iv_shadow.invalidate();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    iv_shadow.startAnimation(animation);

                }
            }, 50);

        }

    }

    public void toggleHead() {
    }

    @Override
    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Creates the SharePreHelper on first use; returns null for a missing key, which checkIpState
     * uses to test whether flycount was saved.
     */
    private String loadP(String userId) {
        if (sharePreHelper == null) {
            sharePreHelper = new SharePreHelper(this);
        }
        return sharePreHelper.getString(userId, null);
    }

    /**
     * Same lazy creation as loadP, so either may be called first.
     */
    private void saveP(String user_id, String id) {
        if (sharePreHelper == null) {
            sharePreHelper = new SharePreHelper(this);
        }
        sharePreHelper.putString(user_id, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 333 && resultCode == RESULT_OK) {

            if (!Util.getString("tcpIP", "").equals("")) {
                findViewById(R.id.ll_1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_1).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fades the guide in while moving it up 70 px over 1000 ms; the translate's end listener
     * starts a new run while needGuide is true, which gives a loop.
     */
    private void startGuideAnim() {
        final View iv_fly_pic_guide = findViewById(R.id.iv_fly_pic_guide);
        animation = new AnimationSet(false);
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, -70);
        Animation alpha = new AlphaAnimation(0, 1);
        Animation alpha1 = new AlphaAnimation(1, 2);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setDuration(1000);
        alpha.setDuration(1000);
        alpha1.setDuration(700);
        animation.addAnimation(alpha);
        animation.addAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (needGuide)
                    startGuideAnim();
            }
        });
        iv_fly_pic_guide.startAnimation(animation);
    }

    private boolean playBeep = true;
    private boolean vibrate = true;
    /**
     * Full volume for both channels in MediaPlayer.setVolume.
     */
    private static final float BEEP_VOLUME = 1;

    /**
     * Builds the player once from a raw resource; an IOException leaves mediaPlayer null, so
     * playBeepSoundAndVibrate then skips the sound, and the descriptor is closed in every case.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {

            // Volume keys then adjust the music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.biubiubiu);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            } finally {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Plays a beep
     */
    private void playBeepSoundAndVibrate() {
        // A null player means preparation failed or onDestroy released it, so only the vibration
        // runs.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Pages keyed by position, filled in instantiateItem and cleared in onCreate.
     */
    HashMap<Integer, PhotoView> views = new HashMap<Integer, PhotoView>();

    /**
     * Marks the loaded view so sendPic accepts it, and dismisses the dialog shown in
     * instantiateItem.
     */
    public ImageLoadHelper.OnCompleteListener imageComplete = new ImageLoadHelper.OnCompleteListener() {

        @Override
        public void onLoadingComplete(View view, Bitmap bitmap) {
            view.setTag(R.id.hasloaded, true);
            _load.dismiss();
        }
    };
    /**
     * Overlay view that fly animates.
     */
    ImageView iv_shadow;
}
