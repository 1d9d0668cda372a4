/*
 * Feedback form that counts down the characters left out of 300 as the user types and trims input
 * past that limit. onTextChanged records the current text, and afterTextChanged updates the
 * counter and deletes the character just typed when the text is too long. Submitting refuses empty
 * content, otherwise posts it. Any success reply shows a thank-you toast and closes the screen.
 */
package com.garvalio.leaseclothes.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;

public class QuestionActivity extends BaseActivity implements View.OnClickListener{

    private EditText edt_content;
    private Button  btn_submit;
    private String str_content;
    private TextView tv_num;
    /**
     * Maximum feedback length, used both for the remaining-count display and for the trim check.
     */
    final int num = 300;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_question);
        initTitle();
        tv_title.setText("意见反馈");
        iv_left.setVisibility(View.VISIBLE);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        edt_content.addTextChangedListener(new TextWatcher() {
            // Set by onTextChanged, which runs before afterTextChanged for the same edit, so
            // afterTextChanged always sees the newest text.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void afterTextChanged(Editable s) {
                // Remaining characters, e.g. 295 typed gives "5".
                int number = num - s.length();
                tv_num.setText("" + number);
                selectionStart = edt_content.getSelectionStart();
                selectionEnd = edt_content.getSelectionEnd();
                // 限制长度，超出时删除光标前的字符
                if (temp.length() > num) {
                    // Over the limit, the character just before the cursor is removed, which is
                    // the one just typed. The following setText runs this watcher again, so the
                    // counter is recomputed for the trimmed text.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    edt_content.setText(s);
                    // setText resets the cursor, so it is moved back to the position recorded
                    // before the deletion.
                    edt_content.setSelection(tempSelection);
                }
            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                temp = s;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_left:

                finish();
                break;

            case R.id.btn_submit:
                str_content = edt_content.getText().toString();
                // Content that CommonTool.formatString turns into an empty string counts as empty,
                // and nothing is sent.
                if(CommonTool.formatString(str_content).equals("")){
                    showShortToast("亲,请输点内容吧！");
                    return;
                }
                dialogFlag = 1;
                networkType = "upload";
                map.put("content",str_content);
                postServer("http://admin.rental.example/index.php/Api/UserCenter/callBackSubmit",map,true,null);
                break;
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        // Any success reply counts as a submitted feedback.
        super.processSuccessResult(res);
        showShortToast("意见反馈成功!");
        finish();
    }
}
