/*
 * Screen for composing a talk post. The user picks a channel from a row of chips, types text, and
 * attaches either up to three images or one video, then submits it all to the server. initView
 * builds the chips and calls initRecyclerView, which sets up the attachment grid. The grid's add
 * button creates a popup whose dismissal addp and addv rely on, and the picker result comes back
 * through onActivityResult. The shared JSONObject obj gathers media metadata there, and submit
 * adds the user, channel and text fields before passing obj, selectList and upload_type to
 * LoadDataFromServer.
 */
package com.hg.tv.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.AddPicOrVideoPopupWindow;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.adapter.GridImageAdapter;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.lib.WarpLinearLayout;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.hg.tv.zlive.utils.LogPrinter;
import com.iceteck.silicompressorr.SiliCompressor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.wta.NewCloudApp.jiuwei66271.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTalkPublish extends BaseActivity {

    public static final String TAG = "ViewTalkPublish";
    Bitmap bitmap;
    /**
     * Request body built up in steps: onActivityResult writes the media length and size fields,
     * and submit adds uid, gid, title, body and brief. A later picker result therefore overwrites
     * the fields written by an earlier one.
     */
    JSONObject obj;
    LinearLayout items;
    WarpLinearLayout warpLinearLayout;       //图片
    String comPressPath;

    int img_width;
    int pic_num = 0;
    /**
     * Upload kinds passed to the server call through upload_type; ONLY_TEXT is its starting value.
     */
    public static final int ONLY_TEXT = 0;
    public static final int HAS_IMAGE = 1;
    public static final int HAS_VIDEO = 2;
    /**
     * Request codes given to the picker and matched in onActivityResult; they are not upload
     * kinds.
     */
    public static final int ONLY_VIDEO = 11;
    public static final int ONLY_IMAGE = 22;

    TextView submit;
    EditText editText;
    /**
     * Id of the selected channel, sent as "gid"; set from the first channel in initView and
     * changed by chip clicks.
     */
    String gid;
    String vHeight, vWidth, vLength;

    List<ChannelItem> channelItemList = new ArrayList<ChannelItem>();
    List<InputStream> list = new ArrayList<InputStream>();
    List<InputStream> listVideo = new ArrayList<InputStream>();
    int curerntIndex = 0;
    Context context;

    VideoPlayer videoPlayer;
    LoadProgressbarToast loadProgressbarToast;

    String videoPath1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_talk_publish);
        LogPrinter.i(TAG, "ViewTalkPublish onCreate");
        context = ViewTalkPublish.this;
        initView();
    }

    /**
     * Must run after setContentView because it looks views up by id; the chip row is built before
     * the attachment grid.
     */
    private void initView() {
        obj = new JSONObject();
        gid = "";
        channelItemList = ChannelManage.getManage().getTalkChannel(shareData, "1");
        img_width = getItemWidth() / 3;

        items = (LinearLayout) findViewById(R.id.items);
        editText = (EditText) findViewById(R.id.edit_text);
        warpLinearLayout = (WarpLinearLayout) findViewById(R.id.warpLinearLayout);
        videoPlayer = (VideoPlayer) findViewById(R.id.videoPlayer);


        submit = (TextView) findViewById(R.id.submit);
        // The channel list must hold at least one entry, since the default gid is read from index
        // 0.
        gid = channelItemList.get(0).getId();
        // One chip per channel, with the channel id in its tag; each chip is added at index i, so
        // the child order in items matches channelItemList.
        for (int i = 0; i < channelItemList.size(); i++) {
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.leftMargin = 50;
            lp1.rightMargin = 5;
            TextView chip = new TextView(context);
            chip.setText(channelItemList.get(i).getName());
            chip.setSingleLine();
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(50, 20, 50, 20);
            chip.setTag(channelItemList.get(i).getId());
            chip.setTextColor(ContextCompat.getColor(this,R.color.translucent_gray));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            chip.setBackground(ContextCompat.getDrawable(this,R.drawable.select_public_channel_name_bg));

            // The first chip starts selected, which matches the default gid set above.
            if (i == 0) {
                chip.setSelected(true);
                chip.setTextColor(ContextCompat.getColor(this,com.luck.picture.lib.R.color.color_orange));
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every child of items and casts each to TextView, so items is expected
                    // to hold only chips. The clicked chip's index j is used to look up its
                    // channel, which works only while that child order matches the list.
                    for (int j = 0; j < items.getChildCount(); j++) {
                        TextView child = (TextView) items.getChildAt(j);
                        if (child != v) {
                            child.setSelected(false);
                            child.setTextColor(ContextCompat.getColor(ViewTalkPublish.this,R.color.translucent_gray));
                        } else {
                            child.setSelected(true);
                            child.setTextColor(ContextCompat.getColor(ViewTalkPublish.this,com.luck.picture.lib.R.color.color_orange));
                            gid = channelItemList.get(j).getId();

                        }
                    }
                }
            });
            items.addView(chip, i, lp1);
        }

        initRecyclerView();
    }

    public int getItemWidth() {
        // Screen width minus six gaps of 10 dp. For example, on a 1080 px screen where dip2px
        // gives 30, the result is 1080 - 180 = 900, so img_width in initView is 300.
        return StringUtil.getScreenWidth(context) - StringUtil.dip2px(context, 10) * 6;
    }

    public void back(View v) {
        onBackPressed();
    }

    /**
     * Created only in onAddPicClick. addp and addv dismiss it, so they can run only after the
     * grid's add button has been tapped.
     */
    private AddPicOrVideoPopupWindow popup;

    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Limit handed to the adapter once in initRecyclerView; addp and addv reassign it to 3 and 1
     * for the picker.
     */
    private int maxSelectNum = 3;
    private int themeId = R.style.picture_default_style;


    /**
     * 初始化图片视频资源数据
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        //设置3列
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ViewTalkPublish.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(ViewTalkPublish.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.i(TAG, "onItemClick: position:" + position);
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // The media's type string is mapped to 1, 2 or 3, which picks image, video or
                    // audio preview; any other value opens nothing.
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ViewTalkPublish.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(ViewTalkPublish.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(ViewTalkPublish.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // 申请文件读写权限
        RxPermissions permissions = new RxPermissions(ViewTalkPublish.this);
        // Requests external storage write access. When granted, the picker's cache directory is
        // cleared; otherwise only a toast is shown.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean granted) {
                if (granted) {
                    PictureFileUtils.deleteCacheDirFile(ViewTalkPublish.this);
                } else {
                    Toast.makeText(ViewTalkPublish.this,
                            getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Stores the popup in the field that addp and addv later dismiss.
            popup = new AddPicOrVideoPopupWindow(ViewTalkPublish.this);
        }
    };

    /**
     * 添加图片
     */
    public void addp(View view) {
        popup.dismiss();
        // Image mode allows up to three picks. The current selectList is passed in so earlier
        // picks stay checked, and the result returns with request code ONLY_IMAGE.
        int chooseMode = PictureMimeType.ofImage();
        maxSelectNum = 3;
        PictureSelector.create(ViewTalkPublish.this)
                .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(themeId)//主题样式
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(ONLY_IMAGE);


    }

    /**
     * 添加视频
     */
    public void addv(View view) {
        popup.dismiss();
        // Video mode allows a single pick and returns with ONLY_VIDEO, where the file is
        // compressed before it is shown.
        int chooseMode = PictureMimeType.ofVideo();
        maxSelectNum = 1;
        PictureSelector.create(ViewTalkPublish.this)
                .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(themeId)//主题样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(ONLY_VIDEO);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing: selectList, upload_type and obj keep their earlier
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ONLY_IMAGE://图片选择结果回调

                    upload_type = HAS_IMAGE;
                    // The picker returns the whole selection, so selectList is replaced rather
                    // than appended to.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();


                    try {
                        // Image posts send "0" for every length and size field, overwriting values
                        // left by an earlier video pick.
                        obj.put("videoLength", "0");
                        obj.put("videoWidth", "0");
                        obj.put("videoHeight", "0");
                        obj.put("audioLength", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case ONLY_VIDEO://视频选择结果回调
                    // Local indicator, declared final so the worker thread can dismiss it; it is
                    // separate from the field of the same name.
                    final LoadProgressbarToast loadProgressbarToast = new LoadProgressbarToast(context);
                    loadProgressbarToast.showProgressBar("压缩视频中..");
                    upload_type = HAS_VIDEO;
                    selectList = PictureSelector.obtainMultipleResult(data);

                    // Compression and metadata reads run off the main thread, and adapter updates
                    // are posted back through runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Compresses the first selected video into the external storage
                                // root and gets the new file's path. That path then replaces the
                                // item's path, so the upload and the grid use the compressed file.
                                comPressPath = SiliCompressor.with(ViewTalkPublish.this).compressVideo(selectList.get(0).getPath(), Environment.getExternalStorageDirectory().getAbsolutePath());
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(comPressPath);
                                selectList.get(0).setPath(comPressPath);
                                // Metadata values come back as strings; width and height are
                                // stored as given.
                                vHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                vWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                vLength = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                try {
                                    // Duration is in milliseconds. Integer division truncates
                                    // before Math.round, so 65432 ms gives "65". A video without
                                    // a duration is kept without these fields.
                                    obj.put("videoLength", "" + Math.round((Integer.parseInt(vLength) / 1000)));
                                    obj.put("videoWidth", vWidth);
                                    obj.put("videoHeight", vHeight);
                                    obj.put("audioLength", "0");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Takes a frame from the compressed video and passes it to
                                // commonUtil.saveBitmapFile.
                                bitmap = retriever.getFrameAtTime();
                                commonUtil.saveBitmapFile(bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadProgressbarToast.dismiss();
                                        adapter.setList(selectList);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;

            }
        }
    }

    /**
     * Kind of post sent by submit. It stays ONLY_TEXT until a picker result sets HAS_IMAGE or
     * HAS_VIDEO, and nothing shown resets it afterwards.
     */
    int upload_type = ONLY_TEXT;

    public void removepic(View v) {

        Logi.i("remove" + "当前的child" + pic_num);
        // With a count of zero or below only a toast is shown. Otherwise the last image view and
        // the last stream are dropped together, so warpLinearLayout and list must stay the same
        // length as pic_num.
        if (pic_num <= 0) {
            Toast.makeText(this, "无图片可删除", Toast.LENGTH_LONG).show();
        } else {
            warpLinearLayout.removeViewAt(warpLinearLayout.getChildCount() - 1);
            list.remove(list.size() - 1);
            pic_num--;
        }

    }

    //提交到服务器

    public void submit(final View v) {
        // The uid tested here is the field, not the local declared further down. Either an empty
        // stored user name or an empty uid counts as logged out.
        if (shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid)) {
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
        } else {
            String text = editText.getText().toString();

            // Line breaks become HTML breaks, so "a" and "b" typed on two lines are sent as
            // "a<br>b".
            String content = text.replaceAll("\n", "<br>");
            LogPrinter.i(TAG, "content="+content);
            String uid = CommonUtil.getInstance().getUid(context,shareData);

            // These fields are written before the empty-text check, so a rejected submit still
            // leaves them in obj until the next submit overwrites them.
            try {
                obj.put("uid", uid);
                obj.put("gid", gid);
                obj.put("title", "");
                obj.put("body", "");
                obj.put("brief", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (text.equals("")) {
                Toast.makeText(mcontext, "输入内容不能为空！", Toast.LENGTH_LONG).show();
            } else {
                // Sends the accumulated obj with the selected media and upload_type; for a video,
                // the media path is already the compressed file.
                LoadDataFromServer.upload_talk_ublish(obj, selectList, upload_type, context);
            }
        }

    }

}
