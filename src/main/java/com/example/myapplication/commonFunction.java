/*
 * Opens a colour picker that starts at staticFunction.chushihuazhuangtailanyanse. On OK it paints
 * the window's status bar, records the colour in staticFunction, unchecks the auto-colour box and
 * stores the colour and a false auto flag in spfRecord. These keys are prefixed by the current
 * page URL and are read back by myActivity2.displayMenuAndManualStatusColor. Cancel changes
 * nothing.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import yuku.ambilwarna.AmbilWarnaDialog;

public class commonFunction {

public void shezhiZhuangtailanYanse(Context context,Window window){
        //状态栏底色颜色触发设置函数
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, staticFunction.chushihuazhuangtailanyanse,
        new AmbilWarnaDialog.OnAmbilWarnaListener() {
@Override
public void onCancel(AmbilWarnaDialog dialog) {
        }
@Override
public void onOk(AmbilWarnaDialog dialog, int color) {
        //设置Flag标识符
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //清除透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置颜色
        window.setStatusBarColor(color);
        //提示
        staticFunction.showToast(context,"状态栏颜色设置为："+color);
        //保存结果
        staticFunction.statusBarColor=color;
        //自动设置状态栏勾选复位,修改过颜色，默认取消自动设置
        CheckBox zidongshezhiyanse=window.findViewById(R.id.zidongshezhiyanse);
        zidongshezhiyanse.setChecked(false);
        staticFunction.iszidongyanse=false;
        //将状态栏颜色和当前网址对应起来
        SharedPreferences sharedPreferences=context.getSharedPreferences("spfRecord",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        //关闭自动变色
        editor.putBoolean(staticFunction.dangqinawangzhi+"iszidongyanse", false);
        editor.putInt(staticFunction.dangqinawangzhi+"statusBarColor", color);
        editor.apply();


        }
        });
        dialog.show();//显示颜色框
        }
        }
