/*
 * A single-line search box with a clear button. Its TextWatcher drives the clear button's
 * visibility, tells the SingleInputListener about clears and non-empty edits, and wipes the name
 * and coordinates of a SearchParamModel tag, so any typed edit drops a place chosen before.
 * Programmatic text goes through setEditText, which detaches the watcher so none of this fires.
 * The Enter key submits the current text, and focus changes decide whether the clear button is
 * shown.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.utils.watcher.BackspaceInputConnection;
import com.meituan.sankuai.map.unity.lib.utils.watcher.TEditText;

@Keep
public class SingleInputSearchView extends ConstraintLayout {
    private TEditText singleInputEdit;
    private View clearIV;
    private SingleInputListener mOnSingleInputStateChanged;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Master switch for the clear button: when false, neither the watcher nor showClearTv(boolean)
     * ever makes it visible.
     */
    private boolean showClearTv = true;
    /**
     * Sent along with every onInputTextChanged call so the listener knows which point the text
     * belongs to; it defaults to "".
     */
    private String pointType = "";

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the clear button and reports onInputCleared; non-empty text shows
            // the button only if showClearTv allows it.
            if (s.toString().isEmpty()) {
                //清空编辑控件
                clearIV.setVisibility(GONE);
                if (mOnSingleInputStateChanged != null) {
                    mOnSingleInputStateChanged.onInputCleared();
                }
            } else {
                //填充文案
                if (showClearTv) {
                    clearIV.setVisibility(VISIBLE);
                }
            }
            String editStr = s.toString();
            // Only non-empty text is reported as a change; clearing the box is signalled through
            // onInputCleared instead.
            if (!TextUtils.isEmpty(editStr) && mOnSingleInputStateChanged != null) {
                mOnSingleInputStateChanged.onInputTextChanged(editStr, pointType);
            }
            // Every watched edit, clearing included, resets the tagged model's name to "" and its
            // coordinates to 0.0; its other fields are kept.
            if (getTag() != null && getTag() instanceof SearchParamModel) {
                SearchParamModel model = (SearchParamModel) getTag();
                model.name = "";
                model.latitude = 0.0;
                model.longitude = 0.0;
            }
        }
    };

    public SingleInputSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.widget_single_input_search, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        singleInputEdit = findViewById(R.id.single_input_edit);
        clearIV = findViewById(R.id.clearIV);
        //监听软键盘后退键
        singleInputEdit.setBackSpaceLisetener(new BackspaceInputConnection.BackSpaceListener() {
            @Override
            public boolean onBackSpace() {
                // When the selection covers the whole text, for example 0..3 on "abc", backspace
                // empties the box at once, and the watcher then reports onInputCleared. Returning
                // false leaves the key event unconsumed.
                Editable editable = singleInputEdit.getText();
                if (editable != null) {
                    int selectionStart = singleInputEdit.getSelectionStart();
                    int selectionEnd = singleInputEdit.getSelectionEnd();
                    if (selectionStart == 0 && selectionEnd == editable.length()) {
                        //当全选内容为全部文本时,清除编辑框的内容
                        editable.clear();
                    }
                }
                return false;
            }
        });

        singleInputEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of Enter is handled and consumed, even without a listener.
                // onEnterPressed always comes before onTextSubmitted, which gets the current text.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    if (mOnSingleInputStateChanged != null) {
                        mOnSingleInputStateChanged.onEnterPressed();
                        //点击搜素按钮触发搜索
                        mOnSingleInputStateChanged.onTextSubmitted(singleInputEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        singleInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // onInputCleared on gaining focus fires only when a focus listener has also been
                // set, because it sits inside that null check.
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        //清除搜索条件
                        if (mOnSingleInputStateChanged != null) {
                            mOnSingleInputStateChanged.onInputCleared();
                        }
                    }
                }
                // The clear button appears only when the box is focused and not empty, and even
                // then only if showClearTv is true.
                if (hasFocus && !TextUtils.isEmpty(getEditTextStr())) {
                    //编辑框获取焦点,编辑框不为空
                    showClearTv(true);
                } else {
                    showClearTv(false);
                }
            }
        });

        clearIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空编辑框
                singleInputEdit.setText(null);
            }
        });
        singleInputEdit.addTextChangedListener(mTextWatcher);

    }

    /**
     * 是否显示清除按钮
     */
    public void setShowClearTv(boolean showClearTv) {
        this.showClearTv = showClearTv;
    }

    /**
     * 显示清楚按钮
     */
    public void showClearTv(boolean show) {
        // Both this flag and the showClearTv field must be true for the button to appear.
        if (showClearTv && show) {
            clearIV.setVisibility(VISIBLE);
        } else {
            clearIV.setVisibility(GONE);
        }
    }

    public void setSingleInputEditFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * 设置搜索参数
     */
    public void setSearchParam(SearchParamModel searchParamModel) {
        // A null model is ignored. Because the name goes through setEditText, the watcher does not
        // fire, so the model's name and coordinates are left as they are.
        if (searchParamModel != null) {
            setEditHint(searchParamModel.placeholder);
            setEditText(searchParamModel.name);
        }
    }

    /**
     * 向监听者传递关键词选中事件
     */
    public void setKeyWodSelected() {
        // Calls the listener directly, so setOnSingleInputStateChanged must have been called
        // first.
        mOnSingleInputStateChanged.onKeywordSelected(singleInputEdit);
    }

    /**
     * 设置编辑框hint内容
     */
    public void setEditHint(String searchHint) {
        if (null != singleInputEdit) {
            singleInputEdit.setHint(searchHint);
        }
    }

    /**
     * 设置编辑框hint内容
     *
     * @param hintSpanned hint 富文本
     */
    public void setEditHint(Spanned hintSpanned) {
        if (null != singleInputEdit) {
            singleInputEdit.setHint(hintSpanned);
        }
    }

    /**
     * 设置编辑框文本内容
     */
    public void setEditText(String text) {
        if (null != singleInputEdit) {
            // Detaching the watcher around setText means programmatic text reports nothing to the
            // listener, leaves the clear button as it was, and keeps the tagged model's values.
            singleInputEdit.removeTextChangedListener(mTextWatcher);
            singleInputEdit.setText(text);
            singleInputEdit.addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * 移除文本监听并清除编辑框文本内容
     */
    public void removeListener() {
        if (null != singleInputEdit) {
            // The watcher stays detached after this; only a later setEditText call attaches it
            // again.
            singleInputEdit.removeTextChangedListener(mTextWatcher);
            singleInputEdit.setText(null);
        }
    }

    /**
     * 获取编辑框文本内容
     */
    public String getEditTextStr() {
        // Returns "" before the edit box is bound or when it has no Editable.
        if (null != singleInputEdit && null != singleInputEdit.getText()) {
            return singleInputEdit.getText().toString();
        }
        return "";
    }

    /**
     * 获取编辑框
     */
    public TEditText getEditText() {
        return singleInputEdit;
    }

    /**
     * 设置位置类型
     */
    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setOnSingleInputStateChanged(SingleInputListener onSingleInputStateChanged) {
        this.mOnSingleInputStateChanged = onSingleInputStateChanged;
    }

    public interface SingleInputListener {
        void onInputCleared();

        void onKeywordSelected(EditText editText);

        void onTextSubmitted(String text);

        void onInputTextChanged(String text, String pointType);

        void onEnterPressed();
    }
}
