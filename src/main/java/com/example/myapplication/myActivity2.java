/*
 * Hosts the main WebView. onCreate enables script, registers JsToAndroid as web_js_to_android and
 * loads the login page with the stored account and password as query parameters. Each page start
 * records its URL in staticFunction.dangqinawangzhi and calls displayMenuAndManualStatusColor,
 * which picks the status-bar colour from per-URL spfRecord entries or the statusBarColor URL
 * parameter. The back key and a rightward swipe wider than 30% of the screen go back in history.
 * toast_changzhu repeats a toast every 5 s on mTimer until it is cancelled or the activity is
 * destroyed.
 */
package com.example.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class myActivity2 extends Activity {
    /**
     * Replaced after each cancel in toast_changzhu_cancle, because a cancelled Timer cannot
     * schedule tasks again.
     */
    private Timer mTimer=new Timer();
    public WebView mWebView;

    private ProgressDialog mProgressDialog;
    /**
     * Last progress value shown in a toast, so repeated callbacks at the same value show nothing.
     */
    private int oldProgress;
    private View mColorView;
    private int mColor;

    private SeekBar mSeekBar;

    private GestureDetector detector;

    /**
     * X of the last ACTION_DOWN on the WebView, read at ACTION_UP to measure the swipe.
     */
    int startX=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my2);
        //checkbox
        CheckBox cb_autochangecolor=findViewById(R.id.zidongshezhiyanse);
        // Starts checked; on configImg pages displayMenuAndManualStatusColor later sets it from
        // the stored per-URL flag.
        cb_autochangecolor.setChecked(true);
        System.out.println(staticFunction.iszidongyanse);
        yingcangcaidan();
        //创建一个WebView
        mWebView = this.findViewById(R.id.llq1);
        //javaScript脚本设置，设置webview缩放
        mWebView.getSettings().setJavaScriptEnabled(true);//默认是false的
        mWebView.setInitialScale(10);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //显示缩放控件
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 手机屏幕自适应网页格式
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.clearCache(true);
        //实现js代码向安卓传参数
        mWebView.addJavascriptInterface(new JsToAndroid(), "web_js_to_android");
        //安卓向js传参数，直接拼接到网址中
        String urlAdd= "https://app-host.example/app/login1.php?v=5.1&u="+staticFunction.zhanghao+"&p="+staticFunction.mima;
        //获取网站内容
        mWebView.loadUrl(urlAdd);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient()
                                  {
                                      //onPageStarted，开始的时候执行，跟进度条
                                      @Override
                                      public void onPageStarted(WebView view,final String url,
                                                                Bitmap facIcon)
                                      {
                                          super.onPageStarted(view, url, facIcon);
                                          // The URL is stored before the colour logic because
                                          // checkBoxzidongshezhiyanse and commonFunction build
                                          // their preference keys from it.
                                          staticFunction.dangqinawangzhi=url;
                                          displayMenuAndManualStatusColor(url);
                                          staticFunction.showToast(myActivity2.this, "进度：" + "start...");
                                      }
                                      // onPageFinished，完成的时候执行，跟进度条
                                      @Override
                                      public void onPageFinished(WebView view, String url) {
                                          super.onPageFinished(view, url);
                                          // Both branches set jiazai_wanbi, so it becomes true on
                                          // every finished load whatever the progress.
                                          if (mWebView.getProgress() == 100) {
                                              staticFunction.showToast(myActivity2.this, "进度：" + "100%");
                                              staticFunction.jiazai_wanbi =  true;
                                          }else{
                                              staticFunction.showToast(myActivity2.this, "进度：已完毕，但未达到100%!");
                                              staticFunction.jiazai_wanbi =  true;

                                          }
                                      }
                                      // 加载失败时显示空白页
                                      @Override
                                      public void onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
                                          // Loading about:blank starts a new page, so
                                          // dangqinawangzhi becomes that address and the menu is
                                          // hidden again.
                                          mWebView.loadUrl("about:blank");
                                          staticFunction.showToast(myActivity2.this,"加载失败，请检查网络");
                                      }
                                  }
        );
        //网页逐层点击返回上一页
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Returning true consumes back while history remains,
                // and false leaves back to the activity.
                if (event.getAction()== KeyEvent.ACTION_DOWN) {
                    if (keyCode== KeyEvent.KEYCODE_BACK&& mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
    // 重写父类方法，屏幕拖动事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触摸事件监听
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 触屏事件
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getX();
                        break;
                    // 离屏事件
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getX();
                        // 向右拖动去看历史网页,拖动距离大于30%宽度
                        if (endX - startX > getScreenWH("W")*0.3) {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            }
                        }
                        break;
                }
                // Returning false lets the WebView still scroll and handle clicks from the same
                // touches.
                return false;
            }
        });
        return super.dispatchTouchEvent(ev);
    }
    class MyWebChromeClient extends WebChromeClient {
        // Webview 进度条变化时，控制进度条的显示
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // 只打印偶数，避免显示的太多
            if (progress % 2 == 0) {
                // 如果进度条已经到100%，就不显示当前进度了
                if (progress == 100) {
                }  else {
                    // 如果进度与之前的值不相同，就提示加载进度
                    if (oldProgress!=progress) {
                        // Reached only for even progress below 100 that differs from oldProgress;
                        // 100 is announced by onPageFinished instead.
                        staticFunction.showToast(myActivity2.this,"进度："+String.valueOf(progress)+"%");
                        oldProgress = progress;
                    }
                }
            }
        }
    }
    public void toast_changzhu(final String tishi_neirong) {

        // Runs at once, then every 5000 ms; each further call adds another task to the same timer,
        // so toasts repeat once per call.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            // The no-argument Handler binds to the calling thread's Looper, so timer-thread
            // messages show the toast on that thread.
            private Handler updateUI = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    staticFunction.showToast(getApplicationContext(), tishi_neirong);
                }
            };

            @Override
            public void run() {
                try {
                    // 发送消息，通知刷新UI界面
                    updateUI.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 5000);// 每5秒执行一次

    }
    //取消常驻提示
    public void toast_changzhu_cancle() {

        // Drops every task scheduled on this timer at once.
        mTimer.cancel();
        mTimer=new Timer();


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating toast, so the timer thread does not keep posting once the activity
        // is gone.
        mTimer.cancel();
    }
    public  void shezhizhuangtailanyanse(View view) {
        //状态栏底色颜色
        commonFunction cf=new commonFunction();
        Window window = this.getWindow();
        // The picker listener paints this activity's window and writes the colour under the
        // current URL.
        cf.shezhiZhuangtailanYanse(this, window);
        System.out.println("sdfdsfdsfsdfdsf");


    }
    //状态栏底色颜色*********************************
    public  void displayMenuAndManualStatusColor(String url) {
        //根据当前网址显示菜单、处理状态条颜色

        LinearLayout caidanlayout=findViewById(R.id.caidanlayout);
        //先处理开关-------------
        SharedPreferences sharedPreferences=getSharedPreferences("spfRecord", Context.MODE_PRIVATE);
        //默认为自动变色
        Boolean iszidong=sharedPreferences.getBoolean(url+"iszidongyanse",true);
        System.out.println(url);
        System.out.println(iszidong);
        System.out.println(8789798);
        // configImg pages show the menu and seed the picker with the stored manual colour. The
        // status bar is painted here only when the auto flag for that URL is off.
        if(url.contains("configImg")){
            //显示状态栏底色颜色按钮
            int value=sharedPreferences.getInt(url+"statusBarColor", Color.RED);
            caidanlayout.setVisibility(View.VISIBLE);
            staticFunction.chushihuazhuangtailanyanse=value;
            //设置checkbox的状态
            CheckBox cb_autochangecolor=findViewById(R.id.zidongshezhiyanse);
            cb_autochangecolor.setChecked(iszidong);
            if(iszidong==false) {
                Window window = this.getWindow();
                //设置Flag标识符
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //清除透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //设置颜色
                window.setStatusBarColor(value);
                staticFunction.showToast(getApplicationContext(), "状态栏颜色已设置为先前手动存储颜色或默认颜色：" + value);
            }

        }else{
            if(url.contains("viewImg")){
                //取对应的configImg页面的自动变色开关
                String[] strings=url.split("viewImg");
                // If viewImg appears more than once, the split yields more than two parts,
                // gwangzhi stays empty and the key is just iszidongyanse.
                String gwangzhi="";
                // Builds the matching config URL: x/viewImg.php?statusBarColor=... splits into x/
                // and .php?..., giving x/configImg.php.
                if(strings.length==2) {
                    gwangzhi = strings[0] + "configImg.php";
                }
                iszidong=sharedPreferences.getBoolean(gwangzhi+"iszidongyanse",true);
                System.out.println(gwangzhi);
            }
            System.out.println(8979569);
            System.out.println(iszidong);

            caidanlayout.setVisibility(View.GONE);


            //------如果网址有自定义状态栏底色，用自定义，否则用原来或默认的颜色
            String a=staticFunction.getUrlParam(url,"statusBarColor");
            // The URL colour applies only when the parameter is present and auto is on; otherwise
            // the status bar keeps its current colour.
            if (!"".equals(a)&&iszidong==true){
                shezhizhuangtailanyanse_urlParam(url);
                System.out.println(897987979);
            }


            System.out.println(a);

        }

    }
    //获取资源的屏幕高度或者宽度，再根据比率求边界
    private int getScreenWH(String wandh) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context
                .WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        // 屏幕高度（像素）
        int height = outMetrics.heightPixels;
        // 屏幕宽度（像素）
        int width = outMetrics.widthPixels;
        System.out.println("------屏幕宽："+width+"==屏幕高："+height);

        // Any argument other than W returns the height.
        if("W".equals(wandh)){
            System.out.println("------屏幕宽："+width);
            return width;

        }else{
            System.out.println("------屏幕高："+height);
            return height;

        }

    }
    public void yingcangcaidan(){
        LinearLayout ll=findViewById(R.id.caidanlayout);
        //默认隐藏
        ll.setVisibility(View.GONE);
    }
    public void shezhizhuangtailanyanse_urlParam(String url){
        //color颜色保存到变量中
        String a=staticFunction.getUrlParam(url,"statusBarColor");
        //把16进制字符用Color函数解析成对应颜色值
        int color=Color.parseColor(a);
        Window window = this.getWindow();
        //设置Flag标识符
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //清除透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置颜色
        window.setStatusBarColor(color);
        //提示
        staticFunction.showToast(getApplicationContext(),"状态栏颜色自动设置为："+color);
    }
    public void checkBoxzidongshezhiyanse(View view){
        CheckBox zidongshezhiyanse=findViewById(R.id.zidongshezhiyanse);
        //将状态栏颜色和当前网址对应起来
        SharedPreferences sharedPreferences=getSharedPreferences("spfRecord",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Checking stores true for the current URL only. Unchecking stores false and reruns
        // displayMenuAndManualStatusColor, which then applies the saved manual colour on configImg
        // pages.
        if(zidongshezhiyanse.isChecked()==true) {
        //默认自动变色
            editor.putBoolean(staticFunction.dangqinawangzhi+"iszidongyanse", true);
            editor.apply();
            staticFunction.showToast(getApplicationContext(),"自动设置状态栏颜色开启，在结果页面会自动设置");

        }else {
            //手动复位成默认颜色
            editor.putBoolean(staticFunction.dangqinawangzhi+"iszidongyanse", false);
            System.out.println(staticFunction.dangqinawangzhi);
            editor.apply();
            displayMenuAndManualStatusColor(staticFunction.dangqinawangzhi);
        }
    }



}
