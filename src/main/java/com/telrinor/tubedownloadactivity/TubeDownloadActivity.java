/*
 * Lets the user submit a YouTube URL, gets its title, thumbnail and one video and one audio option
 * from a Python module, and downloads the chosen file with PRDownloader. On submit, the UI thread
 * stores youtube_url and raises isrun. A background polling thread sees the flag, calls
 * callPythonCode, writes the result into shared string fields and posts messages to mHandler.
 * mHandler then parses those fields on the main thread, and download progress and thumbnail
 * completion reach it by message codes too. onCreate must start Python before initdata fetches the
 * module, and must call initdata before myThread begins polling. A banner ad loads at start, and a
 * rewarded ad is shown on every second valid submit.
 */
package com.telrinor.tubedownloadactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.List;

public class TubeDownloadActivity extends Activity implements View.OnClickListener{
    static final String TAG = "PythonOnAndroid";
    /**
     * Written by the polling thread in callPythonCode and read by mHandler on the main thread.
     * clearVideoInfo resets these to empty strings, so the placeholder text lasts only until the
     * first submit or restart.
     */
    private String title = "无数据";
    private String bigthumbhd = "无数据";
    /**
     * Comma-separated descriptor from Python, read as width x height, extension, size in bytes,
     * download URL. audio_Url holds extension, size in bytes, download URL.
     */
    private String video_Url = "";
    private String audio_Url = "";
    /**
     * Filled by message 1 in mHandler. onClick starts a download only when the URL and the name
     * are both non-empty.
     */
    private String audio_downLoadUrl = "";
    private String video_downLoadUrl = "";
    private String video_name = "";
    private String audio_name = "";
    /**
     * Stays empty until initdata sets it from tools.getSDPath.
     */
    private String dirPath ="";
    private Python py;
    private PyObject poj;
    private Button btn_audio_dl,btn_video_dl;
    private TableLayout tl_table;
    private TextView video_resolution,video_size,video_dl,audio_resolution,audio_size,audio_dl,result_tv;
    private String result;
    private ProgressBar bar2;
    private SearchView searchView;
    private ImageView imageView;
    private Tools tools;
    private TitleBar titleBar;
    private AdView mAdView;
    /**
     * Hand-off flag: the UI thread sets it on a valid submit, and the polling thread clears it
     * before the Python call, so a submit made during the call is kept.
     */
    private volatile boolean isrun =false;
    private String youtube_url;
    private ZLoadingView zloadingView;
    // Your ad unit id. Replace with your actual ad unit id.
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * True while a RewardedAd.load call is outstanding, so loadRewardedAdtry does not start a
     * second one.
     */
    boolean isLoading;
    /**
     * Holds a loaded ad ready to show. It is null before the first load finishes, after a failed
     * load, and after the ad is dismissed or fails to show.
     */
    private RewardedAd rewardedAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.y2mate);

        searchView= findViewById(R.id.search_view);
        result_tv=findViewById(R.id.result_tv);
        imageView = findViewById(R.id.image);
        titleBar =findViewById(R.id.titleBar);
        searchView.setSubmitButtonEnabled(true);//设置是否显示搜索按钮，true显示，否则不显示
        searchView.setQueryHint("Please enter the URL");//设置搜索框内默认显示的文字
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                clearVideoInfo();
                Log.v(TAG,"query="+s);
                // A query of exactly "0" is replaced by a fixed built-in video URL.
                if(s.equals("0")){
                    youtube_url = "https://www.youtube.com/watch?v=sS3K-79_QnA";
                }else {
                    youtube_url = s;
                }
                // The input is accepted only if tools.isHttpUrl passes and the text contains
                // "youtube.com". Anything else only shows a toast.
                if(tools.isHttpUrl(youtube_url)&&youtube_url.indexOf("youtube.com")!=-1){
                    result_tv.setText("");
                    zloadingView.setVisibility(View.VISIBLE);
                    // youtube_url is written before this volatile write, so the polling thread
                    // that reads isrun as true also sees the new URL.
                    isrun = true;

                    // Counts the submit and shows the rewarded ad only on every second one.
                    showVideoAds();
                }else{
                    Toast.makeText(TubeDownloadActivity.this,R.string.toash_url,Toast.LENGTH_LONG).show();
                }

                // Returning false leaves the SearchView to perform its default action after the
                // listener.
                return false;

            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The right title-bar button opens SettingActivity on top of this screen.
                Intent intent = new Intent(TubeDownloadActivity.this, SettingActivity.class);
                startActivity(intent);

            }
        });
        initPython();
        initMobileAds();
        initdata();
        myThread();
    }
    void initPython(){
        // The guard keeps Python.start to one call per process, because the activity can be
        // created again while the interpreter keeps running.
        if(!Python.isStarted()){
            Python.start(new AndroidPlatform(this));
        }
    }
    void initdata(){
        //有多种控件，由于在onCreat方法中初始化，所以在方法中使用时就不用重复声明
        video_resolution = findViewById(R.id.video_resolution);
        video_size = findViewById(R.id.video_size);
        video_dl = findViewById(R.id.video_dl);
        audio_resolution = findViewById(R.id.audio_resolution);
        audio_size = findViewById(R.id.audio_size);
        audio_dl = findViewById(R.id.audio_dl);
        tl_table = findViewById(R.id.tl_table);
        // The table and progress bar stay hidden until message 1 reports a result with a title.
        tl_table.setVisibility(View.GONE);
        // These are the same views as video_dl and audio_dl above, because they use the same ids.
        btn_video_dl = findViewById(R.id.video_dl);
        btn_audio_dl = findViewById(R.id.audio_dl);
        //设计按钮监听事件。在onCreat方法，调用onClick,记住必须写OnClickListener
        btn_video_dl.setOnClickListener(this);
        btn_audio_dl.setOnClickListener(this);

        bar2 = findViewById(R.id.bar2);
        bar2.setVisibility(View.GONE);
        zloadingView = findViewById(R.id.loadingView);
        zloadingView.setVisibility(View.GONE);
        //判断安卓的版本,6.0以上,申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        py = Python.getInstance();
        // poj must be set before myThread starts polling, because callPythonCode calls through it.
        poj = py.getModule("hello");//在Python文件夹中寻找"hello.py"文件
        //初始化下载类
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
        Log.v(TAG,dirPath);
        tools =new Tools();
        // dirPath is the folder for every download, including the thumbnail "0.jpg".
        dirPath = tools.getSDPath();//获得内部存储文件的的路径;

    }
     void initMobileAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView =findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Starts loading the rewarded ad now, so it can be ready by the second submit.
        loadRewardedAd();

    }

    //调用Python代码，并返回视频的基本信息
    void callPythonCode(String youtube_url){

        // Runs on the polling thread. greet returns a list, and its first four elements are taken
        // as title, thumbnail URL, video descriptor and audio descriptor.
        List<PyObject> result = poj.callAttr("greet",youtube_url).asList();
        // A five-element result with "f" first counts as a failure. It leads to message 3, which
        // hides the spinner and shows the timeout toast. Any other result must hold at least four
        // elements.
        if (result.size() == 5 && result.get(0).equals("f")) {
            mHandler.sendEmptyMessage(3);

        } else {
            title = result.get(0).toString();
            bigthumbhd = result.get(1).toString();
            video_Url = result.get(2).toString();
            audio_Url = result.get(3).toString();
            for (PyObject item : result) {

                Log.d(TAG, "isok = " + item.toString().trim());
            }
            if (!bigthumbhd.equals("")) {
                // The thumbnail is saved as "0.jpg" and replaces the previous one. Its completion
                // sends message 4, which loads it into imageView.
                download(bigthumbhd, dirPath,"0.jpg");
            }
            // Sent only after all four fields are written, because the handler reads them.
            mHandler.sendEmptyMessage(1);
        }

    }

    //文件下载
     public int download(final String url, final String dirPath, final String name) {
        Log.v(TAG,"dirPath="+dirPath);
        return PRDownloader.download(url,dirPath,name)//开始下载
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {//开始或恢复监听
                    @Override
                    public void onStartOrResume() {
                        Log.v(TAG,"onStartOrResume");

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        // Pause, complete and error are the only callbacks that re-enable the
                        // buttons onClick disabled.
                        setButtonEnabled(true);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {//设置下载进度监听
                    @Override
                    public void onProgress(Progress progress) {
                        // The maximum and the progress are both in KiB, so they fit in an int. A
                        // 5,242,880-byte file gives a maximum of 5120.
                        bar2.setMax((int) (progress.totalBytes/1024));//设置进度条最大值
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = (int) (progress.currentBytes/1024);
                         mHandler.sendMessage(message);
                    }
                })
                //上面的一系列监听需要在调用start前设置才有效
                .start(new OnDownloadListener() {// 开始下载

                    @Override
                    public void onDownloadComplete() {//下载完成

                        // Finishing the thumbnail only triggers the image load. It shows no toast
                        // and leaves the buttons as they are.
                        if (name.equals("0.jpg")){
                            mHandler.sendEmptyMessage(4);

                        }else {
                            Toast.makeText(TubeDownloadActivity.this,R.string.DownloadComplete,Toast.LENGTH_LONG).show();
                            Log.v(TAG,"onDownloadComplete");
                            setButtonEnabled(true);

                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {//下载错误
                        setButtonEnabled(true);
                        Log.v(TAG,"error="+error.getServerErrorMessage());
                    }

                });
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views. The codes are: 1 result ready, 2 progress, 3 failure, 4 thumbnail
     * saved.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                // The result views are shown only when a title arrived, but the descriptors below
                // are still parsed.
                if(!title.equals("")){
                    result_tv.setText(title);

                    imageView.setVisibility(View.VISIBLE);
                    tl_table.setVisibility(View.VISIBLE);
                    bar2.setVisibility(View.VISIBLE);
                    zloadingView.setVisibility(View.GONE);
                }

                if(!video_Url.equals("")){
                    String[] data = video_Url.split(",");
                    // Shows the height and the extension. For "1280x720,mp4,10485760,url", this
                    // gives "720p(.mp4)".
                    String dl_resolution = data[0].split("x")[1]+ "p(." +data[1] +")";
                    video_resolution.setText(dl_resolution);
                    // Integer division into whole MiB: 10485760 bytes gives 10, and anything under
                    // 1 MiB shows "0MB".
                    long videoSize = Long.parseLong(data[2]) / (1024 * 1024);
                    video_size.setText(videoSize + "MB");
                    video_downLoadUrl =data[3];
                    // The file name is the title plus the extension, with path separators made
                    // safe by toFileName.
                    video_name= toFileName(title+"."+data[1]);
                }
                if(!audio_Url.equals("")){
                    String[] data = audio_Url.split(",");
                    audio_resolution.setText(data[0]);
                    // Whole KiB, so for "m4a,204800,url" the label is "200K".
                    int audioSize = Integer.parseInt(data[1])/1024;
                    audio_size.setText(audioSize + "K");
                    audio_downLoadUrl =data[2];
                    audio_name= toFileName(title+"."+data[0]);
                }

            } else if (msg.what == 2) {
                bar2.setProgress(msg.arg1);
            } else if(msg.what == 3) {
                zloadingView.setVisibility(View.GONE);
                Toast.makeText(TubeDownloadActivity.this,R.string.timeout,Toast.LENGTH_LONG).show();
            }else if(msg.what == 4){
                // Reads the thumbnail from where download saved it.
                imageView.setImageBitmap(tools.getLocalBitmap(dirPath + "/0.jpg"));

            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"onResume");

    }
    @Override
    protected void onRestart() {

        Log.v(TAG,"onRestart");
        // Coming back to this activity shows an empty form rather than the last result.
        clearVideoInfo();
        super.onRestart();
    }
     /**
      * Touches views, so it runs only on the main thread, from the submit listener or onRestart.
      */
     private void clearVideoInfo(){
         title = "";
         bigthumbhd = "";
         video_Url = "";
         audio_Url = "";
         audio_downLoadUrl = "";
         video_downLoadUrl = "";
         video_name = "";
         audio_name = "";
         result_tv.setText("");
         tl_table.setVisibility(View.GONE);
         bar2.setVisibility(View.GONE);
         imageView.setVisibility(View.GONE);
         zloadingView.setVisibility(View.GONE);

     }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.audio_dl:
                bar2.setProgress(0);
                // A download starts only when URL, folder and name are all non-empty.
                if(!audio_downLoadUrl.equals("") &&!dirPath.equals("") &&!audio_name.equals("")) {
                    download(audio_downLoadUrl,dirPath,audio_name);
                }

                // Both buttons are disabled so that a second download is not started while one
                // runs.
                setButtonEnabled(false);
                break;
            case R.id.video_dl:
                bar2.setProgress(0);
                if(!video_downLoadUrl.equals("") &&!dirPath.equals("") &&!video_name.equals("")) {
                    download(video_downLoadUrl,dirPath,video_name);
                }
                setButtonEnabled(false);
                break;

        }
    }

    private void setButtonEnabled(boolean b){
        btn_audio_dl.setEnabled(b);
        btn_video_dl.setEnabled(b);
    }

    /**
     * Replaces '/', '\\' and NUL with '_', so "a/b.mp4" becomes "a_b.mp4". A name that is exactly
     * "." or ".." turns into underscores, as an empty title with an empty extension would give
     * ".".
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_').replace('\0', '_');
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    //创建子线程
    private void myThread(){
        // Polls every 500 ms until the activity is destroyed; an uncaught exception from
        // callPythonCode also ends the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()){
                    try {
                        if(isrun){
                            isrun = false;
                            callPythonCode(youtube_url);
                        }
                        // The flag is checked at most every 500 ms, so a submit can wait up to
                        // that long before the Python call.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
    /** Loads a rewarded ad. */
    private void loadRewardedAd() {
        // Does nothing while an ad is already held, so a second ad is never loaded over a ready
        // one.
        if (rewardedAd == null) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(
                    this,
                    AD_UNIT_ID,
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            Log.d(TAG, loadAdError.getMessage());
                            // Clearing both fields lets a later loadRewardedAdtry try again.
                            rewardedAd = null;
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            Log.d(TAG, "onAdLoaded");
                            isLoading = false;
                        }
                    });
        }

    }

    private void loadRewardedAdtry() {
        // Skips the load while one is in flight or an ad is ready.
        if (rewardedAd == null && !isLoading) {
            loadRewardedAd();
        }
    }

    private void showRewardedVideo() {
        // The submit still goes ahead without an ad; the next load is triggered elsewhere.
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");

            return;
        }

        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "onAdShowedFullScreenContent");
                        // rewardedAd still refers to the shown ad at this point, so this call
                        // loads nothing. Reloading happens on dismiss or on a failure to show.
                        loadRewardedAdtry();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        Log.d(TAG, "onAdFailedToShowFullScreenContent");
                        rewardedAd = null;
                        loadRewardedAdtry();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        rewardedAd = null;
                        Log.d(TAG, "onAdDismissedFullScreenContent");
                        // rewardedAd was cleared just above, so this load runs even if isLoading
                        // is set.
                        loadRewardedAd();
                    }
                });
        rewardedAd.show(
                TubeDownloadActivity.this,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        Log.d("TAG", "The user earned the reward.");
                        rewardItem.getAmount();
                        rewardItem.getType();
                    }
                });
    }
     /**
      * The count stored in SharedPreferences goes 0→1 with no ad, then 1→2, which is even, so it
      * resets to 0 and the ad is shown on that second submit.
      */
     public void showVideoAds(){
        saveUserInfo(TubeDownloadActivity.this,getUserInfo(TubeDownloadActivity.this)+1);
        if(getUserInfo(TubeDownloadActivity.this)%2 ==0){
            saveUserInfo(TubeDownloadActivity.this,0);
            showRewardedVideo();
        }
    }




    /**
     * The file is private, and commit writes synchronously. Returns false only when an
     * exception is caught.
     */
    public static boolean saveUserInfo(Context context, int data){
        try{
            //指定操作的文件名称
            SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            //获取编辑器
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("number", data);
            editor.commit();
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 when the key has never been written or when an exception is caught, so counting
     * starts from zero.
     */
    public static int getUserInfo(Context context){
        try{
            //指定操作的文件名称
            SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            //读取用户数据
            return pref.getInt("number", 0);
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
