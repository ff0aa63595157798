/*
 * Asks for phone-state and storage permissions as soon as the activity is created, and once every
 * one is granted, starts the activity matching the action string "com.miterix.fish.fish" and
 * closes itself. Partial or failed grants are reported with toasts, and a permanent denial sends
 * the user to the app's permission settings page. Two public methods taking a View let the user
 * check storage access or open the settings page by hand.
 */
package com.miterix.fish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastWhiteStyle;

import java.util.List;

public class MyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ToastUtils is set up before the permission request so that toasts shown from its
        // callbacks already have the application context and style.
        super.onCreate(savedInstanceState);
        //設置toast樣式
        ToastUtils.init(getApplication(), new ToastWhiteStyle());
        //申請權限
        requestPermission();
    }

    public void requestPermission(){
        XXPermissions.with(MyActivity.this)
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Permission.READ_PHONE_STATE, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Only a full grant moves on; any partial grant shows a toast and this
                        // activity stays open.
                        if(isAll){
                            Intent intent=new Intent("com.miterix.fish.fish");
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so pressing back
                            // on the next screen does not return here.
                            finish();
                        }else {
                            ToastUtils.show("部分許可權未被正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if(quick) {
                            ToastUtils.show("被永久拒絕授權，請手動授予許可權");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(MyActivity.this);
                        }
                        else {
                            // A denial that is not permanent only shows a toast here.
                            ToastUtils.show("獲取許可權失敗");
                        }
                    }
                });
    }

    public void isHasPermission(View view){

        // Only the storage group is checked, not READ_PHONE_STATE, so this can report success
        // while the phone permission is still missing.
        if(XXPermissions.isHasPermission(MyActivity.this, Permission.Group.STORAGE)){
            ToastUtils.show("已經獲取到許可權，不需要再次申請了");
        }
        else {
            ToastUtils.show("還沒有獲取到許可權或者部分許可權未授予");
        }

    }

    public void gotoPermissionSettings(View view){
        XXPermissions.gotoPermissionSettings(MyActivity.this);
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
