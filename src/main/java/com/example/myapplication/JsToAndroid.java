/*
 * Gives page script a blocking call that fetches quote text for a given code. js_to_android stores
 * the code in staticFunction, clears the shared result and starts getHttpText, which requests
 * hangqing_wangzhi plus the code on a new thread, decodes the body as GBK through parseIsToString
 * and writes it to staticFunction.gupiao_hangqing_shuju. Meanwhile the caller polls that field
 * every 100 ms. The two threads share only those static fields, so overlapping calls share one
 * code and one result slot.
 */
package com.example.myapplication;

import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class JsToAndroid {
    /**
     * Exposed to page script under the name myActivity2 registers for this object.
     */
    @JavascriptInterface
    public String js_to_android(String gupiao_daima) throws IOException, InterruptedException {
        staticFunction.gupiao_daima=gupiao_daima;
        staticFunction.gupiao_hangqing_shuju="";
        getHttpText();
        // The loop sleeps up to 50 times for 100 ms each, about 5 s, checking after sleeps 1 to
        // 49. On timeout it returns whatever the field holds, which is still the empty string if
        // no response arrived.
        int n=0;
        //最多等待50次，每次100毫秒，拿到数据即退出
        while(true){
        Thread.sleep(100);
            n++;
            if(n<50) {
                if(staticFunction.gupiao_hangqing_shuju!=""){
                    break;
                }
            }else break;
        }
        return staticFunction.gupiao_hangqing_shuju;
    }
    public static void getHttpText(){
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn= null;
                try {
                    // The code is read from the static field, not passed in, so a later call that
                    // overwrites it before this line runs changes which code is fetched.
                    URL url=new URL(staticFunction.hangqing_wangzhi+staticFunction.gupiao_daima);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Referer", "https://finance.sina.com.cn");
                    conn.setRequestMethod("GET");//注意方法要大写
                    conn.setConnectTimeout(8000);

                    InputStream inputStream=conn.getInputStream();
                    String responseString=parseIsToString(inputStream);
                    staticFunction.gupiao_hangqing_shuju=responseString;
                    System.out.println(responseString);

                } catch ( MalformedURLException e) {
                    System.out.println("捕获到异常"+e.getMessage());
                } catch (IOException e) {
                    System.out.println("捕获到异常"+e.getMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }

            }
        }.start();
    }
    //将输入流转换成String
    public static String parseIsToString(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        String string="";
        BufferedReader br=new BufferedReader(new InputStreamReader(inputStream, "GBK"));

        // readLine drops line breaks, so a multi-line body is joined with no separator.
        while ((string=br.readLine())!=null){
            stringBuilder.append(string);
        }
        br.close();
        return stringBuilder.toString();
    }
}
