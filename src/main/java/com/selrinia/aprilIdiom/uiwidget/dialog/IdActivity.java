/*
 * Collects a name and an ID card number. When the number passes StringUtils.isIdCardNumber and the
 * name is not empty, it shows a review toast, stores the "authentication" and "commit" flags as
 * true through PrefsUtil and finishes. Otherwise it shows an error toast and stays open.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.module.base.BaseActivity;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.PrefsUtil;

public class IdActivity extends BaseActivity {

    private EditText idEditText;
    private EditText nameEditText;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    private void initListener() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strName = nameEditText.getText().toString();
                // Only the ID format and an empty name are checked; a name made only of spaces
                // passes.
                if(!StringUtils.isIdCardNumber(idEditText.getText().toString()) || strName.isEmpty()){
                    Toast.makeText(MainActivity.getInstance(), "请填写正确姓名以及身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(IdActivity.this, "实名信息审核中", Toast.LENGTH_SHORT).show();
                PrefsUtil.putBoolean("authentication", true);
                PrefsUtil.putBoolean("commit", true);
                finish();
            }
        });
    }

    private void initView() {
        idEditText = findViewById(R.id.id_auth_et_id_number);
        nameEditText = findViewById(R.id.id_auth_et_name);
        mBtnConfirm = findViewById(R.id.id_auth_btn);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_auth);
        // Views must be found first, because initListener dereferences mBtnConfirm.
        initView();
        initListener();
    }
}
