/*
 * Runs the login screen. onCreate shows two link texts, fills the machine-code field with a code
 * derived from the device and restores a remembered password. tiaozhuan checks the fields and the
 * agreement box, then localAuthentication compares the first four password characters with the
 * first four hex digits of the MD5 of the machine code. On success the pair goes into
 * staticFunction and myActivity2 opens. jilumima and iniJilumima save and restore the password and
 * the remember flag in the spfRecord preferences, and noAccount opens myActivity2 with no check.
 */
package com.example.myapplication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigInteger;

public class MainActivity extends AppCompatActivity {
    Window window;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView textView=findViewById(R.id.xieyi);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml("<a  href='https://app-host.example/app/termsOfUse.html'>用户协议</a>"));
        textView.setTextColor(0xFFFFFF);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tv3=findViewById(R.id.meiyouzhanghao);
        tv3.setMovementMethod(LinkMovementMethod.getInstance());
        tv3.setText(Html.fromHtml("<a  href='https://app-host.example/noRegistration.php'>没有密码或注册码？</a>"));
        tv3.setTextColor(0xFFFFFF);
        tv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Both calls look up views, so they must follow setContentView. The machine-code field is
        // filled before the user can press login.
        generateMachineCode();
        iniJilumima();
        // Only prints the four-digit prefix derived for the given machine code; it changes no
        // state.
        ceshiShengchengMima("E65B29B8");

    }
    public void tiaozhuan(View view){
        EditText editText2=findViewById(R.id.edittextjiqima);
        EditText editText=findViewById(R.id.edittextmima);
        CheckBox checkBox=findViewById(R.id.yiyueduxieyi);
        String mima=editText.getText().toString();
        String zhanghao=editText2.getText().toString();
        // The checks run in order and only the first failing one shows a toast; both fields need
        // at least 4 characters.
        if(mima==null) {
            staticFunction.showToast(MainActivity.this,"注册码/密码不能为空!");
        }else if(mima.length()<=3) {
            staticFunction.showToast(MainActivity.this,"注册码/密码少于4位！");
        }else if(zhanghao==null) {
            staticFunction.showToast(MainActivity.this,"机器码/账号不能为空！");
        }else if (zhanghao.length()<=3) {
            staticFunction.showToast(MainActivity.this,"机器码/账号少于4位！");
        }else if (!checkBox.isChecked()) {
            staticFunction.showToast(MainActivity.this,"未阅读及同意用户协议！");
        } else {
            // 进行本地验证
            boolean result=localAuthentication(mima,zhanghao);
            // The remember state is saved on both outcomes, so a rejected password is also stored
            // if the box is checked.
            if(result) {
                // 保存zhanghao和mima
                staticFunction.zhanghao=zhanghao;
                staticFunction.mima=mima;
                //记录密码
                jilumima();
                // staticFunction.zhanghao and mima must be set before this start, because
                // myActivity2 builds its login URL from them in onCreate.
                startActivity(new Intent(MainActivity.this, myActivity2.class));
            }else{
                staticFunction.showToast(MainActivity.this,"验证失败");
                jilumima();

            }

        }
    }
    //对于没有注册码或者密码，采用游客登录方法
    public void noAccount(View view){
        startActivity(new Intent(MainActivity.this, myActivity2.class));
    }
    public void generateMachineCode(){
        TextView tv=findViewById(R.id.edittextjiqima);



        String serial=Build.SERIAL;

        String jiqima=Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        jiqima=jiqima+serial;

        String a=getMd5(jiqima);
        System.out.println(a);
        // The first 7 hex digits are uppercased, each 4 becomes V and an 8 is appended, giving 8
        // characters; a digest starting 4a3f0c1 shows as VA3F0C18.
        String aa=a.substring(0,7).toUpperCase();
        //机器码取md5前7位，再加1位8
        tv.setText(aa.replace("4","V")+"8");
        System.out.println(jiqima);
    }
    public  boolean localAuthentication(String mima,String jiqima){
        //注册码前4位需与机器码md5的前4位一致
        String aa=jiqima.replace("V","4");
        aa=getMd5(aa);
        aa=aa.substring(0, 4).toUpperCase();
        // mima has at least 4 characters here because tiaozhuan checks the length first. The
        // comparison is case-sensitive against an uppercased prefix, so lowercase input fails.
        if(aa.equals(mima.substring(0,4))){
                return true;
        }else {
                return false;
        }
        


    }
    
    public void ceshiShengchengMima(String jiqima) {
        String a=jiqima.replace("V","4");
        a=getMd5(a);
        a=a.substring(0, 4).toUpperCase();
        System.out.println(a);
        
    }
    public String getMd5(String msg)
    {
        BigInteger bigInteger = null;
        byte[] data =msg.getBytes();
        try
        {
            byte[] md5Bytes = md5.encryptMD5(data);
            // Signum 1 reads the 16 bytes as a non-negative number, so the hex text has no minus
            // sign but drops leading zero digits.
            bigInteger = new BigInteger(1,md5Bytes);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String str=bigInteger.toString(16);
        //补0
        while(str.length()<32) {
            str="0"+str;
        }
        return str;
    }

    public void iniJilumima(){
        SharedPreferences sharedPreferences=getSharedPreferences("spfRecord",MODE_PRIVATE);
        String mima=sharedPreferences.getString("mima","");
        // The flag defaults to true when nothing is stored yet, so on first run the box starts
        // checked and the field gets the empty default.
        Boolean is_jizhu=sharedPreferences.getBoolean("jizhumima",true);
        EditText et_mima=findViewById(R.id.edittextmima);
        CheckBox cb_jizhumima=findViewById(R.id.jizhumima);
        //恢复复选框状态
        cb_jizhumima.setChecked(is_jizhu);
        //  记住密码复选状态
        if(is_jizhu) {
            et_mima.setText(mima);
        }else{
            et_mima.setText("");
        }
    }
    public void jilumima(){
        //复选记住密码，false时完全清除记录
        EditText et_mima=findViewById(R.id.edittextmima);
        CheckBox cb_jizhumima=findViewById(R.id.jizhumima);

        String mima="";
        // When unchecked, the stored password is overwritten with an empty string rather than left
        // as it was.
        if(cb_jizhumima.isChecked()) {
            mima = et_mima.getText().toString();
        }
        SharedPreferences sharedPreferences=getSharedPreferences("spfRecord",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("mima",mima);
        //记录复选状态
        editor.putBoolean("jizhumima",cb_jizhumima.isChecked());
        editor.apply();
    }
    //点击记住密码复选框
    public void clickJizhumima(View view){
        // Saves on every tap, so unchecking clears the stored password even without logging in.
        jilumima();
    }
}
