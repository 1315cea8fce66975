/*
 * Holds process-wide state shared by the activities and JsToAndroid, plus helpers. getUrlParam
 * reads one query parameter, showToast replaces any visible toast with a new one, and two instance
 * methods store and read a colour under a raw URL key in spfRecord. Fields are written by
 * MainActivity at login, by myActivity2's page-start callback and by the quote thread.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Toast;

public class staticFunction {
        //从url提取urlParam参数
    public static String getUrlParam(String url,String name) {

        String paramStr = "";
        //按?切分
        String [] temp = url.split("\\?") ;
        if(temp.length == 2) {
            paramStr = temp[1];
            String[] keyValue = paramStr.split("&");
            for (int i = 0 ,len= keyValue.length; i < len; i++) {
                // Limit 2 keeps any later = inside the value. The first matching name wins, and
                // values are trimmed but not URL-decoded.
                String[] tempStrings = keyValue[i].split("=", 2);
                if (tempStrings.length==2 &&
                        tempStrings[0].trim().equals(name.trim()) ) {
                    return tempStrings[1].trim();
                }
            }
        }
        return "";
    }
    //记录网址与状态栏颜色对应
    public void jiluUrlYanseDuiyin(Context context,String url,int color){
        SharedPreferences sharedPreferences=context.getSharedPreferences("spfRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt(url, color);
        editor.apply();
    }
    //查询网址对应状态栏颜色
    public int quJiluUrlDuiyinYanse(Context context,String url){
        SharedPreferences sharedPreferences=context.getSharedPreferences("spfRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(url, Color.RED);
    }
    //以下一些变量
    public static Toast toast;//防止toast叠加等待其消失
    public static String zhanghao;
    public static String mima;
    //保存加载是否完毕
    public static boolean is_jiazai_wanbi;
    //保存网页加载进度
    public static int jiazai_jindu;
    //保存获取行情数据
    public static String gupiao_daima;
    /**
     * volatile so the polling script-interface thread sees the value written by the fetch thread.
     */
    public static volatile String gupiao_hangqing_shuju;
    //行情服务器地址前缀
    public static String hangqing_wangzhi="https://hq.sinajs.cn/list=";
    //保存当前网址
    public static String dangqinawangzhi;
    public static int statusBarColor;
    public static int chushihuazhuangtailanyanse;
    public static boolean jiazai_wanbi;
    public static boolean iszidongyanse;
    public static  void showToast(Context context,String string) {
            //在同步代码块内，只能有一个线程在执行
            //同步锁，将toast的创建添加同步，避免toast叠加时间过长
            synchronized ("lock") {

                System.out.println(string);

                if (toast != null) {

                    toast.cancel();

                }

                toast = Toast.makeText(context, string, Toast.LENGTH_LONG);



                toast.show();

            }

    }
}
